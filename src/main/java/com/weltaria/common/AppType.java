package com.weltaria.common;

/**
 * The game engine the app hosts; read from the manifest's "AppType" meta-data.
 */
public enum AppType {
    /**
     * The setting must match a name here exactly. An unknown name falls back to SDK.
     */
    COCOS_GAME_APP, UNITY3D_GAME_APP, JS_GAME_APP, LAYA_GAME_APP, SDK
}
