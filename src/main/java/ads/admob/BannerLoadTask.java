/*
 * Retries a banner load for a BannerAdListener2 after a failure, building a fresh request and
 * restarting the timer.
 */
package ads.admob;

class BannerLoadTask implements Runnable {
    final BannerAdListener2 listener;

    BannerLoadTask(BannerAdListener2 bannerAdListener2) {
        this.listener = bannerAdListener2;
    }

    @Override
    public void run() {
        // Skips the retry if the manager's banner view is gone.
        if (this.listener.manager.mBanner != null) {
            this.listener.manager.mBanner.loadAd(this.listener.manager.getRequest(this.listener.context));
            this.listener.manager.bannerStartTime = System.currentTimeMillis();
        }
    }
}
