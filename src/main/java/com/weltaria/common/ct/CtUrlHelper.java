package com.weltaria.common.ct;

import com.weltaria.common.utils.AppContext;

/**
 * Looks up the app's resources by name, and by "res://type/name" URL.
 */
public class CtUrlHelper {
    /**
     * Returns 0 when no resource of that type and name exists.
     */
    public static int getIdByName(String type, String name) {
        return AppContext.getContext().getResources().getIdentifier(name, type, AppContext.getContext().getPackageName());
    }

    public static int getAndroidResourceIdOfURL(String url) {
        String[] parts = url.substring("res://".length()).split("/");
        return getIdByName(parts[0], parts[1]);
    }
}
