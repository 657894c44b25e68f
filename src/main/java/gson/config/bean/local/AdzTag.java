package gson.config.bean.local;

/**
 * A tag of an ad slot that the config request sends back to the server (AdsManager.adzTag).
 */
public class AdzTag {
}
