package visualExperiment;

/**
 * How a trial was answered: with the expected key, with the other response key, or with any other
 * key.
 */
public enum AccuracyType {
	CORRECT, INCORRECT, ERRONEOUS
}
