/*
 * Forwards events received through the GameCallback overrides to the game's JavaScript side. Most
 * overrides copy their arguments into a HashMap under fixed keys. sendCallback serializes that map
 * with Gson, and dispatchCallback passes the callback name and JSON string to the native
 * callJSMethod. Order lists skip the map and go to dispatchCallback as JSON arrays. Several
 * overrides only log or do nothing, the query methods return fixed values, and one lazily created
 * instance is shared through getCallback.
 */
package com.weltaria.game.callback;

import com.google.gson.Gson;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSGameCallback extends GameCallback {
    /**
     * volatile so the double-checked locking in getCallback cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile JSGameCallback instance;

    /**
     * Private so getCallback is the only way to obtain an instance.
     */
    private JSGameCallback() {

    }

    /**
     * A null map sends an empty string as the payload, while an empty map becomes the JSON text
     * {}. Example: width 1080 and height 1920 become {"width":1080,"height":1920}, though HashMap
     * does not fix the key order.
     */
    public static void sendCallback(String opName, HashMap<String, Object> map) {
        if (map != null) {
            String json = new Gson().toJson(map);
            dispatchCallback(opName, json);
        } else {
            dispatchCallback(opName, "");
        }
    }

    /**
     * The unsynchronized read skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static GameCallback getCallback() {
        if (instance == null) {
            synchronized (JSGameCallback.class) {
                if (instance == null) {
                    instance = new JSGameCallback();
                }
            }
        }
        return instance;
    }


    /**
     * The current activity must be a MainGameAct or null: the cast runs before the JS call, and
     * any other type throws ClassCastException, so nothing is delivered. The String returned by
     * callJSMethod is discarded.
     */
    public static void dispatchCallback(String opName, String json) {
        MainGameAct act = (MainGameAct) ActivityHolder.getInstance().getCurrentActivity();
        callJSMethod(opName, json);
    }

    /**
     * code and msg are forwarded as strings unchanged, the same two-key shape used by the other
     * redeem and exchange callbacks.
     */
    @Override
    public void onExchangeCodeConfirm(String code, String msg) {
        logDebug("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("exchangeCodeConfirmCallback", map);
    }

    @Override
    public void onRedeemGetAllInfo(String code, String msg) {
        logDebug("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("redeemGetAllInfoCallback", map);
    }

    @Override
    public void onAdError(int adType, String errorCode) {
    }

    /**
     * Returns an empty string for any key, input and version.
     */
    @Override
    public String encodeParams(String key, String input, short version) {
        return "";
    }

    /**
     * Here actionTime is the wall-clock time in milliseconds at forwarding, unlike afterVideo,
     * where the same key carries an elapsed time.
     */
    @Override
    public void onVideoShow(int videoFlag) {
        logDebug("视频展示回调, videoFlag:" + videoFlag);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        map.put("actionTime", System.currentTimeMillis());
        sendCallback("videoShow", map);
    }

    @Override
    public void onStartNewOrder(String orderId) {
        logDebug("startNewOrderCallback, orderId:" + orderId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        sendCallback("startNewOrderCallback", map);
    }

    /**
     * iStatus is sent under result, as in the other certification callbacks.
     */
    @Override
    public void onCheckCertificationed(int iStatus) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", iStatus);
        sendCallback("checkCertificationedCallback", map);
    }

    /**
     * The result argument goes out under the key key, and userInfo under info.
     */
    @Override
    public void onLoginGetUserData(int code, String result, String userInfo) {
        logDebug("loginGetUserDataCallback, code:" + code + ",key:" + result + ",info:" + userInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("key", result);
        map.put("info", userInfo);
        sendCallback("loginGetUserDataCallback", map);
    }

    @Override
    public void onRedeemGetCode(String code, String msg) {
        logDebug("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("redeemGetCodeCallback", map);
    }

    /**
     * Same payload as onLoginGetUserData plus userId, sent under its own callback name.
     */
    @Override
    public void onLoginGetUserDataWithUserId(int code, String userId, String result, String userInfo) {
        logDebug("loginGetUserDataCallback, code:" + code + ",key:" + result + ",info:" + userInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userId", userId);
        map.put("key", result);
        map.put("info", userInfo);
        sendCallback("loginGetUserDataWithUserIdCallback", map);
    }

    /**
     * Sends onFeedAdShow with an empty map, so JavaScript receives {} rather than an empty string.
     */
    @Override
    public void onResume() {
        logDebug("onFeedAdShow");
        HashMap<String, Object> map = new HashMap<>();
        sendCallback("onFeedAdShow", map);
    }

    @Override
    public void onNeedCertification(int status) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", status);
        sendCallback("needCertificationCallback", map);
    }

    @Override
    public void onCreateQRcode(String path) {
        logDebug("获取二维码的回调, path:" + path);
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        sendCallback("createQRcodeCallback", map);
    }

    /**
     * Completion reports result 1 with actionTime 0. For example, videoFlag 2 becomes afterVideo
     * {"videoFlag":2,"result":1,"actionTime":0}.
     */
    @Override
    public void onVideoCompleted(int videoFlag) {
        onVideoPlayedResult(videoFlag, 1, 0);
    }

    @Override
    public void onStop() {
    }

    /**
     * Reports support for every case, while the int queries below return 0.
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Sends onBannerShow with an empty object payload.
     */
    @Override
    public void onExit() {
        logDebug("onBannerShow");
        HashMap<String, Object> map = new HashMap<>();
        sendCallback("onBannerShow", map);
    }

    @Override
    public void onCheckTestMode(String code) {
        logDebug("checkTestModeCallback---code:" + code);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        sendCallback("checkTestModeCallback", map);
    }

    @Override
    public void onLogin(int code, String userInfo) {
        logDebug("游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userInfo", userInfo);
        sendCallback("loginCallback", map);
    }

    @Override
    public void onLoginAppServer(int code, String userInfo) {
        logDebug("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userInfo", userInfo);
        sendCallback("loginAppServerCallback", map);
    }

    /**
     * The list is serialized whole, so JavaScript gets a JSON array of string maps rather than an
     * object. A null list becomes the text null.
     */
    @Override
    public void onGetFixOrdersByPlat(List<Map<String, String>> mapList) {
        String json = new Gson().toJson(mapList);
        dispatchCallback("getFixOrdersByPlatCallback", json);
    }

    @Override
    public void onImagePick(String imagePath) {
        logDebug("图片相册和拍照获取成功的回调, path:" + imagePath);
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", imagePath);
        sendCallback("imagePickCallback", map);
    }

    @Override
    public void onScreenSizeChanged(int width, int height) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("width", width);
        map.put("height", height);
        sendCallback("notifyScreenSizeChanged", map);
    }

    /**
     * Some keys differ from the parameter names: province goes out as state and street as
     * subLocality. Latitude and longitude stay doubles, so 31.2 serializes as the JSON number
     * 31.2.
     */
    @Override
    public void onLocation(int result, String country, String province, String city, String street, double latitude, double longitude) {
        logDebug("locationCallback, code:" + result + ",country:" + country + ",state:" + province + ",city:" + city + ",subLocality:" + street + ",lat:" + latitude + ",lng:" + longitude);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", result);
        map.put("country", country);
        map.put("state", province);
        map.put("city", city);
        map.put("subLocality", street);
        map.put("lat", latitude);
        map.put("lng", longitude);
        sendCallback("locationCallback", map);
    }

    /**
     * The index argument is sent as status under setVideoButtonStatus.
     */
    @Override
    public void onVideoButtonStatusChanged(int index) {
        logDebug("设置激励视频按钮状态, status:" + index);
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", index);
        sendCallback("setVideoButtonStatus", map);
    }

    /**
     * Payment completion is only logged, and nothing reaches JavaScript.
     */
    @Override
    public void onPayFinished(String productId, String price, String currency, String payType, long iType, String thirdOrderNo) {
        logDebug("Pay finishDate:" + iType);
    }

    /**
     * productId is sent under the key orderId and errorMsg under msg.
     */
    @Override
    public void onPayFailed(String productId, String errorMsg) {
        logDebug("payFailedCallback, orderId:" + productId + ",erroMsg:" + errorMsg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", productId);
        map.put("msg", errorMsg);
        sendCallback("payFailedCallback", map);
    }


    @Override
    public void onPayFinishDate(String productId, String price, String currency, long finishDate) {
    }

    /**
     * Ranklist callbacks share the code and result shape. result is passed as a raw string, so
     * Gson writes it as an escaped JSON string even when it holds JSON text.
     */
    @Override
    public void onRanklistQueryRank(int code, String result) {
        logDebug("ranklistQueryRankCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        sendCallback("ranklistQueryRankCallback", map);
    }

    @Override
    public void onRequestGameOverBigAds(int ganmeData) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("result", ganmeData);
        sendCallback("requestGameOverBigAdsCallback", map);
    }

    @Override
    public void onLocationByIp(String code, String msg) {
        logDebug("locationByIpCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("locationByIpCallback", map);
    }

    /**
     * Only logs, and no user info reaches JavaScript.
     */
    @Override
    public void onGameServiceGetUserInfo(int code, String info) {
        logDebug("gameServiceGetUserInfoCallback, 暂无需求，暂不实现");
    }

    /**
     * The keys reuse the parameter names pProductID, iStatue and expiresDate.
     */
    @Override
    public void onGetSubscriptionResult(String pProductID, int iStatue, String expiresDate) {
        logDebug("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> map = new HashMap<>();
        map.put("pProductID", pProductID);
        map.put("iStatue", iStatue);
        map.put("expiresDate", expiresDate);
        sendCallback("getSubscriptionResultCallBack", map);
    }

    /**
     * Same whole-list array form as onGetFixOrdersByPlat, under getFailedOrdersByPlatCallback.
     */
    @Override
    public void onGetFailedOrdersByPlat(List<Map<String, String>> mapList) {
        String json = new Gson().toJson(mapList);
        dispatchCallback("getFailedOrdersByPlatCallback", json);
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Both GDPR hooks only log and forward nothing.
     */
    @Override
    public void onShowGdprInApp(boolean active) {
        logDebug("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onGdprInAppStatus(int oldStatus, int newStatus, String countrycode) {
        logDebug("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onCertification(int flag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", flag);
        sendCallback("certificationCallback", map);
    }

    /**
     * actionTime is the current clock time in milliseconds, as in videoShow.
     */
    @Override
    public void onShowInterstitialResult(int status) {
        logDebug("插屏广告展示回调有两种状态, status:" + status);
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", status);
        map.put("actionTime", System.currentTimeMillis());
        sendCallback("showInterstitialResultCallback", map);
    }

    /**
     * Interruption reports result 0, with passedTime as actionTime. For example, videoFlag 1 after
     * 12000 ms gives {"videoFlag":1,"result":0,"actionTime":12000}.
     */
    @Override
    public void onVideoInterrupted(int videoFlag, long passedTime) {
        onVideoPlayedResult(videoFlag, 0, passedTime);
    }

    @Override
    public void onCameraAlbumPermission(boolean flag) {
        logDebug("图片相册和拍照获取成功的回调, permission:" + flag);
        HashMap<String, Object> map = new HashMap<>();
        map.put("permission", flag);
        sendCallback("cameraAlbumPermissionCallback", map);
    }

    @Override
    public void onStateChanged(int oldStatus, int newStatus, String orderId) {
    }

    /**
     * The flag goes out as status under copy2SystemDCIMCallback.
     */
    @Override
    public void onCopyToSystemDcim(int flag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", flag);
        sendCallback("copy2SystemDCIMCallback", map);

    }

    @Override
    public void onRedeemOffCode(String code, String msg) {
        logDebug("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("redeemOffCodeCallback", map);
    }

    @Override
    public void onLoginUploadUserData(int code, String key) {
        logDebug("loginUploadUserDataCallback, code:" + code + ",key:" + key);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("key", key);
        sendCallback("loginUploadUserDataCallback", map);
    }

    /**
     * Returns 0 for any type, as do queryState, getVersionCode and getSdkVersion.
     */
    @Override
    public int checkSupport(int type) {
        return 0;
    }

    @Override
    public int queryState(int id, String productId) {
        return 0;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public void onInitFinished() {

    }

    /**
     * productId travels as orderId and price as json.
     */
    @Override
    public void onPlatSucceed(String productId, String price) {
        logDebug("platSucceedCallback, orderId:" + productId + ",json:" + price);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", productId);
        map.put("json", price);
        sendCallback("platSucceedCallback", map);
    }

    @Override
    public void onRanklistQueryUserRankList(int code, String result) {
        logDebug("ranklistQueryUserRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        sendCallback("ranklistQueryUserRankListCallback", map);
    }

    @Override
    public void onRanklistQueryRankList(int code, String result) {
        logDebug("ranklistQueryRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        sendCallback("ranklistQueryRankListCallback", map);
    }

    @Override
    public int getSdkVersion() {
        return 0;
    }

    /**
     * authorizationStatus is sent as type and tag as result.
     */
    @Override
    public void onPhotoCameraAuthorization(int authorizationStatus, int tag) {
        logDebug("图片相册和拍照获取成功的回调, type:" + authorizationStatus + "result:" + tag);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", authorizationStatus);
        map.put("result", tag);
        sendCallback("showPhotoCameraAuthorizationCallback", map);
    }

    /**
     * The error, reward, warning, notify and message hooks are empty, so none of these events
     * reach JavaScript.
     */
    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onReward(String openId, int feature) {
    }

    @Override
    public void onWarning(String message) {
    }

    @Override
    public void onNotify(int id, String message) {
    }

    @Override
    public void onMessage(String message) {
    }

    /**
     * Restore results use the same whole-list JSON array form.
     */
    @Override
    public void onStartRestoreStatic(List<Map<String, String>> mapList) {
        String json = new Gson().toJson(mapList);
        dispatchCallback("startRestoreStaticCallback", json);
    }

    @Override
    public void onRedeemVerifyCode(String code, String msg) {
        logDebug("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("redeemVerifyCodeCallback", map);
    }

    /**
     * No map is built, so the payload is an empty string, not {}.
     */
    @Override
    public void onShowInterstitialClose() {
        logDebug("插屏广告关闭回调：showInterstitialCloseCallback");
        sendCallback("showInterstitialCloseCallback", null);
    }

    @Override
    public void onRanklistAddRankData(int code, String result) {
        logDebug("ranklistAddRankDataCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        sendCallback("ranklistAddRankDataCallback", map);
    }

    /**
     * Shares the afterShareApp name with onShareApp, but the payloads differ: this sends an empty
     * string, while onShareApp sends {"platType":n}.
     */
    @Override
    public void onRateApp() {
        logDebug("好评回调了");
        sendCallback("afterShareApp", null);

    }

    /**
     * countryCode goes out under result.
     */
    @Override
    public void onOnlineIsoCountryCode(String countryCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", countryCode);
        sendCallback("OnlineIsoCountryCodeCallback", map);
    }

    @Override
    public void onExchangeCodeVerify(String code, String msg) {
        logDebug("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("exchangeCodeVerifyCallback", map);
    }

    @Override
    public void onCheckSensitiveWord(String msg) {
        logDebug("checkSensitiveWordCallback---word:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("word", msg);
        sendCallback("checkSensitiveWordCallback", map);
    }

    /**
     * Shared by onVideoCompleted and onVideoInterrupted. result 1 marks completion and 0
     * interruption, and actionTime carries passedTime, not a clock reading.
     */
    public void onVideoPlayedResult(int videoFlag, int result, long passedTime) {
        logDebug("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        map.put("result", result);
        map.put("actionTime", passedTime);
        sendCallback("afterVideo", map);
    }

    @Override
    public void onShareApp(int shareWay) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("platType", shareWay);
        sendCallback("afterShareApp", map);
    }

    /**
     * Ad status, download progress and progress events are not forwarded.
     */
    @Override
    public void onAdStatus(int id, String productId) {
    }

    @Override
    public void onDownloadProgress(int written, int total, String path) {
    }

    @Override
    public void onProgress(int type, String info) {
    }

    /**
     * Native method that receives the callback name and the JSON or empty payload. Calling it
     * before its library is loaded throws UnsatisfiedLinkError.
     */
    public static native String callJSMethod(String method, String para);
}
