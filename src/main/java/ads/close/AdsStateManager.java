/*
 * A singleton that records when each kind of full-screen ad last closed. The can... methods
 * compare the time since then with the slot's spaceTime, and pause blocks every check until
 * resume. Close times start at 0, so the first show of each kind passes the spacing test.
 */
package ads.close;

import android.content.Context;

import com.jh.configmanager.ConfigLoader;
import com.weltaria.common.UserApp;

import ads.config.BaseAdzConfig;
import ads.manager.AdsManager;

/**
 * When an ad may show: none while the app is paused; a full-screen ad only once its slot's
 * spaceTime (seconds) has passed since the same kind last closed; interstitials only while they
 * are allowed (UserApp.setAllowShowInter).
 */
public class AdsStateManager {
    private static final AdsStateManager instance = new AdsStateManager();
    private boolean paused;
    private long intersClose;
    private long gamePlayIntersClose;
    private long videoClose;
    private long insertVideoClose;

    public static AdsStateManager getInstance() {
        return instance;
    }

    public boolean canShowBanner() {
        return !paused;
    }

    public boolean canShowIntertitial(Context context, String location, String type) {
        // Type "1" uses the interstitial config at index 3 and its own close time; any other type
        // uses index 0.
        boolean gamePlay = "1".equals(type);
        BaseAdzConfig config = AdsManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, gamePlay ? 3 : 0);
        return UserApp.isAllowShowInter() && spaced(config, gamePlay ? gamePlayIntersClose : intersClose);
    }

    public boolean canShowVideo(Context context) {
        return spaced(AdsManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 0), videoClose);
    }

    public boolean canShowInsertVideo(Context context) {
        return spaced(AdsManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 1), insertVideoClose);
    }

    private boolean spaced(BaseAdzConfig config, long lastClose) {
        // A missing config refuses, like a paused app does.
        if (paused || config == null) {
            return false;
        }
        // spaceTime is in seconds. Example: with spaceTime 30 and a close 20 s ago, 20000 is less
        // than 30000, so the show is refused.
        return System.currentTimeMillis() - lastClose >= config.spaceTime * 1000;
    }

    public void setIntersClose(String location, String type) {
        if ("1".equals(type)) {
            gamePlayIntersClose = System.currentTimeMillis();
        } else {
            intersClose = System.currentTimeMillis();
        }
    }

    public void setVideoClose() {
        videoClose = System.currentTimeMillis();
    }

    public void setInsertVideoClose() {
        insertVideoClose = System.currentTimeMillis();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
