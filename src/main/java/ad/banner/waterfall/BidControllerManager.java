/*
 * A process-wide map from slot config to its BidController. The instance is built lazily under the
 * class lock, but the map itself is a plain HashMap. A lookup gives null until a controller is put
 * for that config.
 */
package ad.banner.waterfall;

import ads.config.BaseAdzConfig;

import java.util.HashMap;

/**
 * Keeps one BidController per slot config, shared by the waterfalls of that config.
 */
public class BidControllerManager {
    private static BidControllerManager instance;
    private final HashMap<BaseAdzConfig, BidController> controllers = new HashMap<>();

    public static synchronized BidControllerManager getInstance() {
        if (instance == null) {
            instance = new BidControllerManager();
        }
        return instance;
    }

    public BidController getBidController(BaseAdzConfig config) {
        return controllers.get(config);
    }

    public void putBidController(BaseAdzConfig config, BidController controller) {
        controllers.put(config, controller);
    }
}
