package com.weltaria.common.utils;

import android.content.Context;

/**
 * The device's language for the servers, and whether the app ships its policy pages in assets
 * (1) or not (0).
 */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    public String getLanguage(Context context) {
        // The bare code, so Chinese gives "zh" here, where LanguageUtils gives "cn".
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public int getLocalAssetsState(Context context) {
        // Either file is enough for 1.
        return AssetUtils.exists(context, "privacy.html") || AssetUtils.exists(context, "xieyi.html") ? 1 : 0;
    }
}
