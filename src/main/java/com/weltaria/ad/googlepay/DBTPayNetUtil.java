/*
 * Fills QuerySubsRequest beans with package, device and app details and hands them to
 * DBTNetUtil.post against the pay host. Encryption, transport and result parsing all happen there,
 * so callers only see the callback.
 */
package com.weltaria.ad.googlepay;

import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.utils.AppIdUtils;

import java.util.List;

public class DBTPayNetUtil {

    /**
     * Resolved once when the class loads, so later changes to the NetConfig pay host are not
     * picked up.
     */
    private static final String BASEURL = NetConfig.getInstance().getHost("pay");

    public static void querySubsStatus(List<QuerySubsRequest.QueryItem> productBeanList, DBTNetCallback<QuerySubsResponse> callback) {
        QuerySubsRequest request = new QuerySubsRequest();
        request.setPkg(UserApp.curApp().getPackageName());
        request.setSpList(productBeanList);

        // SDK-type apps take the id from AppIdUtils; all other apps send the Umeng app key in the
        // same dbtId field.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            request.setDbtId(AppIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            request.setDbtId(UserAppHelper.getUmengAppKey());
        }
        request.setGameId(UserAppHelper.getGameId());
        request.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        request.setChnl(UserAppHelper.getAppChannel());
        request.setModel(UserAppHelper.getMode());
        // The API level as a decimal string, not the release name.
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(UserAppHelper.getDeviceId(false));
        request.setInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
        DBTNetUtil.post(request, BASEURL, "/PayServer/publish/querySubStatus.do", new TypeToken<QuerySubsResponse>() {}.getType(), callback);
    }

    /**
     * Tells the pay server that this device is a test device.
     */
    public static void requestTestDeviceReport(DBTNetCallback<DBTNetResultBean> callback) {
        // Reuses QuerySubsRequest but fills only package, model, OS level and device id. The reply
        // is parsed as a bare DBTNetResultBean, so success just means code "0".
        QuerySubsRequest request = new QuerySubsRequest();
        request.setPkg(UserApp.curApp().getPackageName());
        request.setModel(UserAppHelper.getMode());
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(UserAppHelper.getDeviceId(false));
        DBTNetUtil.post(request, BASEURL, "/PayServer/publish/reportTestDevice.do", new TypeToken<DBTNetResultBean>() {}.getType(), callback);
    }
}
