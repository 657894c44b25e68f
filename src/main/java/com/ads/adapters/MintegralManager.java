/*
 * Starts the Mintegral SDK and tells waiting callers when it is ready. While isRequesting is set,
 * further calls only add their listener to the queue. The call that clears the check passes the
 * GDPR choice to the SDK, builds the SDK config from the app id and key, and calls init. On
 * success the flag and init are set, each queued listener is told and the queue is emptied. On
 * failure only the flags reset, so a later call starts a new attempt with the old listeners still
 * waiting.
 */
package com.ads.adapters;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import ads.close.AdLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintegralManager {

    private static final String TAG = "MintegralManager";

    /**
     * Emptied only on success, so listeners from a failed attempt are still called when a later
     * attempt succeeds.
     */
    private List<MintegralInitListener> listenerList = new ArrayList<>();

    private volatile boolean isRequesting = false;

    /**
     * Static and changed only by the SDK callbacks; isInit reads it without starting anything.
     */
    private static boolean init = false;

    public boolean isInit() {
        return init;
    }

    private static MintegralManager instance;

    public static MintegralManager getInstance() {
        if (instance == null) {
            synchronized (MintegralManager.class) {
                if (instance == null) {
                    instance = new MintegralManager();
                }
            }
        }

        return instance;
    }

    private MintegralManager() {

    }

    private static void log(String msg) {
        AdLogger.LogDByDebug(TAG + msg);
    }

    public void initSDK(Context context, String mAppId, String mAppKey) {
        initSDK(context, mAppId, mAppKey, null);
    }

    public void initSDK(Context context, String appId, String appKey, MintegralInitListener jc) {

        log("开始初始化 MTG版本：MAL_16.2.21");


        // A null listener still counts as a call: while a request is running it returns without
        // starting another init.
        if (isRequesting) {
            if (jc != null) {
                listenerList.add(jc);
            }
            return;
        }
        isRequesting = true;
        if (jc != null) {
            listenerList.add(jc);
        }

        if (context != null) {
            //GDPR 同意弹窗下是否支持个性化
            boolean isEea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
            boolean isPersonalize = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
            String eeaLog = "GDPR是否位于欧盟：" + isEea;
            String personalizeLog = "GDPR是否同意个性化广告：" + isPersonalize;
            AdLogger.LogDByDebug("Mintegral Adapter 初始化 " + eeaLog + " " + personalizeLog);

            // The consent call runs only when the helper reports EEA. With a null context the
            // whole block is skipped and init still goes ahead.
            if (isEea) {
                if (isPersonalize) {
                    com.mbrg.adapter.custom.mCMbn.keJC.mCMbn(true, context);  //GDPR数据上报接口
                } else {
                    com.mbrg.adapter.custom.mCMbn.keJC.mCMbn(false, context);
                }
            }
        }

        AdLogger.LogDByDebug(TAG + " initSDK appid : " + appId);
        AdLogger.LogDByDebug(TAG + " initSDK appkey : " + appKey);

        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();

        Map<String, String> map = sdk.getMBConfigurationMap(appId, appKey);

        sdk.init(map, context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                AdLogger.LogDByDebug(TAG + " " + "onInitSuccess");
                init = true;
                log("初始化成功");
                isRequesting = false;

                // Each queued listener is called once, then the list is cleared so a later re-init
                // does not call it again.
                for (MintegralInitListener jc : listenerList) {
                    if (jc != null) {
                        jc.onInitSucceed();
                    }
                }

                listenerList.clear();
            }

            @Override
            public void onInitFail(String s) {
                AdLogger.LogDByDebug(TAG + " " + "onInitFail error: " + s);
                init = false;
                isRequesting = false;
            }
        });
    }

    interface MintegralInitListener {
        void onInitSucceed();
    }

}
