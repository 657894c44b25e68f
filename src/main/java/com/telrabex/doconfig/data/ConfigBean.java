package com.telrabex.doconfig.data;

/**
 * The server's answer to a strategy query: a strategy, and whether there is an update at all.
 */
public class ConfigBean extends ConfigStrategy {
    /**
     * It has no setter, so only reflection such as Gson's fills it. An answer without it leaves it
     * false.
     */
    private boolean update;

    public boolean isUpdate() {
        return update;
    }
}
