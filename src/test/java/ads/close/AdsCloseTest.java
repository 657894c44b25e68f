/*
 * Drives the ad-close helpers on a live MainGameAct under Robolectric. closeRunInter removes the
 * ad view and runs its callback only in test mode, FloatCloseButton attaches a clickable view and
 * later detaches it, and the full-screen overlay counts a touch as a close only after five
 * seconds. Each test records closes in a shared counter. The teardown clears the static test flag,
 * the AppLocation meta-data and the singletons held in each class's static "instance" field.
 */
package ads.close;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaria.game.MainGameAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import ads.admob.AdmobAdsManager;

/**
 * The ad-close helpers over the game's activity: the test-mode force close, the floating close
 * button and the touch-close overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsCloseTest {
    private ActivityController<MainGameAct> controller;
    private final AtomicInteger closes = new AtomicInteger();

    private MainGameAct start() {
        controller = Robolectric.buildActivity(MainGameAct.class).setup();
        // Runs the work the activity posted during setup before any test looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static ViewGroup content(MainGameAct game) {
        return game.findViewById(android.R.id.content);
    }

    private static Bundle settings() {
        Context app = RuntimeEnvironment.getApplication();
        // Returns the live meta-data Bundle of the app's package info, so a put here changes what
        // the app reads as manifest meta-data while the test runs.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @After
    public void reset() throws Exception {
        AdLogger.isOpenAdsTest = false;
        settings().remove("AppLocation");
        controller.destroy();
        Field admob = AdmobAdsManager.class.getDeclaredField("instance");
        admob.setAccessible(true);
        admob.set(null, null);
        // Nulling each static instance makes the next test's getInstance calls build fresh helpers
        // rather than reuse this test's.
        for (Class<?> type : new Class<?>[]{FullScreenViewUtil.class, AdsCloseManager.class}) {
            Field util = type.getDeclaredField("instance");
            util.setAccessible(true);
            util.set(null, null);
        }
    }

    @Test
    public void testModeClosesTheAdOnScreen() {
        MainGameAct game = start();
        settings().putInt("AppLocation", 1);
        View ad = new TextView(game);
        game.addContentView(ad, new ViewGroup.LayoutParams(10, 10));
        AdsCloseManager.getInstance().closeRunInter(game, closes::incrementAndGet);
        // With AppLocation set but test mode off, the call leaves the ad in place and does not run
        // the callback.
        assertTrue(ad.getParent() != null);
        assertEquals(0, closes.get());

        AdLogger.isOpenAdsTest = true;
        AdsCloseManager.getInstance().closeRunInter(game, closes::incrementAndGet);
        // With test mode on, the ad's view is taken out of its parent and the callback runs
        // exactly once.
        assertNull(ad.getParent());
        assertEquals(1, closes.get());
    }

    @Test
    public void floatCloseButtonClicksAndGoes() {
        MainGameAct game = start();
        FloatCloseButton button = FloatCloseButton.getInstance().attach(game).setOnClickListener(v -> closes.incrementAndGet());
        View view = button.getView();
        assertEquals("dbtclose", ((TextView) view).getText().toString());
        assertTrue(view.isAttachedToWindow());
        view.performClick();
        assertEquals(1, closes.get());
        button.remove();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void overlayReportsATouchCloseAfterFiveSeconds() {
        MainGameAct game = start();
        FullScreenViewUtil.getInstance(game).addFullScreenView(closes::incrementAndGet);
        // The overlay is taken to be the last child added to the activity's content frame.
        View overlay = content(game).getChildAt(content(game).getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        // A touch right after the overlay appears does not count as a close.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0, closes.get());

        // Moving the main looper's clock forward five seconds opens the window in which the same
        // touch reports a close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(1, closes.get());
        FullScreenViewUtil.getInstance(game).removeFullScreenView();
        assertNull(overlay.getParent());
    }
}
