/*
 * Maps each app type to the short key its statistics are set up with, by matching constant names.
 */
package com.weltaria.common.utils;

import com.weltaria.common.AppType;

/**
 * The statistics' key for each kind of app.
 */
public enum StatisticKeys {
    COCOS_GAME_APP("cocos"), UNITY3D_GAME_APP("unity"), JS_GAME_APP("js"), LAYA_GAME_APP("laya"), SDK("sdk");

    private final String key;

    StatisticKeys(String key) {
        this.key = key;
    }

    /**
     * Uses valueOf on the AppType's name, so an AppType with no constant of the same name here
     * throws IllegalArgumentException.
     */
    public static StatisticKeys forAppType(AppType type) {
        return valueOf(type.name());
    }

    public String getKey() {
        return key;
    }
}
