/*
 * Launches the splash screen and looks for an "onEvent app_open" line under the "Statistic" log
 * tag to tell whether the statistics SDK started. The static init flags in StatisticInitTask, the
 * consent flag in PrivacyHelper and the cached online params are reset before and after each test,
 * so a started SDK does not carry into the next one. A start can come from consent in the
 * "privacy" preferences or from an early start set in the online config.
 */
package com.lorlatra.common.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.onlineconfig.OnlineParamsFixture;
import com.weltaria.common.privacy.PrivacyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StatisticInitTaskTest {
    @Before
    @After
    public void reset() throws Exception {
        for (String flag : new String[]{"isAlreadyInitSDK", "isDelayInitSDK"}) {
            Field f = StatisticInitTask.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, false);
        }
        Field agreed = PrivacyHelper.class.getDeclaredField("privacyAgreed");
        agreed.setAccessible(true);
        agreed.set(null, false);
        OnlineParamsFixture.cache("", "");
    }

    private static boolean splashReportedAppOpen() {
        Robolectric.buildActivity(WelcomeAct.class).setup();
        // Advancing three seconds lets the splash's delayed work post its events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowLog.getLogsForTag("Statistic").stream().anyMatch(l -> l.msg.startsWith("onEvent app_open"));
    }

    @Test
    public void theSplashStartsTheStatisticsOnceConsentIsGiven() {
        UserAppHelper.curApp().getSharedPreferences("privacy", 0).edit().putBoolean("agreed", true).commit();
        assertTrue(splashReportedAppOpen());
        assertTrue(ShadowLog.getLogsForTag("Statistic").stream().anyMatch(l -> l.msg.startsWith("onEvent app {value=app_open_")));
    }

    @Test
    public void aDomesticAppWithoutConsentDefersThem() {
        assertFalse(splashReportedAppOpen());
    }

    @Test
    public void anEarlyStartFromTheOnlineConfigRecordsNoConsent() throws Exception {
        // Setting initStatisticsSDKSite to "1" in the online config starts the SDK at the splash
        // even without consent, and that start must not mark consent as given.
        OnlineParamsFixture.cache("{\"initStatisticsSDKSite\":\"1\"}", "");
        assertTrue(splashReportedAppOpen());
        assertFalse(PrivacyHelper.isPrivacyAgreed());
    }
}
