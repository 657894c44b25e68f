/*
 * Runs client-side header bidding for one ad type and decides whether the winning bid or the
 * caller's waterfall price gets served. setBidConifig builds one bid adapter per configured
 * platform id. startGitBid waits for bid tokens if needed, then starts an AuctionRunner, and the
 * completion callback picks the first entry that beats its floor as the winner. isBidWon compares
 * that price with a waterfall price, reports the outcome back to the auction and fills a shared
 * price map. After that, loadBid, showBid and the adapter callbacks move the integer mState
 * through the STATE_* values.
 */
package ad.banner.waterfall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import ads.bid.adapter.BidAdAdapter;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;
import ads.close.AdLogger;
import auction.core.AuctionRunner;
import auction.core.ExperimentKey;
import app.auction.AuctionCallback;
import app.ads.bidding.config.AppBiddingKitConfig;
import app.ads.bidding.max.BidResponse;
import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;
import applovin.bidding.adapter.ApplovinBidAdapter;
import chartboost.adapter.ChartboostAdapter;
import applovin.bidding.token.AdListener2;
import applovin.bidding.token.BidTokenCallback;
import applovin.bidding.token.BidTokenTask;
import bidding.facebook.adapter.FacebookAdapter;
import ads.bidding.renmevan.RenmevanAdapter;
import ads.inmobi.adapter.InmobiAdapter;
import ironsource.adapter.IronSourceAdapter;
import ads.bidding.max.MaxAdapter;
import bidding.mintegral.adapter.MintegralBidAdapter;
import ad.bidkit.ext.bidder.pangle.PangleBidAdapter;
import ads.bidding.tapjoy.TapjoyAdapter;
import ad.bidkit.ext.model.AbTest;
import ad.bidkit.ext.model.AbTestEntry;
import ad.bidkit.ext.model.BidWaterfall;
import ad.bidkit.ext.model.BidWaterfallResult;
import com.ads.adapters.BaseAdsAdapter;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Calls must come in this order: setBidAdListener (it creates the Handler), setBidConifig, then
 * startGitBid. isBidWon must come before loadBid and showBid. Every adapter reports to
 * controllerBidAdListener, which updates mState and forwards events to the caller's listener.
 */
public class BidController {

    String logTag = "DAUBidController";
    private String AdType;
    private Context ctx;
    /**
     * Set only by setBidConifig, and true only when the config listed at least one bid platform;
     * while false, startGitBid, notifyBeforeWinner and getDefaultPriceMap do nothing.
     */
    private boolean isBidOpen = false;

    private Handler mHandler;
    private BaseAdzConfig config;

    /**
     * Rebuilt for each round by startBidC2S; both notifyDisplayWinner overloads report through it
     * and are skipped while it is null.
     */
    private AuctionRunner mABAuction;
    /**
     * Holds the two keys; only mTestA is active, so its bidders run and mControl only ever gets a
     * null bidder.
     */
    private AbTest mAbTest;
    private BidWaterfall mWaterfall;
    private ExperimentKey mTestA, mControl;
    /**
     * One FacebookAdapter per matching config entry, because several such platform ids can be
     * configured at once; getBidAdapter picks among them by platform id.
     */
    private List<FacebookAdapter> mFacebookAdapterList;
    /**
     * The adapter that won the last auction. loadBid, showBid, onPause, onResume and setRootView
     * go to it, and closeBid clears it.
     */
    private BidAdAdapter mWinBidAdapter;
    private ApplovinBidAdapter mApplovinAdapter;
    private TapjoyAdapter mTapjoyAdapter;
    private ChartboostAdapter mChartboostAdapter;
    private IronSourceAdapter mIronSourceAdapter;
    private MintegralBidAdapter mMintegralAdapter;
    private PangleBidAdapter mPangleAdapter;
    private InmobiAdapter mInmobiAdapter, mInmobiNativeAdapter;
    private RenmevanAdapter mRenmevanAdapter;
    private MaxAdapter mMaxAdapter;

    private AdListener2 mBidAdListener;
    /**
     * Auction entry of the winning bid; setBidAuctionBack resets it to null at the start of each
     * round.
     */
    private WinningEntry mSuccessBid;

    /**
     * These stay null until their async callbacks fill them; startGitBid waits once before bidding
     * while a needed token is still null.
     */
    private String mApplovinBidToken;
    private String mFacebookBidToken;
    private String mTapjoyBidToken;

    /**
     * Starts at STATE_START_BID (-1), so the first startGitBid is allowed without any earlier
     * round.
     */
    private int mState = -1;
    private static int STATE_START_BID = -1;
    private static int STATE_GET_BID = 0;
    private static int STATE_GET_BID_TIMEOUT = 1;
    private static int STATE_SUCCESS_BID = 2;
    private static int STATE_SUCCESS_PRICE = 3;
    private static int STATE_FAILE_PRICE = 4;
    private static int STATE_LOAD_BID = 5;
    private static int STATE_LOAD_BID_SUCCESS = 6;
    private static int STATE_LOAD_BID_FAILE = 7;
    private static int STATE_SHOW_BID = 8;
    private static int STATE_SHOW_BID_SUCCESS = 9;
    private static int STATE_BID_CLOSE = 10;

