/*
 * Tracks whether privacy-sensitive data may be collected and opens the terms and privacy pages in
 * the right viewer. Two static flags hold the consent state: privacyAgreed turns true once and
 * stays true, while privacyPending is only written through setPrivacyPending. The goto methods
 * pick an external browser, the feedback activity, or openPolicyPage, which gets an online config
 * URL plus a local asset fallback chosen from the region setting and the OS language. The
 * should-show checks combine asset presence with online ShowPolicy switches. Region is read in two
 * ways, RegionUtils.isForeign or AppLocation == 1 in ConfigHelper, and each method uses one of
 * them.
 */
package com.weltaria.common.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConfigHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.onlineconfig.OnlineParams;
import com.weltaria.common.utils.AssetUtils;
import com.weltaria.common.utils.ConvertUtils;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.FeatureFlags;
import com.weltaria.common.utils.LanguageUtils;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.RegionUtils;
import com.weltaria.common.utils.ToastUtils;
import com.wedobest.feedback.FeedBackAct;
import com.wedobest.feedback.v2.FeedBackActNew;

import java.util.Locale;

public class PrivacyHelper {
    /**
     * Starts true and only changes through setPrivacyPending, which stores the negation of its
     * argument. shouldRequestPrivacy negates it again, so it returns false until
     * setPrivacyPending(true) is called.
     */
    private static boolean privacyPending = true;
    /**
     * Sticky: nothing in this class sets it back to false once any path has set it true.
     */
    private static boolean privacyAgreed = false;// 是否允许收集隐私信息


    /**
     * 国际版暂时不实现弹出隐私页面逻辑
     *
     * @return 国外应用返回false，否则返回privacyPending的取反
     */
    public static boolean shouldRequestPrivacy() {
        // Region comes from RegionUtils here, not from the AppLocation config that isPrivacyAgreed
        // reads; foreign apps never request.
        boolean isForeign = RegionUtils.isForeign();
        if (isForeign) {
            return false;
        }
        return !privacyPending;
    }

    public static void setPrivacyPending(boolean pending) {
        // Trace: pending true stores false, so shouldRequestPrivacy returns true for a domestic
        // app; pending false restores the initial state.
        privacyPending = !pending;
    }

    /**
     * 隐私同意前禁止调用涉及隐私类信息
     *
     * @return true：允许收集用户信息 false：没提交或者没同意隐私协议,不允许发送用户信息
     */
    public static boolean isCollectAllowed() {
        // Each denied check writes an error log naming two caller frames, so checks made before
        // consent leave a trail pointing at the calling code.
        boolean privacyCollectAllowed = isPrivacyAgreed();
        if (!privacyCollectAllowed) {
            UserAppHelper.LogE("注意，国内应用隐私同意前，禁止调用隐私类信息，请检查是否调用ID等信息，联系开发人员，堆栈信息如下" + getCallerStackInfo());
        }
        return privacyCollectAllowed;
    }

    /**
     * 用户是否允许通过隐私
     *
     * @return true：用户允许通过隐私 false：用户未允许通过隐私
     */
    public static boolean isPrivacyAgreed() {
        // Fast path once agreed, so the config and manager lookups below run only until the first
        // true answer.
        if (privacyAgreed) {
            return true;
        }

        // AppLocation 1 counts as foreign and is treated as consent without asking any manager;
        // the result is cached in privacyAgreed.
        boolean isForeign = ConfigHelper.getInt("AppLocation", 0) == 1;
        if (isForeign) {
            privacyAgreed = true;
            UserAppHelper.LogD("allowCollectUserInfo", "App_location == 1");
            return true;
        }

        // A false answer from the manager is not final: the next call asks again.
        return loadPrivacyAgreed();
    }

    /**
     * 标记用户已同意隐私
     */
    public static void markPrivacyAgreed() {
        // This also short-circuits loadPrivacyAgreed, so its manager is never asked again.
        privacyAgreed = true;
    }

