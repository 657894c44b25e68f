/*
 * Mutable per-platform settings for one ad slot, with public fields and defaults that apply until
 * a loader overwrites them. BidAdAdapter.getPlatConfig creates one with only platId set.
 */
package ads.config;

import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdPlatConfig {
    public int platId = 0;       //广告平台ID
    public String adIdVals = "";// 广告平台广告id集合
    public int groupId = 1; // 默认为第一组
    public int priority = 0;      //广告平台顺序
    public double percent = 0;   //广告平台展示百分比
    public double reqInter = 0;
    public double banShowTime = 0;
    public double vSplaShowTm = 0;
    public int clickAreaLegal = 0;
    public int doublePop = 0;
    public String timesLimit = "0,0,0,0";
    public int clsbtnPosition = 0;
    public String clsbtnSize = "0,0";

    public int ensure = 0;
    public double maxReqFailTimes = 0;
    public double retryTimes = 0;
    /**
     * The list wraps each single call in a lock, but iterating it still needs a synchronized block
     * on the list.
     */
    public List<VirIds> admobPlatVirIds = Collections.synchronizedList(new ArrayList<VirIds>());
    public int rotaTimeout = 0;
    public double price = 0.006;
    public double rate = 6.4902;
    public String currency = "USD";

    @Override
    public String toString() {
        // Only these four fields appear, so two configs that differ elsewhere can print the same.
        return String.format("platId=%s, adIdVals=%s, percent=%s, priority=%s", platId, adIdVals, percent, priority);
    }
}
