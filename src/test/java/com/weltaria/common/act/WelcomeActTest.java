/*
 * Checks the splash screen: its texts, the hand-off to MainGameAct, a second app start, and how
 * its background colour follows meta-data and orientation. Each test edits the package's live
 * meta-data Bundle. A copy taken when the test object is built is restored afterwards, so settings
 * do not leak into the next test. The colour helpers read the layer with id bg inside the welcome
 * view's LayerDrawable, as a ColorDrawable in pure mode and as a GradientDrawable otherwise.
 */
package com.weltaria.common.act;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.game.MainGameAct;
import com.weltaria.game.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

import ads.manager.AdsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActTest {
    private final Bundle settings = settings();
    /**
     * The copy is taken once per test instance, and JUnit creates a new instance for each test
     * method.
     */
    private final Bundle saved = new Bundle(settings);

    static Bundle settings() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @After
    public void restore() {
        settings.clear();
        settings.putAll(saved);
    }

    private ActivityController<WelcomeAct> launch() {
        return Robolectric.buildActivity(WelcomeAct.class).setup();
    }

    private static int backgroundColor(WelcomeAct act) {
        LayerDrawable bg = (LayerDrawable) act.findViewById(R.id.welcome).getBackground();
        return ((ColorDrawable) bg.findDrawableByLayerId(com.weltaria.common.R.id.bg)).getColor();
    }

    @Test
    public void splashShowsItsTextsThenOpensTheGame() {
        ActivityController<WelcomeAct> splash = launch();
        WelcomeAct act = splash.get();
        TextView beian = act.findViewById(R.id.tx_beian);
        assertTrue(beian.getText().toString().startsWith(act.getString(R.string.fangchengmi)));
        assertEquals(View.VISIBLE, beian.getVisibility());
        assertEquals(View.GONE, ((ImageView) act.findViewById(R.id.img_channel)).getVisibility());
        assertFalse("the splash waits for the welcome helper", act.isFinishing());

        // Advancing two seconds lets the splash's delayed start run. The push log and the started
        // game intent are checked only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowLog.getLogsForTag("UmengPush").isEmpty());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainGameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
        splash.destroy();
    }

    /** Backed out of the game and started again: the splash waits for its helper again, the new game screen has its ads. */
    @Test
    public void aSecondStartRunsTheSplashAgainAndTheGameHasItsAds() {
        // Runs the whole start twice: splash, a game built from the splash's own intent, banner
        // shown, then back and destroy. The second pass therefore starts after a full exit.
        for (int start = 1; start <= 2; start++) {
            ActivityController<WelcomeAct> splash = launch();
            assertFalse("start " + start, splash.get().isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            ActivityController<MainGameAct> game = Robolectric.buildActivity(MainGameAct.class, next).setup();
            splash.destroy();
            AdsManager ads = AdsManager.getInstance();
            // The ads are set up only after the first scene ends, and the looper then runs their
            // loads before the banner is shown.
            ads.initInGameFirstSceneLoadEnd(game.get());
            shadowOf(Looper.getMainLooper()).idle();
            ads.showBanner(1);
            ArrayList<View> banner = new ArrayList<>();
            // The banner is found by its text "Ad 320x50" anywhere in the game window.
            game.get().getWindow().getDecorView().findViewsWithText(banner, "Ad 320x50", View.FIND_VIEWS_WITH_TEXT);
            assertTrue("start " + start, banner.size() == 1 && banner.get(0).isShown());
            // The interstitial and the video must also be ready on each pass, not only the first.
            assertTrue(ads.isInterstitialReady("home", "0"));
            assertTrue(ads.isVideoReady());
            game.get().onBackPressed();
            game.pause().stop().destroy();
        }
    }

    @Test
    public void pureModeColourIsPickedByChannelId() {
        settings.putString("PureMode", "true");
        settings.putString("PureBgColor", "#FF112233:#FF445566");
        settings.putString("ChannelId", "1");
        // PureBgColor holds two colours split by ':'. ChannelId 1 picks the second colour and
        // ChannelId 7 picks the first.
        assertEquals(0xFF445566, backgroundColor(launch().get()));
        settings.putString("ChannelId", "7");
        assertEquals(0xFF112233, backgroundColor(launch().get()));
    }

    private static int shapeColor(WelcomeAct act) {
        LayerDrawable bg = (LayerDrawable) act.findViewById(R.id.welcome).getBackground();
        return ((GradientDrawable) bg.findDrawableByLayerId(com.weltaria.common.R.id.bg)).getColor().getDefaultColor();
    }

    @Test
    public void backgroundFollowsOrientationAndChannel() {
        assertEquals("google, portrait: centred", 0xFFFFF3E0, shapeColor(launch().get()));
        settings.putString("UMENG_CHANNEL", "xiaomi");
        assertEquals("xiaomi, portrait", 0xFFE3F2FD, shapeColor(launch().get()));
        // The landscape qualifier stays set for the rest of this test, so the last check also runs
        // in landscape.
        RuntimeEnvironment.setQualifiers("land");
        assertEquals("xiaomi, landscape", 0xFFBBDEFB, shapeColor(launch().get()));
        settings.putString("UMENG_CHANNEL", "huawei_foreign");
        assertEquals("huawei_foreign, landscape: centred", 0xFFFFE0B2, shapeColor(launch().get()));
    }
}
