/*
 * Bridges a Google mediation native-ad request to the Vungle SDK and reports each stage through
 * ReportManager. requestNativeAd parses the server parameter, rejects non-unified requests, builds
 * an AdConfig and initializes the SDK; only after initialization succeeds does loadAd validate the
 * placement and call Vungle.loadAd. When that load succeeds, fetchNativeAd obtains the native ad
 * and renders it into adView, and only then is a NativeAdMapper built around that view and passed
 * to the listener. Failures reach listener.onAdFailedToLoad, the PlayAdCallback relays
 * impressions, clicks and close to the same listener, and onPause and onResume toggle the ad's
 * visibility.
 */
package com.vungle.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.ReportManager;
import com.google.ads.mediation.vungle.VungleInitializer;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.Map;

/**
 * Holds per-request state: listener, appId and placementId are set in requestNativeAd and read by
 * every later callback, so a second request on the same instance overwrites them.
 */
public class VungleNativeAdapter implements CustomEventNative{

    /**
     * Set by fetchNativeAd from renderNativeView and read by the NativeAdMapper constructor; it
     * stays null until a render succeeds.
     */
    private View adView;
    private vTMFF placementManager;
    private Context context;
    private CustomEventNativeListener listener;
    private String placementId;
    private String appId;

    /**
     * Built in requestNativeAd and reused by fetchNativeAd when asking Vungle for the native ad.
     */
    private AdConfig adConfig;
    private VungleNativeAd nativeAd;


    @Override
    public void requestNativeAd(@NonNull Context context,
                                @NonNull CustomEventNativeListener listener,
                                @Nullable String serverParameter,
                                @NonNull NativeMediationAdRequest mediationAdRequest,
                                @Nullable Bundle mediationExtras) {
        this.context = context;
        this.listener = listener;
        log("requestNativeAd serverParameter: " + serverParameter);

        // The server parameter must hold at least two comma-separated parts: for "appA,placeB"
        // appId becomes "appA" and placementId "placeB", and any parts after the second are
        // ignored.
        String[] splitStrings = serverParameter.split(",");
        appId = splitStrings[0];
        placementId = splitStrings[1];

        // This check runs before any reporting or SDK work, so a rejected request is never counted
        // by reportRequestAd; it fails with code 1.
        if (!mediationAdRequest.isUnifiedNativeAdRequested()) {
            log(" Failed to load ad. Request must be for unified native ads.");
            if(this.listener != null){
                this.listener.onAdFailedToLoad(new AdError(1,"Failed to load ad.","Failed to load ad. Request must be for unified native ads."));
            }
            return;
        }
        //上报广告请求
        ReportManager.getInstance().reportRequestAd(placementId);

        //处理 AdConfig
        adConfig = adConfigWithNetworkExtras(mediationExtras, true);

        //之前缓存的原生广告还在时先处理掉
        if (iBYX.wHIPs().VNjQk() != null) {
            // This goes through the same holder that fetchNativeAd later fills with the new ad.
            iBYX.wHIPs().bgue();
        }
        //初始化sdk
        VungleInitializer.getInstance().initialize(appId, context.getApplicationContext(),
                new VungleInitializer.VungleInitializationListener() {
                    @Override
                    public void onInitializeSuccess() {
                        log("requestNativeAd onInitializeSuccess");
                        // Loading starts only here; after onInitializeError no load is attempted.
                        loadAd();
                    }

                    @Override
                    public void onInitializeError(AdError error) {
                        // The initializer's error is forwarded unchanged, and nothing is sent to
                        // ReportManager on this path.
                        if (listener != null) {
                            listener.onAdFailedToLoad(error);
                            log("requestNativeAd onInitializeError " + error.getMessage());
                        }
                    }
                });
    }

