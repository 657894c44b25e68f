/*
 * Interstitial callbacks that each pass the InterstitialAdapter, so one listener can tell several
 * adapters apart.
 */
package ads.callback;

import com.ads.adapters.InterstitialAdapter;

public interface AdInstanceListener {
    void onReceiveAdSuccess(InterstitialAdapter adapter);

    void onReceiveAdFailed(InterstitialAdapter adapter, String reason);

    void onShowAd(InterstitialAdapter adapter);

    void onClickAd(InterstitialAdapter adapter);

    void onCloseAd(InterstitialAdapter adapter);
}
