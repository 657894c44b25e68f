package com.weltaria.common.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The device's language as the policy pages name it: "cn" for Chinese, otherwise the ISO 639
 * code ("en", "ja", ...).
 */
public class LanguageUtils {
    public static String getOsLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage()) ? "cn" : locale.getLanguage();
    }
}
