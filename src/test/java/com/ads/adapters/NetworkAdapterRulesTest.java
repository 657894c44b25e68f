/*
 * Exercises per-network adapter rules under Robolectric with a bare Activity and two ad-slot
 * configs. Both listeners append to one events list, so each test asserts the order of callbacks.
 * Ad requests complete when the main looper's clock is advanced by idle or idleFor.
 * resetSingletons runs before and after each test to null the Pangle holder and Mintegral manager
 * singletons and clear Mintegral's static init flag, so state built up there cannot reach the next
 * test.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.callback.AdInstanceListener;
import ads.callback.RewardedVideoListener;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;
import ads.config.VideoAdzConfig;

/**
 * The rules the network adapters add: Facebook's placement rotation, InMobi's ids, AdMob's expiry,
 * Pangle's request gating and failure count, Mintegral's init queue.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdapterRulesTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Callbacks for the interstitial adapters; clicks are not recorded.
     */
    private final AdInstanceListener listener = new AdInstanceListener() {
        @Override
        public void onReceiveAdSuccess(InterstitialAdapter adapter) {
            events.add("loaded");
        }

        @Override
        public void onReceiveAdFailed(InterstitialAdapter adapter, String reason) {
            events.add("failed");
        }

        @Override
        public void onShowAd(InterstitialAdapter adapter) {
            events.add("shown");
        }

        @Override
        public void onClickAd(InterstitialAdapter adapter) {
        }

        @Override
        public void onCloseAd(InterstitialAdapter adapter) {
            events.add("closed");
        }
    };
    /**
     * Callbacks for the rewarded-video adapters; only load success and load failure are recorded.
     */
    private final RewardedVideoListener videoListener = new RewardedVideoListener() {
        @Override
        public void onVideoAdFailedToLoad(AdVideoAdapter adapter, String message) {
            events.add("failed");
        }

        @Override
        public void onVideoAdLoaded(AdVideoAdapter adapter) {
            events.add("loaded");
        }

        @Override
        public void onVideoStarted(AdVideoAdapter adapter) {
        }

        @Override
        public void onVideoCompleted(AdVideoAdapter adapter) {
        }

        @Override
        public void onVideoAdClicked(AdVideoAdapter adapter) {
        }

        @Override
        public void onVideoAdClosed(AdVideoAdapter adapter) {
        }

        @Override
        public void onVideoRewarded(AdVideoAdapter adapter, String type) {
        }
    };
    private Activity activity;
    private VideoAdzConfig slot;
    private InterstitialAdzConfig videoSlot;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        slot = new VideoAdzConfig();
        slot.adzCode = "INTERSTITAL";
        slot.adzId = "102";
        slot.adzType = 1;
        videoSlot = new InterstitialAdzConfig();
        videoSlot.adzCode = "VIDEO";
        videoSlot.adzId = "104";
        videoSlot.adzType = 4;
    }

    @After
    public void resetSingletons() throws Exception {
        set(PangleAdHolder.class, "instance", null);
        set(MintegralManager.class, "instance", null);
        set(MintegralManager.class, "init", false);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * adIdVals carries the platform's ids as one comma-separated string, which the adapters split.
     */
    private AdPlatConfig plat(int platId, String ids) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = ids;
        return plat;
    }

    /**
     * Reads a private instance field by reflection, here to see which placement an adapter picked.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void facebookRotatesThroughItsPlacements() throws Exception {
        // The first comma part lists three placements split by '/'; each startRequestAd is
        // expected to move on to the next one.
        FacebookInterstitialAdapter adapter = new FacebookInterstitialAdapter(activity, slot, plat(664, "p1/p2/p3,x"), listener);
        List<String> pids = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            assertTrue(adapter.startRequestAd());
            pids.add((String) field(adapter, "mPid"));
        }
        idle(); // lets the SDK start these requests began finish, so no half-started manager is left to later tests
        String[] ring = {"p1", "p2", "p3"};
        // The first pick may be any of the three, and the expected order wraps around from it: a
        // start at index 1 gives p2, p3, p1, p2.
        int start = java.util.Arrays.asList(ring).indexOf(pids.get(0));
        for (int i = 0; i < 4; i++) {
            assertEquals(ring[(start + i) % 3], pids.get(i));
        }
    }

    @Test
    public void inmobiRefusesAPlacementThatIsNoNumber() {
        // "12x" is not a number, so the adapter gives up without telling the listener anything,
        // neither a load nor a failure.
        new InmobiInterstitialAdapter(activity, slot, plat(106, "acc,12x"), listener).handle(0);
        idle();
        assertTrue(events.isEmpty());

        new InmobiInterstitialAdapter(activity, slot, plat(106, "acc,1000000125"), listener).handle(0);
        idle();
        assertEquals(List.of("loaded"), events);
    }

    @Test
    public void admobFillExpiresAfterAnHour() throws Exception {
        AdmobInterstitialAdapter2 adapter = new AdmobInterstitialAdapter2(activity, slot, plat(807, "unit0,unit1"), listener);
        adapter.handle(0);
        idle();
        assertEquals(List.of("loaded"), events);
        assertTrue(adapter.isLoaded());

        Field loadedAt = AdmobInterstitialAdapter2.class.getDeclaredField("mInterLoadedTime");
        loadedAt.setAccessible(true);
        // Moving the stored load time back by 3601, one past the 3600 seconds in an hour, is
        // enough for isLoaded to report the fill as gone.
        loadedAt.setLong(adapter, loadedAt.getLong(adapter) - 3601);
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void pangleStopsRequestingAfterMoreThanThreeFailuresWithoutAdvertisingId() {
        for (int i = 0; i < 3; i++) {
            // A blank second id makes each of these three requests fail.
            new TTRewardVideoAdapter2(activity, videoSlot, plat(635, "app, "), videoListener).handle(0);
            idleFor(1);
        }
        // After three failures requests are still allowed, so a valid code loads.
        new TTRewardVideoAdapter2(activity, videoSlot, plat(635, "app,code"), videoListener).handle(0);
        idleFor(1);
        assertEquals(List.of("failed", "failed", "failed", "loaded"), events);

        // This fourth failure crosses the threshold. The next request with a valid code gets no
        // callback at all, which leaves five events.
        new TTRewardVideoAdapter2(activity, videoSlot, plat(635, "app, "), videoListener).handle(0);
        idleFor(1);
        TTRewardVideoAdapter2 refused = new TTRewardVideoAdapter2(activity, videoSlot, plat(635, "app,code"), videoListener);
        refused.handle(0);
        idleFor(1);
        assertEquals(5, events.size());
        assertFalse(refused.isLoaded());
    }

    @Test
    public void pangleDefersTheFirstExpressLoadAndQueuesTheOthers() {
        TTRewardVideoAdapter first = new TTRewardVideoAdapter(activity, videoSlot, plat(681, "app,code1"), videoListener);
        TTRewardVideoAdapter second = new TTRewardVideoAdapter(activity, videoSlot, plat(681, "app,code2"), videoListener);
        assertTrue(first.startRequestAd());
        assertTrue(second.startRequestAd());
        // At 14 seconds the first load is still held back; by 16 seconds it has loaded, while the
        // second request stays queued behind it.
        idleFor(14);
        assertFalse(first.isLoaded());
        idleFor(2);
        assertTrue(first.isLoaded());
        assertFalse(second.isLoaded());
    }

    @Test
    public void mintegralInitsOnceForQueuedCallersAndKeepsThemAfterAFailure() {
        List<String> told = new ArrayList<>();
        MintegralManager manager = MintegralManager.getInstance();
        // An empty key makes this init fail, and its callback is kept rather than dropped.
        manager.initSDK(activity, "app", "", () -> told.add("before failure"));
        idleFor(1);
        assertFalse(manager.isInit());
        assertTrue(told.isEmpty());

        manager.initSDK(activity, "app", "key", () -> told.add("a"));
        manager.initSDK(activity, "app", "key", () -> told.add("b"));
        // The callbacks run only after the looper advances, not inside initSDK.
        assertTrue(told.isEmpty());
        idleFor(1);
        assertTrue(manager.isInit());
        // One successful init answers every queued caller in the order they asked, starting with
        // the caller from before the failure.
        assertEquals(List.of("before failure", "a", "b"), told);
    }
}
