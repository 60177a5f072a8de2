/*
 * Runs a Simon-effect reaction-time experiment in a Swing window, then shows its statistics. main
 * calls the steps in a fixed order: the welcome screen, then execute, then the results screen
 * queued on the Swing event thread, then a wait for a key before closing. execute runs blocks of
 * trials. Each trial shows a red or green square left or right of a fixation point, times the key
 * press, shows feedback and stores a Trial in the inherited experiment. buildScreenResults then
 * turns those trials into five charts.
 */
package demos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

import visualExperiment.AccuracyType;
import visualExperiment.StatisticalResults;
import visualExperiment.StimulusType;
import visualExperiment.Trial;

public class Simon extends NewBaseDemo {

	// CONSTANTES
	final private static String TITLE = "EFECTO SIMON";
		
	/**
	 * Z is the left-hand key and M the right-hand key, so a square on the same side as its
	 * colour's key is compatible.
	 */
	final private int RESPONSE_RED   = KeyEvent.VK_Z;
	final private int RESPONSE_GREEN = KeyEvent.VK_M;
		
	final private String MSG_CORRECT   = " ms";
	final private String MSG_INCORRECT = "Incorrecto";
	final private String MSG_ERRONEOUS = "Error";
	
	/**
	 * Width and height of the target square, passed to displayRect for both dimensions.
	 */
	private float squareSide = 1.0f;
	
	final private Color[] colors = {Color.RED, Color.GREEN};
	/**
	 * Horizontal positions indexed by the first column of combinations: index 0 puts the square at
	 * -2 (left) and index 1 at 2 (right).
	 */
	final private int[] sides = {-2, 2};
	
	
	// COMBINACIONES {LADO, COLOR}, EL NUM. DE CONGRUENTES E INCONGRUENTES SON IGUALES
	final private static int combinations[][] = {
			{0, 0}, // CONGRUENTE ROJO
			{0, 1}, // INCONGRUENTE VERDE
			{1, 0}, // INCONGRUENTE ROJO
			{1, 1}, // CONGRUENTE VERDE
	};
		
	/**
	 * Parallel to stmNames: index i of both arrays labels the same stimulus category in every
	 * chart.
	 */
	final private StimulusType arrStm[] = {
			StimulusType.COMPATIBLE, 
			StimulusType.INCOMPATIBLE
	};
	
	final private String[] stmNames = {"Compatibles", "Incompatibles"};
	
	
	// NUMERO BLOQUES
	final private static int NUMBER_OF_BLOCKS = 20;	
	
	// NUM. ENSAYOS POR BLOQUE
	final private static int TRIALS_PER_BLOCK = combinations.length;		
	
	// TIEMPO INICIAL
	private static final long INIT_TIME = 1000;
	
	// INSTRUCCIONES
	final private static String[] INSTRUCTIONS = {
		"Pulse Z cuando vea un cuadrado de color rojo",
		"Pulse M cuando vea un cuadrado de color verde"
	};
		

	// CONSTRUCTOR
	public Simon(String frameTitle) {
		// With 20 blocks of 4 trials, the base class receives 80 trials in all.
		super(frameTitle, NUMBER_OF_BLOCKS, TRIALS_PER_BLOCK);
		
		// Copies the feedback texts into the inherited message fields, although execute builds its
		// feedback from the constants directly.
		this.msgCorrect   = MSG_CORRECT;
		this.msgIncorrect = MSG_INCORRECT;
		this.msgErroneous = MSG_ERRONEOUS;
	} // SIMON
	

	/*
	 * BLOQUES
	 * Se muestra un cuadrado rojo o verde a la izquierda o a la derecha
	 * y se espera una tecla
	 */
	
