/*
 * Runs Simon's main on its own thread and drives it with real key presses from java.awt.Robot,
 * checking each stage in turn: a five-item welcome screen that waits for a key, eighty trials of
 * fixation, square and feedback, a results pane of charts, and Enter ending the program. One
 * instance serves all tests and they run in their Order, so each starts from where the last one
 * left the program. Waiting is done by polling with until, mostly on the size of simon.screen;
 * that list is replaced whole on each change, so its size and items match.
 */
package demos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.JLabel;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

import visualExperiment.AccuracyType;
import visualExperiment.StimulusType;
import visualExperiment.Trial;

/**
 * Runs Simon's main as a user does, with real key presses on a display (Xvfb on CI), one job after
 * the other.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SimonTest {

	/**
	 * The test joins this thread at the end to check that main has returned.
	 */
	final private Thread program = new Thread(() -> Simon.main(new String[0]));
	private Robot robot;
	private Simon simon;

	@BeforeAll
	void start() throws AWTException {
		robot = new Robot();
		program.start();
		// The frame appears some time after main starts on the other thread, so the lookup is
		// polled; the isDisplayable filter skips frames that were already disposed.
		simon = until(() -> (Simon) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof Simon && f.isDisplayable()).findFirst().orElse(null));
	}

	// ESPERA HASTA 5 S UN VALOR NO NULO
	private <T> T until(Supplier<T> value) {
		// Polls about once a millisecond for up to 5 s; fail throws, so its generic return only
		// lets the line stand as a T.
		for (long end = System.nanoTime() + 5000000000L; System.nanoTime() < end; robot.delay(1)) {
			T found = value.get();
			if (found != null) {
				return found;
			}
		}
		return fail("Tiempo agotado");
	}

	/**
	 * Returning null for any other size keeps until polling; the volatile field is read once so
	 * the size check and the returned list are the same screen.
	 */
	private List<NewBaseDemo.Item> screenOf(int items) {
		List<NewBaseDemo.Item> screen = simon.screen;
		return screen.size() == items ? screen : null;
	}

	private void type(int key) {
		robot.keyPress(key);
		robot.keyRelease(key);
	}

	/**
	 * Depth-first, with each parent listed before its children.
	 */
	private static List<Component> all(Container container) {
		List<Component> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			found.add(c);
			found.addAll(all((Container) c));
		}
		return found;
	}

	@Test
	@Order(1)
	void welcomeScreenWaitsForAKey() {
		// Five items: the title, two instructions, the trial count and the start message.
		List<String> welcome = until(() -> screenOf(5)).stream().map(NewBaseDemo.Item::text).toList();
		assertEquals("EFECTO SIMON", simon.getTitle());
		assertTrue(welcome.containsAll(List.of("EFECTO SIMON", "Número de ensayos: 80",
				"Pulse Z cuando vea un cuadrado de color rojo",
				"Pulse M cuando vea un cuadrado de color verde")), welcome.toString());

		// With no key for 2.5 s, the welcome screen must still be up.
		robot.delay(2500);
		assertEquals(5, simon.screen.size());
		type(KeyEvent.VK_SPACE);
		until(() -> screenOf(1));
	}

	@Test
	@Order(2)
	void eightyTrialsAreAnsweredAndRecorded() {
		List<Trial> trials = simon.experiment.getTrials();
		Set<String> block = new HashSet<>();
		for (int n = 1; n <= 80; n++) {
			final int number = n;
			until(() -> screenOf(1));
			// Fixation time runs from seeing the one-item screen to seeing the square, and the
			// test accepts 950 to 2150 ms.
			long fixationStart = System.nanoTime();
			NewBaseDemo.Item square = until(() -> screenOf(2)).get(1);
			long fixation = (System.nanoTime() - fixationStart) / 1000000;
			assertTrue(fixation >= 950 && fixation <= 2150, "Fijación de " + fixation + " ms");

			boolean red = square.color().equals(Color.RED);
			int right = red ? KeyEvent.VK_Z : KeyEvent.VK_M;
			// Every tenth trial presses X, which is neither response key; trials 5, 15, … press
			// the other response key, since VK_Z + VK_M - right gives M when right is Z. For n =
			// 15 with a red square, right is Z and the key is M.
			int key = n % 10 == 0 ? KeyEvent.VK_X : n % 10 == 5 ? KeyEvent.VK_Z + KeyEvent.VK_M - right : right;
			robot.delay(50); // NADIE RESPONDE ANTES DE QUE SIMON ATIENDA AL TECLADO
			type(key);
			String feedback = until(() -> screenOf(3)).get(2).text();
			// The trial counts as recorded once the live list reaches n entries.
			Trial trial = until(() -> trials.size() == number ? trials.get(number - 1) : null);

			// Blocks of four: trial 5 gives (5 - 1) / 4 + 1 = 2.
			assertEquals((n - 1) / 4 + 1, trial.block());
			assertEquals(n, trial.number());
			assertEquals(square.color(), trial.color());
			assertEquals(square.x(), trial.targetX());
			assertEquals(key, trial.pressedKey());
			// Compatible when red, answered with Z, is on the left, or green is on the right; <
			// binds before ==, so red on the left is true == true.
			assertEquals(red == square.x() < 0 ? StimulusType.COMPATIBLE : StimulusType.INCOMPATIBLE,
					trial.stimulus());
			AccuracyType accuracy = key == right ? AccuracyType.CORRECT
					: key == KeyEvent.VK_X ? AccuracyType.ERRONEOUS : AccuracyType.INCORRECT;
			assertEquals(accuracy, trial.accuracy());
			assertEquals(accuracy == AccuracyType.CORRECT ? trial.reactionTime() + " ms"
					: accuracy == AccuracyType.INCORRECT ? "Incorrecto" : "Error", feedback);

			// CADA BLOQUE TIENE LAS CUATRO COMBINACIONES
			block.add(trial.color() + " " + trial.targetX());
			// Four distinct color-and-x strings in a block mean no combination repeats.
			if (n % 4 == 0) {
				assertEquals(4, block.size());
				block.clear();
			}
		}
	}

	@Test
	@Order(3)
	void resultsScreenShowsTheChartsOfTheTrials() {
		Container pane = simon.getContentPane();
		List<Component> parts = until(() -> pane.getComponentCount() == 3 ? all(pane) : null);
		List<ChartPanel> charts = parts.stream().filter(ChartPanel.class::isInstance)
				.map(ChartPanel.class::cast).toList();
		assertEquals(5, charts.size());
		assertTrue(parts.stream().filter(JLabel.class::isInstance).map(c -> ((JLabel) c).getText())
				.filter(Objects::nonNull).toList().containsAll(List.of("EFECTO SIMON", "Pulse Enter para terminar")));
		// Index 5 of the first chart's parent must hold a JLabel.
		assertInstanceOf(JLabel.class, charts.get(0).getParent().getComponent(5));

		LongSummaryStatistics rt = simon.experiment.getTrials().stream()
				.filter(t -> t.accuracy() == AccuracyType.CORRECT).mapToLong(Trial::reactionTime).summaryStatistics();
		assertEquals(rt.getCount(), charts.get(0).getChart().getXYPlot().getDataset().getItemCount(0));
		// For correct times of 300 to 900 the title reads "300 ms < TR < 900 ms".
		assertEquals(rt.getMin() + " ms < TR < " + rt.getMax() + " ms", charts.get(1).getChart().getTitle().getText());
		assertEquals(charts.get(3).getChart().getXYPlot().getRangeAxis().getUpperBound(),
				charts.get(4).getChart().getXYPlot().getRangeAxis().getUpperBound());
	}

	@Test
	@Order(4)
	void enterClosesTheWindowAndTheProgramEnds() throws InterruptedException {
		// A key other than Enter must leave the window open.
		type(KeyEvent.VK_SPACE);
		robot.delay(500);
		assertTrue(simon.isDisplayable());

		type(KeyEvent.VK_ENTER);
		program.join(5000);
		assertFalse(program.isAlive());
		assertFalse(simon.isDisplayable());
	}
}
