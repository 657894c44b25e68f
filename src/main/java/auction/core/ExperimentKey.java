package auction.core;

/**
 * Only the id takes part in map lookups; two keys with equal ids select the same auction.
 */
public interface ExperimentKey {
     /**
     * Returns the ID that identifies this experiment.
     */
     String getId();
}
