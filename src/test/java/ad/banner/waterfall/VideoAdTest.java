/*
 * Runs one rewarded video slot, adzType 4 with a single waterfall unit, through AdsManager on a
 * game screen, and reuses the interstitial test's helpers for config, clock and clicks. The
 * listener records each video callback in order, so the whole play-through can be checked as one
 * list.
 */
package ad.banner.waterfall;

import static ad.banner.waterfall.InterstitialControllerTest.click;
import static ad.banner.waterfall.InterstitialControllerTest.idle;
import static ad.banner.waterfall.InterstitialControllerTest.useConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.callback.VideoAdListener;
import ads.manager.AdsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    @After
    public void tearDown() {
        useConfig("");
    }

    /** A rewarded video loads through the waterfall, plays to the end, rewards and closes. */
    @Test
    public void rewardsOnCompletion() {
        Activity act = InterstitialControllerTest.gameScreen();
        // Written after gameScreen has started the screen with no slots, so only this video slot
        // exists when initVideo runs.
        useConfig("{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"401\",\"adzUnionType\":0,\"videotype\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":108,\"adIdVals\":\"unit-v\",\"priority\":1,\"percent\":1}]}");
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
        assertTrue(AdsManager.getInstance().isVideoReady());

        AdsManager.getInstance().showVideo();
        // Six seconds let the video play through; rewarded and completed are expected before the
        // close click, not because of it.
        idle(6);
        click(act.getWindow().getDecorView(), "Close");
        idle(1);
        // subList(0, 5) leaves out any reload events that follow the close.
        assertEquals("[loaded, started, rewarded, completed, closed]", events.subList(0, 5).toString());
    }
}
