/*
 * Adapter-free video callbacks, where the listener already knows its source; the reward and
 * load-failure events carry a string message.
 */
package ads.callback;

public interface VideoAdListener {
    /**
     * 广告被加载完成
     */
    void onVideoAdLoaded();

    /**
     * 广告无法加载
     */
    void onVideoAdFailedToLoad(String message);

    /**
     * 广告展示的回调
     */
    void onVideoStarted();

    /**
     * 广告完成的回调
     */
    void onVideoCompleted();

    /**
     * 获得奖励
     */
    void onVideoRewarded(String message);

    /**
     * 视频被点击
     */
    void onVideoAdClick();

    /**
     * 广告关闭接口
     */
    void onVideoAdClosed();

}
