/*
 * Rewarded video slot settings: play interval, countdown, interval and bidding timeout on top of
 * the base fields.
 */
package ads.config;

public class VideoAdzConfig extends BaseAdzConfig {
    public int playinters = 0; // 播放广告的间隔，每多少个一播
    public double countDown = 5;
    public double interOtherItst = 5;
    public double bidTime0ut = 10;
}
