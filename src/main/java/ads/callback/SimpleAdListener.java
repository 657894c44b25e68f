package ads.callback;

/**
 * Adapter-free callbacks for a single ad; the listener knows which ad it watches.
 */
public interface SimpleAdListener {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String msg);

    /**
     * current ad showing.
     */
    void onShowAd();

    /**
     * current ad has been clicked.
     */
    void onClickAd();

    /**
     * current ad page closed.
     */
    void onCloseAd();
}
