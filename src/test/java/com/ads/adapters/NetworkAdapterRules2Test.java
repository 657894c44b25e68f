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

import ads.callback.RewardedVideoListener;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

/** The rules of part 2's networks: Pangle's request gating and failure count, Mintegral's init queue. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdapterRules2Test {
    private final List<String> events = new ArrayList<>();
    private final RewardedVideoListener listener = new RewardedVideoListener() {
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
    private InterstitialAdzConfig slot;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        slot = new InterstitialAdzConfig();
        slot.adzCode = "VIDEO";
        slot.adzId = "104";
        slot.adzType = 4;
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

    private AdPlatConfig plat(int platId, String ids) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = ids;
        return plat;
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void pangleStopsRequestingAfterMoreThanThreeFailuresWithoutAdvertisingId() {
        for (int i = 0; i < 3; i++) {
            new TTRewardVideoAdapter2(activity, slot, plat(635, "app, "), listener).handle(0);
            idleFor(1);
        }
        new TTRewardVideoAdapter2(activity, slot, plat(635, "app,code"), listener).handle(0);
        idleFor(1);
        assertEquals(List.of("failed", "failed", "failed", "loaded"), events);

        new TTRewardVideoAdapter2(activity, slot, plat(635, "app, "), listener).handle(0);
        idleFor(1);
        TTRewardVideoAdapter2 refused = new TTRewardVideoAdapter2(activity, slot, plat(635, "app,code"), listener);
        refused.handle(0);
        idleFor(1);
        assertEquals(5, events.size());
        assertFalse(refused.isLoaded());
    }

    @Test
    public void pangleDefersTheFirstExpressLoadAndQueuesTheOthers() {
        TTRewardVideoAdapter first = new TTRewardVideoAdapter(activity, slot, plat(681, "app,code1"), listener);
        TTRewardVideoAdapter second = new TTRewardVideoAdapter(activity, slot, plat(681, "app,code2"), listener);
        assertTrue(first.startRequestAd());
        assertTrue(second.startRequestAd());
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
        manager.initSDK(activity, "app", "", () -> told.add("before failure"));
        idleFor(1);
        assertFalse(manager.isInit());
        assertTrue(told.isEmpty());

        manager.initSDK(activity, "app", "key", () -> told.add("a"));
        manager.initSDK(activity, "app", "key", () -> told.add("b"));
        assertTrue(told.isEmpty());
        idleFor(1);
        assertTrue(manager.isInit());
        assertEquals(List.of("before failure", "a", "b"), told);
    }
}
