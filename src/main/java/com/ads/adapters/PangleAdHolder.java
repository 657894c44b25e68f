/*
 * Holds Pangle SDK state shared by the Pangle adapters: it starts the SDK with GDPR settings,
 * hands out TTAdNative objects and gates the first express ad load. A caller of
 * setFirstLoadExpressAdListener gets one of three results. The first caller gets firstLoad, later
 * callers are queued until setLoadExpressAd starts a timer that releases them one at a time with
 * onFinish, and once mExpressLoad is true every new caller gets onFinish at once. setOnlyBanner
 * and setOnlyNative can also open that gate after enough calls. Failed requests are counted, and
 * isFailRequest combines a persisted flag with the advertising id.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.ads.consent.GDPRHelper;
import com.weltaria.common.OnlineConfig;
import com.weltaria.common.UserAppHelper;
import adbidding.sdk.core.device.DeviceInfo;
import com.weltaria.common.utils.SharedPreferencesUtil;

import ads.close.AdLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PangleAdHolder {

    /**
     * Fetched from TTAdSdk on the first createAdNative and reused after that.
     */
    private static TTAdManager ttAdManager;
    /**
     * Set only in the success callback, so until then each call to init calls TTAdSdk.init again.
     */
    private static boolean mIsInit;
    /**
     * Kept in memory only, so it restarts at 0 with the process, while the flag it writes
     * persists.
     */
    private int mFailCount = 0;
    private static final String KEY_FAIL_IMEI = "key_fail_imei";
    /**
     * True once the timer has ticked with a live activity or a request-count threshold was passed;
     * from then on new callers get onFinish straight away.
     */
    private boolean mExpressLoad = false;
    /**
     * True once some caller has been given firstLoad, or a threshold in setOnlyBanner or
     * setOnlyNative was passed.
     */
    private boolean mExpressFirstLoad = false;
    private List<ExpressLoadListener> mListLitener = new ArrayList<ExpressLoadListener>();
    /**
     * Position in mListLitener for the timer, counting down from the queue size.
     */
    private int num;
    private static PangleAdHolder instance;

    private int mBannerRequestTime = 0;
    private int mNativeRequestTime = 0;

    private static String TAG = "TTAdManagerHolder";

    public static PangleAdHolder getInstance() {
        if (instance == null) {
            synchronized (PangleAdHolder.class) {
                if (instance == null) {
                    instance = new PangleAdHolder();
                }
            }
        }
        return instance;
    }

    public static void init(final Context context, final String appId) {
        if (!mIsInit) {
            AdLogger.LogDByDebug(" TTAdSdk init appid " + appId);

            TTAdSdk.init(context, buildConfig(context, appId), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    AdLogger.LogDByDebug(" TTAdSdk init success");
                    mIsInit = true;

                }

                @Override
                public void fail(int code, String msg) {
                    AdLogger.LogDByDebug(" TTAdSdk init fail");
                }
            });
        }
    }


    private static TTAdConfig buildConfig(Context context, String appId) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(getAppName(context))
                .titleBarTheme(1)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .supportMultiProcess(false);

        builder.coppa(0);

        //GDPR 同意弹窗下是否支持个性化
        boolean isEea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
        boolean isPersonalize = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
        String eeaLog = "GDPR是否位于欧盟：" + isEea;
        String personalizeLog = "GDPR是否同意个性化广告：" + isPersonalize;
        AdLogger.LogDByDebug("Pangle Adapter 初始化 " + eeaLog + " " + personalizeLog);

        // setGDPR is called only when the helper reports EEA, so elsewhere the builder is left
        // without a GDPR value.
        if (isEea) {
            if (isPersonalize) {
                builder.setGDPR(0);  // 0 表示允许个性化 1:为不允许个性化
            } else {
                builder.setGDPR(1);
            }
        }

        return builder.build();
    }


    /**
     * Any exception is swallowed, so this returns null when the label can't be read, and that null
     * goes to appName.
     */
    private static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UserAppHelper.getAppPkgName(context), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
        }
        return appName;
    }

    public TTAdManager getTTAdManager() {
        return ttAdManager;
    }

    /**
     * Calls init every time, so this also starts the SDK, and the native object is created even if
     * init has not yet reported success.
     */
    public TTAdNative createAdNative(Context context, String appId) {
        init(context, appId);
        AdLogger.LogDByDebug("createAdNative mIsInit : " + mIsInit);

        if (ttAdManager == null) {
            ttAdManager = TTAdSdk.getAdManager();
        }

        AdLogger.LogDByDebug("createAdNative ttAdManager : " + ttAdManager);

        return ttAdManager.createAdNative(context);
    }

    public static int px2dip(Context context, float pxValue) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        float scale = metrics.density;
        AdLogger.LogDByDebug(TAG + " px2dip scale1 " + scale);
        AdLogger.LogDByDebug(TAG + " px2dip scale2 " + context.getResources().getDisplayMetrics().density);
        // Adding 0.5 rounds to the nearest dp. With density 2.0, 301 px gives (int)(150.5 + 0.5) =
        // 151.
        return (int) (pxValue / scale + 0.5f);
    }

    public boolean getLoadExpressAd() {
        return mExpressLoad;
    }

    public boolean getFirstLoadExpressAd() {
        return mExpressFirstLoad;
    }

    public void setFirstLoadExpressAd() {
        mExpressFirstLoad = true;
    }

    /**
     * Does not queue a listener that is already in the list. The first caller ever is given
     * firstLoad and is not queued, so it is not among those the timer releases.
     */
    public void setFirstLoadExpressAdListener(ExpressLoadListener expressLoadListener) {
        if (PangleAdHolder.getInstance().getLoadExpressAd()) {
            AdLogger.LogDByDebug(TAG + "setFirstLoadExpressAdListener if ");
            expressLoadListener.onFinish();
        } else {
            AdLogger.LogDByDebug(TAG + "setFirstLoadExpressAdListener else ");
            if (!PangleAdHolder.getInstance().getFirstLoadExpressAd()) {
                AdLogger.LogDByDebug(TAG + "setFirstLoadExpressAdListener first if ");
                //未初始化请求时通知
                PangleAdHolder.getInstance().setFirstLoadExpressAd();
                expressLoadListener.firstLoad();
            } else {
                AdLogger.LogDByDebug(TAG + "setFirstLoadExpressAdListener first else ");
                //订阅超时监听器 一定时间超过未回调则统计之前饿回调
                if (mListLitener != null) {
                    // mExpressLoad is read under the same lock the timer uses to set it, so a
                    // listener is never queued after the queue has closed. In that case onFinish
                    // is called here, outside the lock.
                    boolean finished;
                    synchronized (mListLitener) {
                        finished = mExpressLoad;
                        if (!finished && !mListLitener.contains(expressLoadListener)) {
                            mListLitener.add(expressLoadListener);
                        }
                    }
                    if (finished) {
                        expressLoadListener.onFinish();
                    }
                }
            }
        }
    }

    public void setLoadExpressAd(Context context) {
        setListenerBack(context);
    }

    /**
     * Drains the queued listeners. The first one is handled after 5 s, then one more every 5 s,
     * each getting onFinish. Context must be an Activity because of the cast. num is taken again
     * from the queue size on the first handled tick, so listeners queued before then are reached.
     */
    private void setListenerBack(final Context activityContext) {
        AdLogger.LogDByDebug(TAG + "setListenerBack ");
        if (PangleAdHolder.getInstance().getLoadExpressAd()) {
            return;
        }

        num = mListLitener.size();
        AdLogger.LogDByDebug(TAG + "setListenerBack num : " + num);

        //每5秒回调一个等待中的监听器，全部回调后停止计时
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            private boolean mStarted = false;

            @Override
            public void run() {
                // A tick while the activity is finishing stops the timer without using up a
                // listener.
                if (activityContext != null && !((Activity) activityContext).isFinishing()) {
                    synchronized (mListLitener) {
                        if (!mStarted) {
                            num = mListLitener.size();
                            mStarted = true;
                        }
                        // Setting the flag under the lock closes the queue: from here
                        // setFirstLoadExpressAdListener calls onFinish itself instead of adding.
                        PangleAdHolder.this.mExpressLoad = true;
                    }

                    if (num > 0) {
                        AdLogger.LogDByDebug(TAG + "setListenerBack 0");
                        // Listeners are released from the end backwards, and the list is never
                        // emptied. With three queued, ticks at 5, 10 and 15 s call items 2, 1 and
                        // 0, and the third tick cancels the timer.
                        final ExpressLoadListener listener = mListLitener.get(num - 1);
                        listener.onFinish();
                        if (num == 1) {
                            AdLogger.LogDByDebug(TAG + "setListenerBack 11 cancel ");
                            timer.cancel();
                        }
                        num--;
                    } else {
                        AdLogger.LogDByDebug(TAG + "setListenerBack cancel ");
                        timer.cancel();//停止该计时器，调者可以放弃不完成的任务。
                    }
                } else {
                    timer.cancel();
                }
            }
        }, 5 * 1000, 5 * 1000);

    }

    public interface ExpressLoadListener {
        void onFinish();

        void firstLoad();
    }

    /**
     * Before any firstLoad is handed out, the third banner call opens the gate for everyone;
     * setOnlyNative does the same on its second call.
     */
    public void setOnlyBanner(Context context) {
        if (!mExpressFirstLoad) {
            mBannerRequestTime++;
            if (mBannerRequestTime > 2) {
                mExpressFirstLoad = true;
                mExpressLoad = true;
            }
        }
    }

    public void setOnlyNative(Context context) {
        if (!mExpressFirstLoad) {
            mNativeRequestTime++;
            if (mNativeRequestTime > 1) {
                mExpressFirstLoad = true;
                mExpressLoad = true;
            }
        }
    }


    /**
     * 请求是否因失败超3次且无广告标识符而被禁止
     *
     * @return
     */
    public boolean isFailRequest() {

        // When the online switch NotForbidGaid is true, requests are never treated as blocked.
        boolean isNotForbidGaid = OnlineConfig.getBoolean("NotForbidGaid", false);

        if (isNotForbidGaid) {
            AdLogger.LogDByDebug(TAG + " NotForbidGaid true ");
            return false;
        }

        // The flag is persisted, so it still applies after a restart, but it blocks only while the
        // advertising id is empty.
        boolean failCount = SharedPreferencesUtil.getInstance().getBoolean(KEY_FAIL_IMEI, false);
        boolean gaidFail = getGaidFail();
        return failCount && gaidFail;
    }

    /***
     * 广告标识符是否为空
     * @return
     */
    private boolean getGaidFail() {
        String gaid = DeviceInfo.getAdvertisingId(UserAppHelper.curApp());
        AdLogger.LogDByDebug(TAG + " gaid : " + gaid);
        if (TextUtils.isEmpty(gaid)) {
            return true;
        }
        return false;
    }

    public void setFailCount() {

        mFailCount++;
        // The fourth failure in a process is the first to write the flag, and each later failure
        // writes it again.
        if (mFailCount > 3) {
            SharedPreferencesUtil.getInstance().setBoolean(KEY_FAIL_IMEI, true);
        }
    }


    public boolean isInitSuccess() {
        return mIsInit;
    }


}
