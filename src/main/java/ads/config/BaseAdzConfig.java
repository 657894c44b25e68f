/*
 * Base settings for one ad slot: ids, type, timing values and synchronized lists of platform and
 * bidding entries. The interstitial, video and banner configs extend it. BidAdAdapter reads
 * adzType to decide whether to add the touch-to-close overlay, for values 1 and 4. It also reads
 * AdType as the middle part of every log line.
 */
package ads.config;

import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseAdzConfig {
    /**
     * No default, so it is null until assigned; log then prints "null" in its place.
     */
    public String AdType;
    public String appId = "";           //  应用id
    public String adzCode = "";           //  广告位code码，唯一标识
    public String adzId = "";           //  广告位id
    public int adzType = -1;
    public int adzUnionType = 0;
    public String adzUnionIdVals = "";
    public int adzRefreshVer = 0;//  广告位刷新
    public int adSize = 0;//  广告位尺寸
    public int acceptType = 0;//  广告位类型
    public double skipOutTime = 2;//   跳过时间
    public double reqOutTime = 8;           //  请求广告超时时间
    //广告间隔
    public double spaceTime = 0;
    public double delayTime = 0;
    public double dayDelayTime = 0;
    public int priority = -1;
    public double reqInterTime = 60;            //广告请求间隔 保留


    public String timesLimit = "0,0,0,0";   //广告展示
    public int setId = 0;
    public int flowGroupId = 0;
    public int rotaId = 0;
    public String adzReserved = "";           //  广告位保留字段
    public String setReserved = "";           //  广告位保留字段
    public String flowGroupReserved = "";           //  广告位保留字段
    public String rotaReserved = "";           //  广告位保留字段
    /**
     * These synchronized lists lock single calls only, so callers that iterate them must hold the
     * list's lock to avoid a concurrent modification error.
     */
    public List<AdPlatConfig> adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>());

    public List<AdPlatConfig> outAdPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>());
    public List<VirIds> admobPlatVirIds = Collections.synchronizedList(new ArrayList<VirIds>());
    /**
     * Subclasses declare their own bidTime0ut fields, which are separate from this one and do not
     * replace it.
     */
    public double bidTimeOut = 10;
    //for bidding
    public List<BidPlatformConfig> bidPlatVirIds = Collections.synchronizedList(new ArrayList<BidPlatformConfig>());

    @Override
    public String toString() {
        // Includes each platform entry's shortened toString; the list's toString holds its lock
        // while building the text.
        return String.format("adzCode=%s, adzId=%s, adzType=%s, adzUnionType=%s,spaceTime=%s,adPlatDistribConfigs=%s", adzCode, adzId, adzType, adzUnionType, spaceTime, adPlatDistribConfigs.toString());
    }
}