	public void execute() {
		// Holds the last key code read; it is declared outside the try so it stays in scope across
		// all trials.
		int res = 0;
		
        try {		                
            // Reference point for every trial's target onset, so tOnsetTarget grows across the
            // whole session rather than per trial.
            long tStart = System.nanoTime();            
                       
            // BLOQUES LOOP
            for (int bNumber = 0; bNumber < NUMBER_OF_BLOCKS; bNumber++) {
                // ORDEN ALEATORIO DE ENSAYOS PARA CADA BLOQUE
                Collections.shuffle(shuffled);

                // ENSAYOS
                for (int tNumber = 0; tNumber < TRIALS_PER_BLOCK; tNumber++) {
                	blankScreen(true);
                	
                	// Keeps any value from shuffled inside the four rows of combinations (0 to 3).
                	int combination = shuffled.get(tNumber) % combinations.length;
                	
                	// combination 2 ({1, 0}) gives sides[1] = 2, a square on the right, and
                	// colors[0] = RED.
                	float target = sides[combinations[combination][0]];

					Color currentColor = colors[combinations[combination][1]];
                	
                	int expectedRes, incorrectRes;
                	StimulusType stmType;
                	
                	// Reference comparison is enough here because currentColor always comes from
                	// the colors array, which holds the Color.RED and Color.GREEN constants
                	// themselves.
                	if (currentColor == Color.RED) {
                		expectedRes   = RESPONSE_RED;
                		incorrectRes = RESPONSE_GREEN;
                		// A red square on the left (target -2) matches the left key Z, so it is
                		// compatible; on the right it is incompatible.
                		if (target < 0) {
                			stmType = StimulusType.COMPATIBLE;
                		} else {
                			stmType = StimulusType.INCOMPATIBLE;
                		}
                	} else {
                		expectedRes = RESPONSE_GREEN;
                		incorrectRes = RESPONSE_RED;
                		// Green answers with the right key M, so only a right-side square is
                		// compatible.
                		if (target > 0) {
                			stmType = StimulusType.COMPATIBLE;
                		} else {
                			stmType = StimulusType.INCOMPATIBLE;
                		}
                	} // creacion del estimulo
                	
                	setForegroundColor(currentColor);
                	
                	blankScreen(false);
                	displayImage(fixationPoint, true);
                	// The fixation point stays up for INIT_TIME plus 1000 times
                	// generator.nextDouble(); for example, a draw of 0.25 gives 1000 + 250 = 1250
                	// ms.
                	Thread.sleep(INIT_TIME + (int)(1000 * generator.nextDouble()));
                	
					blankScreen(false);
                	displayImage(fixationPoint, false);
                	displayRect(target, 0, squareSide, squareSide, true);
                	
                	// Holds the raw nanoTime at target onset until diffTime turns it into the
                	// elapsed reaction time after the key press.
                	long reactionTime = System.nanoTime();
            		
            		long tOnsetTarget = diffTime(tStart);
            		
            		// The keyboard state is reset only once the target is on screen, then the loop
            		// spins until a key is reported.
            		resetKeyboard();
            		
                	while (!isAKeyPressing()) {;}
                	
                	res = getKeyCode();
                	
                	reactionTime = diffTime(reactionTime);
                	
        			AccuracyType accRes;
					String resultMsg;
                	
        			// The expected colour key is CORRECT and the other colour key is INCORRECT;
        			// any other key is ERRONEOUS.
        			if (res == expectedRes) {
        				accRes = AccuracyType.CORRECT;
        				resultMsg = reactionTime + MSG_CORRECT;
        			} else if (res == incorrectRes) {
        				accRes = AccuracyType.INCORRECT;
        				resultMsg = MSG_INCORRECT;
        			} else {
        				accRes = AccuracyType.ERRONEOUS;
        				resultMsg = MSG_ERRONEOUS;
        			} // FEEDBACK            			
        			
        			// Redraws the fixation point and the same square so the feedback text appears
        			// below them at y = -2.
        			blankScreen(false);
                	displayImage(fixationPoint, false);
                	displayRect(target, 0, squareSide, squareSide, false);
                	
                	/*
                	 * TR o mensaje de error
                	 */
                	displayText(0, -2, resultMsg, true);
                	
                	Thread.sleep(feedbackLength);
                	
        			// The second argument numbers trials across the session: bNumber 2 and tNumber
        			// 1 give 1 + 1 + 2 * 4 = 10.
        			Trial newTrial = new Trial(bNumber + 1,
                			tNumber + 1 + bNumber * TRIALS_PER_BLOCK,
                			stmType,
                			currentColor,
                			expectedRes,
                			res,
                			accRes,
                			target,
                			0,
        					0,
                			tOnsetTarget,
                			reactionTime);
        			
        			experiment.addTrial(newTrial);                	
                } // ENSAYOS
            } // BLOQUES            
        } catch (InterruptedException e) {
            // An interrupt during either sleep lands outside both loops, so the remaining trials
            // are skipped.
            e.printStackTrace();
        }
	} // EXECUTE
	
