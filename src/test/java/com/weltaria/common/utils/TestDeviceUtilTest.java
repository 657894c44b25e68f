package com.weltaria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltaria.game.MainGameAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class TestDeviceUtilTest {
    private static final String PATH = "/PayServer/publish/reportTestDevice.do";
    private ActivityController<MainGameAct> game;

    @After
    public void tearDown() {
        game.destroy();
        AppServers.stop();
    }

    /** Waits until the server has had the given number of reports, and a moment for the answer. */
    private static boolean reported(int count) throws InterruptedException {
        for (int i = 0; i < 200 && AppServers.requests().stream().filter(PATH::equals).count() < count; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return SharedPreferencesUtil.getInstance().getBoolean("DBT_TEST_DEVICE", false);
    }

    @Test
    public void gameStartReportsTheTestDeviceOnce() throws Exception {
        AppServers.start();
        game = Robolectric.buildActivity(MainGameAct.class).setup();
        assertTrue(reported(1));
        TestDeviceUtil.reportTestDevice();
        Thread.sleep(300);
        assertEquals(1, AppServers.requests().stream().filter(PATH::equals).count());
    }

    @Test
    public void failedReportIsNotRememberedAndIsSentAgain() throws Exception {
        game = Robolectric.buildActivity(MainGameAct.class).setup();
        assertFalse(reported(0));
        AppServers.start();
        TestDeviceUtil.reportTestDevice();
        assertTrue(reported(1));
        assertEquals(1, AppServers.requests().stream().filter(PATH::equals).count());
    }
}
