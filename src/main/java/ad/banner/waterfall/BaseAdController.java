/*
 * Base of the slot controllers: it holds the slot's config and adapter classes and finds an
 * adapter class for a platform id by reflection. It also sends the slot-level reports, each
 * through AdReporter with its own upType. Subclasses set AdType and adapters before these are
 * used.
 */
package ad.banner.waterfall;

import android.content.Context;

import ads.close.AdLogger;
import ads.config.BaseAdzConfig;
import ads.manager.AdReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Root of the slot controllers: the slot's config, its adapter classes, and the slot-level reports.
 */
public class BaseAdController {
    /**
     * The values AdState takes after a price comparison; -1 means none yet.
     */
    public static final int STATE_BIDDING_WIN = 1;
    public static final int STATE_WATERFALL_WIN = 2;

    protected String AdType;
    protected BaseAdzConfig config;
    protected List<Class<?>> adapters;
    protected com.ads.adapters.BaseAdsAdapter adapter;
    protected int AdState = -1;
    /**
     * Set when a round's request is reported; the failure report measures backTime from it.
     */
    private long startRotaTime;

    public void init(Context context) {
    }

    public void reSetConfig(BaseAdzConfig adzConfig) {
        config = adzConfig;
    }

    /**
     * The adapter class of this slot's type that declares the platform id as its ADPLAT_ID (or
     * ID2, ID3); null when no registered adapter serves it.
     */
    public Class<?> getAdapterClass(int platId) {
        if (adapters == null) {
            // The adapter list stays null until a subclass sets it.
            return null;
        }
        for (Class<?> cls : adapters) {
            for (String field : new String[]{"ADPLAT_ID", "ADPLAT_ID2", "ADPLAT_ID3"}) {
                try {
                    // getField finds only public fields, and getInt(null) reads a static one. An
                    // absent or non-static field throws, is caught, and the next name is tried.
                    // The first class in list order that matches wins.
                    if (cls.getField(field).getInt(null) == platId) {
                        return cls;
                    }
                } catch (Exception e) {
                    // the adapter does not declare this id
                }
            }
        }
        return null;
    }

    private void report(String upType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("adzType", config.adzType);
        // The slot-level reports carry platform id 0 rather than one platform's id.
        data.put("platformId", 0);
        data.put("adzId", config.adzId);
        data.put("setId", config.setId);
        data.put("flowGroupId", config.flowGroupId);
        data.put("rotaId", config.rotaId);
        data.put("adzReserved", config.adzReserved);
        data.put("setReserved", config.setReserved);
        data.put("flowGroupReserved", config.flowGroupReserved);
        data.put("rotaReserved", config.rotaReserved);
        // upType may carry further fields after an "&", as the fill and back times do.
        String param = AdReporter.getInstance().getParam(data) + "&upType=" + upType;
        AdLogger.LogDByDebug(AdType + " report " + param);
        AdReporter.getInstance().reportSever(param);
    }

    // 广告位总请求
    public void reportRotaRequestAd() {
        startRotaTime = System.currentTimeMillis();
        report("7");
    }

    // 广告位总请求成功，startTime 为本轮开始的时间
    public void reportRotaRequestAdSuccess(double startTime) {
        // A clock set back gives a negative time, which is sent as -1. Example: a start 2300 ms
        // ago gives 2.3, sent as "2.3".
        double fillTime = (System.currentTimeMillis() - startTime) / 1000.0;
        report("21&fillTime=" + String.format(Locale.US, "%.1f", fillTime < 0 ? -1 : fillTime));
    }

    // 广告位总请求失败
    public void reportRotaRequestAdFail() {
        double backTime = (System.currentTimeMillis() - startRotaTime) / 1000.0;
        // backTime is measured from the last request report and is not clamped.
        report("9&backTime=" + String.format(Locale.US, "%.1f", backTime));
    }

    // 轮转总时长超时
    public void reportReqOutAdFail() {
        report("10");
    }

    // 竞价请求
    public void reportBidderRequest() {
        report("17");
    }

    // 游戏位请求
    public void reportPlatformRequest() {
        report("5");
    }

    // 游戏位成功
    public void reportPlatformBack() {
        report("6");
    }

    // 游戏位点击
    public void reportPlatformClick() {
        report("12");
    }
}
