import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the GameCanvas once, shows it and runs the frame loop. Keys are taken once
 * loadState reaches 100, when the canvas is up.
 */
public final class GameMIDlet extends MIDlet implements Runnable {

	static final int FRAME_TIME = 80;

	static int loadState = 0;
	static GameMIDlet instance;

	GameCanvas canvas;
	volatile boolean running;

	public GameMIDlet() {
		instance = this;
	}

	protected void startApp() {
		// startApp runs again after a pause, so the canvas and the thread are made only once.
		if (canvas == null) {
			canvas = new GameCanvas();
			running = true;
			new Thread(this).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
		// Keys are taken only from here on, after the canvas is shown.
		loadState = 100;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// The frame loop ends at its next check.
		running = false;
		Audio.stopAll();
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			canvas.repaint();
			canvas.serviceRepaints();
			// Frames aim at 80 ms, about 12.5 per second. Example: a 30 ms frame sleeps 50 ms, and
			// any frame sleeps at least 10 ms.
			long left = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(left > 10 ? left : 10);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
