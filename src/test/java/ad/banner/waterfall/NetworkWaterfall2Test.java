package ad.banner.waterfall;

import static ad.banner.waterfall.InterstitialControllerTest.idle;
import static ad.banner.waterfall.InterstitialControllerTest.screen;
import static ad.banner.waterfall.InterstitialControllerTest.useConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tapjoy.bid.TapjoyBidServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.callback.VideoAdListener;
import ads.close.AdCountLimiter;
import ads.manager.AdsManager;

/** Part 2's networks load and show through the DBT waterfall from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NetworkWaterfall2Test {
    private Activity act;

    @Before
    public void setUp() {
        act = InterstitialControllerTest.gameScreen();
    }

    @After
    public void tearDown() {
        AdsManager.getInstance().hiddenBanner();
        useConfig("");
        AdCountLimiter.getInstance().clear();
    }

    private static String unit(int platId, String ids) {
        return "\"adPlatDistribConfigs\":[{\"platId\":" + platId + ",\"adIdVals\":\"" + ids + "\",\"priority\":1,\"percent\":1}]}";
    }

    /** Loads and shows one interstitial of the network; the events the game gets. */
    private String inters(int platId, String ids) {
        useConfig(InterstitialControllerTest.SLOT.replace("\"adPlatDistribConfigs\":[", "") + unit(platId, ids));
        List<String> events = new ArrayList<>();
        AdsManager.getInstance().initInterstitial(act, InterstitialControllerTest.listener(events));
        idle(2);
        AdsManager.getInstance().showInterstitial("home");
        idle(2);
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
            idle(1);
        }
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
        List<String> played = new ArrayList<>(events.subList(0, Math.min(5, events.size())));
        Collections.sort(played);
        return played.toString();
    }

    /** Shows the network's banner; the words on screen once it is shown. */
    private String banner(int platId, String ids) throws Exception {
        List<String> events = BannerControllerTest.showBanner(act, unit(platId, ids).replace("\"adPlatDistribConfigs\":[", "").replace("]}", ""));
        BannerControllerTest.await(() -> events.contains("shown"));
        return screen(act.getWindow().getDecorView());
    }

    private static final String SHOWN = "[loaded, shown, closed]";
    /** The first five events, sorted: each network calls completed and rewarded in its own order. */
    private static final String REWARDED = "[closed, completed, loaded, rewarded, started]";

    @Test
    public void maio() {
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
        assertEquals(REWARDED, video(668, "app,code-2"));
    }

    @Test
    public void startIo() throws Exception {
        assertTrue(banner(816, "app,tag-b").contains("Start.io"));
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
    public void bidRound() throws Exception {
        TapjoyBidServer server = new TapjoyBidServer();
        tapjoy.bidder.TapjoyBidderTest.startAtConfiguredUrl(server, act);
        try {
            for (int winner : new int[]{818, 851, 738, 859}) {
                useConfig(InterstitialControllerTest.SLOT + "],\"bidPlatVirIds\":["
                        + "{\"platformId\":818,\"adIdVals\":\"app,code" + (winner == 818 ? 200 : 100) + "\",\"adzType\":1},"
                        + "{\"platformId\":851,\"adIdVals\":\"app,zone" + (winner == 851 ? 200 : 100) + "\",\"adzType\":1},"
                        + "{\"platformId\":738,\"adIdVals\":\"sdkKey,placement" + (winner == 738 ? 200 : 100) + "\",\"adzType\":1},"
                        + "{\"platformId\":789,\"adIdVals\":\"app,key,unit\",\"adzType\":1},"
                        + "{\"platformId\":859,\"adIdVals\":\"max-unit" + (winner == 859 ? 200 : 100) + "\",\"adzType\":1}]}");
                List<String> events = new CopyOnWriteArrayList<>();
                BidController bid = new BidController(act);
                bid.setBidAdListener(BidControllerTest.listener(events));
                bid.setAdType("inters");
                bid.setBidConifig(AdsManager.getInstance().getIntersConfig(1, 0));
                bid.startGitBid();
                BannerControllerTest.await(() -> events.contains("price " + winner));
                assertTrue(bid.isBidWon(0.002, 108, false));
                assertFalse(bid.isBidWon(0.0021, 108, false));
            }
        } finally {
            server.stop();
        }
    }

    /** With no waterfall fill, the won bid of each bidding network is loaded from its bid and shown. */
    @Test
    public void showsWonBids() throws Exception {
        for (String bidder : new String[]{"818,\"adIdVals\":\"app,code100", "851,\"adIdVals\":\"app,zone100",
                "789,\"adIdVals\":\"app,key,unit", "859,\"adIdVals\":\"max-unit100"}) {
            useConfig(InterstitialControllerTest.SLOT + "{\"platId\":108,\"adIdVals\":\" \",\"priority\":1,\"percent\":1}],"
                    + "\"bidPlatVirIds\":[{\"platformId\":" + bidder + "\",\"adzType\":1}]}");
            List<String> events = new CopyOnWriteArrayList<>();
            AdsManager.getInstance().initInterstitial(act, InterstitialControllerTest.listener(events));
            BannerControllerTest.await(() -> AdsManager.getInstance().isInterstitialReady("home", "0"));
            AdsManager.getInstance().showInterstitial("home");
            idle(1);
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().dismiss();
                idle(1);
            }
            BannerControllerTest.await(() -> events.containsAll(List.of("shown", "closed")));
        }
    }
}
