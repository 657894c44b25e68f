package com.weltaria.ad;

import com.weltaria.common.ConfigHelper;

/**
 * The ads' switches, read from the app's settings (such as "GoogleAdsTestMode").
 */
public class AdsContantReader {
    public static boolean getAdsContantValueBool(String key, boolean def) {
        // This reads manifest meta-data, not the online parameters. An absent key gives def.
        return ConfigHelper.getBoolean(key, def);
    }
}
