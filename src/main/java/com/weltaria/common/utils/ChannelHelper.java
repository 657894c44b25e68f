package com.weltaria.common.utils;

import com.weltaria.common.ConfigHelper;

/**
 * The channel: its index (the "ChannelId" setting; -1 when none is set), its name and the
 * channel's marks the servers are told (settings of the same names, "" when not set).
 * ChannelUtils is the same class.
 */
public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return instance;
    }

    public int getChannelId() {
        // A result of -1 means no ChannelId setting.
        return ConfigHelper.getInt("ChannelId", -1);
    }

    /**
     * The channel's name, the "UMENG_CHANNEL" setting.
     */
    public String getChannel() {
        return ConfigHelper.getString("UMENG_CHANNEL", "");
    }

    /**
     * Each mark comes from the setting of its own name, for example ChannelAzb from "ChannelAzb".
     */
    public String getChannelFlag() {
        return ConfigHelper.getString("ChannelFlag", "");
    }

    public String getChannel2Flag() {
        return ConfigHelper.getString("Channel2Flag", "");
    }

    public String getChannelCountry() {
        return ConfigHelper.getString("ChannelCountry", "");
    }

    public String getChannelAzb() {
        return ConfigHelper.getString("ChannelAzb", "");
    }

    public String getChannelAb() {
        return ConfigHelper.getString("ChannelAb", "");
    }
}
