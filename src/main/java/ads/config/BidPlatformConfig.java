/*
 * One bidding platform entry for a slot, held in BaseAdzConfig.bidPlatVirIds. rate and floorPrice
 * are kept as strings, and toString leaves them out.
 */
package ads.config;

public class BidPlatformConfig {
    public int platformId = 0;       //广告平台ID
    public String adIdVals = "";// 广告平台广告id集合
    //for bidding
    public int adzType = -1;      //广告平台对应的广告类型
    public boolean isVideoInter = false;
    public String rate = "6.3898";
    public String floorPrice = "0";

    @Override
    public String toString() {
        return String.format("platformId=%s, adIdVals=%s, adzType=%s", platformId, adIdVals, adzType);
    }
}
