/*
 * Checks the online-config dialog against a local test server and against DialogShower's show
 * rules. The first test polls until the helper sees an upgrade entrance, then shows the dialog
 * with the server's text and closes it. The others build ConfigStrategy objects from JSON and show
 * them through a DialogShower on a game screen, either as a checked show or an unchecked one.
 * Teardown destroys the game, clears the static DialogGlobalState flag and stops the servers.
 */
package com.telrabex.doconfig.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrabex.doconfig.data.ConfigStrategy;
import com.telrabex.doconfig.dialog.DialogGlobalState;
import com.weltaria.common.R;
import com.weltaria.common.onlineconfig.OnlineParamsFixture;
import com.weltaria.game.MainGameAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class DoConfigHelperTest {
    private ActivityController<MainGameAct> game;

    @After
    public void tearDown() {
        if (game != null) {
            game.destroy();
        }
        DialogGlobalState.isShowing = false;
        AppServers.stop();
    }

    @Test
    public void gameShowsTheServersUpgradePrompt() throws Exception {
        AppServers.start();
        game = Robolectric.buildActivity(MainGameAct.class).setup();
        DoConfigHelper helper = new DoConfigHelper();
        // The online params arrive asynchronously, so this polls checkShowUpdateEntrance for up to
        // 5000 ms before asserting it.
        OnlineParamsFixture.waitFor(5000, helper::checkShowUpdateEntrance);
        assertTrue(helper.checkShowUpdateEntrance());

        helper.showConfigDialog();
        OnlineParamsFixture.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 1.1 is out: new levels.", ((TextView) dialog.findViewById(R.id.doconfig_content)).getText().toString());
        dialog.findViewById(R.id.doconfig_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing must both hide the dialog and clear the shared isShowing flag.
        assertFalse(dialog.isShowing() || DialogGlobalState.isShowing);
    }

    private DialogShower shower() {
        game = Robolectric.buildActivity(MainGameAct.class).setup();
        return new DialogShower(game.get());
    }

    private static ConfigStrategy strategy(int constraint, int countLimit, int minutes) {
        // Gson parses the unquoted names and single-quoted values leniently. constraint,
        // showCountLimit and showFrequencyLimit (in minutes) are the only values the tests vary.
        return new Gson().fromJson("{strategyID:'s1',configCode:'2.0',content:'new',constraint:" + constraint
                + ",showCountLimit:" + countLimit + ",showFrequencyLimit:" + minutes + "}", ConfigStrategy.class);
    }

    /** Shows the dialog as the given kind of show, closes it, and says whether it appeared. */
    private static boolean showAndClose(DialogShower shower, ConfigStrategy strategy, boolean check) {
        // Resetting first means a non-null latest dialog can only come from this show.
        ShadowDialog.reset();
        shower.show(strategy, check);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return false;
        }
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    @Test
    public void constrainedStrategyStopsCheckedShowsAtItsCountButNotClicks() {
        DialogShower shower = shower();
        ConfigStrategy strategy = strategy(1, 1, 0);
        assertTrue(showAndClose(shower, strategy, true));
        assertFalse(showAndClose(shower, strategy, true));
        // An unchecked show ignores the count that is already used up.
        assertTrue(showAndClose(shower, strategy, false));
    }

    @Test
    public void constrainedStrategyWaitsItsIntervalBetweenShows() {
        DialogShower shower = shower();
        ConfigStrategy strategy = strategy(1, 0, 60);
        assertTrue(showAndClose(shower, strategy, true));
        // A 60-minute interval refuses a second checked show straight after the first.
        assertFalse(showAndClose(shower, strategy, true));
    }

    @Test
    public void unconstrainedStrategyIgnoresLimitsButNotPauseOrAnOpenDialog() {
        DialogShower shower = shower();
        ConfigStrategy strategy = strategy(0, 1, 60);
        assertTrue(showAndClose(shower, strategy, true));
        // With constraint 0, both the count of 1 and the 60-minute interval are ignored.
        assertTrue(showAndClose(shower, strategy, true));
        shower.setStatus(1);
        // Status 1 blocks the show, and so does an already open dialog.
        assertFalse(showAndClose(shower, strategy, true));
        shower.setStatus(0);
        DialogGlobalState.isShowing = true;
        assertFalse(showAndClose(shower, strategy, true));
    }
}
