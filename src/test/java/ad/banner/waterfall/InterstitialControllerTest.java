/*
 * Runs interstitial slots through AdsManager on a real game screen under Robolectric, and each
 * test writes its own slot JSON through useConfig after the screen has started. Time is advanced
 * by hand on the main looper with idle. What the user would see is read back as the joined texts
 * of the view tree, while the listener records callbacks in order. The static helpers here are
 * shared with the other waterfall tests, and tearDown empties the config and the request counts so
 * no test sees another's state.
 */
package ad.banner.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ads.callback.InterstitialAdListener2;
import ads.close.AdCountLimiter;
import ads.manager.AdsManager;

import com.jh.configmanager.ConfigLoader;
import com.weltaria.game.MainGameAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class InterstitialControllerTest {
    /**
     * Opens one interstitial slot up to its platform list; callers close the list with "]" and the
     * slot with "}", and may put a bid list between them.
     */
    public static final String SLOT = "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"201\",\"adzUnionType\":0,"
            + "\"playinters\":0,\"adPlatDistribConfigs\":[";

    /** Writes the ad config as the server would send it and loads it. */
    static void useConfig(String slots) {
        // The config must be written before loadConfig reads it back, and assigning adzConfigs
        // directly makes the new slots take effect at once; an empty argument gives an empty
        // adzConfigs array.
        ConfigLoader.getInstance().modifyNetConfig(RuntimeEnvironment.getApplication(), "{\"adzConfigs\":[" + slots + "]}");
        AdsManager.getInstance().adzConfigs = ConfigLoader.getInstance().loadConfig(RuntimeEnvironment.getApplication());
    }

    /** The game screen as the app starts it, with no slots: the test then asks AdsManager for its own. */
    public static MainGameAct gameScreen() {
        // Emptied before the screen starts, so whatever the screen requests at startup finds no
        // slots.
        useConfig("");
        return Robolectric.buildActivity(MainGameAct.class).setup().get();
    }

    static void idle(int seconds) {
        // Moves the looper's clock forward and runs every task that falls due within that span,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The texts on screen, depth first. */
    public static String screen(View v) {
        // Buttons are TextViews, so their labels are included too; each text ends with ";" so
        // adjacent texts stay apart.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + ";";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(screen(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }

    static void click(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view carries the text.
        found.get(0).performClick();
    }

    public static InterstitialAdListener2 listener(List<String> events) {
        return new InterstitialAdListener2() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String msg) { events.add("failed"); }
            public void onShowAd() { events.add("shown"); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        };
    }

    @After
    public void tearDown() {
        useConfig("");
        // Clears the counts left by requestLimit so a later test's units are not refused.
        AdCountLimiter.getInstance().clear();
    }

    /** The first unit fails through the SDK, the next one fills and is shown, closed, and reloaded. */
    @Test
    public void failsOverShowsAndReloads() {
        Activity act = gameScreen();
        // The blank id is the unit meant to fail; the expected events below hold no "failed", so
        // that failure is not passed to the listener once a later unit fills.
        useConfig(SLOT + "{\"platId\":108,\"adIdVals\":\" \",\"priority\":1,\"percent\":1},"
                + "{\"platId\":108,\"adIdVals\":\"unit-2\",\"priority\":2,\"percent\":1}]}");
        List<String> events = new ArrayList<>();
        AdsManager.getInstance().initInterstitial(act, listener(events));
        idle(2);
        assertTrue(AdsManager.getInstance().isInterstitialReady("home", "0"));

        AdsManager.getInstance().showInterstitial("home");
        idle(1);
        View root = act.getWindow().getDecorView();
        assertTrue(screen(root).contains("Interstitial ad unit-2"));
        assertEquals("[loaded, shown]", events.toString());

        // Three more seconds change nothing: the ad stays up until its close button is clicked.
        idle(3);
        assertEquals("[loaded, shown]", events.toString());
        click(root, "Close");
        idle(2);
        // The second "loaded" is the reload that follows the close.
        assertEquals("[loaded, shown, closed, loaded]", events.toString());
    }

    /** Of two platforms of equal priority (60 and 40 percent), each is the one asked first on some game screens. */
    @Test
    public void equalPrioritiesTakeTurnsByPercent() {
        Set<String> shown = new TreeSet<>();
        // Stops after 30 screens or as soon as both units have been seen; if each screen draws by
        // percent on its own, the chance of seeing only unit-a in 30 screens is 0.6^30, about
        // 2e-7. A "none" would also bring the set to two and end the loop, which then fails the
        // assert.
        for (int i = 0; i < 30 && shown.size() < 2; i++) {
            useConfig(SLOT + "{\"platId\":108,\"adIdVals\":\"unit-a\",\"priority\":1,\"percent\":0.6},"
                    + "{\"platId\":108,\"adIdVals\":\"unit-b\",\"priority\":1,\"percent\":0.4}]}");
            ActivityController<MainGameAct> game = Robolectric.buildActivity(MainGameAct.class).setup();
            idle(2);
            AdsManager.getInstance().showInterstitial("home");
            idle(1);
            // "unit-." takes exactly one character after the dash, enough to tell unit-a from
            // unit-b.
            Matcher ad = Pattern.compile("Interstitial ad unit-.").matcher(screen(game.get().getWindow().getDecorView()));
            shown.add(ad.find() ? ad.group() : "none");
            // Each screen is torn down before the next is built, so only one game screen is live
            // at a time.
            game.pause().stop().destroy();
        }
        assertEquals("[Interstitial ad unit-a, Interstitial ad unit-b]", shown.toString());
    }

    /** With no waterfall fill, the won bid is loaded and its ad (Audience Network's) is the one shown. */
    @Test
    public void showsTheWonBid() throws Exception {
        Activity act = gameScreen();
        // The waterfall's only unit is blank, so the bidder appended after "]," is what can fill.
        useConfig(SLOT + "{\"platId\":108,\"adIdVals\":\" \",\"priority\":1,\"percent\":1}],"
                + BidControllerTest.BIDDER + "}");
        List<String> events = new CopyOnWriteArrayList<>();
        AdsManager.getInstance().initInterstitial(act, listener(events));
        // The bid round finishes on its own schedule, so readiness is polled rather than assumed
        // after a fixed idle.
        BannerControllerTest.await(() -> AdsManager.getInstance().isInterstitialReady("home", "0"));

        AdsManager.getInstance().showInterstitial("home");
        idle(1);
        // Only the first three events are checked because more may follow; "closed" is expected
        // right after "shown" with no click here.
        assertEquals("[failed, shown, closed]", events.subList(0, 3).toString());
    }

    /** A unit allowed one request a day is not asked again after its ad closed. */
    @Test
    public void requestLimit() {
        Activity act = gameScreen();
        useConfig(SLOT + "{\"platId\":108,\"adIdVals\":\"unit-1\",\"priority\":1,\"percent\":1,\"timesLimit\":\"1,0,0,0\"}]}");
        List<String> events = new ArrayList<>();
        AdsManager.getInstance().initInterstitial(act, listener(events));
        idle(2);
        AdsManager.getInstance().showInterstitial("home");
        idle(1);
        click(act.getWindow().getDecorView(), "Close");
        idle(2);
        // After the close, the reload is refused by the one-request limit and reaches the listener
        // as "failed".
        assertEquals("[loaded, shown, closed, failed]", events.toString());
        assertFalse(AdsManager.getInstance().isInterstitialReady("home", "0"));
    }
}
