package auction.core;

/**
 * Represents an entity from which an ExperimentKey can be obtained.
 */
public interface ExperimentSource {
     /**
      * Called on every lookup rather than cached, so the key in effect when the runner is used
      * decides which auction runs.
      */
     ExperimentKey getExperimentKey();
}
