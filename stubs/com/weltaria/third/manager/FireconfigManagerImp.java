// Stands in for Firebase Remote Config: nothing is fetched, so a key has only the in-app default a test may set ("" otherwise).
package com.weltaria.third.manager;

import android.util.Log;

import com.weltaria.common.managers.FireconfigManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FireconfigManagerImp implements FireconfigManager {
    /** In-app defaults, as Firebase's setDefaults would hold them; only tests set any. */
    public static final Map<String, String> defaults = new ConcurrentHashMap<>();

    @Override
    public String getFireConfigValue(String key) {
        String value = defaults.containsKey(key) ? defaults.get(key) : "";
        Log.d("FireRemoteConfig", "getValue " + key + " = " + value);
        return value;
    }
}
