// Stand-in for the Yandex Mobile Ads reward.
package com.yandex.mobile.ads.rewarded;

public class Reward {
}
