/*
 * Rewarded video callbacks, each passing the AdVideoAdapter involved; onVideoRewarded also carries
 * a type string, and onVideoAdFailedToLoad carries a message.
 */
package ads.callback;

import com.ads.adapters.AdVideoAdapter;

public interface RewardedVideoListener {
    void onVideoAdFailedToLoad(AdVideoAdapter adapter, String message);

    void onVideoAdLoaded(AdVideoAdapter adapter);

    void onVideoStarted(AdVideoAdapter adapter);

    void onVideoCompleted(AdVideoAdapter adapter);

    void onVideoAdClicked(AdVideoAdapter adapter);

    void onVideoAdClosed(AdVideoAdapter adapter);

    void onVideoRewarded(AdVideoAdapter adapter, String type);
}
