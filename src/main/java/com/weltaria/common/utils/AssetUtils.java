package com.weltaria.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Whether the app ships a file in its assets.
 */
public class AssetUtils {
    public static boolean exists(Context context, String name) {
        // Opens the file and closes it again; any read error also counts as missing.
        try (InputStream in = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
