package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.common.ConfigHelper;

/**
 * The app's id with the company's servers ("AppId" setting; the dbt id is the same id) and the
 * company name ("CompanyName" setting).
 */
public class AppIdUtils {
    private static final AppIdUtils instance = new AppIdUtils();

    public static AppIdUtils getInstance() {
        return instance;
    }

    /**
     * The context is not used; the result is "" when the AppId setting is missing.
     */
    public static String getAppId(Context context) {
        return ConfigHelper.getString("AppId", "");
    }

    public static String getDbtId(Context context) {
        return getAppId(context);
    }

    /**
     * The instance form uses the held application context and gives the same id as the static
     * calls.
     */
    public String getDbtId() {
        return getAppId(AppContext.getContext());
    }

    public static String getCompanyName() {
        return ConfigHelper.getString("CompanyName", "");
    }
}