	private JPanel buildScreenResults() {
		StatisticalResults results = new StatisticalResults(experiment);
		
		// RESULTADOS
		JFreeChart rtChart = results.timeSeriesChart("TR por ensayo", "Ensayos", "TR (ms)");
						
		// The RT-by-stimulus chart title states the observed RT range, for example "250 ms < TR <
		// 900 ms".
		String titleRtStm = results.getMinRT() + " ms < TR < " + results.getMaxRT() + " ms";
		JFreeChart rtStm = results.rtStimulusChart(titleRtStm, "Estímulos", "TR", arrStm, stmNames);
		
		
		JFreeChart precStm = results.barChartPrecision(arrStm, stmNames, "Ensayos incluídos", 
				"Estímulos", "Precisión %");

		JFreeChart histComp = results.histChartStm(StimulusType.COMPATIBLE, 
				"Estímulos compatibles", "TR (ms)", "Ensayos");
		JFreeChart histIncomp = results.histChartStm(StimulusType.INCOMPATIBLE, 
				"Estímulos incompatibles", "TR (ms)", "Ensayos");
		
		
		// The two histograms are given the larger of their two y-axis tops so their bar heights
		// can be compared directly.
		XYPlot pltStmComp = histComp.getXYPlot();
		ValueAxis y1 = pltStmComp.getRangeAxis();
		double top1 = y1.getUpperBound();
		
		XYPlot pltStmIncomp = histIncomp.getXYPlot();
		ValueAxis y2 = pltStmIncomp.getRangeAxis();
		double top2 = y2.getUpperBound();				
		double maxY = Math.max(top1, top2);
		
		y1.setUpperBound(maxY);
		y2.setUpperBound(maxY);
		
		
		ChartPanel chartRT = new ChartPanel(rtChart);
		ChartPanel chartRtStm = new ChartPanel(rtStm);
		ChartPanel chartPrecStm = new ChartPanel(precStm);
		ChartPanel chartHistComp = new ChartPanel(histComp);
		ChartPanel chartHistIncomp = new ChartPanel(histIncomp);
								
		/*
		 * PANEL -> RESULTADOS + LOGO
		 */
		JPanel panel = new JPanel(new GridLayout(2, 3));	
	    // The 2x3 grid holds the five charts in add order, and the logo fills the sixth cell.
	    panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
	    panel.add(chartRT);
	    panel.add(chartRtStm);
	    panel.add(chartPrecStm);
	    panel.add(chartHistComp);
	    panel.add(chartHistIncomp);
	    
	    panel.add(logoIcon());
	    
	    return panel;
	} // BUILD SCREEN RESULTS
		
	/**
	 * Lays out the result window: the logo and title in the north region, the chart grid in the
	 * centre and the Enter prompt in the south.
	 */
	private void showScreenResults() {		
	    blankScreen(false);
	    // The "calculating" message stays on screen while StatisticalResults builds the charts.
	    displayText("Calculando estadísticas...", true);
		
		JPanel titlePanel = new JPanel();
    	
        JLabel logoIconLabel = new JLabel();
        logoIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoIconLabel.setVerticalAlignment(SwingConstants.CENTER);
        logoIconLabel.setVerticalTextPosition(SwingConstants.CENTER);
        logoIconLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        
        logoIconLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));
        
		logoIconLabel.setIcon(new ImageIcon(logo));
        logoIconLabel.setFont(bigFont);
        logoIconLabel.setText(TITLE);
		
        titlePanel.add(logoIconLabel);
		
		JPanel footPanel = new JPanel();
    	
        JLabel footLabel = new JLabel();
        footLabel.setHorizontalAlignment(SwingConstants.CENTER);
        footLabel.setVerticalAlignment(SwingConstants.CENTER);
        footLabel.setVerticalTextPosition(SwingConstants.CENTER);
        footLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        
        footLabel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        
		footLabel.setFont(smallFont);
		footLabel.setText("Pulse Enter para terminar");
		
		footPanel.add(footLabel);
		
		JPanel panel = buildScreenResults();
		
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(titlePanel, BorderLayout.NORTH);
		
		getContentPane().add(footPanel, BorderLayout.SOUTH);
		
		// The content pane is filled before setVisible so the new layout is shown in one step.
		setVisible(true);		
	}
	
	// MAIN
	public static void main(String[] args) {
		// The experiment object is final so the anonymous Runnable below can capture it.
		final Simon exp = new Simon(TITLE);
		
		exp.welcomeScreen(NUMBER_OF_BLOCKS * TRIALS_PER_BLOCK, INSTRUCTIONS);		
		
		exp.execute();
		
		// execute has finished by the time this runs, so the results screen is queued on the event
		// dispatch thread only after every trial is recorded.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				exp.showScreenResults();
			}
		});	
		
		// Waits for the key named in the footer prompt and then closes the window.
		exp.waitKeyAndClose();
	} // MAIN

}
