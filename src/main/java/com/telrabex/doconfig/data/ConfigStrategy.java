package com.telrabex.doconfig.data;

/**
 * An upgrade strategy as the server sends it: what the prompt says, where the update is, and
 * the limits of how often it shows.
 */
public class ConfigStrategy {
    /**
     * ConfigStorage saves and loads these fields by name through Gson. Renaming one loses the
     * value kept under the old name.
     */
    private String strategyID;
    private String configCode; // the version name the strategy upgrades to
    private int resident; // 1: the game keeps an update entrance
    private int constraint; // 1: the show count and interval limits apply
    /**
     * ConfigStorage treats a limit of 0 or less as no limit.
     */
    private int showCountLimit;
    private int showFrequencyLimit; // minutes between two shows
    private String content;
    private String url;

    public String getStrategyID() {
        return strategyID;
    }

    public String getConfigCode() {
        return configCode;
    }

    /**
     * Despite the is- name this returns the raw int, so compare it with 1.
     */
    public int isResident() {
        return resident;
    }

    public int isConstraint() {
        return constraint;
    }

    public int getShowCountLimit() {
        return showCountLimit;
    }

    public int getShowFrequencyLimit() {
        return showFrequencyLimit;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
