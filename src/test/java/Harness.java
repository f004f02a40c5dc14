import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet once in MicroEmulator's Headless host and drives its GameCanvas
 * frame by frame, as the phone does: the MIDlet's own frame loop is stopped so that every test
 * paints the frames it needs.
 */
public class Harness {

	static Image screen;

	static synchronized GameCanvas start() throws Exception {
		if (screen == null) {
			Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "GameMIDlet"});
			for (int i = 0; i < 200 && GameMIDlet.loadState != 100; i++) {
				Thread.sleep(50);
			}
			GameMIDlet.instance.running = false;
			Thread.sleep(300);
			screen = Image.createImage(240, 320);
		}
		return GameCanvas.instance;
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			GameCanvas.instance.paint(screen.getGraphics());
		}
	}

	static void press(int key) {
		GameCanvas.instance.keyPressed(key);
		GameCanvas.instance.keyReleased(key);
		frames(1);
	}

	/** Paints frames until the screen shows, at most limit frames. */
	static boolean until(int screen, int limit) {
		for (int i = 0; i < limit && GameCanvas.currentScreen != screen; i++) {
			frames(1);
		}
		return GameCanvas.currentScreen == screen;
	}
}
