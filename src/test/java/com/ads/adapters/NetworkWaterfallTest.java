/*
 * Drives AdsManager through Robolectric. Each test writes a JSON slot configuration, starts an
 * interstitial, video or banner slot with a listener that records callbacks as short words, and
 * advances the main looper with idle. It then shows the ad and compares the recorded event order.
 * The events list and act are per test instance, and tearDown resets the config, the limiter and
 * the banner so the next test starts empty. Bid tests build a BidController from bidPlatVirIds,
 * poll until the winner reports its price, and check the isBidWon bounds. Some tests launch
 * MainGameAct and read what GameEngine logged.
 */
package com.ads.adapters;

import static ad.banner.waterfall.InterstitialControllerTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import ad.banner.waterfall.BannerControllerTest;
import ad.banner.waterfall.BidController;
import ad.banner.waterfall.BidControllerTest;
import ad.banner.waterfall.InterstitialControllerTest;
import ads.callback.InterstitialAdListener2;
import ads.callback.SimpleAdListener;
import ads.callback.VideoAdListener;
import ads.close.AdCountLimiter;
import ads.manager.AdsManager;
import applovin.bidding.token.AdListener2;

import com.jh.configmanager.ConfigLoader;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.tapjoy.bid.TapjoyBidServer;
import com.weltaria.game.MainGameAct;

import engine.GameEngine;

