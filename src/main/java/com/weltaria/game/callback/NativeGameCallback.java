/*
 * Relays platform-side events into the game's native layer through one lazily created callback
 * object. Most overrides follow the same path. They look up the current activity, cast it to
 * MainGameAct and take its GLSurfaceView. They then use queueEvent so the matching UserGameHelper
 * native method runs later on the GL rendering thread instead of the caller's thread. Six methods
 * (queryState, checkSupport, getSdkVersion, isSupported, getVersionCode, encodeParams) skip the
 * queue: they call native code directly and return its value synchronously. The only state is the
 * singleton itself; every event carries its arguments in its own Runnable.
 */
package com.weltaria.game.callback;

import android.opengl.GLSurfaceView;

import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.game.MainGameAct;
import com.weltaria.game.UserGameHelper;

import java.util.List;
import java.util.Map;

/**
 * Callers hold the object through the GameCallback base type. Because the constructor is private,
 * the instance made by getCallback is the only one.
 */
public class NativeGameCallback extends GameCallback {
    /**
     * Volatile is needed for the double-checked locking in getCallback. Under the Java memory
     * model it ensures that a thread seeing a non-null value in the unlocked check also sees a
     * fully constructed object, not a partly initialised one.
     */
    private volatile static NativeGameCallback instance;

    /**
     * Empty and private: creating the instance has no side effects, and no code outside this class
     * can make a second one.
     */
    private NativeGameCallback() {

    }

    /**
     * The first null test lets every call after creation return without taking the lock. The
     * second test, made while holding the class lock, stops two threads that both saw null from
     * each building an instance. Every call returns the same object.
     */
    public static GameCallback getCallback() {
        if (instance == null) {
            synchronized (NativeGameCallback.class) {
                if (instance == null) {
                    instance = new NativeGameCallback();
                }
            }
        }
        return instance;
    }

    //启动小游戏回调
    @Override
    public int queryState(int flag, String userID) {
        // Passes flag and userID straight through and returns the native int on whatever thread
        // called this; nothing is queued.
        return UserGameHelper.nativeLauncherMiniGameCallback(flag, userID);
    }

    //修改用户金币
    @Override
    public int checkSupport(int funcID) {
        // Hands funcID to nativeChangeUserGold and returns its int result directly, without any
        // hop to the GL thread.
        return UserGameHelper.nativeChangeUserGold(funcID);
    }

    //获取游戏ID
    @Override
    public int getSdkVersion() {
        // Returns nativeGetGameID's value synchronously; no arguments reach native code.
        return UserGameHelper.nativeGetGameID();
    }

    //是否为安装版本
    @Override
    public boolean isSupported() {
        // Synchronous boolean taken straight from nativeIsInstallVersion.
        return UserGameHelper.nativeIsInstallVersion();
    }

