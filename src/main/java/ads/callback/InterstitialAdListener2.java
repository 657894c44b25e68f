/*
 * Adapter-free callbacks for load result, show, click and close.
 */
package ads.callback;

public interface InterstitialAdListener2 {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String msg);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
