// Stand-in for the Cocos engine's native side (the game's JNI entry points): each call is logged
// under the GameEngine tag with what it got.
package com.weltaria.game;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import engine.GameEngine;

public class UserGameHelper {
    private static int gold;

    private static void got(String name, Object... args) {
        Log.i(GameEngine.TAG, "cocos " + name + " " + Arrays.deepToString(args));
    }

    public static int nativeLauncherMiniGameCallback(int flag, String userId) { got("nativeLauncherMiniGameCallback", flag, userId); return 0; }
    public static int nativeChangeUserGold(int amount) { got("nativeChangeUserGold", amount); return gold += amount; }
    public static int nativeGetGameID() { got("nativeGetGameID"); return 0; }
    public static int nativeGetTotalUserGold() { got("nativeGetTotalUserGold"); return gold; }
    public static boolean nativeIsInstallVersion() { got("nativeIsInstallVersion"); return false; }
    public static String nativeGameSocket(String a, String b, short c) { got("nativeGameSocket", a, b, c); return ""; }

    public static void nativeAfterComment() { got("nativeAfterComment"); }
    public static void nativeBackKeyBoard() { got("nativeBackKeyBoard"); }
    public static void nativeOnAppEnterBackground() { got("nativeOnAppEnterBackground"); }
    public static void nativeOnAppEnterForeground() { got("nativeOnAppEnterForeground"); }
    public static void nativeInterstitialCloseCallback() { got("nativeInterstitialCloseCallback"); }

    public static void nativeAfterShareApp(int a) { got("nativeAfterShareApp", a); }
    public static void nativeAfterVideo(int a) { got("nativeAfterVideo", a); }
    public static void nativeAfterVideoFailed(int a) { got("nativeAfterVideoFailed", a); }
    public static void nativeVideoShow(int a) { got("nativeVideoShow", a); }
    public static void nativeSetVideoButtonStatus(int a) { got("nativeSetVideoButtonStatus", a); }
    public static void nativeCertificationCallback(int a) { got("nativeCertificationCallback", a); }
    public static void nativeNeedCertificationCallback(int a) { got("nativeNeedCertificationCallback", a); }
    public static void nativeCheckCertificationedCallback(int a) { got("nativeCheckCertificationedCallback", a); }
    public static void nativeCopy2SystemDCIMCallback(int a) { got("nativeCopy2SystemDCIMCallback", a); }
    public static void nativeInterstitialResultCallback(int a) { got("nativeInterstitialResultCallback", a); }
    public static void nativeRequestGameOverBigAdsCallback(int a) { got("nativeRequestGameOverBigAdsCallback", a); }
    public static void nativeChangeGlViewSize(int a, int b) { got("nativeChangeGlViewSize", a, b); }

    public static void nativeLoginCallback(int a, String b) { got("nativeLoginCallback", a, b); }
    public static void nativeLoginAppServerCallback(int a, String b) { got("nativeLoginAppServerCallback", a, b); }
    public static void nativeLoginUploadUserDataCallback(int a, String b) { got("nativeLoginUploadUserDataCallback", a, b); }
    public static void nativeRanklistQueryRankListCallback(int a, String b) { got("nativeRanklistQueryRankListCallback", a, b); }
    public static void nativeRanklistQueryRankCallback(int a, String b) { got("nativeRanklistQueryRankCallback", a, b); }
    public static void nativeRanklistQueryUserRankListCallback(int a, String b) { got("nativeRanklistQueryUserRankListCallback", a, b); }
    public static void nativeRanklistAddRankDataCallback(int a, String b) { got("nativeRanklistAddRankDataCallback", a, b); }
    public static void nativeHongbaoGetUserScoreCallback(int a, String b) { got("nativeHongbaoGetUserScoreCallback", a, b); }
    public static void nativeHongbaoThirdUserLoginCallback(int a, String b) { got("nativeHongbaoThirdUserLoginCallback", a, b); }
    public static void nativeHongbaoGetUserRuleCallback(int a, String b) { got("nativeHongbaoGetUserRuleCallback", a, b); }
    public static void nativeHongbaoExchangeScoreCallback(int a, String b) { got("nativeHongbaoExchangeScoreCallback", a, b); }
    public static void nativeHongbaoLoginCallback(int a, String b) { got("nativeHongbaoLoginCallback", a, b); }
    public static void nativeGameServiceGetUserInfoCallback(int a, String b) { got("nativeGameServiceGetUserInfoCallback", a, b); }
    public static void nativeLoginGetUserDataCallback(int a, String b, String c) { got("nativeLoginGetUserDataCallback", a, b, c); }
    public static void nativeStartNewOrderCallback(int a, String b, String c) { got("nativeStartNewOrderCallback", a, b, c); }
    public static void nativeLoginGetUserDataWithUserIdCallback(int a, String b, String c, String d) { got("nativeLoginGetUserDataWithUserIdCallback", a, b, c, d); }
    public static void nativeCancelAccountCallback(int a, int b, String c) { got("nativeCancelAccountCallback", a, b, c); }
    public static void nativeGetCancelAccountStatusCallback(int a, int b, String c) { got("nativeGetCancelAccountStatusCallback", a, b, c); }
    public static void nativeShowGDPRInAppCallback(int a, int b, String c) { got("nativeShowGDPRInAppCallback", a, b, c); }