    private void loadAd() {
        placementManager = vTMFF.wHIPs();  //拿到存位置的单例
        // An unknown placement fails with code 101 without calling Vungle.loadAd, and no
        // ReportManager error is sent.
        if (!placementManager.wHIPs(placementId)) {
            if (listener != null) {
                AdError error = new AdError(
                        101,
                        "Failed to load ad from Vungle. Missing or Invalid Placement ID.",
                        "com.google.ads.mediation.vungle");
                log(error.getMessage());
                listener.onAdFailedToLoad(error);
            }

        } else {
            Vungle.loadAd(placementId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String s) {
                    log("onAdLoad " + VungleNativeAdapter.this);
                    if (listener != null) {
                        //获取广告的Native
                        if (!fetchNativeAd()) {
                            return;
                        }

                        listener.onAdLoaded(new NativeAdMapper());
                        ReportManager.getInstance().reportRequestAdScucess(placementId);

                    }
                }

                @Override
                public void onError(String s, VungleException exception) {

                    // The SDK exception is converted by VungleMediationAdapter, while the
                    // ReportManager entry always uses code 0 and a fixed message.
                    AdError error = VungleMediationAdapter.getAdError(exception);
                    log("onError: " + error.getMessage());

                    if (listener != null) {
                        listener.onAdFailedToLoad(error);

                        ReportManager.getInstance().reportRequestAdError(placementId,0,"Failed to load ad from Vungle:");

                    }
                }
            });
        }
    }

    /**
     * Always requests the MREC size and passes true to the cast boolean setter; with a null bundle
     * nothing else is set. Otherwise, for extras holding only startMuted=false, that setter then
     * receives false, the ordinal view count 0 and the orientation 2; a missing startMuted falls
     * back to defaultMuted, which requestNativeAd passes as true.
     */
    public static AdConfig adConfigWithNetworkExtras(Bundle networkExtras, boolean defaultMuted) {
        AdConfig adConfig = new AdConfig();
        ((com.vungle.warren.vTMFF) adConfig).wHIPs(AdConfig.AdSize.VUNGLE_MREC);
        ((com.vungle.warren.vTMFF) adConfig).wHIPs(true);
        if (networkExtras != null) {
            boolean startMuted = networkExtras.getBoolean("startMuted", defaultMuted);

            ((com.vungle.warren.vTMFF) adConfig).wHIPs(startMuted);
            adConfig.wHIPs(networkExtras.getInt("ordinalViewCount", 0));

            adConfig.VNjQk(networkExtras.getInt("adOrientation", 2));
        }
        return adConfig;
    }

    private boolean fetchNativeAd() {
        // The PlayAdCallback given here forwards impression, click and close events for this ad to
        // the listener.
        nativeAd = Vungle.getNativeAd(placementId, adConfig, new PlayAdCallback() {
            @Override
            public void creativeId(String s) {
                log(" creativeId ");
            }

            @Override
            public void onAdStart(String s) {
                if (listener != null) {
                    listener.onAdImpression();
                    log(" onAdStart 展示广告");
                    ReportManager.getInstance().reportShowAd(placementId);

                }
            }

            @Override
            public void onAdEnd(String s, boolean b, boolean b2) {
                log(" onAdEnd2 ");

            }

            @Override
            public void onAdEnd(String s) {
                log(" onAdEnd1 ");

                // Only this single-argument onAdEnd closes the ad for the listener; the
                // three-argument overload just logs.
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdClick(String s) {
                if (listener != null) {
                    // A click is forwarded as clicked, opened and left-application in that order,
                    // then reported once.
                    listener.onAdClicked();
                    listener.onAdOpened();
                    listener.onAdLeftApplication();
                    log(" onAdClicked 点击广告");
                    ReportManager.getInstance().reportClickAd(placementId);

                }
            }

            @Override
            public void onAdRewarded(String s) {
                log(" onAdRewarded ");
            }

            @Override
            public void onAdLeftApplication(String s) {
                log(" onAdLeftApplication ");
            }

            @Override
            public void onError(String s, VungleException e) {
                log(" onError ");
            }

            @Override
            public void onAdViewed(String s) {
                log(" onAdViewed ");
            }
        });

        // A null ad or a null rendered view each fail the request with code 0 and an error report,
        // and return false so the caller skips onAdLoaded.
        if (nativeAd == null) {
            log("onError vungleNativeAd is null");
            AdError error =
                    new AdError(0,
                            "onError vungleNativeAd is null",
                            "load fail"
                    );
            if (listener != null) {
                listener.onAdFailedToLoad(error);

                ReportManager.getInstance().reportRequestAdError(placementId,0,"Failed to load ad from Vungle:");
            }

            return false;
        }

        // The ad is handed to the shared holder before rendering, so it is stored even if
        // renderNativeView then returns null.
        iBYX.wHIPs().wHIPs(nativeAd);

        View nativeAdView = nativeAd.renderNativeView();
        if (nativeAdView == null) {

            log("onError nativeAdView is null");
            AdError error =
                    new AdError(0,
                            "onError nativeAdView is null",
                            "load fail"
                    );
            if (listener != null) {
                listener.onAdFailedToLoad(error);

                ReportManager.getInstance().reportRequestAdError(placementId,0,"Failed to load ad from Vungle:");
            }
            return false;
        }
        // adView is assigned only on success, after which the caller builds the mapper from it.
        adView = nativeAdView;
        return true;
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        if (nativeAd != null) {
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (nativeAd != null) {
            // Pausing and resuming only toggle the current ad's visibility and do nothing before
            // an ad is fetched.
            nativeAd.setAdVisibility(false);
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (nativeAd != null) {
            nativeAd.setAdVisibility(true);
        }
    }

    /**
     * Supplies empty text assets and no icon or images, exposing the rendered Vungle view as the
     * media view; with click and impression handling overridden, those events reach the listener
     * only through the PlayAdCallback.
     */
    class NativeAdMapper extends UnifiedNativeAdMapper {
        //为 headline，body，callToAction 和 icon 填空值
        public NativeAdMapper() {
            setHeadline("");
            setBody("");
            setCallToAction("");
            setIcon(null);
            setImages(null);
            setExtras(new Bundle());
            //重写点击识别和曝光识别
            setOverrideClickHandling(true);
            setOverrideImpressionRecording(true);

            // adView must already be set, which loadAd ensures by calling fetchNativeAd before
            // constructing this mapper.
            setMediaView(adView);

        }

        @Override
        public void trackViews(@NonNull View containerView,
                               @NonNull Map<String, View> clickableAssetViews,
                               @NonNull Map<String, View> nonClickableAssetViews) {
            // Only logs the container; no views are registered here, matching the overridden click
            // and impression handling.
            log("trackViews view " + containerView);
        }
    }

    private void log(String msg) {
        // Every message shares one tag, which includes a trailing space.
        Log.d("VungleNativeAdapter ", msg);
    }
}
