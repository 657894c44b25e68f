/*
 * Forwards SDK events to the Unity side of the game as named messages that carry JSON text. Most
 * overrides log the event through logDebug, pack their arguments into a HashMap under fixed keys
 * and pass it to sendCallback. sendCallback serializes the map with Gson and hands the name and
 * the JSON to sendUnityMessage; order lists skip the map and are serialized directly.
 * sendUnityMessage delivers through the activity held by ActivityHolder, so a MainGameAct must be
 * registered there before any event is forwarded. One lazily created instance, reached through
 * getCallback, serves all callers, and the query methods answer with fixed values.
 */
package com.weltaria.game.callback;

import com.google.gson.Gson;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityGameCallback extends GameCallback
{
    /**
     * volatile makes the fully constructed object visible to threads that read it outside the
     * synchronized block in getCallback.
     */
    private static volatile UnityGameCallback instance;

    /**
     * Private, so getCallback is the only way to obtain an instance.
     */
    private UnityGameCallback()
    {
    }

    /**
     * Turns the argument map into JSON and forwards it under functionName. A null map sends an
     * empty string rather than "{}" or "null"; onRateApp and onShowInterstitialClose use this to
     * send messages with no data. For example, a map holding videoFlag 2 becomes {"videoFlag":2}.
     */
    public static void sendCallback(String functionName, HashMap<String, Object> paramMap)
    {
        String json = "";
        if (paramMap != null)
        {
            // A new Gson is built on each call. Key order in the output follows HashMap iteration,
            // so the receiver must look values up by key, not by position.
            json = new Gson().toJson(paramMap);
        }
        sendUnityMessage(functionName, json);
    }

    /**
     * Double-checked locking: the first null test avoids taking the lock once the instance exists,
     * and the second test, under the class lock, stops two threads that both saw null from
     * creating two instances.
     */
    public static GameCallback getCallback() {
        if (instance == null) {
            synchronized (UnityGameCallback.class) {
                if (instance == null) {
                    instance = new UnityGameCallback();
                }
            }
        }
        return instance;
    }

    /**
     * Casts the activity from ActivityHolder to MainGameAct and calls its unityCallback with the
     * name and JSON. If getActivity returns null, the call throws NullPointerException; an
     * activity of any other type throws ClassCastException.
     */
    public static void sendUnityMessage(String callbackName, String json) {
        ((MainGameAct) ActivityHolder.getInstance().getActivity()).unityCallback(callbackName, json);
    }

    @Override
    public void onExchangeCodeConfirm(String code,String msg) {
        logDebug("exchangeCodeConfirmCallback" + "---code:" +code
                +",msg:" +msg);

        // Each exchange and redeem callback sends its two string arguments under "code" and "msg",
        // under its own message name.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("msg", msg);
        sendCallback("exchangeCodeConfirmCallback", args);
    }

    @Override
    public void onVideoShow(int videoFlag)
    {
        logDebug("视频展示回调"+ ", videoFlag:" + videoFlag);
        // Sent as videoShow with the flag under videoFlag; completion and interruption results go
        // through afterVideo instead.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("videoFlag", videoFlag);
        sendCallback("videoShow", args);
    }

    @Override
    public void onPayFinishDate(String orderid, String signature, String productId, long productCents) {

    }

    @Override
    public void onStartNewOrder(String orderId)
    {
        logDebug("startNewOrderCallback" + ", orderId:" + orderId);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("orderId", orderId);
        sendCallback("startNewOrderCallback", args);
    }

    @Override
    public void onLoginGetUserData(int code, String userId, String msg)
    {
        logDebug("loginGetUserDataCallback" + ", code:" + code + ",key:" + userId +",info:" +msg);
        // The user id travels under the key "key" and msg under "info", so the receiver must read
        // those names.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("key", userId);
        args.put("info", msg);
        sendCallback("loginGetUserDataCallback", args);
    }

    @Override
    public void onRedeemGetCode(String code,String msg) {
        logDebug("redeemGetCodeCallback" + "---code:" +code
                +",msg:" +msg);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("msg", msg);
        sendCallback("redeemGetCodeCallback", args);
    }

    @Override
    public void onLoginGetUserDataWithUserId(int code, String userId,String openId, String msg)
    {
        logDebug("loginGetUserDataCallback" + ", code:" + code
                + ",userId:" + userId +",key:" + openId + ",info:"  + msg );
        // Sends code, userId, key (the third argument) and info under
        // loginGetUserDataWithUserIdCallback, which is a separate message from the one
        // onLoginGetUserData sends.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("userId", userId);
        args.put("key", openId);
        args.put("info", msg);
        sendCallback("loginGetUserDataWithUserIdCallback", args);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNeedCertification(int state)
    {
        // The certification flag goes under the generic key "result"; onCheckCertificationed and
        // onCertification use the same key with their own message names.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("result", state);
        sendCallback("needCertificationCallback", args);
    }

    @Override
    public void onCreateQRcode(String path) {
        logDebug("获取二维码的回调"+ ", path:" + path);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("path", path);
        sendCallback("createQRcodeCallback", args);
    }

    @Override
    public void onVideoCompleted(int videoFlag) {
        // A completed video maps to result 1; for example, onVideoCompleted(5) sends afterVideo
        // with videoFlag 5 and result 1.
        sendVideoResult(videoFlag, 1);
    }

    @Override
    public void onGetFixOrdersByPlat(List<Map<String, String>> orderMaps) {
        // The list is serialized as is, so the payload is a JSON array with one object per order
        // map and no code or wrapper key; an empty list sends "[]".
        String data = new Gson().toJson(orderMaps);
        sendUnityMessage("getFixOrdersByPlatCallback",data);
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onCheckCertificationed(int state) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("result", state);
        sendCallback("checkCertificationedCallback", args);
    }

    @Override
    public void onCheckTestMode(String jsonResult)
    {
        logDebug("checkTestModeCallback---code:"+jsonResult);

        // The argument is put in the map as a string under "code". If it already holds JSON, it
        // arrives as a quoted, escaped string, not as a nested object.
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("code", jsonResult);
        sendCallback("checkTestModeCallback",jsonMap);
    }

    @Override
    public void onAdStatus(int type, String msg) {

    }

    @Override
    public void onLogin(int code, String msg)
    {
        logDebug("游戏登入回调" + ", code:" + code + ",userInfo:" + msg);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("userInfo", msg);
        // msg goes under "userInfo"; onLoginAppServer uses the same keys with its own message
        // name.
        sendCallback("loginCallback", args);
    }

    @Override
    public void onImagePick(String path) {
        logDebug("图片相册和拍照获取成功的回调" + ", path:" + path);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("path", path);
        sendCallback("imagePickCallback", args);
    }

    @Override
    public void onAdError(int type, String msg) {

    }

    @Override
    public void onLocation(int code, String country, String state, String city, String sub, double lat, double lng) {
        logDebug("locationCallback" + ", code:" + code + ",country:" + country+",state:" + state+",city:" + city+",subLocality:" + sub
                + ",lat:" + lat+",lng:" + lng);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("country", country);
        args.put("state", state);
        args.put("city", city);
        args.put("subLocality", sub);
        // Coordinates are boxed as Double values, so Gson writes them as JSON numbers; the sub
        // argument is sent under "subLocality".
        args.put("lat", lat);
        args.put("lng", lng);
        sendCallback("locationCallback", args);
    }

    @Override
    public void onInitFinished() {

    }

    @Override
    public void onPayFailed(String orderId, String erroMsg)
    {
        logDebug("payFailedCallback" + ", orderId:" + orderId+",erroMsg:" + erroMsg);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("orderId", orderId);
        // The error text goes under "msg", not under the parameter's name.
        args.put("msg", erroMsg);
        sendCallback("payFailedCallback", args);
    }

    @Override
    public void onRanklistQueryRank(int code, String msg)
    {
        logDebug("ranklistQueryRankCallback" + ", code:" + code + ",result:" + msg);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("result", msg);
        sendCallback("ranklistQueryRankCallback", args);
    }

    @Override
    public void onRequestGameOverBigAds(int status)
    {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("result", status);
        sendCallback("requestGameOverBigAdsCallback", args);
    }

    @Override
    public void onLocationByIp(String code,String country)
    {
        logDebug("locationByIpCallback" + "---code:" + code
                + ",msg:" +country);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        // The second argument is sent under "msg".
        args.put("msg", country);
        sendCallback("locationByIpCallback", args);
    }

    @Override
    public void onGameServiceGetUserInfo(int code, String userInfo)
    {
        logDebug("gameServiceGetUserInfoCallback"+"---code:" +code
                +",userInfo:" +userInfo);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("userInfo", userInfo);
        sendCallback("gameServiceGetUserInfoCallback", args);
    }

    @Override
    public void onReward(String type, int currency_amount)
    {

    }

    @Override
    public void onExchangeCodeVerify(String code,String msg) {
        logDebug("exchangeCodeVerifyCallback" + "---code:" +code
                +",msg:" +msg);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("msg", msg);
        sendCallback("exchangeCodeVerifyCallback", args);
    }

    @Override
    public void onRedeemGetAllInfo(String code,String msg) {
        logDebug("redeemGetAllInfoCallback" + "---code:" +code
                +",msg:" +msg);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("msg", msg);
        sendCallback("redeemGetAllInfoCallback", args);
    }

    @Override
    public void onProgress(int type, String msg) {

    }

    @Override
    public void onDownloadProgress(int type, int percent, String msg) {

    }

    @Override
    public String encodeParams(String key, String userChannel, short times) {
        return "";
    }

    @Override
    public void onScreenSizeChanged(int width, int height)
    {
        // Sent as notifyScreenSizeChanged with width and height as JSON numbers; no log line is
        // written for this event.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("width", width);
        args.put("height", height);
        sendCallback("notifyScreenSizeChanged", args);
    }

    @Override
    public void onWarning(String msg) {

    }

    @Override
    public void onStateChanged(int type, int state, String msg) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onVideoButtonStatusChanged(int status)
    {
        logDebug("设置激励视频按钮状态"+ ", status:" + status);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("status", status);
        // The status is forwarded under the message name setVideoButtonStatus.
        sendCallback("setVideoButtonStatus", args);
    }

    @Override
    public void onPayFinished(String productId, String signature, String data, String extra, long purchaseTime, String payload) {
        logDebug("Pay finishDate:"+purchaseTime);
    }

    @Override
    public void onGetFailedOrdersByPlat(List<Map<String, String>> orderMaps)
    {
        String data = new Gson().toJson(orderMaps);
        sendUnityMessage("getFailedOrdersByPlatCallback",data);
    }

    @Override
    public void onGetSubscriptionResult(String productId, int state, String orderId)
    {
        logDebug("getSubscriptionResultCallBack" + ", pProductID:" + productId + ",iStatue:" + state +",expiresDate:" + orderId);
        HashMap<String, Object> args = new HashMap<String, Object>();
        // Receivers read values by key, so these exact spellings must be kept; the third argument
        // travels under expiresDate.
        args.put("pProductID", productId);
        args.put("iStatue", state);
        args.put("expiresDate", orderId);
        sendCallback("getSubscriptionResultCallBack", args);
    }

    @Override
    public void onShowGdprInApp(boolean success)
    {
        logDebug("showGDPRInAppCallback" + ", 暂无需求，暂不实现");
    }

    @Override
    public int getVersionCode()
    {
        return 0;
    }

    @Override
    public int getSdkVersion()
    {
        return 0;
    }

    @Override
    public void onCertification(int result)
    {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("result", result);
        sendCallback("certificationCallback", args);
    }

    @Override
    public void onNotify(int type, String msg) {

    }

    @Override
    public void onShowInterstitialResult(int result) {
        logDebug("插屏广告展示回调"+" showInterstitialResultCallback" + "---result:" + result);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("result", result);
        // Sent under the name showInterstitialResult, with result as its only key.
        sendCallback("showInterstitialResult", args);
    }

    @Override
    public void onError(int type, String msg) {

    }

    @Override
    public void onVideoInterrupted(int videoFlag, long duration) {
        // An interruption maps to result 0, and the elapsed-time argument is not forwarded; for
        // example, onVideoInterrupted(5, 1200) sends afterVideo with videoFlag 5 and result 0.
        sendVideoResult(videoFlag, 0);
    }

    @Override
    public void onCopyToSystemDcim(int state) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        // The state is sent under "status".
        args.put("status", state);
        sendCallback("copy2SystemDCIMCallback", args);
    }

    @Override
    public void onRedeemOffCode(String code,String msg) {
        logDebug("redeemOffCodeCallback" + "---code:" +code
                +",msg:" +msg);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("msg", msg);
        sendCallback("redeemOffCodeCallback", args);
    }

    @Override
    public void onLoginUploadUserData(int code,String msg) {
        logDebug("loginUploadUserDataCallback" + ", code:" + code + ",key:" + msg);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        // msg is sent under "key", the same key name the login data messages use.
        args.put("key", msg);
        sendCallback("loginUploadUserDataCallback", args);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void onRateApp() {

        logDebug("好评回调了");
        // Passing null makes sendCallback send an empty string, so this afterShareApp message
        // carries no platType, unlike the one from onShareApp.
        sendCallback("afterShareApp", null);
    }

    @Override
    public void onGdprInAppStatus(int type,int subType,String msg) {
        logDebug("showGDPRInAppCallback" + ", 暂无需求，暂不实现");
    }

    @Override
    public void onOnlineIsoCountryCode(String countryCode) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        // The country code goes under "result".
        args.put("result", countryCode);
        sendCallback("OnlineIsoCountryCodeCallback", args);
    }

    @Override
    public void onPlatSucceed(String orderId, String jsonOrder)
    {
        logDebug("platSucceedCallback" + ", orderId:" + orderId + ",json:" + jsonOrder);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("orderId", orderId);
        args.put("json", jsonOrder);
        sendCallback("platSucceedCallback", args);
    }

    @Override
    public void onRanklistQueryUserRankList(int code, String msg)
    {
        logDebug("ranklistQueryUserRankListCallback" + ", code:" + code + ",result:" + msg);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("result", msg);
        sendCallback("ranklistQueryUserRankListCallback", args);
    }

    @Override
    public void onCameraAlbumPermission(boolean success)
    {
        logDebug("图片相册和拍照获取成功的回调"+ ", permission:" + success);
        HashMap<String, Object> args = new HashMap<String, Object>();
        // The boolean is serialized as a JSON true or false under "permission".
        args.put("permission", success);
        sendCallback("cameraAlbumPermissionCallback", args);
    }

    @Override
    public void onRanklistQueryRankList(int code, String msg)
    {
        logDebug("ranklistQueryRankListCallback" + ", code:" + code + ",result:" + msg);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("result", msg);
        sendCallback("ranklistQueryRankListCallback", args);
    }

    @Override
    public void onLoginAppServer(int code, String msg)
    {
        logDebug("loginAppServerCallback" + ", code:" + code + ",userInfo:" + msg);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("userInfo", msg);
        sendCallback("loginAppServerCallback", args);
    }

    @Override
    public void onCheckSensitiveWord(String jsonResult)
    {
        logDebug("checkSensitiveWordCallback---word:"+jsonResult);
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("word", jsonResult);
        sendCallback("checkSensitiveWordCallback",jsonMap);
    }

    @Override
    public int checkSupport(int type) {
        return 0;
    }

    @Override
    public int queryState(int type, String msg) {
        return 0;
    }

    @Override
    public void onShareApp(int type)
    {
        HashMap<String, Object> args = new HashMap<String, Object>();
        // The share type goes under "platType", and the message name is afterShareApp.
        args.put("platType", type);
        sendCallback("afterShareApp", args);
    }

    @Override
    public void onPhotoCameraAuthorization(int type, int success) {
        logDebug("图片相册和拍照获取成功的回调"+ ", type:" +type
                +"result:" + success);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("type", type);
        // The second parameter, an error code in the base signature, is sent under "result".
        args.put("result", success);
        sendCallback("showPhotoCameraAuthorizationCallback", args);
    }

    @Override
    public void onStartRestoreStatic(List<Map<String, String>> orderMaps)
    {
        // Like the other order-list callbacks, this sends the bare JSON array.
        String data = new Gson().toJson(orderMaps);
        sendUnityMessage("startRestoreStaticCallback",data);
    }

    @Override
    public void onRedeemVerifyCode(String code,String msg) {
        logDebug("redeemVerifyCodeCallback" + "---code:" +code
                +",msg:" +msg);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("msg", msg);
        sendCallback("redeemVerifyCodeCallback", args);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onShowInterstitialClose()
    {
        logDebug("插屏广告关闭回调"+" showInterstitialCloseCallback");
        // With a null map, the close message carries an empty string.
        sendCallback("showInterstitialClose", null);
    }

    /**
     * Shared by onVideoCompleted and onVideoInterrupted. resultCode is 1 for completion and 0 for
     * interruption, and both cases arrive as the single afterVideo message keyed by videoFlag and
     * result.
     */
    public void sendVideoResult(int videoFlag, final int resultCode)
    {
        logDebug("视频播放回调"+ ", videoFlag:" + videoFlag +",result:" +resultCode);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("videoFlag", videoFlag);
        args.put("result", resultCode);
        sendCallback("afterVideo", args);
    }

    @Override
    public void onRanklistAddRankData(int code, String msg)
    {
        logDebug("ranklistAddRankDataCallback" + ", code:" + code + ",result:" + msg);
        HashMap<String, Object> args = new HashMap<String, Object>();
        // Like the other rank-list callbacks, the message text goes under "result" beside "code".
        args.put("code", code);
        args.put("result", msg);
        sendCallback("ranklistAddRankDataCallback", args);
    }
}