    public static void nativeLoginGetUserInfoCallback(String a) { got("nativeLoginGetUserInfoCallback", a); }
    public static void nativeClosedOfferWallAdsPageCallback(String a) { got("nativeClosedOfferWallAdsPageCallback", a); }
    public static void nativeCreateQRcodeCallback(String a) { got("nativeCreateQRcodeCallback", a); }
    public static void nativeImagePickCallback(String a) { got("nativeImagePickCallback", a); }
    public static void nativeCheckSensitiveWordCallback(String a) { got("nativeCheckSensitiveWordCallback", a); }
    public static void nativeCheckTestModeCallback(String a) { got("nativeCheckTestModeCallback", a); }
    public static void nativeRedeemGetAllInfo(String a, String b) { got("nativeRedeemGetAllInfo", a, b); }
    public static void nativeRedeemGetCode(String a, String b) { got("nativeRedeemGetCode", a, b); }
    public static void nativeRedeemOffCode(String a, String b) { got("nativeRedeemOffCode", a, b); }
    public static void nativeRedeemVerifyCode(String a, String b) { got("nativeRedeemVerifyCode", a, b); }
    public static void nativeExchangeCodeVerify(String a, String b) { got("nativeExchangeCodeVerify", a, b); }
    public static void nativeExchangeCodeConfirm(String a, String b) { got("nativeExchangeCodeConfirm", a, b); }
    public static void nativeLocationByIpCallback(String a, String b) { got("nativeLocationByIpCallback", a, b); }
    public static void nativeOfferWallAdsRewardCallback(String a, int b) { got("nativeOfferWallAdsRewardCallback", a, b); }
    public static void nativeGetSubscriptionResultCallBack(String a, int b, String c) { got("nativeGetSubscriptionResultCallBack", a, b, c); }
    public static void nativeSetWallpaperForResult(boolean a) { got("nativeSetWallpaperForResult", a); }
    public static void nativeCameraAlbumPermissionCallback(boolean a) { got("nativeCameraAlbumPermissionCallback", a); }
    public static void nativeFixOrdersByPlatCallback(List<Map<String, String>> a) { got("nativeFixOrdersByPlatCallback", a); }
    public static void nativeFailedOrdersByPlatCallback(List<Map<String, String>> a) { got("nativeFailedOrdersByPlatCallback", a); }
    public static void nativeLocationCallback(int a, String b, String c, String d, String e, double f, double g) { got("nativeLocationCallback", a, b, c, d, e, f, g); }
    public static void nativeTrackPayResultToServer(String a, String b, String c, long d) { got("nativeTrackPayResultToServer", a, b, c, d); }
    public static void nativeTrackPlatPayResultToServer(String a, String b, String c, String d, long e, String f) { got("nativeTrackPlatPayResultToServer", a, b, c, d, e, f); }
}
