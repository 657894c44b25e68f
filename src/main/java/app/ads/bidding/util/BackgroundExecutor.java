package app.ads.bidding.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The bidding kit's threads: bid requests, auction tasks, and the bidders' own loads. Each pool
 * grows as needed, as a bid request blocks its thread while the bidder's load runs on another.
 */
public class BackgroundExecutor {
    /**
     * Cached pools have no thread limit and end threads left idle for a minute.
     */
    public static final ExecutorService bidExecutor = Executors.newCachedThreadPool();
    public static final ExecutorService taskExecutor = Executors.newCachedThreadPool();
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * This is another name for EXECUTOR, not a fourth pool; both fields share one pool's threads.
     */
    public static final ExecutorService executor = EXECUTOR;
}
