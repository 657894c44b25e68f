/*
 * Drives the banner waterfall through AdsManager under Robolectric. Each test loads one banner
 * config with a refresh time of 1, records the listener's events in a thread-safe list and waits
 * in real time for the rotation's events. Entries share platform 757 and differ in their ids,
 * priority, weight and limits. tearDown hides the banner, resets the config and clears the show
 * counts, so no test sees another's state.
 */
package ad.banner.waterfall;

import static ad.banner.waterfall.InterstitialControllerTest.idle;
import static ad.banner.waterfall.InterstitialControllerTest.screen;
import static ad.banner.waterfall.InterstitialControllerTest.useConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import ads.callback.SimpleAdListener;
import ads.close.AdCountLimiter;
import ads.manager.AdsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {

    /** The rotation runs on its own thread: waits, in real time, with the main looper running. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 s, before the final assert fails the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void tearDown() {
        AdsManager.getInstance().hiddenBanner();
        useConfig("");
        // Clearing the counts keeps one test's shows from counting against another test's limit.
        AdCountLimiter.getInstance().clear();
    }

    public static List<String> showBanner(Activity act, String platforms) {
        // Builds a banner config (adzType 0, code BANNER) around the given platform entries;
        // banRefreshTime 1 makes the rotation refresh within the await window.
        useConfig("{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"101\",\"adzUnionType\":0,\"banRefreshTime\":1,"
                + "\"adPlatDistribConfigs\":[" + platforms + "]}");
        // A copy-on-write list, because events arrive from the rotation's thread while the test
        // thread reads them.
        List<String> events = new CopyOnWriteArrayList<>();
        AdsManager.getInstance().initBanner(act, new SimpleAdListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String msg) { events.add("failed"); }
            public void onShowAd() { events.add("shown"); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });
        AdsManager.getInstance().showBanner(0);
        return events;
    }

    /** The first banner fails, the next one shows, refreshes after the refresh time, and is closed. */
    @Test
    public void failsOverShowsRefreshesAndCloses() throws Exception {
        Activity act = InterstitialControllerTest.gameScreen();
        // The first entry's second id is blank and the second entry's is a real zone; both have
        // weight 1, and priority 1 is tried first.
        List<String> events = showBanner(act, "{\"platId\":757,\"adIdVals\":\"app, \",\"priority\":1,\"percent\":1},"
                + "{\"platId\":757,\"adIdVals\":\"app,zone-b\",\"priority\":2,\"percent\":1}");
        View root = act.getWindow().getDecorView();
        await(() -> events.contains("shown"));
        // The first entry's failure reaches the listener as no event: the list holds only the
        // second entry's load and show.
        assertEquals("[loaded, shown]", events.toString());
        assertTrue(screen(root).contains("AdColony"));

        // After the refresh the same load and show pair repeats.
        await(() -> events.size() >= 4);
        assertEquals("[loaded, shown, loaded, shown]", events.subList(0, 4).toString());

        AdsManager.getInstance().hiddenBanner();
        idle(1);
        assertFalse(screen(root).contains("AdColony"));
    }

    /** A banner allowed one show a day is not requested again at the refresh. */
    @Test
    public void showLimit() throws Exception {
        List<String> events = showBanner(InterstitialControllerTest.gameScreen(),
                "{\"platId\":757,\"adIdVals\":\"app,zone\",\"priority\":1,\"percent\":1,\"timesLimit\":\"0,0,1,0\"}");
        await(() -> events.size() >= 3);
        // At the refresh the limited entry is not loaded again, and the listener gets failed
        // instead.
        assertEquals("[loaded, shown, failed]", events.subList(0, 3).toString());
    }

    /** The lowest priority value goes first; among equals the weight (percent) picks, a zero weight never. */
    @Test
    public void priorityAndWeightPick() throws Exception {
        // The low-priority entry is listed first, so the order in the JSON does not decide the
        // pick.
        List<String> events = showBanner(InterstitialControllerTest.gameScreen(),
                "{\"platId\":757,\"adIdVals\":\"app,low\",\"priority\":2,\"percent\":1},"
                + "{\"platId\":757,\"adIdVals\":\"app,zero\",\"priority\":1,\"percent\":0},"
                + "{\"platId\":757,\"adIdVals\":\"app,high\",\"priority\":1,\"percent\":1}");
        await(() -> events.contains("shown"));
        StringBuilder log = new StringBuilder();
        // Reads the log that Robolectric captured, which names each requested entry's id after
        // mPid.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append('\n');
        }
        // Only the weighted priority-1 entry appears in the log.
        assertTrue(log.toString().contains("mPid high"));
        assertFalse(log.toString().contains("mPid zero"));
        assertFalse(log.toString().contains("mPid low"));
    }
}
