package com.weltaria.common.utils;

import com.weltaria.common.ConfigHelper;

/**
 * The channel's index, the "ChannelId" setting; -1 when none is set.
 */
public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return instance;
    }

    public int getChannelId() {
        return ConfigHelper.getInt("ChannelId", -1);
    }

    /**
     * The channel's name, the "UMENG_CHANNEL" setting.
     */
    public String getChannel() {
        return ConfigHelper.getString("UMENG_CHANNEL", "");
    }
}
