/*
 * Wraps a BidController that is shared by every controller with the same config through
 * BidControllerManager, and delegates most bid operations to it. initBid must run after config and
 * AdType are set and before any other bid method. Most of these methods use bidController without
 * a null check; notifyBeforeWinner is the one exception. Only the instance that creates the shared
 * controller registers its listener and may push the config.
 */
package ad.banner.waterfall;

import android.content.Context;
import android.view.ViewGroup;

import ads.close.AdLogger;
import applovin.bidding.token.AdListener2;

import com.ads.adapters.BaseAdsAdapter;

import java.util.HashMap;

public class BidAdController extends BaseAdController {

    private String TAG = "DAUBaseBidController";

    private BidController bidController;

    private boolean hasSetConfig;

    private boolean isFirstLoad;

    private void log(String msg) {
        AdLogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    // 同一个配置共用一个竞价控制器，只在第一次创建时设置监听
    public void initBid(Context context, AdListener2 bidAdListener) {
        BidController bidController = BidControllerManager.getInstance().getBidController(config);
        if (bidController == null) {
            // isFirstLoad marks this instance as the creator of the shared controller, and it
            // gates setBidConifig.
            isFirstLoad = true;
            this.bidController = new BidController(context);
            this.bidController.setBidAdListener(bidAdListener);
            this.bidController.setAdType(AdType);
            BidControllerManager.getInstance().putBidController(config,this.bidController);
        } else {
            this.bidController = bidController;
            isFirstLoad = false;
        }
        log("initBid isFirstLoad: " + isFirstLoad);
    }

    public void setBidConifig(){
        log("setBidConifig isFirstLoad: " + isFirstLoad + " hasSetConfig "+hasSetConfig);
        // The config is pushed at most once, and only by the creating instance; calls on instances
        // that reuse the shared controller do nothing.
        if(isFirstLoad && !hasSetConfig){
            bidController.setBidConifig(config);
            hasSetConfig = true;
        }
    }

    public void setRequestBid(){
        bidController.startGitBid();
    }

    public void bidOnPause(){
        bidController.onPause();
    }

    public void bidOnResume() {
        bidController.onResume();
    }

    public HashMap<String, String> getDefaultPriceMap(double price) {
        return bidController.getDefaultPriceMap(price);
    }

    public HashMap<String, String> getWinPriceMap(){
        return bidController.getWinPriceMap();
    }

    public boolean isSuccessBid(){
        return bidController.isSuccessBid();
    }

    public boolean isBidOpen(){
        return bidController.isBidOpen();
    }

    public boolean isBidWonFailed(){
        return bidController.isBidWonFailed();
    }

    public boolean isBidCachedAd(){
            return bidController.isCachedAd();
    }

    public boolean isBidNotReady(){
        return bidController.isNotReady();
    }

    public boolean isBiddingWon(double price, int ecpm, boolean win){
       return bidController.isBidWon(price,ecpm,win);
    }

    public void loadBid() {
        bidController.loadBid();
    }

    public void showBid() {
        bidController.showBid();
    }

    public boolean isBidShow(){
        return bidController.isBidShow();
    }

    public void setRootView(ViewGroup adView) {
        bidController.setRootView(adView);
    }

    /**
     * Does nothing at this level; BannerController overrides it with the real teardown.
     */
    public void close() {
    }

    public void onAdStarted(BaseAdsAdapter adapter){

    }

    /**
     * Resets the bid show count on the adapter last passed to setSelectAdapter; does nothing if
     * none was set.
     */
    public void onBidAdStarted(){
        if(mSelectShowAdapter!=null) {
            mSelectShowAdapter.resetBidShowNumCount();
        }
    }

    private BaseAdsAdapter mSelectShowAdapter;

    public void setSelectAdapter(BaseAdsAdapter dauAdapter) {
        log("setSelectAdapter dauAdapter : "+dauAdapter );
        mSelectShowAdapter = dauAdapter;
    }

    public void notifyBeforeWinner() {
        if(bidController == null){
            return;
        }
        bidController.notifyBeforeWinner();
    }

    public BaseAdsAdapter getBidAdapter() {
        return bidController.getBidAdapter();
    }
}
