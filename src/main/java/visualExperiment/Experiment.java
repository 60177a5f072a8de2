package visualExperiment;

import java.util.ArrayList;
import java.util.List;

/**
 * The trials of one run, in the order they were recorded.
 */
public class Experiment {

	final private List<Trial> trials = new ArrayList<>();

	public void addTrial(Trial trial) {
		trials.add(trial);
	} // ADD TRIAL

	public List<Trial> getTrials() {
		return trials;
	} // GET TRIALS
}
