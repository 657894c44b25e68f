/*
 * Picks, from the app type that UserApp reports, which engine-specific callback object receives
 * SDK events, and records a matching platform label. getCallback compares that type against four
 * AppType constants in turn and returns the result of the matching class's accessor, or null when
 * none matches. The abstract methods are the event surface each subclass must implement; the Unity
 * subclass turns most of them into named messages with JSON payloads. platformName is static state
 * written by getCallback and read by logDebug, so log prefixes depend on getCallback having run
 * first.
 */
package com.weltaria.game.callback;

import com.weltaria.common.AppType;
import com.weltaria.common.UserApp;

import java.util.List;
import java.util.Map;

public abstract class GameCallback
{
    /**
     * Static, so one value is shared by every subclass instance; getCallback overwrites it with
     * the label of whichever branch matched most recently.
     */
    private static String platformName = "Undefined";
    /**
     * Fixed tag passed to UserApp.LogD for every message logged through logDebug.
     */
    private static String logTag = "DBT-GameCallbackHelper";

	/**
	 * UserApp.getAppType is read again for each comparison, and calling equals on the constant
	 * means a null app type cannot throw. A null or unmatched type falls through every branch: the
	 * method returns null and leaves platformName unchanged, so callers must check the result.
	 */
	public static GameCallback getCallback()
	{
		// Stays null unless one of the branches assigns it.
		GameCallback jc = null;
		if (AppType.COCOS_GAME_APP.equals(UserApp.getAppType()))
		{
			// Each branch sets the label before delegating, so logDebug output from the returned
			// object carries that label.
			platformName = "Cocos";
			jc = NativeGameCallback.getCallback();
		}
		else if (AppType.UNITY3D_GAME_APP.equals(UserApp.getAppType()))
		{
			platformName = "Unity";
			jc = UnityGameCallback.getCallback();
		}
		else if (AppType.JS_GAME_APP.equals(UserApp.getAppType()))
        {
            platformName = "Js";
            jc = JSGameCallback.getCallback();
        }
        else if (AppType.LAYA_GAME_APP.equals(UserApp.getAppType()))
        {
            platformName = "Laya";
			// The Laya type is served by GameCallbackBridge rather than by a class named after the
			// engine.
			jc = GameCallbackBridge.getCallback();
        }
		return jc;
	}

	/**
	 * Prefixes each message with the current platformName and a space; for example, after the
	 * Unity branch ran, logDebug("x") logs "Unity x" under logTag.
	 */
	protected void logDebug(String msg)
    {
        UserApp.LogD(logTag, platformName + " " + msg);
    }

    /*
    * 初始化完成的回调
    * */
    public abstract void onInitFinished();

    public abstract void onResume();

    /*
     * 销毁
     */
    public abstract void onDestroy();

    public abstract void onStop();

    /**
     * Each subclass decides what the int queries return; the Unity implementation returns 0 for
     * getVersionCode, getSdkVersion, checkSupport and queryState.
     */
    public abstract int getVersionCode();

    public abstract int getSdkVersion();

    public abstract void onMessage(String msg);

    public abstract void onStateChanged(int type, int state, String msg);

    public abstract void onWarning(String msg);

    public abstract void onError(int type, String msg);

    /**
     * Parameter order is product id, signature, data, order id, purchase time, extra;
     * implementations must keep this positional order even if they rename the parameters.
     */
    public abstract void onPayFinished(String pro_id, String signature, String data, String orderId, long purchaseTime, String extra);

    public abstract void onNotify(int type, String msg);

    public abstract int queryState(int type, String msg);

    public abstract boolean isSupported();

    public abstract int checkSupport(int type);

    /**
     * The Unity implementation returns an empty string whatever the arguments are.
     */
    public abstract String encodeParams(String key, String userChannel, short times);

    public abstract void onProgress(int type, String msg);

    public abstract void onDownloadProgress(int type, int percent, String msg);

    public abstract void onExit();

    /*
     * 获取登录账号数据
     * */
    public abstract void onLoginGetUserData(int result, String userId, String msg);

    public abstract void  onLoginAppServer(int result, String msg);

    /*
     * 上传登录账号数据
     * */
    public abstract void  onLoginUploadUserData(int result, String msg);

    /**
     * 用户登录
     */
    public abstract void onLogin(int code, String msg);

    /*
     * 定位回调
     * */
    public abstract void onLocation(int result, String country, String state, String city, String subLocality, double lat, double lng);

