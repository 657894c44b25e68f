package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import ads.close.AdLogger;
import ads.config.BannerAdzConfig;
import ads.config.BaseAdzConfig;
import ads.config.InterstitialAdzConfig;
import ads.config.VideoAdzConfig;
import ads.manager.AdsManager;

/**
 * The ad slot configs: the last config the server sent (kept in the app's files), else the local
 * config file assets/adz_config.json. Both are one JSON object: code, appId, cfgVer, country and
 * the list "adzConfigs" of slots, each read by its adzType (banner 0, interstitial 1, video 4).
 * Also known under its old name DAUConfigFileManger.
 */
public class ConfigLoader {
    public static final int ADS_TYPE_BANNER = 0;
    public static final int ADS_TYPE_INTERS = 1;
    public static final int ADS_TYPE_VIDEO = 4;
    static final String LOCAL_FILE = "adz_config.json";
    static final String NET_FILE = "adz_net_config.json";
    private static final ConfigLoader instance = new ConfigLoader();
    private final Gson gson = new Gson();

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * The slots by adzCode, or null when there is no config. Sets AdsManager's appId and cfgVer.
     */
    public Map<String, BaseAdzConfig> loadConfig(Context context) {
        // A kept server config always wins over the bundled file, whatever it holds.
        String json = readNetConfig(context);
        if (json == null) {
            try (InputStream in = context.getAssets().open(LOCAL_FILE)) {
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                AdLogger.LogDForConfig("no local ad config: " + e);
                // No config in either place gives null, not an empty map.
                return null;
            }
        }
        // Text that is not a JSON object throws out of loadConfig. The kept file stays, so each
        // later load throws again.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // Missing keys set empty strings, so values from an earlier load never carry over.
        AdsManager.getInstance().appId = root.has("appId") ? root.get("appId").getAsString() : "";
        AdsManager.getInstance().cfgVer = root.has("cfgVer") ? root.get("cfgVer").getAsString() : "";
        Map<String, BaseAdzConfig> configs = new HashMap<>();
        if (root.has("adzConfigs")) {
            for (JsonElement slot : root.getAsJsonArray("adzConfigs")) {
                // Every slot needs an adzType; a slot without one throws.
                int adzType = slot.getAsJsonObject().get("adzType").getAsInt();
                Class<? extends BaseAdzConfig> type = adzType == ADS_TYPE_BANNER ? BannerAdzConfig.class
                        : adzType == ADS_TYPE_INTERS ? VideoAdzConfig.class
                        : adzType == ADS_TYPE_VIDEO ? InterstitialAdzConfig.class : BaseAdzConfig.class;
                BaseAdzConfig config = gson.fromJson(slot, type);
                // When slots share an adzCode, the later one replaces the earlier.
                configs.put(config.adzCode, config);
            }
        }
        return configs;
    }

    /**
     * The server's answer as it came: the app's servers send the config as plain JSON.
     */
    public String getDecryptConfig(String response) {
        return response;
    }

    /**
     * Keeps the server's config for the next loadConfig; true when it differs from the one kept.
     */
    public boolean modifyNetConfig(Context context, String config) {
        // Text equal to the kept config gives false and no write. The check is on raw text, so
        // reformatted but equal JSON counts as a change.
        if (TextUtils.equals(config, readNetConfig(context))) {
            return false;
        }
        try {
            Files.write(new File(context.getFilesDir(), NET_FILE).toPath(), config.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            AdLogger.LogE("can't keep the ad config: " + e);
            return false;
        }
    }

    private String readNetConfig(Context context) {
        File file = new File(context.getFilesDir(), NET_FILE);
        try {
            // A file that cannot be read counts as absent, so loadConfig falls back to the bundled
            // config.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
