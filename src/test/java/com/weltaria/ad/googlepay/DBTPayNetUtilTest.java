/*
 * Queries subscription status through DBTPayNetUtil against a local test server and flattens
 * either callback into one string to compare. query() waits up to 5000 ms for the asynchronous
 * callback before reading the result. Teardown marks vip_year unsubscribed again and stops the
 * server.
 */
package com.weltaria.ad.googlepay;

import static org.junit.Assert.assertEquals;

import com.weltaria.common.onlineconfig.OnlineParamsFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class DBTPayNetUtilTest {
    @After
    public void tearDown() {
        AppServers.setSubscribed("com.weltaria.game", "vip_year", false);
        AppServers.stop();
    }

    /** Queries the products and returns "productId=status ..." or "failed code msg". */
    private static String query(String... productIds) throws InterruptedException {
        List<QuerySubsRequest.QueryItem> items = new ArrayList<>();
        for (String id : productIds) {
            items.add(new QuerySubsRequest.QueryItem(id));
        }
        AtomicReference<String> result = new AtomicReference<>();
        DBTPayNetUtil.querySubsStatus(items, new DBTNetCallback<QuerySubsResponse>() {
            @Override
            public void onSuccess(QuerySubsResponse response) {
                StringBuilder out = new StringBuilder();
                for (QuerySubsRequest.QueryItem item : response.getSpList()) {
                    out.append(item.getProductId()).append('=').append(item.getStatus()).append(' ');
                }
                result.set(out.toString().trim());
            }

            @Override
            public void onFailed(String code, String msg) {
                result.set("failed " + code + " " + msg);
            }
        });
        OnlineParamsFixture.waitFor(5000, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void subscriptionStatusComesFromTheServer() throws Exception {
        AppServers.start();
        AppServers.setSubscribed("com.weltaria.game", "vip_year", true);
        // Status 1 marks the subscribed product and 0 the one the server was not told about,
        // listed in the order asked.
        assertEquals("vip_month=0 vip_year=1", query("vip_month", "vip_year"));
    }

    @Test
    public void serverErrorsAndAnUnreachableServerReachOnFailed() throws Exception {
        AppServers.start();
        // The server answers an empty product list with error 1001.
        assertEquals("failed 1001 no products", query());
        AppServers.stop();
        // With the server stopped, the request fails and reports the NET_ERR code and message.
        assertEquals("failed " + ErrorCode.NET_ERR.code + " " + ErrorCode.NET_ERR.msg, query("vip_month"));
    }
}
