/*
 * Initialises the InMobi SDK once per process, passing GDPR consent flags read from GDPRHelper,
 * and provides two static helpers that read the real display size through reflection. The
 * singleton runs initialisation in its constructor, so the first getInstance call does the work,
 * and isInit is true for any existing instance.
 */
package com.ads.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.ads.consent.GDPRHelper;
import com.inmobi.sdk.InMobiSdk;

import ads.close.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class InmobiInitManager {
    private static InmobiInitManager instance;
    private boolean init = false;

    /**
     * Only the first call's context and pid are used; later calls return the existing instance and
     * ignore their arguments.
     */
    public static InmobiInitManager getInstance(Context c, String pid) {
        if (instance == null) {
            instance = new InmobiInitManager(c, pid);
        }
        return instance;
    }

    private InmobiInitManager(Context c, String pid) {
        //初始化
        inmobiSDKInit(c, pid);
        // Set unconditionally after the SDK init call returns, so isInit reports that init was
        // attempted.
        init = true;
    }

    /**
     * 初始化 SDK
     *
     * @param mContext
     */
    private void inmobiSDKInit(Context mContext, String mId) {
        boolean isGDPR = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(mContext);
        boolean allowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(mContext);
        AdLogger.LogDByDebug("Inmobi Adapter 初始化 GDPR是否位于欧盟：" + isGDPR + " GDPR是否同意个性化广告：" + allowPersonalAds);

        // Outside the EEA-or-unknown case the consent object stays empty; inside it, the object
        // carries gdpr "1" and gdpr_consent_available set to whether personalised ads are allowed.
        JSONObject consentObject = new JSONObject();
        if (isGDPR) {
            try {
                if (allowPersonalAds) {
                    consentObject.put("gdpr_consent_available", true);
                } else {
                    consentObject.put("gdpr_consent_available", false);
                }
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        InMobiSdk.init(mContext, mId, consentObject);
    }

    public static int getDeviceSceenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // A fresh DisplayMetrics holds 0, so 0 is returned if the reflective getRealMetrics call
        // throws.
        int screenHeight = outMetrics.heightPixels;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, outMetrics);
            screenHeight = outMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    public static int getDeviceSceenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Uses the same reflective approach as the height helper, with 0 as the fallback width.
        int screenWidth = outMetrics.widthPixels;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, outMetrics);
            screenWidth = outMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    public boolean isInit() {
        return init;
    }


}
