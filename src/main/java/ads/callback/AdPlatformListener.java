/*
 * Banner lifecycle callbacks that each pass the BaseBannerAdapter involved, so a shared listener
 * knows which banner fired.
 */
package ads.callback;

import com.ads.adapters.BaseBannerAdapter;

public interface AdPlatformListener {
    void onReceiveAdSuccess(BaseBannerAdapter adapter);

    void onReceiveAdFailed(BaseBannerAdapter adapter, String reason);

    void onShowAd(BaseBannerAdapter adapter);

    void onClickAd(BaseBannerAdapter adapter);

    void onCloseAd(BaseBannerAdapter adapter);
}
