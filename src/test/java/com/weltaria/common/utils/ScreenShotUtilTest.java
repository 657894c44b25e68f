package com.weltaria.common.utils;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import com.weltaria.game.MainGameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotUtilTest {

    private static int secure(MainGameAct act) {
        // Gives FLAG_SECURE when the flag is set and 0 otherwise.
        return act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE;
    }

    @Test
    public void blockingScreenshotsSecuresTheGameWindowUntilAllowedAgain() {
        ActivityController<MainGameAct> game = Robolectric.buildActivity(MainGameAct.class).setup();
        // Status 1 sets FLAG_SECURE on the running game window, which blocks screenshots.
        ScreenShotUtil.setScreenShotStatus(1);
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, secure(game.get()));
        assertEquals(1, ScreenShotUtil.getScreenShotStatus());

        // Status 2 is not accepted and the status stays at 1.
        ScreenShotUtil.setScreenShotStatus(2);
        assertEquals(1, ScreenShotUtil.getScreenShotStatus());

        ScreenShotUtil.setScreenShotStatus(0);
        assertEquals(0, secure(game.get()));
        assertEquals(0, ScreenShotUtil.getScreenShotStatus());
        game.destroy();
    }
}