    /**
     * Compared against an entry's error text by getPriceError to pick the numeric code sent with a
     * failed price request.
     */
    private static String NO_BID = "nobid";
    private static String TIME_OUT = "timeout";
    private static String INVAILID_REQUEST = "invalidrequest";
    private static String UNKNOWN_ERROR = "unknownerror";

    /**
     * Building the controller already starts the token fetch and creates the A/B test and empty
     * waterfall, before any config exists.
     */
    public BidController(Context ctx) {
        this.ctx = ctx;
        init();
    }

    private void init(){
        // Runs asynchronously; both tokens arrive later through bidTokenListener, and nothing here
        // waits for them.
        BidTokenTask tokenTask = new BidTokenTask(ctx,bidTokenListener);
        tokenTask.execute(true,true);
        createAbTest();
        createWaterfallEntries();
        AppBiddingKitConfig.init(ctx);
        AppBiddingKitConfig.setEnabled(true);
    }

    private void log(String log){
        AdLogger.LogDByDebug(logTag + "-" + AdType +"-" + log);
    }

    /**
     * Creates a two-key test with "test" active, so getAuctionBuilder puts every real bidder under
     * mTestA.
     */
    private void createAbTest() {
        mAbTest = new AbTest();
        mTestA = new AbTestEntry("test");
        mControl = new AbTestEntry("control");

        mAbTest.addKey(mTestA);
        mAbTest.addKey(mControl);

        mAbTest.setActiveKey(mTestA);
    }

    private void createWaterfallEntries() {
        mWaterfall = new BidWaterfall();
    }

    /**
     * Needs mConfig set and mFacebookAdapterList created first, which setBidConifig does. Ids that
     * match nothing here are ignored.
     */
    private void createAdapters(BidPlatformConfig platformConfig) {
        int platformId = platformConfig.platformId;
        // Facebook ids, also when followed by a two-digit suffix
        if (platformId == 737 || platformId / 100 == 737 || platformId == 854 || platformId / 100 == 854) {
            // A new adapter per entry, unlike the other platforms, which reuse a single field;
            // this is how several Facebook placements can bid side by side.
            FacebookAdapter facebookAdapter = new FacebookAdapter(ctx,platformConfig.platformId);
            facebookAdapter.prepareAd(config, platformConfig);
            facebookAdapter.setAdListener(controllerBidAdListener);
            mFacebookAdapterList.add(facebookAdapter);
            return;
        }
        // For the other platforms, an adapter already created is reused and configured again, so a
        // platform listed twice keeps one adapter holding the last config.
        switch (platformId) {
            case 738:
                if(mTapjoyAdapter == null){
                    mTapjoyAdapter = new TapjoyAdapter(ctx);
                }
                mTapjoyAdapter.initAdapter(config, platformConfig);
                mTapjoyAdapter.setAdListener(controllerBidAdListener);
                mTapjoyAdapter.connect(tapjoyConnectListener);
                break;
            case 786:
                if(mApplovinAdapter == null){
                    mApplovinAdapter = new ApplovinBidAdapter(ctx);
                }
                mApplovinAdapter.configure(config, platformConfig);
                mApplovinAdapter.setAdListener(controllerBidAdListener);
                break;
            case 739:
                if(mChartboostAdapter == null){
                    mChartboostAdapter = new ChartboostAdapter(ctx);
                }
                mChartboostAdapter.initAdapter(config, platformConfig);
                mChartboostAdapter.setAdListener(controllerBidAdListener);
                break;
            case 6744:
                if(mIronSourceAdapter == null){
                    mIronSourceAdapter = new IronSourceAdapter(ctx);
                }
                mIronSourceAdapter.initAdapter(config, platformConfig);
                mIronSourceAdapter.setAdListener(controllerBidAdListener);
                break;
            case 789:
                if(mMintegralAdapter == null){
                    mMintegralAdapter = new MintegralBidAdapter(ctx);
                }
                mMintegralAdapter.startBidding(config, platformConfig);
                mMintegralAdapter.setAdListener(controllerBidAdListener);
                break;
            case 818:
                if(mPangleAdapter == null){
                    mPangleAdapter = new PangleBidAdapter(ctx);
                }
                mPangleAdapter.initAdapter(config, platformConfig);
                mPangleAdapter.setAdListener(controllerBidAdListener);
                break;
            case 850:
                if(mInmobiAdapter == null){
                    mInmobiAdapter = new InmobiAdapter(ctx);
                }
                mInmobiAdapter.configure(config, platformConfig);
                mInmobiAdapter.setAdListener(controllerBidAdListener);
                break;
            case 867:
                if(mInmobiNativeAdapter == null){
                    mInmobiNativeAdapter = new InmobiAdapter(ctx);
                }
                mInmobiNativeAdapter.configure(config, platformConfig);
                mInmobiNativeAdapter.setAdListener(controllerBidAdListener);
                break;
            case 851:
                if(mRenmevanAdapter == null){
                    mRenmevanAdapter = new RenmevanAdapter(ctx);
                }
                mRenmevanAdapter.initAdapter(config, platformConfig);
                mRenmevanAdapter.setAdListener(controllerBidAdListener);
                break;
            // Both ids share one MaxAdapter built with the first id seen; getBidAdapter later sets
            // the network platform from the winning response.
            case 859:
            case 871:
                if(mMaxAdapter == null){
                    mMaxAdapter = new MaxAdapter(ctx, platformConfig.platformId);
                }
                mMaxAdapter.initialize(config, platformConfig);
                mMaxAdapter.setAdListener(controllerBidAdListener);
                break;
        }
    }

