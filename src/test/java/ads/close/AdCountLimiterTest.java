package ads.close;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.config.AdPlatConfig;

/**
 * Today's ad counts cap a platform by its timesLimit and are kept across launches.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCountLimiterTest {
    private final AdCountLimiter limiter = AdCountLimiter.getInstance();

    @After
    public void reset() {
        limiter.clear();
    }

    @Test
    public void countsCapAPlatformAndOutliveALaunch() {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 108;
        plat.timesLimit = "2,0,0,0";
        limiter.setNumCount("1_108_0");
        assertTrue(limiter.canReqMaxNum(plat, 1));
        limiter.setNumCount("1_108_0");
        assertFalse(limiter.canReqMaxNum(plat, 1));
        assertTrue(limiter.canReqMaxNum(plat, 0));

        limiter.pause();
        limiter.clear();
        limiter.initUtil((Application) RuntimeEnvironment.getApplication());
        assertEquals(2, limiter.getNumCount("1_108_0"));
    }
}
