package com.google.ads.consent;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.List;

/**
 * GDPR for the ad networks: whether the user is in the EEA (or the UK), by the country the ad
 * config server last sent (unknown counts as in), and whether personal ads may show. The app asks
 * for no consent, so personal ads show only outside.
 */
public class GDPRHelper {
    private static final GDPRHelper instance = new GDPRHelper();
    /**
     * The key AdzConfigFetcher keeps the country under.
     */
    private static final String KEY_COUNTRY = "key_country";
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
            "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "IS", "LI", "NO", "GB");

    public static GDPRHelper getInstance() {
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        String country = SharedPreferencesUtil.getInstance().getString(KEY_COUNTRY, null);
        // Codes compare in upper case, so "de" counts as in. A missing or empty country counts as
        // in.
        return TextUtils.isEmpty(country) || EEA.contains(country.toUpperCase());
    }

    /**
     * No consent is asked, so this is just the reverse of the location check.
     */
    public boolean isAllowShowPersonalAds(Context context) {
        return !isRequestLocationInEeaOrUnknown(context);
    }
}
