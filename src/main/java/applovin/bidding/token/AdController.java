/*
 * Common contract for format-specific ad controllers that load by bid token and show ads.
 */
package applovin.bidding.token;

import android.view.ViewGroup;

public interface AdController {

    void loadAd(com.facebook.biddingkit.gen.mCMbn bidToken);

    void showAd();

    void setListener(AdListener2 listener);

    void attachBanner(ViewGroup viewGroup);

    void destroy();
}
