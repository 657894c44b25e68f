/*
 * Provides one shared reporter that turns ad revenue callbacks into an analytics event and
 * forwards each amount to an AdsRevenueReport instance. It also offers two helpers that adapters
 * call: building an AdMob request that follows the consent state, and checking for devices below
 * Android 6. Callers reach it through getInstance. The AdMob path divides its price by one
 * million, while the MAX path takes a price already in units and maps a precision string to 0 to
 * 3. Both paths emit the same event id with the same five keys.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import ads.close.AdLogger;

import com.google.ads.consent.GDPRHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

public class AdRevenueReporter {
    static AdRevenueReporter instance;
    /**
     * Initialized in the constructor, so it is ready as soon as getInstance first returns.
     */
    private AdsRevenueReport admobLTVReport = new AdsRevenueReport();

    private static String KEY_REVENUT = "revenue";
    private static String KEY_PLATID = "platId";
    private static String KEY_ADZCODE = "adzCode";
    private static String KEY_CLASSNAME = "ad_class_name";
    private static String KEY_PRECISION = "precision_type";
    private static String EVENT_ID = "ads_revenue";

    public AdRevenueReporter() {
        admobLTVReport.init();
    }

    public static AdRevenueReporter getInstance() {
        // Creates the instance on the first call and returns that same one afterwards; the second
        // null check inside the lock stops a thread that waited on the lock from replacing an
        // instance another thread just built.
        if (instance == null) {
            synchronized (AdRevenueReporter.class) {
                if (null == instance) {
                    instance = new AdRevenueReporter();
                }
            }
        }

        return instance;
    }

    public void init() {

    }

    public static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    public AdRequest getRequest(Context context) {

        // 创建 Bundle 对象
        Bundle extrasBuildder = new Bundle();
        // When personalized ads are not allowed, the AdMob adapter extras carry npa=1, which the
        // Google Mobile Ads SDK reads as a request for non-personalized ads; otherwise the bundle
        // stays empty.
        if (!GDPRHelper.getInstance().isAllowShowPersonalAds(context)) {
            extrasBuildder.putString("npa", "1");
        }

        // 创建 AdRequest
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extrasBuildder).build();

        return request;
    }

    public boolean isUnderAndroid6() {

        // VERSION_CODES.M is API level 23, so API 22 and below return true; YandexBannerAdapter
        // uses this to refuse banner requests on those devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return false;
    }

    public void reportAppPurchase(float price, int platId, String adzType, String classpath, int precisionType) {

        // The dot is escaped because split takes a regex; only the last segment is kept, so
        // "a.b.MyAdapter" yields "MyAdapter", and a string with no dots is kept whole.
        String[] classNames = classpath.split("\\.");
        String name = classNames[classNames.length - 1];

        // 转换为美元
        float revenue = price / 1000000;
        AdLogger.LogDByDebug("Admob reportAppPurchase revenut : " + revenue + " platId : " + platId + "  adzType : " + adzType + " name : " + name + "  precisionType : " + precisionType);

        HashMap<String, Object> map = new HashMap<>();
        // Revenue is the price divided by one million, e.g. 2500000 becomes 2.5; float division
        // keeps the fraction.
        map.put(KEY_REVENUT, revenue);
        map.put(KEY_PLATID, platId);
        map.put(KEY_ADZCODE, adzType);
        map.put(KEY_CLASSNAME, name);
        map.put(KEY_PRECISION, precisionType);

        StatisticUtils.onEvent(EVENT_ID, map, 1);

        // Gets the undivided price rather than revenue, with a trailing 1 for this path, where
        // reportMaxAppPurchase passes 3.
        if (admobLTVReport != null) {
            admobLTVReport.reportAdsReveue(price, platId, adzType, classpath, precisionType, 1);
        }
    }

    private static final String TYPE_UNDEFINED = "undefined";
    private static final String TYPE_ESTIMATED = "estimated";
    private static final String TYPE_DEFINED = "publisher_defined";
    private static final String TYPE_EXACT = "exact";

    public void reportMaxAppPurchase(double price, int platId, String adzType, String classpath, String precisionType) {

        // The price is already in whole currency units, so only a narrowing cast to float is
        // applied.
        float dollar = (float) price;

        AdLogger.LogDByDebug("Max reportAppPurchase revenut : " + dollar + " platId : " + platId + "  adzType : " + adzType + " name : " + classpath + "  precisionType : " + precisionType);

        int type = 0;
        // Any string other than the four constants leaves type at 0, the same as "undefined"; a
        // null precisionType throws NullPointerException, because a switch on a String calls
        // hashCode.
        switch (precisionType) {
            case TYPE_UNDEFINED:
                type = 0;
                break;
            case TYPE_ESTIMATED:
                type = 1;
                break;
            case TYPE_DEFINED:
                type = 2;
                break;
            case TYPE_EXACT:
                type = 3;
                break;
        }

        AdLogger.LogDByDebug("Max reportAppPurchase revenut type : " + type);

        HashMap<String, Object> map = new HashMap<>();
        map.put(KEY_REVENUT, dollar);
        map.put(KEY_PLATID, platId);
        map.put(KEY_ADZCODE, adzType);
        // Unlike the AdMob path, classpath is sent unchanged; AppLovinRewardedAdapter passes the
        // loaded network name here.
        map.put(KEY_CLASSNAME, classpath);
        map.put(KEY_PRECISION, type);
        StatisticUtils.onEvent(EVENT_ID, map, 1);

        if (admobLTVReport != null) {
            admobLTVReport.reportAdsReveue(dollar, platId, adzType, classpath, type, 3);
        }
    }
}
