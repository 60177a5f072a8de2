package visualExperiment;

/**
 * Whether the side of the stimulus matches the side of its response key.
 */
public enum StimulusType {
	COMPATIBLE, INCOMPATIBLE
}
