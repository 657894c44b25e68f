package ad.bidkit.ext.model;

import auction.core.ExperimentKey;

/**
 * One arm of an A/B experiment, known by its id.
 */
public class AbTestEntry implements ExperimentKey {
    private final String id;

    public AbTestEntry(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // The id doubles as the string form, so logs show the arm id.
        return id;
    }
}
