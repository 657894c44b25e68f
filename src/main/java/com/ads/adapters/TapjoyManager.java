/*
 * Shares one Tapjoy connection among adapters. initSDK starts Tapjoy.connect only when no connect
 * is in flight, and listeners from calls made meanwhile are queued in listenerList. The connect
 * callback sets init, clears isRequesting, passes the result to every queued listener and then
 * empties the list. canRequestVideo is a flag that other code can set and read; nothing here
 * changes it.
 */
package com.ads.adapters;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ads.close.AdLogger;

public class TapjoyManager {
    private static String TAG = "TapjoyManager";
    /**
     * Static and set by each connect result: true after success, false after failure.
     */
    private static boolean init = false;
    private static volatile TapjoyManager instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static TapjoyManager getInstance() {
        if (instance == null) {
            instance = new TapjoyManager();
        }
        return instance;
    }

    private static void log(String c){
        AdLogger.LogDByDebug(TAG+c);
    }
    private boolean isRequesting = false;
    private List<TJConnectListener> listenerList = new ArrayList<>();

    private volatile boolean canRequestVideo = true;

    private TapjoyManager(){

    }

    public void initSDK(Context ctx,String sdkKey) {
        // Overload for callers that do not need the connect result.
        initSDK(ctx,sdkKey,null);
    }

    public boolean isCanRequestVideo() {
        return canRequestVideo;
    }

    public boolean isInit() {
        return init;
    }

    public void setCanRequestVideo(boolean canRequestVideo) {
        this.canRequestVideo = canRequestVideo;
    }

    public void initSDK(final Context ctx, String sdkKey,TJConnectListener listener) {
        log("开始初始化 isRequesting : " + isRequesting);
        // For example, A calls with listener LA and a connect starts; B calls with LB before the
        // result and LB is queued; on success both LA and LB get onConnectSuccess. A call made
        // after the result arrives starts a fresh connect even if init is already true.
        if(!isRequesting){
            isRequesting = true;
            if(listener != null){
                listenerList.add(listener);
            }
            AdLogger.LogDByDebug(TAG+" initSDK sdkkey : "+sdkKey);
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            // Turns on Tapjoy's logging
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
            Tapjoy.connect(ctx, sdkKey, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    if (ctx != null) {
                        boolean isGDPRTerritory = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
                        // 用户是否同意个性化广告
                        boolean isGDPRConsent = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);

                        AdLogger.LogDByDebug("Tapjoy Adapter 初始化成功 GDPR是否位于欧盟："+isGDPRTerritory+" GDPR是否同意个性化广告："+isGDPRConsent);
                        // Consent is set only in the EEA or an unknown location: "1" when
                        // personalised ads are allowed, "0" otherwise.
                        if (isGDPRTerritory) {
                            if (isGDPRConsent) {
                                Tapjoy.setUserConsent("1");
                            } else {
                                Tapjoy.setUserConsent("0");
                            }
                        }
                    }
                    AdLogger.LogDByDebug(TAG+" onConnectSuccess ");
                    init = true;
                    log("初始化成功");
                    // isRequesting is reset before notifying, so the next initSDK call begins a
                    // new connect.
                    isRequesting = false;
                    for(TJConnectListener connectListener : listenerList) {
                        if(connectListener != null){
                            connectListener.onConnectSuccess();
                        }
                    }
                    // Clearing the list means each queued listener hears exactly one result.
                    listenerList.clear();
                }

                @Override
                public void onConnectFailure() {
                    AdLogger.LogDByDebug(TAG+" onConnectFailure ");
                    init = false;
                    log("初始化失败");
                    isRequesting = false;
                    for(TJConnectListener connectListener : listenerList) {
                        if(connectListener != null){
                            connectListener.onConnectFailure();
                        }
                    }
                    listenerList.clear();
                }
            });
        }else {
            if(listener != null){
                listenerList.add(listener);
            }
        }
    }
}
