/*
 * Runs the AppLovin MAX flow from the app's start, writing a server config before each screen so
 * the banner, interstitial and video slots all use union type 3. The interstitial and video unit
 * ids are parameters, and a blank one makes that load fail so retry timing can be measured. Game
 * messages and sent reports are read from Robolectric's captured log, and a test revenue set on
 * MaxAd drives the revenue reporting. The reset restores the test revenue, the interstitial flag,
 * the default locale, the servers and the cached online parameters.
 */
package ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Locale;

import ads.manager.AdsManager;
import server.AppServers;

/**
 * The MAX platform from the app's start, with the banner, interstitial and video slots of the
 * config naming union type 3, through AdsManager's public calls as the game makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdsManagerTest {
    /**
     * The locale at class load, restored after each test because the consent test changes the
     * global default.
     */
    private static final Locale LOCALE = Locale.getDefault();
    private ActivityController<MainGameAct> controller;
    private final AdsManager ads = AdsManager.getInstance();

    /** The game screen, with the server's config naming MAX for the banner, interstitial and video. */
    private MainGameAct start(String interUnit, String videoUnit) {
        // Written before the screen is built, so its startup loads these three slots.
        ConfigLoader.getInstance().modifyNetConfig(RuntimeEnvironment.getApplication(), "{\"adzConfigs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"101\",\"adzUnionType\":3,\"adzUnionIdVals\":\"max-banner\"},"
                + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"102\",\"adzUnionType\":3,\"playinters\":0,\"adzUnionIdVals\":\"" + interUnit + "\"},"
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"104\",\"adzUnionType\":3,\"videotype\":0,\"adzUnionIdVals\":\"" + videoUnit + "\"}]}");
        controller = Robolectric.buildActivity(MainGameAct.class).setup();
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
        // Back to no test revenue, so a value set by one test cannot reach the next.
        MaxAd.setTestRevenue(null, "exact");
        UserApp.setAllowShowInter(true);
        Locale.setDefault(LOCALE);
        AppServers.stop();
        // Empties the online parameters cache, undoing the fixed-delay retry setting.
        OnlineParamsFixture.cache("", "");
    }

    private static String log(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /** How many reports of an upType and slot the app has sent so far. */
    private static int sent(String upType, String adzId) {
        // Reads the log rather than the server, so counts are known at once without polling or
        // AppServers; the startsWith check keeps other DBT-Ads lines out.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBT-Ads")) {
            if (item.msg.startsWith("reportSever http") && item.msg.matches(".*upType=" + upType + "(&.*|$)")
                    && item.msg.contains("adzId=" + adzId + "&")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        MainGameAct game = start("max-inter", "max-video");
        ads.showBanner(1);
        MaxAdView banner = (MaxAdView) AdmobAdsManagerTest.views(game.getWindow().getDecorView(), MaxAdView.class).get(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The MAX banner shows its label in a TextView as its first child.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Here the layout rule is on the banner view itself, with no container in between.
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(Math.round(50 * game.getResources().getDisplayMetrics().density), ads.getBannerHeight());

        ads.hiddenBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsAndReportsItsRevenueOnDisplay() throws Exception {
        AppServers.start();
        // An exact revenue of 0.0015 is what the price report and the ads_revenue event are
        // checked against below.
        MaxAd.setTestRevenue(0.0015, "exact");
        start("max-inter", "max-video");
        assertTrue(ads.isInterstitialReady("home", "0"));

        ads.showInterstitial("home");
        // The MAX interstitial is shown as a dialog, so it is found through ShadowDialog rather
        // than the view tree.
        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        assertTrue(log("GameEngine").contains("laya showInterstitialResult {\"result\":1}\n"));
        assertFalse(ads.isInterstitialReady("home", "0"));
        assertFalse(AdmobAdsManagerTest.reports("3", "102", 1).isEmpty());
        String price = AdmobAdsManagerTest.reports("22", "102", 1).get(0);
        // The price report carries platform 760 and the revenue as showPrice with priceType=1; the
        // report itself serves as the failure message.
        assertTrue(price, price.contains("platformId=760&") && price.contains("showPrice=0.0015&priceType=1"));
        assertTrue(log("Statistic").matches("(?s).*onEvent ads_revenue \\{.*platId=760.*\\}.*"));
        // With exact revenue the statistic's precision_type is 3; estimated revenue gives 1, as
        // the next test shows.
        assertTrue(log("Statistic").contains("precision_type=3"));

        screen.dismiss();
        idle();
        // The close message is the last thing the game receives, after which the slot is ready
        // again.
        assertTrue(log("GameEngine").endsWith("laya showInterstitialClose \n"));
        assertTrue(ads.isInterstitialReady("home", "0"));
    }

    @Test
    public void revenueIsReportedOnlyWhenItIsExactOrEstimatedByFacebook() {
        MaxAd.setTestRevenue(0.0015, "estimated");
        start("max-inter", "max-video");
        ads.showInterstitial("home");
        assertEquals(1, sent("3", "102"));
        // No upType 22 price report is sent for an estimated revenue, though the show report still
        // goes out.
        assertEquals(0, sent("22", "102"));
        assertTrue(log("Statistic").contains("precision_type=1"));
    }

    @Test
    public void rewardedVideoRewardsWhenItCompletes() {
        start("max-inter", "max-video");
        assertTrue(ads.isVideoReady());
        ads.showVideo();
        assertTrue(log("GameEngine").contains("videoShow {\"videoFlag\":0}"));
        // Fifteen seconds let the video run to its reward before the dialog is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(log("GameEngine").contains("afterVideo {\"result\":1,\"videoFlag\":0}"));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(ads.isVideoReady());
    }

    @Test
    public void aVideoClosedEarlyIsInterruptedForTheGame() {
        start("max-inter", "max-video");
        ads.showVideo();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(log("GameEngine").endsWith("laya afterVideo {\"result\":0,\"videoFlag\":0}\n"));
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // counts occurrences: one afterVideo gives two pieces.
        assertEquals(1, log("GameEngine").split("afterVideo", -1).length - 1);
    }

    @Test
    public void aFailedLoadIsRetriedAfterAGrowingDelay() {
        // The blank interstitial unit fails its load, and each failure sends one upType 9 report
        // for slot 102.
        start(" ", "max-video");
        assertEquals(1, sent("9", "102"));
        // The first retry is due 2000 ms after the first failure, so 1900 ms adds nothing and 100
        // ms more brings the second report; the next wait is 4000 ms, checked as 3900 plus 100,
        // before the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(1, sent("9", "102"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, sent("9", "102"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(2, sent("9", "102"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, sent("9", "102"));
    }

    @Test
    public void withTheOnlineParameterOneAFailedLoadIsRetriedAfterAFixedDelay() throws Exception {
        // With max_fail_reload_type set to "1", the wait is 30000 ms each time instead of growing:
        // 29900 ms adds nothing, 100 ms more retries, and another 30 s retries again.
        OnlineParamsFixture.cache("{\"max_fail_reload_type\":\"1\"}", "");
        start(" ", "max-video");
        assertEquals(1, sent("9", "102"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29900));
        assertEquals(1, sent("9", "102"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, sent("9", "102"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, sent("9", "102"));
    }

    @Test
    public void consentFromGdprHelperIsPassedOnAtStartWhereItApplies() {
        // A German locale puts the device where the consent rules apply, so a consent value, here
        // a refusal, is passed to the SDK at start.
        Locale.setDefault(Locale.GERMANY);
        MainGameAct game = start("max-inter", "max-video");
        assertTrue(AppLovinPrivacySettings.isUserConsentSet(game));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(game));
    }
}
