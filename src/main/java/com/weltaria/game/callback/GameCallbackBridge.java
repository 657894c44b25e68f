/*
 * Forwards platform SDK events to the Laya game layer by overriding GameCallback hooks. Most
 * forwarding handlers put their arguments into a HashMap under fixed field names, and
 * callbackWithMap turns that map into JSON with Gson. callLayaCallback then passes the callback
 * name and the JSON text to the current MainGameAct's layaCallback. The three order-list handlers
 * serialize their list directly instead of building a map. The only state is the lazily created
 * singleton returned by getCallback, and every forward needs ActivityHolder to hold a MainGameAct
 * at the moment of the call.
 */
package com.weltaria.game.callback;

import com.google.gson.Gson;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCallbackBridge extends GameCallback {
    /**
     * Marked volatile so the double-checked locking in getCallback never lets another thread see a
     * reference to an object that is only partly constructed.
     */
    private static volatile GameCallbackBridge instance;

    /**
     * Private so that getCallback is the only way to get an instance.
     */
    private GameCallbackBridge() {
    }

    /**
     * A null map sends an empty string instead of JSON, which onShowInterstitialClose and
     * onRateApp rely on. For example, code "A1" and msg "ok" become {"code":"A1","msg":"ok"}.
     * HashMap gives no key order, so the receiver must read fields by name. A new Gson is built on
     * every call.
     */
    public static void callbackWithMap(String callback, HashMap<String, Object> resultMap) {
        String result = "";
        if (resultMap != null) {
            Gson gson = new Gson();
            result = gson.toJson(resultMap);
        }
        callLayaCallback(callback, result);
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, made while holding
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static GameCallback getCallback() {
        if (instance == null) {
            synchronized (GameCallbackBridge.class) {
                if (instance == null) {
                    instance = new GameCallbackBridge();
                }
            }
        }
        return instance;
    }

    /**
     * The cast runs on every call: a null activity throws NullPointerException and an activity of
     * another type throws ClassCastException. No thread switch happens here, so layaCallback runs
     * on whatever thread delivered the SDK event.
     */
    public static void callLayaCallback(String key, String strValue) {
        MainGameAct mainGameAct = (MainGameAct) ActivityHolder.getInstance().getActivity();
        mainGameAct.layaCallback(key, strValue);
    }

    @Override
    public void onExchangeCodeConfirm(final String code, final String msg) {
        logDebug("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        callbackWithMap("exchangeCodeConfirmCallback", hashMap);
    }

    @Override
    public int checkSupport(int filterType) {
        return 0;
    }

    @Override
    public void onVideoShow(int index) {
        logDebug("视频展示回调, videoFlag:" + index);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("videoFlag", index);
        callbackWithMap("videoShow", hashMap);
    }

    @Override
    public int getSdkVersion() {
        return 0;
    }

    @Override
    public void onStartNewOrder(String orderId) {
        logDebug("startNewOrderCallback, orderId:" + orderId);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        callbackWithMap("startNewOrderCallback", hashMap);
    }

    @Override
    public void onAdStatus(int iType, String profileID) {

    }

    @Override
    public void onLoginGetUserData(int status, String key, String value) {
        logDebug("loginGetUserDataCallback, code:" + status + ",key:" + key + ",info:" + value);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", status);
        hashMap.put("key", key);
        hashMap.put("info", value);
        callbackWithMap("loginGetUserDataCallback", hashMap);
    }

    @Override
    public void onAdError(int iType, String profileID) {

    }

    @Override
    public void onRedeemGetCode(final String strResult, final String info) {
        logDebug("redeemGetCodeCallback---code:" + strResult + ",msg:" + info);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", strResult);
        hashMap.put("msg", info);
        callbackWithMap("redeemGetCodeCallback", hashMap);
    }

    @Override
    public void onLoginGetUserDataWithUserId(int iType, String userId, String key, String info) {
        logDebug("loginGetUserDataCallback, code:" + iType + ",userId:" + userId + ",key:" + key + ",info:" + info);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", iType);
        hashMap.put("userId", userId);
        hashMap.put("key", key);
        hashMap.put("info", info);
        callbackWithMap("loginGetUserDataWithUserIdCallback", hashMap);
    }

    @Override
    public void onInitFinished() {

    }

    @Override
    public void onReward(String profileID, int iType) {

    }

    @Override
    public void onNeedCertification(int needed) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", needed);
        callbackWithMap("needCertificationCallback", hashMap);
    }

    @Override
    public void onProgress(int iType, String profileID) {

    }

    @Override
    public void onCreateQRcode(String picPath) {
        logDebug("获取二维码的回调, path:" + picPath);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("path", picPath);
        callbackWithMap("createQRcodeCallback", hashMap);
    }

    @Override
    public void onDownloadProgress(int index, int max, String profileID) {

    }

    @Override
    public String encodeParams(String key, String userId, short score) {
        return "";
    }

    @Override
    public void onWarning(String profileID) {

    }

    @Override
    public void onStateChanged(int iType, int timerType, String extra) {

    }

    @Override
    public void onMessage(final String info) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public int queryState(int type, String listJson) {
        return 0;
    }

    @Override
    public void onNotify(int index, String des) {

    }

    @Override
    public void onError(int status, String info) {

    }

    @Override
    public void onVideoCompleted(int videoFlag) {
        notifyVideoResult(videoFlag, 1);
    }

    @Override
    public void onGetFixOrdersByPlat(List<Map<String, String>> orders) {
        Gson gson = new Gson();
        String result = gson.toJson(orders);
        callLayaCallback("getFixOrdersByPlatCallback", result);
    }

    @Override
    public void onCheckCertificationed(int status) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", status);
        callbackWithMap("checkCertificationedCallback", hashMap);
    }

    @Override
    public void onCheckTestMode(final String strResult) {
        logDebug("checkTestModeCallback---code:" + strResult);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", strResult);
        callbackWithMap("checkTestModeCallback", hashMap);
    }

    @Override
    public void onLogin(int iType, String strInfo) {
        logDebug("游戏登入回调, code:" + iType + ",userInfo:" + strInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", iType);
        hashMap.put("userInfo", strInfo);
        callbackWithMap("loginCallback", hashMap);
    }

    @Override
    public void onShowInterstitialResult(int err) {
        logDebug("插屏广告展示回调, result:" + err);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", err);
        callbackWithMap("showInterstitialResult", hashMap);
    }

    @Override
    public void onImagePick(String path) {
        logDebug("图片相册和拍照获取成功的回调, path:" + path);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("path", path);
        callbackWithMap("imagePickCallback", hashMap);
    }

    @Override
    public void onPayFailed(final String strResult, final String info) {
        logDebug("payFailedCallback, orderId:" + strResult + ",erroMsg:" + info);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", strResult);
        hashMap.put("msg", info);
        callbackWithMap("payFailedCallback", hashMap);
    }

    @Override
    public void onLocation(int code, String country, String province, String city, String district, double latitude, double longitude) {
        logDebug("locationCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onPayFinished(String orderId, String userId, String priceNum, String pid, long time, String info) {
        logDebug("Pay finishDate:" + time);
    }

    @Override
    public void onRanklistQueryRank(int iType, final String result) {
        logDebug("ranklistQueryRankCallback, code:" + iType + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", iType);
        hashMap.put("result", result);
        callbackWithMap("ranklistQueryRankCallback", hashMap);
    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void onRequestGameOverBigAds(int result) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", result);
        callbackWithMap("requestGameOverBigAdsCallback", hashMap);
    }

    @Override
    public void onLocationByIp(String result, String region) {
        logDebug("locationByIpCallback---code:" + result + ",msg:" + region);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", result);
        hashMap.put("msg", region);
        callbackWithMap("locationByIpCallback", hashMap);
    }

    @Override
    public void onGameServiceGetUserInfo(int code, String userInfo) {
        logDebug("gameServiceGetUserInfoCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onExchangeCodeVerify(final String code, final String msg) {
        logDebug("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        callbackWithMap("exchangeCodeVerifyCallback", hashMap);
    }

    @Override
    public void onRedeemGetAllInfo(final String code, final String msg) {
        logDebug("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        callbackWithMap("redeemGetAllInfoCallback", hashMap);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onScreenSizeChanged(int width, int height) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("width", width);
        hashMap.put("height", height);
        callbackWithMap("notifyScreenSizeChanged", hashMap);
    }

    @Override
    public void onVideoButtonStatusChanged(int status) {
        logDebug("设置激励视频按钮状态, status:" + status);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", status);
        callbackWithMap("setVideoButtonStatus", hashMap);
    }

    @Override
    public void onShowInterstitialClose() {
        logDebug("插屏广告关闭回调");
        callbackWithMap("showInterstitialClose", null);
    }

    @Override
    public void onGetFailedOrdersByPlat(List<Map<String, String>> orders) {
        Gson gson = new Gson();
        String result = gson.toJson(orders);
        callLayaCallback("getFailedOrdersByPlatCallback", result);
    }

    @Override
    public void onGetSubscriptionResult(String pProductID, int iStatue, String expiresDate) {
        logDebug("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pProductID", pProductID);
        hashMap.put("iStatue", iStatue);
        hashMap.put("expiresDate", expiresDate);
        callbackWithMap("getSubscriptionResultCallBack", hashMap);
    }

    @Override
    public void onShowGdprInApp(boolean result) {
        logDebug("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onCertification(int status) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", status);
        callbackWithMap("certificationCallback", hashMap);
    }

    @Override
    public void onVideoInterrupted(int videoFlag, long playProgress) {
        notifyVideoResult(videoFlag, 0);
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public void onCopyToSystemDcim(int callbackFlag) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", callbackFlag);
        callbackWithMap("copy2SystemDCIMCallback", hashMap);
    }

    @Override
    public void onRedeemOffCode(final String code, final String msg) {
        logDebug("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        callbackWithMap("redeemOffCodeCallback", hashMap);
    }

    @Override
    public void onPayFinishDate(String key, String userId, String score, long adId) {

    }

    @Override
    public void onLoginUploadUserData(int status, final String key) {
        logDebug("loginUploadUserDataCallback, code:" + status + ",key:" + key);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", status);
        hashMap.put("key", key);
        callbackWithMap("loginUploadUserDataCallback", hashMap);
    }

    @Override
    public void onRateApp() {
        logDebug("好评回调了");
        callbackWithMap("afterShareApp", null);
    }

    @Override
    public void onGdprInAppStatus(int status, int timerSeconds, String extra) {
        logDebug("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onOnlineIsoCountryCode(String pCountryCode) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", pCountryCode);
        callbackWithMap("OnlineIsoCountryCodeCallback", hashMap);
    }

    @Override
    public void onPlatSucceed(final String strResult, final String info) {
        logDebug("platSucceedCallback, orderId:" + strResult + ",json:" + info);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", strResult);
        hashMap.put("json", info);
        callbackWithMap("platSucceedCallback", hashMap);
    }

    @Override
    public void onRanklistQueryUserRankList(int iType, final String result) {
        logDebug("ranklistQueryUserRankListCallback, code:" + iType + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", iType);
        hashMap.put("result", result);
        callbackWithMap("ranklistQueryUserRankListCallback", hashMap);
    }

    @Override
    public void onCameraAlbumPermission(boolean isAllowed) {
        logDebug("图片相册和拍照获取成功的回调, permission:" + isAllowed);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("permission", isAllowed);
        callbackWithMap("cameraAlbumPermissionCallback", hashMap);
    }

    @Override
    public void onRanklistQueryRankList(int iType, final String result) {
        logDebug("ranklistQueryRankListCallback, code:" + iType + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", iType);
        hashMap.put("result", result);
        callbackWithMap("ranklistQueryRankListCallback", hashMap);
    }

    @Override
    public void onLoginAppServer(int iType, String strInfo) {
        logDebug("loginAppServerCallback, code:" + iType + ",userInfo:" + strInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", iType);
        hashMap.put("userInfo", strInfo);
        callbackWithMap("loginAppServerCallback", hashMap);
    }

    @Override
    public void onCheckSensitiveWord(final String word) {
        logDebug("checkSensitiveWordCallback---word:" + word);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("word", word);
        callbackWithMap("checkSensitiveWordCallback", hashMap);
    }

    @Override
    public void onShareApp(int iType) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("platType", iType);
        callbackWithMap("afterShareApp", hashMap);
    }

    @Override
    public void onPhotoCameraAuthorization(int type, int enable) {
        logDebug("图片相册和拍照获取成功的回调, type:" + type + "result:" + enable);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", type);
        hashMap.put("result", enable);
        callbackWithMap("showPhotoCameraAuthorizationCallback", hashMap);
    }

    @Override
    public void onStartRestoreStatic(List<Map<String, String>> orders) {
        Gson gson = new Gson();
        String result = gson.toJson(orders);
        callLayaCallback("startRestoreStaticCallback", result);
    }

    @Override
    public void onRedeemVerifyCode(final String code, final String msg) {
        logDebug("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        callbackWithMap("redeemVerifyCodeCallback", hashMap);
    }

    @Override
    public void onRanklistAddRankData(int iType, final String result) {
        logDebug("ranklistAddRankDataCallback, code:" + iType + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", iType);
        hashMap.put("result", result);
        callbackWithMap("ranklistAddRankDataCallback", hashMap);
    }

    /**
     * Shared by onVideoCompleted (result 1) and onVideoInterrupted (result 0). For example, flag 2
     * completed sends {"videoFlag":2,"result":1} on "afterVideo".
     */
    public void notifyVideoResult(int videoFlag, int result) {
        logDebug("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("videoFlag", videoFlag);
        hashMap.put("result", result);
        callbackWithMap("afterVideo", hashMap);
    }
}
