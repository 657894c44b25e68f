package com.weltaria.common.net;

import com.weltaria.common.utils.AppContext;
import com.weltaria.common.utils.DBTLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's host table: the server roots by name ("dads", "ops", "remotecfg", ...), read from the
 * settings file assets/net_config.properties. getHost, getUrl and getValue are one lookup.
 */
public class NetConfig {
    private static final String FILE = "net_config.properties";
    private static final NetConfig instance = new NetConfig();
    /**
     * Volatile, so a table read on one thread is seen by the others. It stays null until a read
     * succeeds.
     */
    private volatile Properties hosts;

    public static NetConfig getInstance() {
        return instance;
    }

    /**
     * (Re)reads the settings file; the hosts stay as they were if it can't be read.
     */
    public void load() {
        Properties read = new Properties();
        try (InputStream in = AppContext.getContext().getAssets().open(FILE)) {
            read.load(in);
            // Swapped in only after the whole file is read, so lookups never see a half-filled
            // table.
            hosts = read;
        } catch (IOException e) {
            DBTLogger.logE("DBT-NetConfig", "can't read " + FILE + ": " + e);
        }
    }

    public String getHost(String name) {
        // The file is tried again on each lookup for as long as it can't be read.
        if (hosts == null) {
            load();
        }
        // An unknown name gives "", and so does every name while the file is unreadable.
        return hosts == null ? "" : hosts.getProperty(name, "");
    }

    public String getUrl(String name) {
        return getHost(name);
    }

    public String getValue(String name) {
        return getHost(name);
    }
}
