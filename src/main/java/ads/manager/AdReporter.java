package ads.manager;

import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.utils.AppInfoProvider;

import java.util.HashMap;
import java.util.Map;

import ads.close.AdLogger;
import ads.close.UrlEncodeUtil;

/**
 * Sends the ad reports (upType 1 to 22) to the app's ad server ("dads" + REPORT_PATH), each a GET
 * whose query is a slot's fields, the app's fields and the upType.
 */
public class AdReporter {
    static final String REPORT_PATH = "/dbt/adReport.do";
    private static final AdReporter instance = new AdReporter();
    private RequestQueue queue;
    private String reportParams = "";

    public static AdReporter getInstance() {
        return instance;
    }

    /**
     * The app's fields of every report, read again when the ad config changes.
     */
    public void setReportParams(Context context) {
        // The queue is created only here. Reports sent before the first call are logged and
        // dropped.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", AdsManager.getInstance().appId);
        params.put("cfgVer", AdsManager.getInstance().cfgVer);
        params.put("pkg", context.getPackageName());
        params.put("appVer", AppInfoProvider.getInstance().getAppVersion(context));
        params.put("chnl", UserAppHelper.getAppChannel());
        params.put("osVer", Build.VERSION.RELEASE);
        params.put("deviceId", UserAppHelper.getDeviceId(false));
        // HashMap order is not fixed, so the field order in the query can differ between calls.
        reportParams = join(params);
    }

    /**
     * The slot's fields and the app's, as a query ("k=v&k=v").
     */
    public String getParam(HashMap<String, Object> data) {
        // When there are no app fields yet, no trailing "&" is added.
        return join(data) + (reportParams.isEmpty() ? "" : "&" + reportParams);
    }

    /**
     * The game's state sent with show, click and completion reports.
     */
    public String getGameParam() {
        // This begins with "&" so it can be appended straight to the result of getParam.
        return "&gameLoaded=" + (AdsManager.getInstance().isGameFirstSceneLoad ? 1 : 0);
    }

    public void reportSever(String param) {
        String url = NetConfig.getInstance().getHost("dads") + REPORT_PATH + "?" + param;
        AdLogger.LogDByDebug("reportSever " + url);
        if (queue == null) {
            return;
        }
        StringRequest request = new StringRequest(url, response -> AdLogger.LogDByDebug("reportSever ok " + param),
                error -> AdLogger.LogE("reportSever failed " + error));
        // Each report is sent: not answered from the cache, nor merged with a like one in flight.
        request.setShouldCache(false);
        queue.add(request);
    }

    private static String join(Map<String, Object> data) {
        StringBuilder query = new StringBuilder();
        // Values are URL encoded but keys are not. A null value is sent as the text "null".
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(UrlEncodeUtil.toURLEncoded(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }
}
