package ads.config;

/**
 * Times below are in seconds.
 */
public class BannerAdzConfig extends BaseAdzConfig{
    public double banRefreshTime = 30;    // 刷新时间, 30秒
    public int closeBtn = 0;          // 是否需要关闭按钮
    public double banCloseTime = 60;      // 关闭时间, 60秒
    /**
     * Banner bids default to 3 seconds, shorter than the 10 used by interstitial and video.
     */
    public double bidTime0ut = 3;
}