    /**
     * Maps an auction entry back to the adapter that made its bid, using the entry name. It
     * returns null for an unknown name or for a platform whose adapter was never created, and
     * setBidAuctionBack skips such entries.
     */
    private BidAdAdapter getBidAdapter(WinningEntry mSuccessBid){
        BidAdAdapter bidAdapter = null;
        String entryName = mSuccessBid.getEntryName();
        log(" getBidAdapter entryName : "+entryName);
        // Facebook entries can come from any adapter in the list, so the platform id returned by
        // the bid object is compared with each adapter's getAdPlatId, and the first equal one is
        // used.
        if("FACEBOOK_BIDDER".equals(entryName)
                || "FACEBOOK_NATIVE_BANNER_BIDDER".equals(entryName)){
            com.facebook.biddingkit.facebook.bidder.mCMbn facebookBid = (com.facebook.biddingkit.facebook.bidder.mCMbn)mSuccessBid.getBid();
            int platformId = facebookBid.mCMbn();
            log(" getBidAdapter facebookBid platformId : "+platformId);
            for(FacebookAdapter facebookAdapter : mFacebookAdapterList){
                int adPlatId = facebookAdapter.getAdPlatId();
                if(adPlatId == platformId){
                    bidAdapter = facebookAdapter;
                    break;
                }
            }
        }else if("APPLOVIN_BIDDER".equals(entryName)){
            bidAdapter = mApplovinAdapter;
        }else if("TAPJOY_BIDDER".equals(entryName)){
            bidAdapter = mTapjoyAdapter;
        }else if("CHARTBOOST_BIDDER".equals(entryName)){
            bidAdapter = mChartboostAdapter;
        }else if("IRONSOURCE_BIDDER".equals(entryName)){
            bidAdapter = mIronSourceAdapter;
        }else if("MINTEGRAL_BIDDER".equals(entryName)){
            bidAdapter = mMintegralAdapter;
        }else if("PANGLE_BIDDER".equals(entryName)){
            bidAdapter = mPangleAdapter;
        }else if("INMOBI_BIDDER".equals(entryName)){
            bidAdapter = mInmobiAdapter;
        }else if("INMOBI_NATIVE_BIDDER".equals(entryName)){
            bidAdapter = mInmobiNativeAdapter;
        }else if("RENMEVAN_BIDDER".equals(entryName)){
            bidAdapter = mRenmevanAdapter;
        }else if("MAX_BIDDER".equals(entryName)){
            // MAX bids carry their own platform id, which is pushed into the shared MaxAdapter
            // before it is returned.
            BidResponse maxBid = (BidResponse)mSuccessBid.getBid();
            int platformId = maxBid.getPlatformId();
            log(" getBidAdapter maxBid platformId : "+platformId);
            mMaxAdapter.setNetworkPlatform(platformId);
            bidAdapter = mMaxAdapter;
        }

        return bidAdapter;
    }

    /**
     * Price of the winning bid in the auction's scaled units, or -1 when no entry beat its floor;
     * isBidWon divides it by 100000.
     */
    private double bidWonPrice;
    /**
     * Number of entries in this round that beat their floor; only the first one becomes the
     * winner.
     */
    private int count;
    /**
     * Result of the last auction, set by its completion callback and cleared when a new round
     * starts.
     */
    private AdSlot2 fbKitWaterFall;
    /**
     * Handles a completed auction. Each entry with a known adapter reports a failed or successful
     * price request. The first successful entry whose bid is above its floor becomes the winner,
     * so entry order decides between several valid bids. Example: entries with prices 300000
     * (above floor) and then 500000 (above floor) make the 300000 entry win, because count is
     * already 2 when the second is checked.
     */
    private void setBidAuctionBack(){
        log(" setBidAuctionBack ");
        count = 0;
        bidWonPrice = -1;
        BidAdAdapter bidBidAdapter = null;
        mSuccessBid = null;
        if (fbKitWaterFall != null) {
            for(WinningEntry entry : fbKitWaterFall.entries()) {
                com.facebook.biddingkit.gen.mCMbn bid = entry.getBid();
                String errorStr = entry.getError();

                // The adapter is looked up before the bid is checked, so entries with no matching
                // adapter neither report nor win.
                BidAdAdapter bidAdapter = getBidAdapter(entry);
                if(bidAdapter == null){
                    log(" get adapter form entryName fail ");
                    continue;
                }

                // A missing bid and a non-empty error text both count as failure; e.g. error
                // "nobid" is reported as code "2".
                if (bid == null || !TextUtils.isEmpty(errorStr)) {
                    log(" reportBidPriceRequestFail priceError : " + errorStr);
                    bidAdapter.reportBidPriceRequestFail(getPriceError(errorStr));
                } else {
                    log(" reportBidPriceRequestSuccess : " );
                    bidAdapter.reportBidPriceRequestSuccess();

                    String currency = bid.getCurrency();
                    String priceMass = bid.getPlacementId();
                    double price = bid.getPrice();
                    log("getCurrency : "+currency);
                    log("getPlacementId : "+priceMass);
                    log("getPrice : "+price);

                    log("bidPrice invalid : "+bid.isHigherFloorPirce());

                    // Bids at or below their floor still count as successful requests above, but
                    // they are never eligible to win.
                    if(bid.isHigherFloorPirce()){
                        count++;
                        if(count == 1){
                            bidWonPrice = price;
                            if(mSuccessBid == null){
                                mSuccessBid = entry;
                            }
                            if(bidBidAdapter == null){
                                bidBidAdapter = bidAdapter;
                            }
                        }
                    }
                }
            }
        }

        log("bidWonPrice: "+bidWonPrice );

        // setBidWinAdapter also cancels the bid timeout and sets STATE_SUCCESS_BID, so a round
        // with no eligible bid leaves mState unchanged.
        if(bidBidAdapter != null){
            setBidWinAdapter(bidBidAdapter);
        }

        // A price of 0 tells the caller's listener that there is no winner this round.
        if(mWinBidAdapter == null){
            if(mBidAdListener != null ){
                mBidAdListener.onAdBidPrice(0);
            }
        }
    }