    /*
     * 排行榜玩家数据的回调
     * */
    public abstract void onRanklistQueryUserRankList(int result, String msg);

    /*
     * 排行榜列表数据的回调
     * */
    public abstract void onRanklistQueryRankList(int result, String msg);

    /*
     * 排行榜回调
     * */
    public abstract void onRanklistQueryRank(int result, String msg);

    /*
     * 排行榜添加用户分数
     * */
    public abstract void onRanklistAddRankData(int result, String msg);

    public abstract void onPayFinishDate(String orderId, String signature, String productId, long payResult);

    /**
     * 告诉游戏开始新订单
     */
    public abstract void onStartNewOrder(String orderId);

    /**
     * 告诉游戏支付失败
     */
    public abstract void onPayFailed(String orderid, String msg);

    public abstract void onPlatSucceed(String orderId, String jsonOrder);

    /**
     * Order lists arrive as a list of string-to-string maps; the Unity implementation serializes
     * the whole list to one JSON array instead of wrapping it in a keyed map.
     */
    public abstract void onGetFixOrdersByPlat(List<Map<String, String>> orderMaps);

    public abstract void onGetFailedOrdersByPlat(List<Map<String, String>> orderMaps);

    public abstract void onStartRestoreStatic(List<Map<String, String>> initData);

    /**
     * 告诉游戏当前获取到的订阅数据
     */
    public abstract void onGetSubscriptionResult(String productId, int packType, String OderID);

    public abstract void onShowGdprInApp(boolean isInApp);

    public abstract void onLoginGetUserDataWithUserId(int resultCode, String userId, String userToken, String msg);

    /**
     * 告诉游戏需要去打开认证
     */
    public abstract void onNeedCertification(int iFlag);

    /**
     * 告诉游戏查询实名认证结果
     */
    public abstract void onCheckCertificationed(int iFlag);

    /**
     * 实名认证回调
     */
    public abstract void onCertification(int iFlag);

    /**
     * 保存图片到系统相册
     */
    public abstract void onCopyToSystemDcim(int Id);

    /**
     * 好评通知
     */
    public abstract void onRateApp();

    /*
     * 分享
     * */
    public abstract void onShareApp(int type);

    /**
     * 激励视频展示
     */
    public abstract void onVideoShow(int videoFlag);

    /**
     * 激励视频播放被中断
     */
    public abstract void onVideoInterrupted(int videoFlag, long currentTime);

    /**
     * 激励视频播放成功
     */
    public abstract void onVideoCompleted(int videoFlag);

    public abstract void onReward(String type, int amount);

    public abstract void onAdStatus(int type, String msg);

    public abstract void onAdError(int type, String msg);

    public abstract void onGdprInAppStatus(int question, int status, String debugMsg);

    public abstract void onOnlineIsoCountryCode(String countryCode);

    public abstract void onVideoButtonStatusChanged(int status);

    /**
     * 屏幕大小被改变回调方法
     */
    public abstract void onScreenSizeChanged(int width, int height);

    /**
     * 生成二维码的回调
     */
    public abstract void onCreateQRcode(String path);

    public abstract void onRequestGameOverBigAds(int status);

    /*
     * IP定位回调
     * */
    public abstract void onLocationByIp(String code,String msg);

    public abstract void onGameServiceGetUserInfo(int code,String result);

    /*
     * 兑换码确认回调
     * */
    public abstract void onExchangeCodeConfirm(String code,String msg);

    /*
    * 兑换码验证回调
    * */
    public abstract void onExchangeCodeVerify(String code,String msg);

    public abstract void onRedeemGetAllInfo(String code, String msg);

    public abstract void onRedeemGetCode(String code,String msg);

    public abstract void onRedeemVerifyCode(String code,String msg);

    public abstract void onRedeemOffCode(String code,String msg);

    /*
     * 相册和相机权限回调
     * */
    public abstract void onCameraAlbumPermission(boolean isSuccess);

    /*
     * 接收图片相册,和相机回调
     * */
    public abstract void onImagePick(String data);

    public abstract void onPhotoCameraAuthorization(int optType, int errCode);

    /*
     * 测试模式回调
     * */
    public abstract void onCheckTestMode(String code);

    /*
     * 敏感词回调
     * */
    public abstract void onCheckSensitiveWord(String code);

    /*
     * 插屏广告展示回调
     * */
    public abstract void onShowInterstitialResult(int result);

    /*
     * 插屏广告关闭回调
     * */
    public abstract void onShowInterstitialClose();
}
