package com.weltaria.game.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaria.common.onlineconfig.OnlineParamsFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class AreaInfoFetcherTest {
    @After
    public void stopServers() {
        AppServers.stop();
    }

    private static String fetch() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        AreaInfoFetcher.getInstance().fetchArea(new AreaInfoFetcher.AreaCallback() {
            @Override
            public void onSuccess(String area) {
                result.set("ok " + area);
            }

            @Override
            public void onFailure(String error) {
                result.set("failed " + error);
            }
        });
        // If neither callback runs within 5 seconds, fetch returns null and the caller's assertion
        // fails.
        OnlineParamsFixture.waitFor(5000, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void fetchAreaGetsTheCallersAreaFromTheServer() throws Exception {
        AppServers.start();
        // The server's JSON body reaches onSuccess as a raw string and is not parsed.
        assertEquals("ok {\"country\":\"CN\",\"province\":\"Fujian\",\"city\":\"Xiamen\"}", fetch());
        // The fetcher asks for JSON through the format query parameter.
        assertEquals("/dbt/getMyArea.do?format=json", AppServers.requests().get(0));
    }

    @Test
    public void fetchAreaReportsAnUnreachableServerToOnFailure() throws Exception {
        // With no server running, onFailure receives a message that begins with the Volley error's
        // class name.
        assertTrue(fetch().startsWith("failed com.android.volley."));
    }
}