    /**
     * Cancelling the timeout first keeps the pending timeout runnable from later overwriting
     * STATE_SUCCESS_BID with STATE_GET_BID_TIMEOUT.
     */
    private void setBidWinAdapter(BidAdAdapter bidAdapter){
        bidAdapter.reportBidPriceHeigh();
        mWinBidAdapter = bidAdapter;
        log(" setWinAdapter bidAdapter : "+bidAdapter);
        cancelTimeOut();
        mState = STATE_SUCCESS_BID;
        if(mBidAdListener != null ){
            mBidAdListener.onAdBidPrice(mWinBidAdapter.getAdPlatId());
        }
    }

    /**
     * Maps the entry's error text to a numeric string: "timeout" becomes "1", "nobid" "2",
     * "invalidrequest" "3", "unknownerror" "9", and any other text, null included, "0".
     */
    private String getPriceError(String errorStr){
        String error = "";
        if(TextUtils.equals(errorStr,TIME_OUT)){
            error = String.valueOf(1);
        }else if(TextUtils.equals(errorStr,NO_BID)){
            error = String.valueOf(2);
        }else if(TextUtils.equals(errorStr,INVAILID_REQUEST)){
            error = String.valueOf(3);
        }else if(TextUtils.equals(errorStr,UNKNOWN_ERROR)){
            error = String.valueOf(9);
        }else{
            error = String.valueOf(0);
        }
        return error;
    }