    public static void openFeedbackPage(Activity act, String title, boolean isPrivacyPage) {
        // A missing or finishing activity silently opens nothing.
        if (act == null || act.isFinishing()) {
            return;
        }
        Intent intent;
        // The same V2 flag picks the activity class here and in openPolicyPage, and picks the
        // privacy manager in loadPrivacyAgreed.
        boolean isNewFeatureV2 = FeatureFlags.isV2Enabled();
        if (isNewFeatureV2) {
            intent = new Intent(act, FeedBackActNew.class);
        } else {
            intent = new Intent(act, FeedBackAct.class);
        }
        // Unlike openPolicyPage, no URL is supplied; the page kind travels in the isPrivacyPage
        // and alwaysOnlineMode extras.
        intent.putExtra("onlineUrl", "");
        intent.putExtra("offlineUrl", "");
        intent.putExtra("title", title);
        intent.putExtra("alwaysOnlineMode", true);
        intent.putExtra("isPrivacyPage", isPrivacyPage);
        act.startActivity(intent);
    }

    /**
     * 根据语言获取用户协议URL地址
     */
    private static String getTermsUrl(Context context, String language) {
        // Domestic apps only get a local file when language is "cn" (in any case) and xieyi.html
        // exists. Every other case returns "", for example language "en" on a domestic app.
        boolean isForeign = ConfigHelper.getInt("AppLocation", 0) == 1;
        if (!isForeign) {
            // CN版，检测语言是不是中文，如果是中文，用本地中文html
            if ("cn".equalsIgnoreCase(language)) {
                String localLanguageTermsUrl = "xieyi.html";
                if (AssetUtils.exists(context, localLanguageTermsUrl)) {
                    return "file:///android_asset/" + localLanguageTermsUrl;
                }
            }
        } else {
            // Foreign apps try the language file first and then the generic one: language "FR"
            // checks xieyi_fr.html, then xieyi.html, and otherwise returns "". Locale.ENGLISH
            // keeps the lower-cased file name independent of the device locale, and language must
            // be non-null on this path.
            String localLanguageTermsUrl = "xieyi_" + language.toLowerCase(Locale.ENGLISH) + ".html";
            if (AssetUtils.exists(context, localLanguageTermsUrl)) {
                return "file:///android_asset/" + localLanguageTermsUrl;
            }
            String engTermsUrl = "xieyi.html";
            if (AssetUtils.exists(context, engTermsUrl)) {
                return "file:///android_asset/" + engTermsUrl;
            }
        }
        return "";
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity act) {
        // When set, the page opens in an external app instead of inside this one. The online
        // TermsServiceUrl wins, and the local OnlineTermsServiceUrl config is used only when it is
        // empty.
        boolean needOpenWebLink = ConfigHelper.getBoolean("NeedOpenOutWebUrl", false);// 使用浏览器打开外网地址
        if (needOpenWebLink) {
            String onlineConfigTermsUrl = BaseActivityHelper
                    .getOnlineConfigParams("TermsServiceUrl");
            String openUrl = onlineConfigTermsUrl;
            if (TextUtils.isEmpty(onlineConfigTermsUrl)) {
                openUrl = ConfigHelper.getString("OnlineTermsServiceUrl", "");
            }
            openExternalUrl(openUrl);
            return;
        }
        // The feedback window is used only if the region allows it and the app is not SDK-typed;
        // SDK apps always fall through to openPolicyPage.
        boolean useFeedBackWindowUi = RegionUtils.isFeedbackUiEnabled()
                && !AppType.SDK.equals(UserAppHelper.getAppType());
        if (useFeedBackWindowUi) {
            // Asks OnlineParams to sync if it has not finished, just before the feedback page is
            // opened.
            if (!OnlineParams.getInstance().isSyncDone()) {
                OnlineParams.getInstance().syncNow();
            }
            String title = act.getResources().getString(R.string.xieyi_title);
            openFeedbackPage(act, title, false);
        } else {
            String onlineConfigTermsUrl = BaseActivityHelper
                    .getOnlineConfigParams("TermsServiceUrl");
            String language = LanguageUtils.getOsLanguage(act);
            // Empty when no matching asset exists; openPolicyPage passes it on unchanged as the
            // offline URL.
            String termsUrl = getTermsUrl(act, language);
            String title = act.getResources().getString(R.string.xieyi_title);
            openPolicyPage(act, title, onlineConfigTermsUrl, termsUrl);
        }
    }

