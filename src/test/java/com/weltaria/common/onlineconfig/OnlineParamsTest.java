package com.weltaria.common.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltaria.common.UserAppHelper;
import com.weltaria.third.manager.FireconfigManagerImp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class OnlineParamsTest {
    @Before
    public void setUp() throws Exception {
        OnlineParamsFixture.cache("", "");
        OnlineParamsFixture.useThisApp();
    }

    @After
    public void tearDown() {
        AppServers.stop();
        FireconfigManagerImp.defaults.clear();
    }

    private static String cached(String prefs, String key) {
        return UserAppHelper.curApp().getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void bothSyncsFetchTheServersParametersAndCacheThem() throws Exception {
        AppServers.start();
        assertTrue(OnlineParams.getInstance().syncNow());
        OnlineConfigManager.getInstance().syncWithParams("", "", "");
        assertTrue(OnlineParamsFixture.waitFor(8000, () -> "1".equals(OnlineParams.getParam("old_only"))
                && "new".equals(OnlineParams.getParam("welcome_text"))));

        Map<String, String> all = OnlineParams.getAllParams();
        assertEquals("new", all.get("welcome_text"));
        assertEquals("1", all.get("old_only"));
        assertTrue(OnlineParams.getInstance().isSyncDone());
        assertEquals("+8", OnlineParams.getInstance().getTimeZone());
        assertTrue(Math.abs(OnlineParams.getServerElapsedTime() - System.currentTimeMillis()) < 60_000);
        assertTrue(cached("onlineSp2", "onlineJson2").contains("\"c_appVer\":\"1.0\""));
        assertTrue(cached("onlineSp", "onlineJson").contains("\"old_only\":\"1\""));
        assertTrue(ShadowLog.getLogsForTag("FirePerformance").stream().anyMatch(l -> l.msg.startsWith("stopTrace dbt_online_config")));
        String requests = AppServers.requests().toString();
        assertTrue(requests.contains("/DbtRemoteConfig/getParameter/obtain?ENCODE_DATA="));
        assertTrue(requests.contains("/OpsServ/query.do?scVer=5&ENCODE_DATA="));
    }

    @Test
    public void aFailedSyncRetriesUntilTheServerAnswers() throws Exception {
        assertTrue(OnlineParams.getInstance().syncNow());
        assertFalse(OnlineParamsFixture.waitFor(1500, () -> !OnlineParams.getParam("welcome_text").isEmpty()));
        AppServers.start();
        assertTrue(OnlineParamsFixture.waitFor(8000, () -> "new".equals(OnlineParams.getParam("welcome_text"))));
    }

    @Test
    public void aParameterComesFromTheNewSyncThenTheOldThenFirebase() throws Exception {
        OnlineParamsFixture.cache("{\"k\":\"new\"}", "{\"k\":\"old\",\"o\":\"old\",\"n\":{\"x\":1}}");
        FireconfigManagerImp.defaults.put("o", "fire");
        FireconfigManagerImp.defaults.put("f", "fire");

        assertEquals("new", OnlineParams.getParam("k"));
        assertEquals("old", OnlineParams.getParam("o"));
        assertEquals("{\"x\":1}", OnlineParams.getParam("n"));
        assertEquals("fire", OnlineParams.getParam("f"));
        assertEquals("", OnlineParams.getParam("none"));
    }
}
