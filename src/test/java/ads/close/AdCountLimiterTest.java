/*
 * Counts ad requests per key and checks them against a platform's timesLimit through the
 * AdCountLimiter singleton. It also shows that the counts leave memory when the game screen is
 * destroyed and come back when a new game screen is set up.
 */
package ads.close;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.game.MainGameAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ads.config.AdPlatConfig;

/**
 * Today's ad counts cap a platform by its timesLimit and are kept from one game screen to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCountLimiterTest {
    private final AdCountLimiter limiter = AdCountLimiter.getInstance();

    @After
    public void reset() {
        // The limiter is a shared singleton, so counts left here would carry into the next test.
        limiter.clear();
    }

    @Test
    public void countsCapAPlatformAndOutliveAGameScreen() {
        ActivityController<MainGameAct> game = Robolectric.buildActivity(MainGameAct.class).setup();
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 108;
        plat.timesLimit = "2,0,0,0";
        limiter.setNumCount("1_108_0");
        // With timesLimit "2,0,0,0", one counted request under "1_108_0" still leaves room for
        // type 1; a second request fills it, while type 0 stays allowed.
        assertTrue(limiter.canReqMaxNum(plat, 1));
        limiter.setNumCount("1_108_0");
        assertFalse(limiter.canReqMaxNum(plat, 1));
        assertTrue(limiter.canReqMaxNum(plat, 0));

        game.pause().stop().destroy();
        assertEquals(0, limiter.getNumCount("1_108_0"));
        Robolectric.buildActivity(MainGameAct.class).setup();
        assertEquals(2, limiter.getNumCount("1_108_0"));
    }
}
