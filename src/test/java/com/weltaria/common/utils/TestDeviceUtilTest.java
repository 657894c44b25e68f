package com.weltaria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.common.onlineconfig.OnlineParamsFixture;
import com.weltaria.game.MainGameAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class TestDeviceUtilTest {
    /**
     * Only requests to this path count as reports; other server traffic is ignored.
     */
    private static final String PATH = "/PayServer/publish/reportTestDevice.do";
    private ActivityController<MainGameAct> game;

    @After
    public void tearDown() {
        game.destroy();
        AppServers.stop();
    }

    private static boolean reported() {
        // This preference is set only once a report has succeeded.
        return SharedPreferencesUtil.getInstance().getBoolean("DBT_TEST_DEVICE", false);
    }

    private static long reports() {
        return AppServers.requests().stream().filter(PATH::equals).count();
    }

    @Test
    public void gameStartReportsTheTestDeviceOnce() throws Exception {
        AppServers.start();
        game = Robolectric.buildActivity(MainGameAct.class).setup();
        // The game sends the report in the background when it starts, so the test waits up to 8
        // seconds for it.
        assertTrue(OnlineParamsFixture.waitFor(8000, TestDeviceUtilTest::reported));
        // Once a report has succeeded, another call sends nothing, so the server sees exactly one
        // report.
        TestDeviceUtil.reportTestDevice();
        assertEquals(1, reports());
    }

    @Test
    public void failedReportIsNotRememberedAndIsSentAgain() throws Exception {
        // No server is running yet, so the report the game sends on start fails and logs
        // "onFailed".
        game = Robolectric.buildActivity(MainGameAct.class).setup();
        assertTrue(OnlineParamsFixture.waitFor(8000, () -> ShadowLog.getLogsForTag("TestDevice").stream()
                .anyMatch(l -> l.msg.equals("onFailed"))));
        // A failed report is not remembered, which lets the later call send it again.
        assertFalse(reported());
        AppServers.start();
        TestDeviceUtil.reportTestDevice();
        assertTrue(OnlineParamsFixture.waitFor(8000, TestDeviceUtilTest::reported));
        assertEquals(1, reports());
    }
}
