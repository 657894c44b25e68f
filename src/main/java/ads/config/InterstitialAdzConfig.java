/*
 * Interstitial slot settings: close-button flag, video type and bidding timeout on top of the base
 * fields.
 */
package ads.config;

public class InterstitialAdzConfig extends BaseAdzConfig {
    public int closeBtn = 0;          // 是否需要关闭按钮
    public int videotype = 0;
    public double bidTime0ut = 10;
}
