/*
 * Checks DeviceScore under Robolectric by faking the RAM the ActivityManager reports, then reading
 * the score or performance JSON it returns and the copy it stores in SharedPreferences under keys
 * such as Device_score_1.0. DeviceScore caches in static fields, so the @After hook resets them
 * through reflection before the next test.
 */
package com.weltaria.game.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceScoreTest {
    @After
    public void forget() throws Exception {
        set("cachedScore", 0);
        set("performanceJson", "");
    }

    /**
     * f.set(null, value) works only on static fields; a renamed field makes getDeclaredField throw
     * NoSuchFieldException and fails the test.
     */
    private static void set(String field, Object value) throws Exception {
        Field f = DeviceScore.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Context withRam(long total) {
        Context app = UserAppHelper.curApp();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        // Free RAM is a quarter of total, so 8_000_000_000 gives the 8.0 and 2.0 the JSON test
        // expects.
        info.availMem = total / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        return app;
    }

    @Test
    public void theScoreComesFromTheDeviceAndIsKeptForTheVersion() {
        int score = DeviceScore.getDeviceScore(withRam(9_000_000_000L));
        // Android 15 gives 2 and more than 8 GB of RAM 4 of the 12 points.
        assertTrue(score >= 5 && score <= 10);
        assertEquals(score, SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "Device_score_1.0", 0));
    }

    @Test
    public void lessRamScoresLowerWithinTheBounds() throws Exception {
        int high = DeviceScore.getDeviceScore(withRam(9_000_000_000L));
        set("cachedScore", 0);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "Device_score_1.0", 0);
        int low = DeviceScore.getDeviceScore(withRam(1_000_000_000L));
        assertTrue(low >= 2 && low <= 7);
        assertTrue(high - low == 3 || high - low == 4);
    }

    @Test
    public void aKeptScoreIsNotComputedAgain() {
        // 3 is below the 5 to 10 that 9 GB yields, so getting it back proves the stored score
        // wins.
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "Device_score_1.0", 3);
        assertEquals(3, DeviceScore.getDeviceScore(withRam(9_000_000_000L)));
    }

    @Test
    public void thePerformanceJsonTellsWhatTheDeviceReports() {
        String json = DeviceScore.getPerformanceJson(withRam(8_000_000_000L));
        assertTrue(json.contains("\"device_ram\":8.0"));
        assertTrue(json.contains("\"device_free_ram\":2.0"));
        assertTrue(json.contains("\"os_version\":35"));
        assertEquals(json, SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "Device_performance_1.0", ""));
    }
}
