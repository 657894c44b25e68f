package gson.config.bean.local;

/**
 * A virtual ad id of a platform's share of a slot (AdPlatConfig.admobPlatVirIds).
 */
public class VirIds {
}
