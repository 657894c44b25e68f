/*
 * Exercises the AdMob-backed ad flow end to end from the app's bundled ad config, starting a real
 * game screen and calling AdsManager as the game does. Helpers walk the decor view tree to find
 * banners, the topmost full-screen ad text and its close button, while messages the game receives
 * are read from the GameEngine log tag. Reports sent to the local AppServers are matched by upType
 * and slot id, and they are polled for up to ten seconds because they arrive asynchronously. The
 * reset after each test destroys the screen and restores the global flags and state manager that
 * some tests change.
 */
package ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jh.configmanager.ConfigLoader;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlineconfig.OnlineParamsFixture;
import com.weltaria.game.MainGameAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.close.AdCountLimiter;
import ads.close.AdsStateManager;
import ads.manager.AdsManager;
import server.AppServers;

/**
 * The AdMob platform from the app's start, with the local config's AdMob slots, through AdsManager's
 * public calls as the game makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdsManagerTest {
    /**
     * Kept so that reset can destroy whichever screen the test last started.
     */
    private ActivityController<MainGameAct> controller;
    private final AdsManager ads = AdsManager.getInstance();

    private MainGameAct start() {
        controller = Robolectric.buildActivity(MainGameAct.class).setup();
        // Runs the startup work queued on the main looper, so the slots are requested before the
        // test looks at them.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void reset() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // countAndStateLimits turns these off, and both are global, so restoring them here keeps
        // that from reaching later tests.
        UserApp.setAllowShowInter(true);
        AdsStateManager.getInstance().resume();
        AppServers.stop();
    }

    static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        // isInstance matches subclasses too, and the root is listed before its children, which
        // gives depth-first tree order.
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The text of the full-screen ad on top, or null. */
    private static String adScreen(MainGameAct game) {
        List<View> texts = views(game.getWindow().getDecorView(), TextView.class);
        // Walks from the end because later views in tree order sit on top, so with two ads stacked
        // the newer one's text is returned.
        for (int i = texts.size() - 1; i >= 0; i--) {
            String text = ((TextView) texts.get(i)).getText().toString();
            if (text.contains("ca-app-pub")) {
                return text;
            }
        }
        return null;
    }

    private static void closeAd(MainGameAct game) {
        List<View> buttons = views(game.getWindow().getDecorView(), Button.class);
        // The last button in tree order belongs to the topmost ad; idling afterwards lets its
        // close callbacks run.
        buttons.get(buttons.size() - 1).performClick();
        idle();
    }

    private static String gameMessages() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameEngine")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /** The ad reports of an upType and slot that reached the servers, once there are at least n (10 s at most). */
    static List<String> reports(String upType, String adzId, int n) throws InterruptedException {
        List<String> found = new ArrayList<>();
        // found is cleared on each poll so it holds one snapshot; on timeout it is returned as it
        // stands, so callers check its size themselves.
        OnlineParamsFixture.waitFor(10000, () -> {
            found.clear();
            for (String request : AppServers.requests()) {
                // The (&.*|$) tail and the "&" after the slot id stop prefixes from matching:
                // upType=3 matches "upType=3&..." or a trailing "upType=3" but not "upType=31",
                // and adzId=102& does not match adzId=1020.
                if (request.matches(".*upType=" + upType + "(&.*|$)") && request.contains("adzId=" + adzId + "&")) {
                    found.add(request);
                }
            }
            return found.size() >= n;
        });
        return found;
    }

    @Test
    public void bannerShowsAtTheBottomOrTheTopAndHides() {
        MainGameAct game = start();
        // Called before showBanner, as the game does once its first scene has loaded.
        ads.initInGameFirstSceneLoadEnd(game);
        idle();
        ads.showBanner(1);
        AdView banner = (AdView) views(game.getWindow().getDecorView(), AdView.class).get(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad 320x50", banner.getText().toString());
        // The AdView sits two levels under the container whose layout rules place it.
        View container = (View) banner.getParent().getParent();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        // 50 dp in pixels: at density 2.0 this is 100.
        assertEquals(Math.round(50 * game.getResources().getDisplayMetrics().density), ads.getBannerHeight());

        ads.showBanner(2);
        RelativeLayout.LayoutParams top = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, top.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        // Moving to the top also clears the bottom rule rather than only adding the top one.
        assertEquals(0, top.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(ads.canShowBanner());

        ads.hiddenBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The game screen handles a rotation itself (the manifest's configChanges): the same screen, its ads ready. */
    @Test
    public void aRotationKeepsTheGameScreenAndItsAds() {
        MainGameAct game = start();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        // The same instance means the screen took the change itself instead of being recreated.
        assertSame(game, controller.get());
        assertTrue(ads.isInterstitialReady("home", "0"));
        assertTrue(ads.isVideoReady());
    }

    /** A later game screen: the video's touch guard lies over that screen, not over the closed one. */
    @Test
    public void aVideoOnALaterGameScreenIsGuardedThere() {
        start();
        ads.showVideo();
        idle();
        // The first screen is gone before the second starts, so a guard tied to it would not lie
        // under the second screen.
        controller.pause().stop().destroy();
        MainGameAct game = start();
        AdsManager.getInstance().showVideo();
        idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The guard is the second-to-last child of the content view, just below the view added
        // last.
        View guard = content.getChildAt(content.getChildCount() - 2);
        assertEquals(RelativeLayout.class, guard.getClass());
        // true means the guard consumes the touch, so it does not pass through to the game.
        assertTrue(guard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void interstitialsShowTellTheGameAndAreReported() throws Exception {
        AppServers.start();
        MainGameAct game = start();
        assertTrue(ads.isInterstitialReady("home", "0"));
        assertTrue(ads.isInterstitialReady("level", "1"));
        // Slot 102 has sent an upType 21 report by the time the screen is up.
        assertFalse(reports("21", "102", 1).isEmpty());

        // The level placement uses slot 103's unit and home uses slot 102's, as read from the unit
        // id that ends each ad text.
        ads.showGamePlayInterstitial("level");
        assertTrue(adScreen(game).endsWith("/1000000103"));
        ads.showInterstitial("home");
        assertTrue(adScreen(game).endsWith("/1000000102"));
        // Showing the home ad consumes it, so it is not ready again until reloaded.
        assertFalse(ads.isInterstitialReady("home", "0"));
        assertFalse(reports("3", "102", 1).isEmpty());

        // Two ads are stacked, so it takes two closes before none is on screen.
        closeAd(game);
        closeAd(game);
        assertNull(adScreen(game));
        ads.setIntersClose("home", "0");
        // setIntersClose blocks only the home placement; level, on its own slot, may still show.
        assertFalse(ads.canShowIntertitial(game, "home", "0"));
        assertTrue(ads.canShowIntertitial(game, "level", "1"));
        assertFalse(reports("13", "102", 1).isEmpty());
    }

    @Test
    public void rewardedVideoRewardsWhenItCompletes() throws Exception {
        AppServers.start();
        MainGameAct game = start();
        assertTrue(ads.isVideoReady());
        ads.showVideo();
        idle();
        assertTrue(adScreen(game).startsWith("Rewarded video"));
        assertTrue(gameMessages().contains("videoShow {\"videoFlag\":0}"));
        // Five seconds let the rewarded video finish, so the close counts as a completed view with
        // result 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        closeAd(game);
        assertTrue(gameMessages().contains("afterVideo {\"result\":1,\"videoFlag\":0}"));
        assertTrue(ads.isVideoReady());

        // These three calls each send a report for slot 104; with the one from the show, four
        // upTypes are expected below.
        ads.setVideoRequest();
        ads.setVideoClick();
        ads.setVideoBack();
        assertFalse(reports("16", "104", 1).isEmpty());
        assertFalse(reports("5", "104", 1).isEmpty());
        assertFalse(reports("12", "104", 1).isEmpty());
        assertFalse(reports("6", "104", 1).isEmpty());
    }

    @Test
    public void insertVideoClosedEarlyIsInterrupted() throws Exception {
        AppServers.start();
        MainGameAct game = start();
        assertTrue(ads.isInsertVideoReady());
        ads.showInsertVideo();
        idle();
        assertTrue(adScreen(game).startsWith("Rewarded interstitial"));
        assertTrue(gameMessages().contains("videoShow {\"videoFlag\":1}"));
        // Closed with no idle in between, so the video is cut short and the game gets result 0;
        // videoFlag 1 tells it apart from the rewarded video.
        closeAd(game);
        assertTrue(gameMessages().contains("afterVideo {\"result\":0,\"videoFlag\":1}"));
        assertTrue(ads.isInsertVideoReady());
        ads.setInsertVideoRequest();
        assertFalse(reports("5", "105", 1).isEmpty());
    }

    /** The local ad config with one change, as the server would send it. */
    private static void serverConfig(String from, String to) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (InputStream in = app.getAssets().open("adz_config.json")) {
            // replace changes every occurrence and leaves the config as it was if from is absent.
            ConfigLoader.getInstance().modifyNetConfig(app, new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(from, to));
        }
    }

    @Test
    public void anEmptyUnitIdFailsAndIsRetried() throws Exception {
        AppServers.start();
        // Empties the video slot's id list so its load fails.
        serverConfig("\"ca-app-pub-0000000000000000~0000000000,ca-app-pub-0000000000000000/1000000104\"", "\"\"");
        start();
        assertFalse(ads.isVideoReady());
        assertEquals(1, reports("9", "104", 1).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds a second failure report appears, which shows that the load was
        // retried.
        assertEquals(2, reports("9", "104", 2).size());
    }

    @Test
    public void countAndStateLimitsStopRequestsAndShows() throws Exception {
        // Adds the same times limit to every slot whose text carries this playinters entry.
        serverConfig("\"playinters\": 0,", "\"playinters\": 0, \"timesLimit\": \"0,0,1,0\",");
        AdCountLimiter limiter = AdCountLimiter.getInstance();
        limiter.initUtil(RuntimeEnvironment.getApplication());
        // Set while the limiter is paused and before the screen starts, so the count is already in
        // place when the slots are first requested.
        limiter.setNumCount("1_102_all_2");
        limiter.pause();
        MainGameAct game = start();
        assertFalse(ads.isInterstitialReady("home", "0"));
        assertTrue(ads.isInterstitialReady("level", "1"));

        UserApp.setAllowShowInter(false);
        assertFalse(ads.canShowIntertitial(game, "level", "1"));
        ads.pause(game);
        assertFalse(ads.canShowBanner());
        assertFalse(ads.canShowVideo(game));
        ads.resume(game);
        assertTrue(ads.canShowVideo(game));
        // The counts persist in the limiter singleton, so they are cleared before the test ends.
        AdCountLimiter.getInstance().clear();
    }

    @Test
    public void theLocalConfigStandsAndAConfigChangeReachesThePlatform() throws Exception {
        MainGameAct game = start();
        // Waits until the backup config request has failed, so the bundled config is the one that
        // stands.
        assertTrue(OnlineParamsFixture.waitFor(10000,
                () -> ShadowLog.getLogsForTag("DBT-Ads").toString().contains("startReqBackupCfg onErrorResponse")));
        assertEquals("1", ads.cfgVer);
        assertEquals("101", ads.getConfig(ConfigLoader.ADS_TYPE_BANNER).adzId);
        ads.initInGameFirstSceneLoadEnd(game);
        idle();
        ads.showBanner(1);
        AdView old = (AdView) views(game.getWindow().getDecorView(), AdView.class).get(0);
        String config = "{\"code\":\"0\",\"appId\":\"100001\",\"cfgVer\":\"2\",\"adzConfigs\":[{\"adzType\":0,"
                + "\"adzCode\":\"BANNER\",\"adzId\":\"201\",\"adzUnionType\":1,\"adzUnionIdVals\":\"a,b/201\"}]}";
        // onSuccessData is not public, so reflection stands in for the server's answer arriving.
        Method answer = ads.getDAUNetConfig().getClass().getDeclaredMethod("onSuccessData", String.class);
        answer.setAccessible(true);
        answer.invoke(ads.getDAUNetConfig(), config);
        assertEquals("2", ads.cfgVer);
        assertEquals("201", ads.getConfig(ConfigLoader.ADS_TYPE_BANNER).adzId);
        // The old banner is detached when the new banner slot replaces it.
        assertNull(old.getParent());
        // The new config names only a banner slot, so no interstitial slot remains.
        assertNull(ads.getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 0));
        assertNotNull(ads.getDAUNetConfig());
    }
}
