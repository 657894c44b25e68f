/*
 * Holds an experiment's arms and the one in force. getExperimentKey returns whatever setActiveKey
 * last set, null before that, and it need not be one of the added keys.
 */
package ad.bidkit.ext.model;

import auction.core.ExperimentKey;
import auction.core.ExperimentSource;

import java.util.ArrayList;
import java.util.List;

/**
 * An A/B experiment: its arms, and the one in force.
 */
public class AbTest implements ExperimentSource {
    private final List<ExperimentKey> keys = new ArrayList<>();
    private ExperimentKey activeKey;

    public void addKey(ExperimentKey key) {
        keys.add(key);
    }

    public void setActiveKey(ExperimentKey key) {
        activeKey = key;
    }

    @Override
    public ExperimentKey getExperimentKey() {
        return activeKey;
    }
}
