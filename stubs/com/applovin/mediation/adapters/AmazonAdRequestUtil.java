// Stand-in for the helper that passes Amazon's ad extras into MAX requests (com.applovin.mediation.adapters.AmazonAdRequestUtil).
package com.applovin.mediation.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import ads.config.BannerAdzConfig;
import ads.config.VideoAdzConfig;

/**
 * Amazon's SDK is not part of this build, so no slot has an Amazon ad to pass on: the has* checks
 * answer false, and a MAX ad handed to pass* loads without Amazon's extras.
 */
public class AmazonAdRequestUtil {
    private static AmazonAdRequestUtil instance;

    public static synchronized AmazonAdRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AmazonAdRequestUtil();
        }
        return instance;
    }

    public boolean hasAmazonBanner(BannerAdzConfig config) {
        return false;
    }

    public boolean hasAmazonInter(VideoAdzConfig config) {
        return false;
    }

    public void passAmazonExtraParameterIntoBanner(MaxAdView adView) {
        adView.loadAd();
    }

    public void passAmazonExtraParameterIntoInter(MaxInterstitialAd interstitialAd) {
        interstitialAd.loadAd();
    }
}
