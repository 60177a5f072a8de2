package visualExperiment;

import java.awt.Color;

/**
 * One recorded trial. The target position is in screen units from the centre; taskValue is free for
 * the task's own use (Simon leaves it at 0). Onset and reaction time are in ms, the onset since the
 * start of the blocks.
 */
public record Trial(int block, int number, StimulusType stimulus, Color color, int expectedKey,
		int pressedKey, AccuracyType accuracy, float targetX, float targetY, float taskValue,
		long onset, long reactionTime) {
}
