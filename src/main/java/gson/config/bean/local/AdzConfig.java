package gson.config.bean.local;

/**
 * The head of the ad config, as the server sends it and the local config file holds it. A code
 * ending in "0" carries a config, one ending in "1" only the country.
 */
public class AdzConfig {
    /**
     * No setters. Each field stays null unless the config sets it.
     */
    private String code;
    private String appId;
    private String cfgVer;
    private String country;

    public String getCode() {
        return code;
    }

    public String getAppId() {
        return appId;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public String getCountry() {
        return country;
    }
}