    /**
     * Public entry for a new bidding round. A round may start from the initial state or after a
     * timeout, a lost price, a failed load or a close; for "banner" it may also start while an ad
     * is showing or shown, which lets a showing banner be refreshed by bidding.
     */
    public void startGitBid(){
        if(!isBidOpen){
            log(" startGitBid isBidOpen false " );
            return;
        }
        boolean isState = false;
        log(" startGitBid mState "+mState);

        if(mState == STATE_START_BID
                || mState == STATE_GET_BID_TIMEOUT
                || mState == STATE_FAILE_PRICE
                || mState == STATE_LOAD_BID_FAILE
                || mState == STATE_BID_CLOSE){
            isState = true;
        }

        if(TextUtils.equals(AdType,"banner")){
            if(isState || (mState == STATE_SHOW_BID || mState == STATE_SHOW_BID_SUCCESS)){
                isState = true;
            }else{
                isState = false;
            }
        }

        log(" startGitBid canRequest "+isState);
        // When a created adapter still lacks its token, one 5 second delay is taken and mState
        // goes to STATE_GET_BID, which blocks repeat calls meanwhile. After the delay gitBid runs
        // whether or not the token has arrived.
        if(isState){
            if( (mFacebookAdapterList.size() > 0 &&  mFacebookBidToken == null)
            || (mTapjoyAdapter != null && mTapjoyBidToken == null)
            || (mApplovinAdapter != null && mApplovinBidToken == null)){
                log(" startGitBid delay " );
                mState = STATE_GET_BID;
                // Needs mHandler, which only setBidAdListener creates.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gitBid();
                    }
                },5000);
            }else{
                gitBid();
            }
        }
    }

    /**
     * Sets the state and arms the timeout before the auction starts, so a callback that returns
     * fast can still cancel the timeout and override the state.
     */
    private void gitBid(){
        mState = STATE_GET_BID;

        startBidTimeOut();

        mTime = System.currentTimeMillis();

        startBidC2S();
        if(mBidAdListener != null){
            mBidAdListener.onAdBidAuction();
        }
    }

    /**
     * Adds one bidder per created adapter under mTestA, or null when that adapter's isCheck() is
     * false, so disabled platforms take part without a real bidder.
     */
    private AuctionRunner getAuctionBuilder(){
        AuctionRunner.Builder builder = new AuctionRunner.Builder(mAbTest);
                
        if(mFacebookAdapterList.size() > 0 ){
            for(FacebookAdapter facebookAdapter : mFacebookAdapterList){
                log(" get Bid fb " );
                // For the token-based bidders a price request is only counted when the token
                // exists, but the bidder is still created even if the token is null.
                builder.addBidder(mTestA,facebookAdapter.isCheck() ? facebookAdapter.createBidder(mFacebookBidToken) : null);
                if(mFacebookBidToken != null && facebookAdapter.isCheck()){
                    facebookAdapter.reportBidPriceRequest();
                }
            }
        }
                
        if(mApplovinAdapter != null){
            log(" get Bid applovin " );
            builder.addBidder(mTestA,mApplovinAdapter.isCheck() ? mApplovinAdapter.createBidder(mApplovinBidToken, ctx) : null);
            if(mApplovinBidToken != null && mApplovinAdapter.isCheck()){
                mApplovinAdapter.reportBidPriceRequest();
            }
        }
        
        if(mTapjoyAdapter != null){
            log(" get Bid tapjoy " );
            builder.addBidder(mTestA,mTapjoyAdapter.isCheck() ? mTapjoyAdapter.createBidder(mTapjoyBidToken) : null);
            if(mTapjoyBidToken != null && mTapjoyAdapter.isCheck()){
                mTapjoyAdapter.reportBidPriceRequest();
            }
        }
        if(mChartboostAdapter != null){
            log(" get Bid chartboost " );
            builder.addBidder(mTestA,mChartboostAdapter.isCheck() ? mChartboostAdapter.buildBidder() : null);
            if(mChartboostAdapter.isCheck()){
                mChartboostAdapter.reportBidPriceRequest();
            }
        }
        if(mIronSourceAdapter != null){
            log(" get Bid ironsource " );
            builder.addBidder(mTestA,mIronSourceAdapter.isCheck() ? mIronSourceAdapter.buildBidder(false) : null);
            if(mIronSourceAdapter.isCheck()){
                mIronSourceAdapter.reportBidPriceRequest();
            }
        }
        if(mMintegralAdapter != null){
            log(" get Bid mintegral " );
            builder.addBidder(mTestA,mMintegralAdapter.isCheck() ? mMintegralAdapter.createBidder() : null);
            if(mMintegralAdapter.isCheck()){
                mMintegralAdapter.reportBidPriceRequest();
            }
        }
        if(mPangleAdapter != null){
            log(" get Bid pangle " );
            builder.addBidder(mTestA,mPangleAdapter.isCheck() ? mPangleAdapter.buildBidder() : null);
            if(mPangleAdapter.isCheck()){
                mPangleAdapter.reportBidPriceRequest();
            }
        }
        if(mInmobiAdapter != null){
            log(" get Bid inmobi " );
            builder.addBidder(mTestA,mInmobiAdapter.isCheck() ? mInmobiAdapter.createBidder() : null);
            if(mInmobiAdapter.isCheck()){
                mInmobiAdapter.reportBidPriceRequest();
            }
        }
        if(mInmobiNativeAdapter != null) {
            log(" get Bid inmobi native ");
            builder.addBidder(mTestA,mInmobiNativeAdapter.isCheck() ? mInmobiNativeAdapter.createBidder() : null);
            if(mInmobiNativeAdapter.isCheck()){
                mInmobiNativeAdapter.reportBidPriceRequest();
            }
        }
        if(mRenmevanAdapter != null) {
            log(" get Bid renmevan ");
            builder.addBidder(mTestA,mRenmevanAdapter.isCheck() ? mRenmevanAdapter.createBidder() : null);
            if(mRenmevanAdapter.isCheck()){
                mRenmevanAdapter.reportBidPriceRequest();
            }
        }
        if(mMaxAdapter != null) {
            log(" get Bid max " );
            builder.addBidder(mTestA,mMaxAdapter.isCheck() ? mMaxAdapter.createBidder() : null);
            if(mMaxAdapter.isCheck()){
                mMaxAdapter.reportBidPriceRequest();
            }
        }
                
        // The control key always gets a null bidder, so it never produces bids while mTestA is
        // active.
        builder.addBidder(mControl, null);
                
        return builder.build();
    }

    /**
     * Clearing fbKitWaterFall before the new auction starts keeps setBidAuctionBack from reading
     * the previous round's result.
     */
    private void startBidC2S(){
        mABAuction = getAuctionBuilder();
        fbKitWaterFall = null;
        AuctionCallback callback = new AuctionCallback() {
            @Override
            public void onAuctionCompleted(AdSlot2 waterfall) {
                log("FacebookKit Auction Completed");
                fbKitWaterFall = waterfall;
                setBidAuctionBack();
                log("Auction Completed time : "+ (System.currentTimeMillis() - mTime) / 1000);
            }
        };
        mABAuction.startAuction(mWaterfall, callback);
    }

    /**
     * Replays a waterfall win that isBidWon held back because the bid ad had failed to load; 0
     * means nothing is pending, and it is reset after sending.
     */
    public void notifyBeforeWinner(){
        if(!isBidOpen){
            log(" notifyBeforeWinner isBidOpen false ");
            return;
        }

        log(" notifyBeforeWinner beforeWinPrice "+beforeWinPrice);
        if(beforeWinPrice != 0){
            notifyDisplayWinner(beforeWinPrice);
            beforeWinPrice = 0;
        }
    }

    /**
     * Reports the stored winning entry as the one displayed; isBidWon calls this when the bid
     * beats the waterfall.
     */
    public void notifyDisplayWinner(){
        if(mABAuction != null){ 
            mABAuction.notifyDisplayWinner(mSuccessBid);
        }
    }

    /**
     * Reports a waterfall win to the auction by wrapping the price in a bid named "waterfall" that
     * never counts as above its floor. The price is scaled into bid units, e.g. 1.5 becomes
     * 150000, matching the division by 100000 in isBidWon.
     */
    public void notifyDisplayWinner(double waterPrice){
        com.facebook.biddingkit.gen.mCMbn bid = new com.facebook.biddingkit.gen.mCMbn(){
            @Override
            public double getPrice() {
                return waterPrice * 100000;
            }

            @Override
            public String getBidderName() {
                return "waterfall";
            }

            @Override
            public String getCurrency() {
                return null;
            }

            @Override
            public String getPayload() {
                return null;
            }

            @Override
            public String getPlacementId() {
                return null;
            }

            @Override
            public boolean isHigherFloorPirce() {
                return false;
            }
        };
        BidWaterfallResult waterfallResult = new BidWaterfallResult(bid,bid.getPrice(),bid.getBidderName());
        if(mABAuction != null){
            mABAuction.notifyDisplayWinner(waterfallResult);
        }
    }

    /**
     * Needs a won auction, since mSuccessBid is read without a null check; the winning bid object
     * is passed to the adapter to load.
     */
    public void loadBid(){
        mState = STATE_LOAD_BID;
        com.facebook.biddingkit.gen.mCMbn bid = mSuccessBid.getBid();
        if(mWinBidAdapter != null){
            mWinBidAdapter.loadAd(bid);
        }
    }

    public void showBid(){
        mState = STATE_SHOW_BID;
        if(mWinBidAdapter != null){
            mWinBidAdapter.showAd();
        }
    }

    /**
     * The Tapjoy lifecycle calls cast ctx to Activity, so when a checked Tapjoy adapter exists the
     * controller must have been built with an Activity.
     */
    public void onPause(){
        if(mTapjoyAdapter != null && mTapjoyAdapter.isCheck()){
            Tapjoy.onActivityStop((Activity) ctx);
        }
        if(mWinBidAdapter != null){
            mWinBidAdapter.onPause();
        }
    }

    public void onResume(){
        if(mTapjoyAdapter != null && mTapjoyAdapter.isCheck()){
            Tapjoy.onActivityStart((Activity) ctx);
        }
        if(mWinBidAdapter != null){
            mWinBidAdapter.onResume();
        }
    }


    /**
     * Also used as the log prefix and, when equal to "banner", widens the states from which
     * startGitBid may start.
     */
    public void setAdType(String adType) {
        AdType = adType;
    }

    /**
     * Creates the Handler used for all delays and timeouts, on the calling thread's Looper, so
     * this must run on a thread with a Looper and before bidding starts.
     */
    public void setBidAdListener(AdListener2 bidAdListener) {
        mBidAdListener = bidAdListener;
        mHandler = new Handler();
    }

    /**
     * A null config or an empty platform list turns bidding off; otherwise every entry is handed
     * to createAdapters in list order. The Facebook list is rebuilt on every call, but the other
     * adapter fields keep their earlier instances.
     */
    public void setBidConifig(BaseAdzConfig config) {
        List<BidPlatformConfig> bidConfigs = null;
        if(config != null){
            this.config = config;
            bidConfigs = config.bidPlatVirIds;
        }
        log(" setConifig bidconfigs : "+bidConfigs);
        mFacebookAdapterList = new ArrayList<>();
        if(bidConfigs != null && bidConfigs.size() > 0 ){
            for(int i = 0; i < bidConfigs.size();i++){
                BidPlatformConfig bidPlatformConfig = bidConfigs.get(i);
                createAdapters(bidPlatformConfig);
            }
            isBidOpen = true;
        }else{
            isBidOpen = false;
        }
        if(!isBidOpen){
            return;
        }
        if(!(mFacebookAdapterList.size()>0) ){
            if(!(mApplovinAdapter != null && mApplovinAdapter.isCheck() )){
                if(!(mTapjoyAdapter != null && mTapjoyAdapter.isCheck() )){
                    if(!(mChartboostAdapter != null && mChartboostAdapter.isCheck()) ){
                        if(!(mIronSourceAdapter != null && mIronSourceAdapter.isCheck()) ){
                            if(!(mMintegralAdapter != null && mMintegralAdapter.isCheck()) ){
                                if(!(mPangleAdapter != null && mPangleAdapter.isCheck() )){
                                    if(!(mInmobiAdapter != null && mInmobiAdapter.isCheck() )){
                                        if(!(mRenmevanAdapter != null && mRenmevanAdapter.isCheck() )){
                                            if(!(mMaxAdapter != null && mMaxAdapter.isCheck() )){
                                                if(mInmobiNativeAdapter != null){
                                                    mInmobiNativeAdapter.isCheck();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the current winning adapter, or null before a win or after a close.
     */
    public BaseAdsAdapter getBidAdapter(){
        return mWinBidAdapter;
    }

    public boolean isSuccessBid(){
        return mState == STATE_SUCCESS_BID;
    }

    /**
     * Decides between the bid and a waterfall offer and records the outcome in priceMap. After a
     * timeout it writes zeros and returns false. States other than STATE_SUCCESS_BID and
     * STATE_FAILE_PRICE return false without touching the map. Ties go to the bid: with
     * bidWonPrice 250000, testWonPrice is 2.5, so a waterfall price of 2.5 or less wins for the
     * bid.
     */
    public boolean isBidWon(double waterfallPrice,int platId,boolean isLoadFail){
        if(mState == STATE_GET_BID_TIMEOUT){
            log(" isBidWon bid time out : ");
            priceMap.put("winPrice",String.valueOf(0));
            priceMap.put("losePrice",String.valueOf(0));
            priceMap.put("losePlat",String.valueOf(-1));
            return false;
        }else if(mState == STATE_SUCCESS_BID || mState == STATE_FAILE_PRICE){
            // Without a config or a winning entry there is nothing to compare, so the waterfall
            // wins by default.
            if(config != null && mSuccessBid != null){
                // bid prices are scaled by 100000
                double testWonPrice = ((double)bidWonPrice)/100000;
                log(" isWaterfallWon waterfallPrice : "+waterfallPrice);
                log(" isWaterfallWon testWonPrice : "+testWonPrice);

                if(waterfallPrice <= testWonPrice){
                    log(" isBidWon bid Win : ");
                    mState = STATE_SUCCESS_PRICE;
                    priceMap.put("winPrice",String.format(Locale.US,"%.8f",testWonPrice));
                    priceMap.put("losePrice",String.format(Locale.US,"%.8f",waterfallPrice));
                    priceMap.put("losePlat",String.valueOf(platId));
                    if(mWinBidAdapter != null){
                        mWinBidAdapter.setWinMap(priceMap);
                    }
                    // A bid win drops any pending waterfall notice, so a later notifyBeforeWinner
                    // sends nothing.
                    beforeWinPrice = 0;
                    notifyDisplayWinner();
                    return true;
                }else{
                    log(" isBidWon waterfall Win : ");
                    mState = STATE_FAILE_PRICE;
                    priceMap.put("winPrice",String.format(Locale.US,"%.8f",waterfallPrice));
                    priceMap.put("losePrice",String.format(Locale.US,"%.8f",testWonPrice));
                    priceMap.put("losePlat",String.valueOf(mWinBidAdapter.getAdPlatId()));

                    // When the caller reports a load failure, the waterfall win is held in
                    // beforeWinPrice and sent later through notifyBeforeWinner instead of now.
                    if(!isLoadFail){
                        notifyDisplayWinner(waterfallPrice);
                    }else{
                        beforeWinPrice = waterfallPrice;
                    }
                    return false;
                }
            }else{
                mState = STATE_FAILE_PRICE;
                return false;
            }
        }
        return false;
    }

    /**
     * Waterfall price waiting to be reported as the displayed winner; 0 means none is pending.
     */
    private double beforeWinPrice = 0;
    public boolean isBidWonFailed(){
        return mState == STATE_FAILE_PRICE;
    }

    /**
     * Passed on only when a winner exists; a root view set before a win is not stored here.
     */
    public void setRootView(ViewGroup rootView){
        if(mWinBidAdapter != null ){
            mWinBidAdapter.setRootView(rootView);
        }
    }

    /**
     * Returns true while bidding is off or while no price win, load or show is in progress. Only
     * states 3, 5, 6, 8 and 9, or any other value outside the listed ones, count as ready.
     */
    public boolean isNotReady(){
        boolean notReady = true;
        if(!isBidOpen){
            return notReady;
        }

        if(mState == STATE_START_BID
                || mState == STATE_GET_BID
                || mState == STATE_GET_BID_TIMEOUT
                || mState == STATE_SUCCESS_BID
                || mState == STATE_FAILE_PRICE
                || mState == STATE_LOAD_BID_FAILE
                || mState == STATE_BID_CLOSE){
            notReady = true;
        }else{
            notReady = false;
        }
        return notReady;
    }

    public boolean isCachedAd(){
        return mState == STATE_LOAD_BID_SUCCESS;
    }

    public boolean isBidShow(){
        return mState == STATE_SHOW_BID_SUCCESS;
    }

    /**
     * A closed ad ends the round: the winner is dropped and, because STATE_BID_CLOSE is a state
     * startGitBid accepts, a new round starts at once.
     */
    private void closeBid(){
        mState = STATE_BID_CLOSE;
        if(mBidAdListener != null){
            mBidAdListener.onAdClosed();
        }

        if(mWinBidAdapter != null){
            mWinBidAdapter = null;
        }
        startGitBid();
    }

    /**
     * Filled by the token task started in init; both tokens are simply stored, null values
     * included.
     */
    BidTokenCallback bidTokenListener = new BidTokenCallback() {
        @Override
        public void onBidTokenReady(String applovinToken,String facebookToken) {
            log(" onBidTokenReady ");
            mApplovinBidToken = applovinToken;
            mFacebookBidToken = facebookToken;
        }
    };

    /**
     * Only a successful connect gives a Tapjoy token; after a failure it stays null and
     * startGitBid takes its 5 second wait.
     */
    TJConnectListener tapjoyConnectListener = new TJConnectListener() {
        @Override
        public void onConnectFailure() {
            log(" onConnectFailure ");
        }

        @Override
        public void onConnectSuccess() {
            log("Tapjoy connect success");

            mTapjoyBidToken = Tapjoy.getUserToken();
        }
    };

    /**
     * Shared by every adapter. It moves mState through load and show, runs the 60 second load
     * timeout, and forwards events to the caller's listener; a close restarts bidding through
     * closeBid.
     */
    private AdListener2 controllerBidAdListener = new AdListener2() {

        @Override
        public void onAdRequest() {
            // The load timer is armed when the adapter requests an ad, and onAdLoaded or
            // onAdLoadFailed cancels it.
            mTime = System.currentTimeMillis();
            setLoadBidTimeOut();
            if(mBidAdListener != null ){
                mBidAdListener.onAdRequest();
            }
        }

        @Override
        public void onAdLoaded() {
            log(" onAdLoaded  time : "+(System.currentTimeMillis() - mTime) / 1000);
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_SUCCESS;
            if(mBidAdListener != null ){
                mBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed() {
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_FAILE;
            if(mBidAdListener != null ){
                mBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdClick() {
            if(mBidAdListener != null ){
                mBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdShowFailed(String message) {
            if(mBidAdListener != null ){
                mBidAdListener.onAdShowFailed(message);
            }
        }

        @Override
        public void onAdShow() {
            // Marking the state as shown lets a banner start its next bid round and makes
            // isBidShow true.
            mState = STATE_SHOW_BID_SUCCESS;
            if(mBidAdListener != null ){
                mBidAdListener.onAdShow();
            }
        }

        @Override
        public void onAdCompleted() {
            if(mBidAdListener != null ){
                mBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdClosed() {
            closeBid();
        }

        @Override
        public void onAdRewarded(String reward) {
            if(mBidAdListener != null ){
                mBidAdListener.onAdRewarded(reward);
            }
        }

        // Auction and price events come only from this controller, not from adapters, so these are
        // left empty.
        @Override
        public void onAdBidAuction() {

        }

        @Override
        public void onAdBidPrice(int adPlatId) {

        }
    };

    /**
     * Only changes the state; an auction that completes later still calls setBidWinAdapter and
     * overrides it.
     */
    private Runnable getBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("getBidTimeOutRunable timeOut true ");
            mState = STATE_GET_BID_TIMEOUT;
        }
    };

    private void startBidTimeOut(){
        // config.bidTimeOut is in seconds; the cast binds before the multiplication, so any
        // fraction is dropped first, e.g. 3 gives 3000 ms and 2.5 gives 2000 ms.
        int timeOut = (int)config.bidTimeOut * 1000;
        log("startBidTimeOut timeOut : "+timeOut);
        mHandler.postDelayed(getBidTimeOutRunable,timeOut);
    }

    private void cancelTimeOut(){
        mHandler.removeCallbacks(getBidTimeOutRunable);
    }

    /**
     * One map reused for every outcome and returned by reference from both getters, so callers see
     * later overwrites of winPrice, losePrice and losePlat.
     */
    HashMap<String,String> priceMap = new HashMap<>();
    /**
     * Start time of the current auction or load request, used only for the elapsed-seconds log
     * lines.
     */
    private long mTime;

    /**
     * Fires 60 seconds after an adapter's ad request when neither load callback arrived; it marks
     * the load as failed, lets the adapter know through setLoadBack, and tells the caller.
     */
    private Runnable loadBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("loadBidTimeOutRunable timeOut true ");
            mState = STATE_LOAD_BID_FAILE;
            if(mWinBidAdapter != null){
                mWinBidAdapter.setLoadBack();
            }
            if(mBidAdListener != null){
                mBidAdListener.onAdLoadFailed();
            }
        }
    };

    private void setLoadBidTimeOut(){
        int timeOut = 60 * 1000;
        mHandler.postDelayed(loadBidTimeOutRunable,timeOut);
    }

    private void cancelLoadBidTimeOut(){
        mHandler.removeCallbacks(loadBidTimeOutRunable);
    }

    public HashMap<String,String> getWinPriceMap(){
        return priceMap;
    }

    /**
     * When bidding is on, records a waterfall-only result with the given price as winner, loss
     * price 0 and losing platform -1; when off, the map is returned unchanged.
     */
    public HashMap<String,String> getDefaultPriceMap(double bidWaterfallPrice){
        if(isBidOpen){
            priceMap.put("winPrice",String.valueOf(bidWaterfallPrice));
            priceMap.put("losePrice",String.valueOf(0));
            priceMap.put("losePlat",String.valueOf(-1));
        }
        return priceMap;
    }

    public boolean isBidOpen(){
        return isBidOpen;
    }
}
