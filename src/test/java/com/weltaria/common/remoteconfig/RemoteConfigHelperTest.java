package com.weltaria.common.remoteconfig;

import static org.junit.Assert.assertEquals;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlineconfig.OnlineParamsFixture;
import com.weltaria.third.manager.FireconfigManagerImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test caches its own online parameters and Firebase defaults, and tearDown resets both, so
 * values never carry from one test into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {
    @After
    public void tearDown() throws Exception {
        FireconfigManagerImp.defaults.clear();
        OnlineParamsFixture.cache("", "");
    }

    @Test
    public void gettersReadTheOnlineParametersOrFirebaseByPlatform() throws Exception {
        // c_appVer 1.0 matches the app's version, so getValueForVersion returns the online value;
        // the 2.0 of the next test makes it return an empty string.
        OnlineParamsFixture.cache("{\"k\":\"online\",\"c_appVer\":\"1.0\"}", "");
        FireconfigManagerImp.defaults.put("k", "fire");

        assertEquals("online", RemoteConfigHelper.getValue("k"));
        // Platform 0 reads the online parameters and platform 1 reads Firebase, even though both
        // hold "k".
        assertEquals("online", RemoteConfigHelper.getValueByPlatform("k", 0));
        assertEquals("fire", RemoteConfigHelper.getValueByPlatform("k", 1));
        assertEquals("fire", RemoteConfigHelper.getFireConfig("k"));
        assertEquals("online", RemoteConfigHelper.getValueForVersion(UserAppHelper.curApp(), "k"));
    }

    @Test
    public void aVersionedValueNeedsTheAppsVersion() throws Exception {
        OnlineParamsFixture.cache("{\"k\":\"online\",\"c_appVer\":\"2.0\"}", "");
        assertEquals("", RemoteConfigHelper.getValueForVersion(UserAppHelper.curApp(), "k"));
    }
}
