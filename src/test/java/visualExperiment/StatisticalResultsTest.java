/*
 * Builds seven trials in one block with known types, accuracies and reaction times, and checks the
 * figures and chart datasets of StatisticalResults against values worked out by hand. JUnit makes
 * a new instance for each test, so each test fills a fresh Experiment through results().
 */
package visualExperiment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;

class StatisticalResultsTest {

	final private StimulusType[] types = {StimulusType.COMPATIBLE, StimulusType.INCOMPATIBLE};
	final private String[] names = {"Compatibles", "Incompatibles"};
	final private Experiment experiment = new Experiment();

	/**
	 * Only number, type, accuracy and reaction time change; the other fields are fixed.
	 */
	private void add(int number, StimulusType type, AccuracyType accuracy, long reactionTime) {
		experiment.addTrial(new Trial(1, number, type, Color.RED, 0, 0, accuracy, 0, 0, 0, 0, reactionTime));
	}

	// FALLAN DOS COMPATIBLES DE CUATRO Y UN INCOMPATIBLE DE TRES
	private StatisticalResults results() {
		// Correct trials: 1 (compatible, 300), 3 (incompatible, 400), 4 (compatible, 500), 6
		// (incompatible, 900).
		add(1, StimulusType.COMPATIBLE, AccuracyType.CORRECT, 300);
		add(2, StimulusType.COMPATIBLE, AccuracyType.INCORRECT, 100);
		add(3, StimulusType.INCOMPATIBLE, AccuracyType.CORRECT, 400);
		add(4, StimulusType.COMPATIBLE, AccuracyType.CORRECT, 500);
		add(5, StimulusType.INCOMPATIBLE, AccuracyType.ERRONEOUS, 2000);
		add(6, StimulusType.INCOMPATIBLE, AccuracyType.CORRECT, 900);
		add(7, StimulusType.COMPATIBLE, AccuracyType.ERRONEOUS, 50);
		return new StatisticalResults(experiment);
	}

	@Test
	void reactionTimeFiguresComeFromTheCorrectTrialsOnly() {
		StatisticalResults results = results();
		// The 50, 100 and 2000 ms of failed trials must not count.
		assertEquals(300, results.getMinRT());
		assertEquals(900, results.getMaxRT());

		XYDataset series = results.timeSeriesChart("", "", "").getXYPlot().getDataset();
		assertEquals(4, series.getItemCount(0));
		// The second point is trial 3, because trial 2 is filtered out and record order is kept.
		assertEquals(3, series.getXValue(0, 1));
		assertEquals(400, series.getYValue(0, 1));

		CategoryDataset means = results.rtStimulusChart("", "", "TR", types, names).getCategoryPlot().getDataset();
		// (300 + 500) / 2 = 400 and (400 + 900) / 2 = 650.
		assertEquals(400.0, means.getValue("TR", "Compatibles"));
		assertEquals(650.0, means.getValue("TR", "Incompatibles"));

		IntervalXYDataset histogram = (IntervalXYDataset) results.histChartStm(StimulusType.INCOMPATIBLE,
				"", "", "").getXYPlot().getDataset();
		int last = histogram.getItemCount(0) - 1;
		// The incompatible correct times 400 and 900 set the histogram's ends, so each falls alone
		// in the first or last of its ten bins.
		assertEquals(400, histogram.getStartXValue(0, 0));
		assertEquals(900, histogram.getEndXValue(0, last));
		assertEquals(1, histogram.getYValue(0, 0));
		assertEquals(1, histogram.getYValue(0, last));
	}

	@Test
	void precisionCountsAllTheTrialsOfEachType() {
		CategoryDataset precision = results().barChartPrecision(types, names, "", "", "%")
				.getCategoryPlot().getDataset();
		// Two correct of four compatible give 50%, and two of three incompatible give 200/3,
		// checked to within 1e-9.
		assertEquals(50.0, precision.getValue("%", "Compatibles"));
		assertEquals(200.0 / 3, precision.getValue("%", "Incompatibles").doubleValue(), 1e-9);
	}
}
