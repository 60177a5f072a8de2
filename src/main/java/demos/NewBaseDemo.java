package demos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.LockSupport;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import visualExperiment.Experiment;

/**
 * Base window of the demos. It draws screens of texts, images and rectangles placed in units from
 * the centre (x to the right, y up), reads the keyboard and keeps the experiment's trials. No logo
 * art ships: the logo is a blank placeholder image.
 */
public class NewBaseDemo extends JFrame {

	/** One element of a screen, centred on (x, y): a text, an image, or else a rectangle. */
	record Item(Color color, String text, Image image, float x, float y, float width, float height) {
	}

	// UNIDADES EN EL LADO MENOR DE LA VENTANA
	final private static int UNITS_PER_SIDE = 8;

	final private static String MSG_START = "Pulse una tecla para comenzar";

	protected List<Integer> shuffled = new ArrayList<>();
	protected Random generator = new Random();

	// DURACION DEL FEEDBACK EN MS
	protected long feedbackLength = 500;

	protected Image fixationPoint = image(21, 21, Color.WHITE, 9, 0, 3, 21, 0, 9, 21, 3);
	protected Image logo = image(80, 80, Color.WHITE, 0, 0, 80, 80);
	protected Font bigFont = new Font(Font.SANS_SERIF, Font.BOLD, 28);
	protected Font smallFont = new Font(Font.SANS_SERIF, Font.PLAIN, 16);

	protected Experiment experiment = new Experiment();

	protected String msgCorrect;
	protected String msgIncorrect;
	protected String msgErroneous;

	private Color foreground = Color.WHITE;
	private List<Item> next = new ArrayList<>();

	// LA PANTALLA QUE SE VE; SE PINTA EN EL HILO DE SWING
	volatile List<Item> screen = List.of();

	// LAS TECLAS LLEGAN EN EL HILO DE SWING Y SE LEEN EN EL PRINCIPAL
	private volatile int keyCode;
	private volatile boolean keyDown;

	// CONSTRUCTOR
	public NewBaseDemo(String frameTitle, int nBlocks, int trialsPerBlock) {
		super(frameTitle);

		for (int i = 0; i < trialsPerBlock; i++) {
			shuffled.add(i);
		}

		JPanel canvas = new JPanel(new BorderLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintScreen((Graphics2D) g, getWidth(), getHeight());
			}
		};
		canvas.setBackground(Color.BLACK);
		setContentPane(canvas);

		setSize(1200, 800);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				keyCode = e.getKeyCode();
				keyDown = true;
			}
			return false;
		});
	} // NEW BASE DEMO

	// IMAGEN CON RECTANGULOS {x, y, ancho, alto} DE UN COLOR SOBRE FONDO TRANSPARENTE
	private static Image image(int width, int height, Color color, int... rects) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		for (int i = 0; i < rects.length; i += 4) {
			g.fillRect(rects[i], rects[i + 1], rects[i + 2], rects[i + 3]);
		}
		g.dispose();
		return img;
	} // IMAGE

	private void paintScreen(Graphics2D g, int width, int height) {
		float unit = Math.min(width, height) / (float) UNITS_PER_SIDE;
		g.setFont(bigFont);
		FontMetrics metrics = g.getFontMetrics();

		for (Item item : screen) {
			g.setColor(item.color());
			int x = Math.round(width / 2f + item.x() * unit);
			int y = Math.round(height / 2f - item.y() * unit);

			if (item.text() != null) {
				g.drawString(item.text(), x - metrics.stringWidth(item.text()) / 2,
						y + metrics.getAscent() / 2);
			} else if (item.image() != null) {
				g.drawImage(item.image(), x - item.image().getWidth(null) / 2,
						y - item.image().getHeight(null) / 2, null);
			} else {
				int w = Math.round(item.width() * unit);
				int h = Math.round(item.height() * unit);
				g.fillRect(x - w / 2, y - h / 2, w, h);
			}
		}
	} // PAINT SCREEN

	/*
	 * PANTALLAS
	 * Cada elemento se suma a la pantalla siguiente; con show = true se muestra
	 */

	private void showNext(boolean show) {
		if (show) {
			screen = List.copyOf(next);
			repaint();
		}
	} // SHOW NEXT

	private void add(Item item, boolean show) {
		next.add(item);
		showNext(show);
	} // ADD

	public void blankScreen(boolean show) {
		next = new ArrayList<>();
		showNext(show);
	} // BLANK SCREEN

	public void setForegroundColor(Color color) {
		foreground = color;
	} // SET FOREGROUND COLOR

	public void displayImage(Image image, boolean show) {
		add(new Item(foreground, null, image, 0, 0, 0, 0), show);
	} // DISPLAY IMAGE

	public void displayRect(float x, float y, float width, float height, boolean show) {
		add(new Item(foreground, null, null, x, y, width, height), show);
	} // DISPLAY RECT

	public void displayText(float x, float y, String text, boolean show) {
		add(new Item(foreground, text, null, x, y, 0, 0), show);
	} // DISPLAY TEXT

	public void displayText(String text, boolean show) {
		displayText(0, 0, text, show);
	} // DISPLAY TEXT

	public Component logoIcon() {
		return new JLabel(new ImageIcon(logo));
	} // LOGO ICON

	/*
	 * TIEMPO Y TECLADO
	 */

	// MS DESDE t0, UN VALOR DE System.nanoTime()
	public long diffTime(long t0) {
		return (System.nanoTime() - t0) / 1000000;
	} // DIFF TIME

	public void resetKeyboard() {
		keyDown = false;
	} // RESET KEYBOARD

	public boolean isAKeyPressing() {
		return keyDown;
	} // IS A KEY PRESSING

	public int getKeyCode() {
		return keyCode;
	} // GET KEY CODE

	private void waitKey() {
		resetKeyboard();
		while (!isAKeyPressing()) {
			LockSupport.parkNanos(1000000);
		}
	} // WAIT KEY

	public void welcomeScreen(int nTrials, String[] instructions) {
		blankScreen(false);
		displayText(0, 3, getTitle(), false);
		for (int i = 0; i < instructions.length; i++) {
			displayText(0, 1.5f - i, instructions[i], false);
		}
		displayText(0, -1, "Número de ensayos: " + nTrials, false);
		displayText(0, -3, MSG_START, true);

		setVisible(true);
		waitKey();
	} // WELCOME SCREEN

	// ESPERA ENTER Y CIERRA LA VENTANA
	public void waitKeyAndClose() {
		do {
			waitKey();
		} while (getKeyCode() != KeyEvent.VK_ENTER);

		dispose();
	} // WAIT KEY AND CLOSE
}