    //设置视频按钮状态
    @Override
    public void onVideoButtonStatusChanged(final int status) {
        ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs later on the GL thread, with status captured as a final local at call time.
                // The view is used with no null check, so this method needs the current activity
                // to be a MainGameAct with a live view. Otherwise the cast or the call throws on
                // the caller's thread and nothing is queued. The log line runs only after the
                // native call returns.
                UserGameHelper.nativeSetVideoButtonStatus(status);
                logDebug("nativeSetVideoButtonStatus, status:" + status);
            }
        });
    }

    //获取总用户金币
    @Override
    public int getVersionCode() {
        // Synchronous int from nativeGetTotalUserGold, read on the caller's thread.
        return UserGameHelper.nativeGetTotalUserGold();
    }

    //屏幕尺寸改变
    @Override
    public void onScreenSizeChanged(final int width, final int height) {
        // The view is looked up on every call, so the event goes to whichever MainGameAct is
        // current at that moment. The cast still throws if the current activity is of another
        // type.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        // With a null view the resize is dropped silently: nothing is queued, retried or logged.
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // GLSurfaceView runs queued events in the order they were queued. The new
                    // width and height therefore reach native code after any event queued before
                    // this one.
                    UserGameHelper.nativeChangeGlViewSize(width, height);
                }
            });
        }
    }

    //请求视频开始
    @Override
    public void onVideoShow(final int videoFlag) {
        ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Same direct dereference as onVideoButtonStatusChanged, with no null check on the
                // view. videoFlag is logged on the GL thread once nativeVideoShow returns.
                UserGameHelper.nativeVideoShow(videoFlag);
                logDebug("video show, videoFlag:" + videoFlag);
            }
        });
    }

    //视频播放完成回调
    @Override
    public void onVideoCompleted(final int videoFlag) {
        ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Completion uses nativeAfterVideo and interruption uses nativeAfterVideoFailed.
                // Both get only the videoFlag, and both log after the native call.
                UserGameHelper.nativeAfterVideo(videoFlag);
                logDebug("afterVideo, videoFlag:" + videoFlag);
            }
        });
    }

    //视频播放失败回调
    @Override
    public void onVideoInterrupted(final int videoFlag, final long duration) {
        ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // The duration argument is not passed on; only videoFlag reaches native code.
                UserGameHelper.nativeAfterVideoFailed(videoFlag);
                logDebug("afterVideoFailed, videoFlag:" + videoFlag);
            }
        });
    }

    //请求评论
    @Override
    public void onRateApp() {
        // The log is written on the caller's thread before the activity lookup, so it appears even
        // if the cast or the view access then throws.
        logDebug("afterComment");
        ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // No arguments; the queued Runnable only signals native code.
                UserGameHelper.nativeAfterComment();
            }
        });
    }

    //请求分享
    @Override
    public void onShareApp(final int platType) {
        // Logged on the caller's thread before queueing, as in onRateApp. The view is again used
        // without a null check.
        logDebug("afterShareApp， platType：" + platType);
        ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // platType reaches native code unchanged.
                UserGameHelper.nativeAfterShareApp(platType);
            }
        });
    }

    //上报平台支付结果
    @Override
    public void onPayFinished(final String orderId, final String orderStatus, final String msg, final String platOrderId, final long finishDate, final String productId) {
        // All six values are logged on the caller's thread before the view lookup. The entry is
        // written even when the view turns out to be null and the result is never delivered.
        logDebug("trackPlatPayResultToServer---ordrID:" + orderId + ",orderStatus:" + orderStatus + ",resMsg:" + msg + ",platOrderID:" + platOrderId + ",finishDate:" + finishDate + ",receipt:" + productId);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        // With a null view the pay result is not forwarded; only the log line above remains.
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // All six values go to native code in the order received, with finishDate kept
                    // as a long.
                    UserGameHelper.nativeTrackPlatPayResultToServer(orderId, orderStatus, msg, platOrderId, finishDate, productId);
                }
            });
        }
    }

    //上报支付结果
    @Override
    public void onPayFinishDate(final String orderId, final String orderStatus, final String msg, final long finishDate) {
        // Four-value form of the pay report: unlike onPayFinished it carries no platform order id
        // and no product id, and it uses its own native entry point.
        logDebug("trackPayResultToServer, ordrID:" + orderId + ",ordrStatus:" + orderStatus + ", msg:" + msg + ", finishDate:" + finishDate);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        // A null view drops the report after the log line, as in onPayFinished.
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeTrackPayResultToServer(orderId, orderStatus, msg, finishDate);
                }
            });
        }
    }

    //平台失败订单回调
    @Override
    public void onGetFailedOrdersByPlat(final List<Map<String, String>> orders) {
        // No logging here, so a null view drops the orders with no trace in this class.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The Runnable captures the caller's list reference and this method makes no
                    // copy. Whatever the list holds when the GL thread runs is what native code
                    // receives.
                    UserGameHelper.nativeFailedOrdersByPlatCallback(orders);
                }
            });
        }
    }

    @Override
    public void onGetFixOrdersByPlat(final List<Map<String, String>> orders) {
        // Same handling as onGetFailedOrdersByPlat, sharing the same list-reference behaviour, but
        // routed to nativeFixOrdersByPlatCallback.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeFixOrdersByPlatCallback(orders);
                }
            });
        }
    }

    @Override
    public void onGetSubscriptionResult(final String pProductID, final int iStatue, final String expiresDate) {
        // Logs product id, status and expiry on the caller's thread before queueing.
        logDebug("getSubscriptionResultCallBack---pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The three values are forwarded in the same order; the int status and the
                    // expiry string are not converted.
                    UserGameHelper.nativeGetSubscriptionResultCallBack(pProductID, iStatue, expiresDate);
                }
            });
        }
    }

    @Override
    public void onStartRestoreStatic(final List<Map<String, String>> orders) {
    }

    @Override
    public void onStartNewOrder(final String orderId) {
        // Three order events share nativeStartNewOrderCallback and differ only in its leading int
        // and third string. This one sends 2 with an empty string, onPayFailed sends 4 with the
        // error message, and onPlatSucceed sends 3 with the json.
        logDebug("startNewOrderCallback, orderId:" + orderId);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The empty string is passed literally because this event has no message of
                    // its own.
                    UserGameHelper.nativeStartNewOrderCallback(2, orderId, "");
                }
            });
        }
    }

    @Override
    public void onPayFailed(final String orderId, final String errorMsg) {
        logDebug("payFailedCallback, orderId:" + orderId + ",errorMsg:" + errorMsg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Leading value 4, with errorMsg as the third argument.
                    UserGameHelper.nativeStartNewOrderCallback(4, orderId, errorMsg);
                }
            });
        }
    }

    @Override
    public void onPlatSucceed(final String orderId, final String json) {
        logDebug("platSucceedCallback, orderId:" + orderId + ",json:" + json);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Leading value 3, with the json string as the third argument.
                    UserGameHelper.nativeStartNewOrderCallback(3, orderId, json);
                }
            });
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onLogin(final int iFlag, final String userId) {
        // Logs the flag and user id with a fixed message prefix on the caller's thread before
        // queueing.
        logDebug("\u6e38\u620f\u767b\u5165\u56de\u8c03, code:" + iFlag + ",userInfo:" + userId);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // iFlag and userId are forwarded unchanged.
                    UserGameHelper.nativeLoginCallback(iFlag, userId);
                }
            });
        }
    }

    @Override
    public void onLoginAppServer(final int iFlags, final String errMsg) {
        // errMsg is logged under the label userInfo. It is the same string that is forwarded to
        // native code.
        logDebug("loginAppServerCallback, code:" + iFlags + ",userInfo:" + errMsg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Both values go to nativeLoginAppServerCallback in the order received.
                    UserGameHelper.nativeLoginAppServerCallback(iFlags, errMsg);
                }
            });
        }
    }

    @Override
    public void onLoginUploadUserData(final int iFlags, final String errMsg) {
        // Logs the code and errMsg, the latter under the label key, before the view lookup.
        logDebug("loginUploadUserDataCallback, code:" + iFlags + ",key:" + errMsg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwards to nativeLoginUploadUserDataCallback with both values unchanged.
                    UserGameHelper.nativeLoginUploadUserDataCallback(iFlags, errMsg);
                }
            });
        }
    }

    @Override
    public void onLoginGetUserData(final int iFlags, final String key, final String errMsg) {
        // Logs all three values; errMsg appears under the label info.
        logDebug("loginGetUserDataCallback, code:" + iFlags + ",key:" + key + ",info:" + errMsg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Three-argument native callback; onLoginGetUserDataWithUserId below is the
                    // variant that also carries a user id.
                    UserGameHelper.nativeLoginGetUserDataCallback(iFlags, key, errMsg);
                }
            });
        }
    }

    //按用户ID获取用户数据回调
    @Override
    public void onLoginGetUserDataWithUserId(final int iFlags, final String userId, final String key, final String info) {
        // Logs the same message prefix as onLoginGetUserData, with userId added to the text.
        logDebug("loginGetUserDataCallback, code:" + iFlags + ",userId:" + userId + ",key:" + key + ",info:" + info);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Four values go to their own native entry point, separate from
                    // nativeLoginGetUserDataCallback.
                    UserGameHelper.nativeLoginGetUserDataWithUserIdCallback(iFlags, userId, key, info);
                }
            });
        }
    }

    //获取用户信息回调
    @Override
    public void onWarning(final String warning) {
        // The warning string is logged under the label userInfo.
        logDebug("loginGetUserInfoCallback, userInfo:" + warning);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The string reaches nativeLoginGetUserInfoCallback unchanged.
                    UserGameHelper.nativeLoginGetUserInfoCallback(warning);
                }
            });
        }
    }

    @Override
    public void onInitFinished() {
        // Logs a fixed message before the view lookup, so a null view still leaves this entry.
        logDebug("onAppEnterBackground");
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // nativeOnAppEnterBackground is reached only through this override in this
                    // class.
                    UserGameHelper.nativeOnAppEnterBackground();
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Logs a fixed message before the view lookup.
        logDebug("onAppEnterForeground");
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // nativeOnAppEnterForeground is reached only through this override in this
                    // class.
                    UserGameHelper.nativeOnAppEnterForeground();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Logs before the lookup. The view is then used without a null check, so the current
        // activity must be a MainGameAct with a live view.
        logDebug("backKeyBoard");
        ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // No arguments are passed to nativeBackKeyBoard.
                UserGameHelper.nativeBackKeyBoard();
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRanklistQueryRankList(final int code, final String json) {
        // The four ranklist overrides share one shape. Each forwards an int code and a json string
        // untouched to its own native callback, with no logging, and drops the event when the view
        // is null.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeRanklistQueryRankListCallback.
                    UserGameHelper.nativeRanklistQueryRankListCallback(code, json);
                }
            });
        }
    }

    @Override
    public void onRanklistQueryRank(final int code, final String json) {
        // Same shape as onRanklistQueryRankList.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeRanklistQueryRankCallback.
                    UserGameHelper.nativeRanklistQueryRankCallback(code, json);
                }
            });
        }
    }

    @Override
    public void onRanklistQueryUserRankList(final int code, final String json) {
        // Same shape, for the user rank list.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeRanklistQueryUserRankListCallback.
                    UserGameHelper.nativeRanklistQueryUserRankListCallback(code, json);
                }
            });
        }
    }

    @Override
    public void onRanklistAddRankData(final int code, final String json) {
        // Same shape, for adding rank data.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeRanklistAddRankDataCallback.
                    UserGameHelper.nativeRanklistAddRankDataCallback(code, json);
                }
            });
        }
    }

    //红包用户积分回调
    @Override
    public void onProgress(final int error, final String json) {
        // No logging; a null view drops the score result silently.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // error and json go to nativeHongbaoGetUserScoreCallback in that order.
                    UserGameHelper.nativeHongbaoGetUserScoreCallback(error, json);
                }
            });
        }
    }

    //显示插屏广告回调
    @Override
    public void onShowInterstitialResult(final int result) {
        ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView().queueEvent(new Runnable() {
            // Reached only after the unchecked view dereference, so the current activity must be a
            // MainGameAct with a live view.
            @Override
            public void run() {
                // The int result is forwarded first and logged on the GL thread afterwards.
                UserGameHelper.nativeInterstitialResultCallback(result);
                logDebug("showInterstitialResultCallback, result:" + result);
            }
        });

    }


    //插屏关闭回调
    @Override
    public void onShowInterstitialClose() {
        ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView().queueEvent(new Runnable() {
            // Same unchecked dereference as onShowInterstitialResult.
            @Override
            public void run() {
                // Takes no arguments; the log follows the native call.
                UserGameHelper.nativeInterstitialCloseCallback();
                logDebug("nativeInterstitialCloseCallback");
            }
        });
    }

    //请求大图广告
    @Override
    public void onRequestGameOverBigAds(final int result) {
        // Logs the result on the caller's thread before the null-checked lookup.
        logDebug("requestGameOverBigAdsCallback, result:" + result);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The int result reaches nativeRequestGameOverBigAdsCallback unchanged.
                    UserGameHelper.nativeRequestGameOverBigAdsCallback(result);
                }
            });
        }
    }

    //兑换码全部信息回调
    @Override
    public void onRedeemGetAllInfo(final String code, final String msg) {
        // The four redeem overrides and the two exchange-code overrides behave the same way. Each
        // logs code and msg on the caller's thread, then forwards both strings unchanged to its
        // own native method. A null view drops the event after the log.
        logDebug("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeRedeemGetAllInfo.
                    UserGameHelper.nativeRedeemGetAllInfo(code, msg);
                }
            });
        }
    }

    //获取兑换码回调
    @Override
    public void onRedeemGetCode(final String code, final String msg) {
        // Same redeem pattern, for getting a code.
        logDebug("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeRedeemGetCode.
                    UserGameHelper.nativeRedeemGetCode(code, msg);
                }
            });
        }
    }

    //核销兑换码回调
    @Override
    public void onRedeemOffCode(final String code, final String msg) {
        // Same redeem pattern, for writing off a code.
        logDebug("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeRedeemOffCode.
                    UserGameHelper.nativeRedeemOffCode(code, msg);
                }
            });
        }
    }

    //验证兑换码回调
    @Override
    public void onRedeemVerifyCode(final String code, final String msg) {
        // Same redeem pattern, for verifying a code.
        logDebug("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeRedeemVerifyCode.
                    UserGameHelper.nativeRedeemVerifyCode(code, msg);
                }
            });
        }
    }

    //检测敏感字
    @Override
    public void onCheckSensitiveWord(final String code) {
        // The single string is logged under the label word, then queued.
        logDebug("checkSensitiveWordCallback---word:" + code);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeCheckSensitiveWordCallback unchanged.
                    UserGameHelper.nativeCheckSensitiveWordCallback(code);
                }
            });

        }
    }

    //检测测试模式
    @Override
    public void onCheckTestMode(final String code) {
        // Single-string event, logged before the null-checked lookup.
        logDebug("checkTestModeCallback---code:" + code);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeCheckTestModeCallback unchanged.
                    UserGameHelper.nativeCheckTestModeCallback(code);
                }
            });
        }
    }

    //兑换码校验回调
    @Override
    public void onExchangeCodeVerify(final String code, final String msg) {
        // Exchange-code verify, following the redeem pattern.
        logDebug("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeExchangeCodeVerify.
                    UserGameHelper.nativeExchangeCodeVerify(code, msg);
                }
            });
        }
    }

    //兑换码确认回调
    @Override
    public void onExchangeCodeConfirm(final String code, final String msg) {
        // Exchange-code confirm, following the redeem pattern.
        logDebug("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeExchangeCodeConfirm.
                    UserGameHelper.nativeExchangeCodeConfirm(code, msg);
                }
            });
        }
    }

    //获取地理位置
    @Override
    public void onLocationByIp(final String code, final String msg) {
        // Logs both strings, then forwards them if the view exists.
        logDebug("locationByIpCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeLocationByIpCallback in the order received.
                    UserGameHelper.nativeLocationByIpCallback(code, msg);
                }
            });
        }
    }

    //积分墙奖励回调
    @Override
    public void onReward(final String pOrdrID, final int iGold) {
        // No logging here, so a reward dropped because of a null view leaves no trace in this
        // class.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // pOrdrID and the int iGold go to native code together.
                    UserGameHelper.nativeOfferWallAdsRewardCallback(pOrdrID, iGold);
                }
            });
        }
    }

    //设置壁纸结果回调
    @Override
    public void onShowGdprInApp(final boolean iGold) {
        // The boolean parameter goes to nativeSetWallpaperForResult; no logging.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded unchanged on the GL thread.
                    UserGameHelper.nativeSetWallpaperForResult(iGold);
                }
            });
        }
    }


    //显示GDPR合规界面结果回调
    @Override
    public void onGdprInAppStatus(final int iStatus, final int iIsEU, final String iIsConsentAll) {
        // iStatus and iIsEU are ints while iIsConsentAll is a String; all three pass through
        // without conversion.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeShowGDPRInAppCallback in the order received.
                    UserGameHelper.nativeShowGDPRInAppCallback(iStatus, iIsEU, iIsConsentAll);
                }
            });
        }
    }

    //红包第三方用户登入回调
    @Override
    public void onNotify(final int iStatus, final String errorMsg) {
        // This override and the next three share a shape: an int and a string forwarded to their
        // own hongbao native callback, without logging.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeHongbaoThirdUserLoginCallback.
                    UserGameHelper.nativeHongbaoThirdUserLoginCallback(iStatus, errorMsg);
                }
            });
        }
    }

    //红包用户规则回调
    @Override
    public void onAdError(final int iStatus, final String errorMsg) {
        // Same hongbao shape as onNotify.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeHongbaoGetUserRuleCallback.
                    UserGameHelper.nativeHongbaoGetUserRuleCallback(iStatus, errorMsg);
                }
            });
        }
    }

    //红包兑换积分回调
    @Override
    public void onAdStatus(final int iStatus, final String errorMsg) {
        // Same hongbao shape as onNotify.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeHongbaoExchangeScoreCallback.
                    UserGameHelper.nativeHongbaoExchangeScoreCallback(iStatus, errorMsg);
                }
            });
        }
    }

    //红包登入回调
    @Override
    public void onError(final int errCode, final String errorMsg) {
        // Same hongbao shape; errCode is the int forwarded.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeHongbaoLoginCallback.
                    UserGameHelper.nativeHongbaoLoginCallback(errCode, errorMsg);
                }
            });
        }
    }

    //积分墙关闭回调
    @Override
    public void onMessage(final String adMessage) {
        // The single string is forwarded with no logging.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeClosedOfferWallAdsPageCallback.
                    UserGameHelper.nativeClosedOfferWallAdsPageCallback(adMessage);
                }
            });
        }
    }

    //获取二维码回调
    @Override
    public void onCreateQRcode(final String imgUrl) {
        // Logs the image path on the caller's thread before queueing.
        logDebug("获取二维码的回调, path:" + imgUrl);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The path string reaches nativeCreateQRcodeCallback unchanged.
                    UserGameHelper.nativeCreateQRcodeCallback(imgUrl);
                }
            });

        }
    }

    //拷贝到系统相簿回调
    @Override
    public void onCopyToSystemDcim(final int iStatus) {
        // Single int status with no logging.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeCopy2SystemDCIMCallback.
                    UserGameHelper.nativeCopy2SystemDCIMCallback(iStatus);
                }
            });
        }
    }

    //选图片
    @Override
    public void onImagePick(final String imgUrl) {
        // Logs the picked image path before the null-checked lookup.
        logDebug("图片相册和拍照获取成功的回调, path:" + imgUrl);
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The path string reaches nativeImagePickCallback unchanged.
                    UserGameHelper.nativeImagePickCallback(imgUrl);
                }
            });

        }
    }

    //权限检查
    @Override
    public void onPhotoCameraAuthorization(final int iStatus, final int isInstall) {
        logDebug("showPhotoCameraAuthorizationCallback, 暂无需求，暂不实现");
    }

    //返回权限状态
    @Override
    public void onCameraAlbumPermission(final boolean isOpenPhotoAlbum) {
        logDebug("图片相册和拍照获取成功的回调, permission:" + isOpenPhotoAlbum);
        // Same null-checked lookup as elsewhere, held in a local named differently.
        GLSurfaceView glSurfaceView = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The boolean reaches nativeCameraAlbumPermissionCallback unchanged.
                    UserGameHelper.nativeCameraAlbumPermissionCallback(isOpenPhotoAlbum);
                }
            });
        }

    }

    //定位回调
    @Override
    public void onLocation(final int iStatus, final String iProvinceID, final String iCityID, final String iStreetID, final String iDistrictID, final double iLatitudeID, final double iLongitudeID) {
        // No logging. Seven values are captured for the Runnable, including latitude and longitude
        // as doubles.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // All seven values are forwarded in the order received.
                    UserGameHelper.nativeLocationCallback(iStatus, iProvinceID, iCityID, iStreetID, iDistrictID, iLatitudeID, iLongitudeID);
                }
            });
        }
    }

    @Override
    public void onCertification(final int iStatus) {
        // The three certification overrides each forward a single int status to their own native
        // callback, without logging.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeCertificationCallback.
                    UserGameHelper.nativeCertificationCallback(iStatus);
                }
            });
        }
    }

    @Override
    public void onNeedCertification(final int iStatus) {
        // Same single-status shape.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeNeedCertificationCallback.
                    UserGameHelper.nativeNeedCertificationCallback(iStatus);
                }
            });
        }
    }

    @Override
    public void onCheckCertificationed(final int iStatus) {
        // Same single-status shape.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeCheckCertificationedCallback.
                    UserGameHelper.nativeCheckCertificationedCallback(iStatus);
                }
            });
        }
    }

    @Override
    public void onGameServiceGetUserInfo(final int iStatus, final String errorMsg) {
        // int status and string are forwarded without logging.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwarded to nativeGameServiceGetUserInfoCallback.
                    UserGameHelper.nativeGameServiceGetUserInfoCallback(iStatus, errorMsg);
                }
            });
        }
    }

    @Override
    public void onStateChanged(final int code, final int currentStatus, final String errMsg) {
        // Three values (two ints and a string) are captured for the Runnable.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // code, currentStatus and errMsg go to nativeCancelAccountCallback in that
                    // order.
                    UserGameHelper.nativeCancelAccountCallback(code, currentStatus, errMsg);
                }
            });
        }
    }

    @Override
    public void onDownloadProgress(final int code, final int progress, final String errMsg) {
        // progress is captured alongside code and errMsg.
        GLSurfaceView view = ((MainGameAct)ActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // progress becomes the second argument of
                    // nativeGetCancelAccountStatusCallback.
                    UserGameHelper.nativeGetCancelAccountStatusCallback(code, progress, errMsg);
                }
            });
        }
    }

    @Override
    public String encodeParams(final String errCode, final String errMsg, final short iStatus) {
        // Like the other value-returning methods, this runs on the caller's thread and returns
        // nativeGameSocket's String directly; the short iStatus is passed as is.
        return UserGameHelper.nativeGameSocket(errCode, errMsg, iStatus);
    }

    @Override
    public void onOnlineIsoCountryCode(String is0Code) {
    }

}