    @JavascriptInterface
    public static void gotoTermsServiceForeignStatic(Activity act) {
        // Foreign variants skip the browser and feedback-window checks and always go to
        // openPolicyPage with the _google config key and the google assets.
        String onlineConfigTermsUrl = BaseActivityHelper
                .getOnlineConfigParams("TermsServiceUrl_google");
        String language = LanguageUtils.getOsLanguage(act);
        String termsUrl = getGoogleTermsUrl(act, language);
        String title = act.getResources().getString(R.string.xieyi_title);
        openPolicyPage(act, title, onlineConfigTermsUrl, termsUrl);
    }

    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity act) {
        // Same decision order as gotoTermsServiceStatic, using the PrivacyPolicyUrl keys and the
        // privacy assets.
        boolean needOpenWebLink = ConfigHelper.getBoolean("NeedOpenOutWebUrl", false);
        if (needOpenWebLink) {
            String onlineConfigUrl = BaseActivityHelper
                    .getOnlineConfigParams("PrivacyPolicyUrl");
            String openUrl = onlineConfigUrl;
            if (TextUtils.isEmpty(onlineConfigUrl)) {
                openUrl = ConfigHelper.getString("OnlinePrivacyPolicyUrl", "");
            }
            openExternalUrl(openUrl);
            return;
        }
        boolean useFeedBackWindowUi = RegionUtils.isFeedbackUiEnabled()
                && !AppType.SDK.equals(UserAppHelper.getAppType());
        if (useFeedBackWindowUi) {
            if (!OnlineParams.getInstance().isSyncDone()) {
                OnlineParams.getInstance().syncNow();
            }
            String title = act.getResources().getString(R.string.privacy_title);
            openFeedbackPage(act, title, true);
        } else {
            String onlineConfigUrl = BaseActivityHelper
                    .getOnlineConfigParams("PrivacyPolicyUrl");
            String language = LanguageUtils.getOsLanguage(act);
            String GameUrl = getPrivacyUrl(act, language);
            String title = act.getResources().getString(R.string.privacy_title);
            openPolicyPage(act, title, onlineConfigUrl, GameUrl);
        }
    }

    @JavascriptInterface
    public static void gotoPrivacyForeignStatic(Activity act) {
        String onlineConfigUrl = BaseActivityHelper
                .getOnlineConfigParams("PrivacyPolicyUrl_google");
        String language = LanguageUtils.getOsLanguage(act);
        String GameUrl = getGooglePrivacyUrl(act, language);
        String title = act.getResources().getString(R.string.privacy_title);
        openPolicyPage(act, title, onlineConfigUrl, GameUrl);
    }

    /**
     * Starts the activity from the application context, so FLAG_ACTIVITY_NEW_TASK is needed. When
     * no activity can handle the URI, a toast is shown instead of throwing
     * ActivityNotFoundException.
     */
    private static void openExternalUrl(String NetUri) {
        DBTLogger.log("DBT-PrivacyHelper", "opUrl..>" + NetUri);
        Intent wndBrower = new Intent();
        wndBrower.setAction("android.intent.action.VIEW");
        wndBrower.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        wndBrower.setData(Uri.parse(NetUri));
        if (wndBrower.resolveActivity(UserAppHelper.curApp().getPackageManager()) != null) {
            UserAppHelper.curApp().startActivity(wndBrower);
        } else {
            ToastUtils
                    .getInstance()
                    .showToast(UserAppHelper.curApp(),
                            "当前设备无法打开链接地址", false);
        }
    }

    public static void openPolicyPage(final Activity act, String title, String onlineUrl, String defaultUrl) {

        if (act == null || act.isFinishing()) {
            return;
        }
        Intent intent;
        boolean isNewFeatureV2 = FeatureFlags.isV2Enabled();
        if (isNewFeatureV2) {
            intent = new Intent(act, FeedBackActNew.class);
        } else {
            intent = new Intent(act, FeedBackAct.class);
        }
        // Both URLs go to the activity as they are, and either may be empty; choosing between them
        // is left to FeedBackAct or FeedBackActNew.
        intent.putExtra("onlineUrl", onlineUrl);
        intent.putExtra("offlineUrl", defaultUrl);
        intent.putExtra("title", title);
        act.startActivity(intent);
    }

    /**
     * 根据语言获取隐私政策URL
     */
    private static String getPrivacyUrl(Context context, String language) {
        // Same lookup as getTermsUrl, using privacy.html and privacy_<lang>.html: domestic apps
        // need language "cn", and foreign apps fall back from the language file to the generic
        // one.
        boolean isForeign = ConfigHelper.getInt("AppLocation", 0) == 1;
        if (!isForeign) {
            // 中文优先使用中文语言版
            if ("cn".equalsIgnoreCase(language)) {
                String localLanguagePrivacyUrl = "privacy.html";
                if (AssetUtils.exists(context, localLanguagePrivacyUrl)) {
                    return "file:///android_asset/" + localLanguagePrivacyUrl;
                }
            }
        } else {
            String localLanguagePrivacyUrl = "privacy_" + language.toLowerCase(Locale.ENGLISH) + ".html";
            if (AssetUtils.exists(context, localLanguagePrivacyUrl)) {
                return "file:///android_asset/" + localLanguagePrivacyUrl;
            }
            String englishPrivacyUrl = "privacy.html";
            if (AssetUtils.exists(context, englishPrivacyUrl)) {
                return "file:///android_asset/" + englishPrivacyUrl;
            }
        }
        return "";
    }

    private static String getGoogleTermsUrl(Context context, String language) {
        // No region check here. For example, language "ja" tries xieyi_google_ja.html, then
        // xieyi_google.html, and returns "" if neither asset exists.
        String localLanguagePrivacyUrl = "xieyi_google_" + language.toLowerCase(Locale.ENGLISH) + ".html";
        if (AssetUtils.exists(context, localLanguagePrivacyUrl)) {
            return "file:///android_asset/" + localLanguagePrivacyUrl;
        }

        String englishPrivacyUrl = "xieyi_google.html";
        if (AssetUtils.exists(context, englishPrivacyUrl)) {
            return "file:///android_asset/" + englishPrivacyUrl;
        }
        return "";
    }

    private static String getGooglePrivacyUrl(Context context, String language) {
        // Mirrors getGoogleTermsUrl, using the privacy_google assets.
        String localLanguagePrivacyUrl = "privacy_google_" + language.toLowerCase(Locale.ENGLISH) + ".html";
        if (AssetUtils.exists(context, localLanguagePrivacyUrl)) {
            return "file:///android_asset/" + localLanguagePrivacyUrl;
        }

        String englishPrivacyUrl = "privacy_google.html";
        if (AssetUtils.exists(context, englishPrivacyUrl)) {
            return "file:///android_asset/" + englishPrivacyUrl;
        }
        return "";
    }

    /**
     * 获取调用者堆栈信息
     */
    private static String getCallerStackInfo() {
        StringBuffer sb = new StringBuffer();
        // Frames are taken at the fixed depths 4 and 5, so the report matches the call depth from
        // isCollectAllowed. Adding or removing a method between them shifts which callers are
        // printed.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        StackTraceElement owner = Thread.currentThread().getStackTrace()[5];
        sb.append("\n");
        sb.append(caller.getClassName() + "." + caller.getMethodName()
                + "() line " + caller.getLineNumber() + ": ");
        sb.append("\n");
        sb.append(owner.getClassName() + "." + owner.getMethodName()
                + "() line " + owner.getLineNumber() + ": ");
        return sb.toString();
    }

    /**
     * 从隐私组件加载同意状态
     *
     * @return true：用户同意隐私协议 false：没提交或者没同意隐私协议
     */
    private static boolean loadPrivacyAgreed() {
        boolean isNewFeatureV2 = FeatureFlags.isV2Enabled();
        if (isNewFeatureV2) {
            // 获取隐私组件
            PrivacyV2Manager privacyManager = DBTClient.getManager(PrivacyV2Manager.class);
            // Whatever the manager says is stored. This method only runs while privacyAgreed is
            // false, so the flag can turn true here but never back to false.
            privacyAgreed = privacyManager.isAgreePrivacy();
        } else {
            // 获取隐私组件
            PrivacyManager privacyManager = DBTClient.getManager(PrivacyManager.class);
            privacyAgreed = privacyManager.isAgreePrivacy();
        }

        return privacyAgreed;
    }

    /**
     * 判断是否应该显示隐私弹框
     *
     * @return true:弹出隐私弹框,false:不弹隐私弹框
     */
    public static boolean shouldShowPrivacyDialog(Context act) {
        String osLanguageISO = LanguageUtils.getOsLanguage(act);
        boolean isForeign = ConfigHelper.getInt("AppLocation", 0) == 1;
        DBTLogger.log("DBT-PrivacyHelper", "osLanguageISO:" + osLanguageISO + ",isForeign:" + isForeign);
        boolean showPrivacyDialog = false;
        // Only a state of exactly 1 counts as having local assets, and it gates the domestic
        // branch alone.
        int localHasResult = LocaleUtils.getInstance().getLocalAssetsState(act);
        boolean hasLocalAssets = localHasResult == 1;
        if (!isForeign) {
            // 先判断是否是中文，再查是否有本地资源
            if (hasLocalAssets && osLanguageISO.contains("cn")) {
                boolean hasTermsHtml = AssetUtils.exists(act, "xieyi.html");
                boolean hasPrivacyHtml = AssetUtils.exists(act, "privacy.html");
                // Both files are required; either one alone leaves the dialog off.
                if (hasTermsHtml && hasPrivacyHtml) {
                    showPrivacyDialog = true;
                }
            }
        } else {
            boolean hasTermsHtml = AssetUtils.exists(act, "xieyi.html");
            boolean hasPrivacyHtml = AssetUtils.exists(act, "privacy.html");
            if (hasTermsHtml && hasPrivacyHtml) {
                showPrivacyDialog = true;
            }
            // 如果语言缺失，查看是否支持地区语言
            if (!showPrivacyDialog) {
                String localLanguagePrivacyUrl = "privacy_" + osLanguageISO.toLowerCase(Locale.ENGLISH) + ".html";
                String localLanguageTermsUrl = "xieyi_" + osLanguageISO.toLowerCase(Locale.ENGLISH) + ".html";
                boolean hasLocalPrivacyHtml = AssetUtils.exists(act, localLanguagePrivacyUrl);
                boolean hasLocalTermsHtml = AssetUtils.exists(act, localLanguageTermsUrl);
                if (hasLocalPrivacyHtml && hasLocalTermsHtml) {
                    showPrivacyDialog = true;
                }
            }
        }
        // 获取在线参数
        String value = BaseActivityHelper.getOnlineConfigParams("ShowPolicy");
        // 设置默认参数为1，显示隐私弹框
        int result = ConvertUtils.toInt(value, 1);
        // Any switch value other than 1, such as "0", hides the dialog whatever assets exist.
        return result == 1 && showPrivacyDialog;
    }

    /**
     * 判断海外应用是否应显示Google隐私政策
     */
    public static boolean shouldShowPolicy(Context act) {
        String osLanguageISO = LanguageUtils.getOsLanguage(act);
        // Uses RegionUtils, not AppLocation as shouldShowPrivacyDialog does; domestic apps return
        // false before the online switch is read.
        boolean isForeign = RegionUtils.isForeign();
        DBTLogger.log("DBT-PrivacyHelper", "osLanguageISO:" + osLanguageISO + ",isForeign:" + isForeign);
        boolean hasLocalAssets = false;
        if (!isForeign) {
            return false;
        } else {
            boolean hasTermsHtml = AssetUtils.exists(act, "xieyi_google.html");
            boolean hasPrivacyHtml = AssetUtils.exists(act, "privacy_google.html");
            hasLocalAssets = hasTermsHtml && hasPrivacyHtml ? true : false;
            // 如果语言缺失，查看是否支持地区语言
            if (!hasLocalAssets) {
                // Falls back to the language pair. For example, language "ja" needs both
                // privacy_google_ja.html and xieyi_google_ja.html, and a generic file from the
                // first pair does not count.
                String localPrivacyUrl = "privacy_google_" + osLanguageISO.toLowerCase(Locale.ENGLISH) + ".html";
                String localTermsUrl = "xieyi_google_" + osLanguageISO.toLowerCase(Locale.ENGLISH) + ".html";
                hasPrivacyHtml = AssetUtils.exists(act, localPrivacyUrl);
                hasTermsHtml = AssetUtils.exists(act, localTermsUrl);
                hasLocalAssets = hasTermsHtml && hasPrivacyHtml ? true : false;
            }
        }

        boolean showGooglePolicy = false;
        String value = BaseActivityHelper.getOnlineConfigParams("ShowPolicy_google");
        // 设置默认参数为1，显示隐私弹框
        int result = ConvertUtils.toInt(value, 1);
        if (result == 1) {
            showGooglePolicy = true;
        }

        // Both the asset check and the ShowPolicy_google switch must pass; any switch value other
        // than 1 hides the policy.
        return hasLocalAssets && showGooglePolicy;
    }
}
