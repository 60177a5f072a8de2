package visualExperiment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Figures and charts of an experiment's trials. Reaction-time figures come from the correct trials,
 * precision from all the trials of each stimulus type.
 */
public class StatisticalResults {

	// NUM. DE INTERVALOS DE LOS HISTOGRAMAS
	final private static int BINS = 10;

	final private List<Trial> trials;
	final private List<Trial> correct;

	public StatisticalResults(Experiment experiment) {
		trials = experiment.getTrials();
		correct = trials.stream()
				.filter(t -> t.accuracy() == AccuracyType.CORRECT)
				.collect(Collectors.toList());
	} // STATISTICAL RESULTS

	// TR DE CADA ENSAYO CORRECTO
	public JFreeChart timeSeriesChart(String title, String xLabel, String yLabel) {
		XYSeries series = new XYSeries(yLabel);
		for (Trial trial : correct) {
			series.add(trial.number(), trial.reactionTime());
		}
		return ChartFactory.createXYLineChart(title, xLabel, yLabel, new XYSeriesCollection(series));
	} // TIME SERIES CHART

	public long getMinRT() {
		return correct.stream().mapToLong(Trial::reactionTime).min().orElse(0);
	} // GET MIN RT

	public long getMaxRT() {
		return correct.stream().mapToLong(Trial::reactionTime).max().orElse(0);
	} // GET MAX RT

	// TR MEDIO POR TIPO DE ESTIMULO
	public JFreeChart rtStimulusChart(String title, String xLabel, String yLabel,
			StimulusType[] types, String[] names) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int i = 0; i < types.length; i++) {
			dataset.addValue(Arrays.stream(reactionTimes(types[i])).average().orElse(0), yLabel, names[i]);
		}
		return ChartFactory.createBarChart(title, xLabel, yLabel, dataset);
	} // RT STIMULUS CHART

	// PORCENTAJE DE ENSAYOS CORRECTOS POR TIPO DE ESTIMULO
	public JFreeChart barChartPrecision(StimulusType[] types, String[] names, String title,
			String xLabel, String yLabel) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int i = 0; i < types.length; i++) {
			StimulusType type = types[i];
			long all = trials.stream().filter(t -> t.stimulus() == type).count();
			dataset.addValue(100.0 * reactionTimes(type).length / all, yLabel, names[i]);
		}
		return ChartFactory.createBarChart(title, xLabel, yLabel, dataset);
	} // BAR CHART PRECISION

	public JFreeChart histChartStm(StimulusType type, String title, String xLabel, String yLabel) {
		HistogramDataset dataset = new HistogramDataset();
		dataset.addSeries(title, reactionTimes(type), BINS);
		return ChartFactory.createHistogram(title, xLabel, yLabel, dataset);
	} // HIST CHART STM

	private double[] reactionTimes(StimulusType type) {
		return correct.stream()
				.filter(t -> t.stimulus() == type)
				.mapToDouble(Trial::reactionTime)
				.toArray();
	} // REACTION TIMES
}