/**
 * Each network loads and shows through the DBT waterfall from the app's start, first in its slot's config,
 * and the bidding networks win bid rounds and show their won bids.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkWaterfallTest {
    /**
     * A copy-on-write list, so callbacks can add to it while a test reads it, as the polling loops
     * with Thread.sleep do.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity act;

    @Before
    public void setUp() {
        // Each test gets a fresh game screen for the shared helpers to load into.
        act = InterstitialControllerTest.gameScreen();
    }

    @After
    public void tearDown() {
        AdsManager.getInstance().hiddenBanner();
        // An empty slot list, "{\"adzConfigs\":[]}", so no slot from this test is left loaded for
        // the next.
        useConfig("");
        AdCountLimiter.getInstance().clear();
    }

    private static void useConfig(String slots) {
        // The config is written first and then reloaded into AdsManager's adzConfigs field;
        // without the reload, AdsManager would keep the slots of the previous call.
        ConfigLoader.getInstance().modifyNetConfig(RuntimeEnvironment.getApplication(), "{\"adzConfigs\":[" + slots + "]}");
        AdsManager.getInstance().adzConfigs = ConfigLoader.getInstance().loadConfig(RuntimeEnvironment.getApplication());
    }

    private static String slot(int adzType, String extra, String platforms) {
        // Builds one slot object. For example, adzType 1 gives adzCode INTERSTITAL and adzId
        // "301", and 4 gives VIDEO and "304". The extra text goes just before the platform list,
        // so it must end with a comma.
        return "{\"adzType\":" + adzType + ",\"adzCode\":\"" + (adzType == 0 ? "BANNER" : adzType == 1 ? "INTERSTITAL" : "VIDEO")
                + "\",\"adzId\":\"30" + adzType + "\",\"adzUnionType\":0," + extra + "\"adPlatDistribConfigs\":[" + platforms + "]}";
    }

    private static String plat(int platId, String ids, int priority) {
        // Every entry has percent 1, so the priority alone orders entries within a slot.
        return "{\"platId\":" + platId + ",\"adIdVals\":\"" + ids + "\",\"priority\":" + priority + ",\"percent\":1}";
    }

    private static void idle(int seconds) {
        // Runs the main-looper tasks due within the given span of the shadow clock, moving that
        // clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void clickClose() {
        ArrayList<View> found = new ArrayList<>();
        act.getWindow().getDecorView().findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view showing "Close"; if none is shown, get(0) throws and the test
        // fails.
        found.get(0).performClick();
        idle(1);
    }

    private List<String> interstitial(String platforms) {
        // Interstitial slot with playinters 0. The ad must be ready for placement "home" after
        // three seconds, or the assertion below fails before anything is shown.
        useConfig(slot(1, "\"playinters\":0,", platforms));
        AdsManager.getInstance().initInterstitial(act, new InterstitialAdListener2() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String msg) { events.add("failed"); }
            public void onShowAd() { events.add("shown"); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });
        // Three shadow seconds give the waterfall time to try each platform entry in priority
        // order.
        idle(3);
        assertTrue(AdsManager.getInstance().isInterstitialReady("home", "0"));
        AdsManager.getInstance().showInterstitial("home");
        idle(2);
        // Returns the shared events field, so later asserts in the test see the same list.
        return events;
    }

    /**
     * Only loads; showVideo is separate so a test can retry or wait between loading and showing.
     */
    private void initVideo(String platforms) {
        useConfig(slot(4, "\"videotype\":0,", platforms));
        AdsManager.getInstance().initVideo(act, new VideoAdListener() {
            public void onVideoAdLoaded() { events.add("loaded"); }
            public void onVideoAdFailedToLoad(String message) { events.add("failed"); }
            public void onVideoStarted() { events.add("started"); }
            public void onVideoCompleted() { events.add("completed"); }
            public void onVideoRewarded(String message) { events.add("rewarded"); }
            public void onVideoAdClick() { events.add("clicked"); }
            public void onVideoAdClosed() { events.add("closed"); }
        });
        idle(3);
    }

    private void showVideo() {
        // The message shows the events heard so far if the video is not ready.
        assertTrue(events.toString(), AdsManager.getInstance().isVideoReady());
        AdsManager.getInstance().showVideo();
        idle(2);
    }

    private static String unit(int platId, String ids) {
        // A tail that completes a slot: a single-entry platform list at priority 1, then the
        // closing brackets of the list and the slot.
        return "\"adPlatDistribConfigs\":[{\"platId\":" + platId + ",\"adIdVals\":\"" + ids + "\",\"priority\":1,\"percent\":1}]}";
    }

    /** Loads and shows one interstitial of the network; the events the game gets. */
    private String inters(int platId, String ids) {
        // SLOT ends by opening the platform list; that opening is cut and unit appends a full
        // list, giving one complete interstitial slot.
        useConfig(InterstitialControllerTest.SLOT.replace("\"adPlatDistribConfigs\":[", "") + unit(platId, ids));
        // A local list, so a network's interstitial and video runs in one test don't mix their
        // events.
        List<String> events = new ArrayList<>();
        AdsManager.getInstance().initInterstitial(act, InterstitialControllerTest.listener(events));
        idle(2);
        AdsManager.getInstance().showInterstitial("home");
        idle(2);
        // Networks that show in a dialog close only when it is dismissed; other networks leave no
        // dialog, and this step is skipped.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
            idle(1);
        }
        // The first three events, or fewer if fewer arrived, compared against SHOWN.
        return events.subList(0, Math.min(3, events.size())).toString();
    }

    /** Loads and shows one rewarded video of the network; the events the game gets. */
    private String video(int platId, String ids) {
        useConfig("{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"401\",\"adzUnionType\":0,\"videotype\":0," + unit(platId, ids));
        List<String> events = new ArrayList<>();
        AdsManager.getInstance().initVideo(act, new VideoAdListener() {
            public void onVideoAdLoaded() { events.add("loaded"); }
            public void onVideoAdFailedToLoad(String message) { events.add("failed"); }
            public void onVideoStarted() { events.add("started"); }
            public void onVideoCompleted() { events.add("completed"); }
            public void onVideoRewarded(String message) { events.add("rewarded"); }
            public void onVideoAdClick() { events.add("clicked"); }
            public void onVideoAdClosed() { events.add("closed"); }
        });
        idle(2);
        AdsManager.getInstance().showVideo();
        idle(2);
        // Copied into a new list before sorting, because sorting the subList view would reorder
        // events itself.
        List<String> played = new ArrayList<>(events.subList(0, Math.min(5, events.size())));
        Collections.sort(played);
        return played.toString();
    }

    /** Shows the network's banner; the words on screen once it is shown. */
    private String banner(int platId, String ids) throws Exception {
        // Cuts the list opening and the closing "]}" from unit, leaving just the platform object,
        // e.g. {"platId":726,"adIdVals":"app,101","priority":1,"percent":1}.
        List<String> events = BannerControllerTest.showBanner(act, unit(platId, ids).replace("\"adPlatDistribConfigs\":[", "").replace("]}", ""));
        BannerControllerTest.await(() -> events.contains("shown"));
        // The text of the views on screen, checked for the network's name.
        return screen(act.getWindow().getDecorView());
    }

    private static final String SHOWN = "[loaded, shown, closed]";
    /** The first five events, sorted: each network calls completed and rewarded in its own order. */
    private static final String REWARDED = "[closed, completed, loaded, rewarded, started]";

    @Test
    public void adColonyVideoAfterAnUnfilledZone() {
        // Both entries are platform 757; the first has a blank zone at priority 1 and the second a
        // zone at priority 2. The exact list asserted below starts with loaded, so the first
        // entry's failure never reaches the listener.
        initVideo(plat(757, "app, ", 1) + "," + plat(757, "app,zone-v", 2));
        showVideo();
        assertEquals("[loaded, started, completed, rewarded, closed]", events.subList(0, 5).toString());
    }

    /** Through the game screen's listener: AdColony completes before it rewards, the game hears one completed video. */
    @Test
    public void adColonyVideoIsCompletedForTheGame() {
        useConfig(slot(4, "\"videotype\":0,", plat(757, "app,zone-v", 1)));
        // setup runs create, start and resume, so the screen's own listener loads the configured
        // video.
        Robolectric.buildActivity(MainGameAct.class).setup();
        idle(3);
        AdsManager.getInstance().showVideo();
        idle(2);
        // Exactly two engine messages: one show and one result of 1, so one completed video is
        // reported.
        assertEquals("[laya videoShow {\"videoFlag\":0}, laya afterVideo {\"result\":1,\"videoFlag\":0}]", gameHeard());
    }

    /** From the game screen, whose resume follows its create, a Chartboost interstitial loads, shows and closes. */
    @Test
    public void chartboostInterstitialFromTheGameScreen() {
        // The same placement "home" and ready check as the interstitial helper, but loaded through
        // MainGameAct's own listener.
        useConfig(slot(1, "\"playinters\":0,", plat(709, "app,signature,Default", 1)));
        Robolectric.buildActivity(MainGameAct.class).setup();
        idle(3);
        assertTrue(AdsManager.getInstance().isInterstitialReady("home", "0"));
        AdsManager.getInstance().showInterstitial("home");
        idle(2);
        assertEquals("[laya showInterstitialResult {\"result\":1}, laya showInterstitialClose ]", gameHeard());
    }

    /** The messages the game's engine received. */
    private static String gameHeard() {
        // ShadowLog keeps the logged messages; the messages under the engine's tag are listed in
        // the order they were logged.
        return ShadowLog.getLogsForTag(GameEngine.TAG).stream().map(item -> item.msg).collect(Collectors.toList()).toString();
    }

    @Test
    public void admobInterstitial807() {
        // Two unit ids in one entry; this network shows with a "Close" view, so clickClose is what
        // produces closed.
        interstitial(plat(807, "unit-a,unit-b", 1));
        assertTrue(events.toString(), events.contains("shown"));
        clickClose();
        assertEquals("[loaded, shown, closed]", events.subList(0, 3).toString());
    }

    @Test
    public void appLovinInterstitial() {
        interstitial(plat(657, "zone-1", 1));
        // This network shows in a dialog; dismissing it produces the closed event.
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);
        assertEquals("[loaded, shown, closed]", events.subList(0, 3).toString());
    }

    @Test
    public void chartboostVideo() {
        initVideo(plat(709, "app,signature,Level", 1));
        showVideo();
        assertEquals("[loaded, started, completed, rewarded, closed]", events.subList(0, 5).toString());
    }

    @Test
    public void facebookInterstitialAfterAFailedPlacement() {
        // The first entry has a blank id, and the second, at priority 2, fills; the game still
        // sees no failed event first.
        interstitial(plat(664, " ,x", 1) + "," + plat(664, "p1/p2,x", 2));
        assertEquals("[loaded, shown, closed]", events.subList(0, 3).toString());
    }

    /** Fyber's first request starts its SDK and retries 10 s later, after it timed out; the next load fills, rewards once. */
    @Test
    public void fyberVideo() {
        initVideo(plat(678, "app,spot-1", 1));
        // After ten shadow seconds the only event is failed; a second load is then made by hand.
        idle(10);
        assertEquals("[failed]", events.toString());
        AdsManager.getInstance().loadVideo();
        idle(2);
        showVideo();
        // The first failure stays at the head of the list, and the second load gives the full
        // video sequence.
        assertEquals("[failed, loaded, started, completed, rewarded, closed]", events.subList(0, 6).toString());
    }

    @Test
    public void inmobiBanner() throws Exception {
        // A banner slot refreshing every 30 seconds with one platform 106 entry.
        useConfig(slot(0, "\"banRefreshTime\":30,", plat(106, "account,1000000125", 1)));
        AdsManager.getInstance().initBanner(act, new SimpleAdListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String msg) { events.add("failed"); }
            public void onShowAd() { events.add("shown"); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });
        AdsManager.getInstance().showBanner(0);
        // At most 50 rounds: each sleeps 50 ms of real time for work off the main looper, then
        // idles one shadow second.
        for (int i = 0; i < 50 && !events.contains("shown"); i++) {
            Thread.sleep(50);
            idle(1);
        }
        // Exactly loaded then shown: no failed event and no second load within the wait.
        assertEquals("[loaded, shown]", events.toString());
        ArrayList<View> found = new ArrayList<>();
        act.getWindow().getDecorView().findViewsWithText(found, "InMobi", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view shows the text "InMobi", so one banner is on screen.
        assertEquals(1, found.size());
    }

    @Test
    public void ironSourceVideoAfterAFailedInstance() {
        // Platform 647 with a blank instance at priority 1, then instance 4321 at priority 2.
        initVideo(plat(647, "key, ", 1) + "," + plat(647, "key,4321", 2));
        showVideo();
        assertEquals("[loaded, started, completed, rewarded, closed]", events.subList(0, 5).toString());
    }

    /** InMobi, Chartboost, AppLovin, IronSource and Audience Network bid; InMobi's bid is the highest and its ad shows. */
    @Test
    public void bidRound() throws Exception {
        // One bidder object; the floor price is passed as a string.
        String bidder = "{\"adzType\":1,\"platformId\":%d,\"adIdVals\":\"%s\",\"floorPrice\":\"%s\"}";
        // Five bidders, 850, 739, 786, 6744 and 737, with floors "0", "3", "0", "0" and "2". The
        // platform list is empty, so only bids can fill the slot.
        useConfig(slot(1, "\"playinters\":0,\"bidPlatVirIds\":[" + String.format(bidder, 850, "account,1000000900", "0") + ","
                + String.format(bidder, 739, "app,signature,Default", "3") + "," + String.format(bidder, 786, "a,b", "0") + ","
                + String.format(bidder, 6744, "key,1234", "0") + "," + String.format(bidder, 737, "123_456,x", "2") + "],", ""));
        BidController bid = new BidController(act);
        bid.setBidAdListener(new AdListener2() {
            public void onAdRequest() { }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdLoadFailed() { events.add("loadFailed"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdClick() { }
            public void onAdShow() { events.add("shown"); }
            public void onAdShowFailed(String reason) { }
            public void onAdBidAuction() { }
            public void onAdBidPrice(int platId) { events.add("price " + platId); }
            public void onAdRewarded(String label) { }
            public void onAdCompleted() { }
        });
        bid.setAdType("inters");
        // The interstitial config that useConfig has just loaded into AdsManager.
        bid.setBidConifig(AdsManager.getInstance().getIntersConfig(1, 0));
        bid.startGitBid();
        // At most 100 rounds of 50 ms sleep and one shadow second, until bidder 850 reports its
        // price.
        for (int i = 0; i < 100 && !events.contains("price 850"); i++) {
            Thread.sleep(50);
            idle(1);
        }
        assertTrue(bid.isBidWon(0.0089, 108, false));
        // The held bid beats a 0.0089 offer but not a 0.0091 one, so its value lies between the
        // two.
        assertFalse(bid.isBidWon(0.0091, 108, false));
        // The won bid is loaded and shown; the first four events are then the price report,
        // loaded, shown and closed.
        bid.loadBid();
        idle(1);
        bid.showBid();
        idle(1);
        assertEquals("[price 850, loaded, shown, closed]", events.subList(0, 4).toString());
    }

    @Test
    public void maio() {
        // Each helper call reloads its own config, so the interstitial and video use separate
        // slots.
        assertEquals(SHOWN, inters(755, "app,zone-i"));
        assertEquals(REWARDED, video(755, "media,zone-v"));
    }

    @Test
    public void maxInterstitial() {
        assertEquals(SHOWN, inters(760, "max-unit"));
    }

    @Test
    public void mintegral() throws Exception {
        assertTrue(banner(661, "app,key,unit-b").contains("Mintegral"));
        assertEquals(SHOWN, inters(661, "app,key,unit-i"));
        // The same network's interstitial under a second platform id, 804.
        assertEquals(SHOWN, inters(804, "app,key,unit-n"));
    }

    @Test
    public void myTarget() throws Exception {
        assertTrue(banner(726, "app,101").contains("myTarget"));
        assertEquals(SHOWN, inters(726, "app,102"));
        assertEquals(REWARDED, video(726, "app,103"));
    }

    @Test
    public void pangle() {
        assertEquals(REWARDED, video(635, "app,code"));
        // Two platform ids, 635 and 668, for this network's video.
        assertEquals(REWARDED, video(668, "app,code-2"));
    }

    @Test
    public void startIo() throws Exception {
        assertTrue(banner(816, "app,tag-b").contains("Start.io"));
        // The region is unknown, so the SDK is told that the user gave no consent.
        assertFalse(StartAppSDK.getExtras(act).getBoolean("consent_pas", true));
        assertEquals(SHOWN, inters(816, "app,tag-i"));
    }

    @Test
    public void tapjoy() {
        assertEquals(REWARDED, video(698, "sdkKey,placement"));
    }

    @Test
    public void unity() {
        assertEquals(SHOWN, inters(642, "game,placement"));
    }

    @Test
    public void vungle() {
        assertEquals(SHOWN, inters(111, "app,placement-i"));
        assertEquals(REWARDED, video(111, "app,placement-v"));
    }

    @Test
    public void yandex() throws Exception {
        assertTrue(banner(844, "app,unit-b").contains("Yandex"));
        assertEquals(SHOWN, inters(844, "app,unit-i"));
        assertEquals(REWARDED, video(844, "app,unit-v"));
    }

    /** A bid round of Pangle, HyBid, Tapjoy, Mintegral and MAX: the highest bid wins, whichever network makes it. */
    @Test
    public void theHighestBidWinsWhicheverNetworkMakesIt() throws Exception {
        TapjoyBidServer server = new TapjoyBidServer();
        // Starts the Tapjoy bid server on the port of the configured bid URL, so bidder 738's
        // requests reach it.
        tapjoy.bidder.TapjoyBidderTest.startAtConfiguredUrl(server, act);
        try {
            // In each round a different platform makes the winning bid.
            for (int winner : new int[]{818, 851, 738, 859}) {
                // SLOT followed by "]," closes an empty platform list, so the round has no
                // waterfall entries. The winner's ids end in 200 and the others in 100; 789 keeps
                // the same ids in every round.
                useConfig(InterstitialControllerTest.SLOT + "],\"bidPlatVirIds\":["
                        + "{\"platformId\":818,\"adIdVals\":\"app,code" + (winner == 818 ? 200 : 100) + "\",\"adzType\":1},"
                        + "{\"platformId\":851,\"adIdVals\":\"app,zone" + (winner == 851 ? 200 : 100) + "\",\"adzType\":1},"
                        + "{\"platformId\":738,\"adIdVals\":\"sdkKey,placement" + (winner == 738 ? 200 : 100) + "\",\"adzType\":1},"
                        + "{\"platformId\":789,\"adIdVals\":\"app,key,unit\",\"adzType\":1},"
                        + "{\"platformId\":859,\"adIdVals\":\"max-unit" + (winner == 859 ? 200 : 100) + "\",\"adzType\":1}]}");
                // Fresh events and controller each round, so an earlier round's price report
                // cannot satisfy the wait.
                List<String> events = new CopyOnWriteArrayList<>();
                BidController bid = new BidController(act);
                bid.setBidAdListener(BidControllerTest.listener(events));
                bid.setAdType("inters");
                bid.setBidConifig(AdsManager.getInstance().getIntersConfig(1, 0));
                bid.startGitBid();
                BannerControllerTest.await(() -> events.contains("price " + winner));
                // Whichever network wins, the held bid beats 0.002 and loses to 0.0021.
                assertTrue(bid.isBidWon(0.002, 108, false));
                assertFalse(bid.isBidWon(0.0021, 108, false));
            }
        } finally {
            // Stopped even if an assertion fails, so the port is not left bound for later tests.
            server.stop();
        }
    }

    /** With no waterfall fill, the won bid of each bidding network is loaded from its bid and shown. */
    @Test
    public void showsWonBids() throws Exception {
        // Each string fills the bidder object from the platform id through its ids. For example,
        // the first gives {"platformId":818,"adIdVals":"app,code100","adzType":1}.
        for (String bidder : new String[]{"818,\"adIdVals\":\"app,code100", "851,\"adIdVals\":\"app,zone100",
                "789,\"adIdVals\":\"app,key,unit", "859,\"adIdVals\":\"max-unit100"}) {
            // The only waterfall entry is platform 108 with a blank id, and one bidder per round.
            useConfig(InterstitialControllerTest.SLOT + "{\"platId\":108,\"adIdVals\":\" \",\"priority\":1,\"percent\":1}],"
                    + "\"bidPlatVirIds\":[{\"platformId\":" + bidder + "\",\"adzType\":1}]}");
            List<String> events = new CopyOnWriteArrayList<>();
            AdsManager.getInstance().initInterstitial(act, InterstitialControllerTest.listener(events));
            // Waits until the won bid has made the interstitial ready for "home".
            BannerControllerTest.await(() -> AdsManager.getInstance().isInterstitialReady("home", "0"));
            AdsManager.getInstance().showInterstitial("home");
            idle(1);
            // Dialog-based networks need a dismiss to close; the others have no dialog.
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().dismiss();
                idle(1);
            }
            // Both shown and closed must arrive; their order is not checked.
            BannerControllerTest.await(() -> events.containsAll(List.of("shown", "closed")));
        }
    }
}
