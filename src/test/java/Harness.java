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
			// Records are kept in memory, so no save outlives the run.
			Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "GameMIDlet"});
			// Waits up to 10 seconds (200 × 50 ms) for startApp.
			for (int i = 0; i < 200 && GameMIDlet.loadState != 100; i++) {
				Thread.sleep(50);
			}
			// The MIDlet's frame loop is stopped, and 300 ms lets its last frame finish so only
			// the tests paint.
			GameMIDlet.instance.running = false;
			Thread.sleep(300);
			// A 240 × 320 off-screen image is the paint target.
			screen = Image.createImage(240, 320);
			// through the start as a player: music off, the loading screen loads the role tables
			until(GameCanvas.STATE_MUSIC_PROMPT, 100);
			// The right soft key turns music off.
			press(GameCanvas.KEY_SOFT_RIGHT);
			until(GameCanvas.STATE_TITLE, 100);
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
		// One frame lets the canvas act on the press.
		frames(1);
	}

	/** 开始游戏 then 新游戏 from the main menu: the loading bar, then the first map. */
	static void newGame() {
		GameCanvas.setScreen(GameCanvas.STATE_MAIN_MENU);
		// The menu ignores keys in its first frames.
		frames(7);
		press(GameCanvas.KEY_5);
		press(GameCanvas.KEY_SOFT_LEFT);
	}

	/** Into play: a new game with its opening on the first call, else a reload of the chapter. */
	static void enterPlay(int chapter) {
		// The opening plays only on the first call.
		if (GameCanvas.firstRun) {
			newGame();
			until(GameCanvas.STATE_DIALOG, 200);
			talk();
			play(300);
		}
		GameMain.chapter = chapter;
		GameCanvas.setScreen(GameCanvas.STATE_CHAPTER_LOADING);
		play(300);
	}

	/**
	 * Takes the player to map rank of the chapter the way a door on the left does: it arrives
	 * at x, y and walks in to the right.
	 */
	static void goToMap(int rank, int x, int y) {
		GameMain game = GameCanvas.instance.gameMain;
		game.stage.triggerTarget = (short) rank;
		game.player.startX = x;
		game.player.startY = y;
		// 3 is right among the walk-in door directions.
		game.player.setFacing((byte) 3);
		GameCanvas.setScreen(GameCanvas.STATE_ROOM_CHANGE);
		play(100);
	}

	/** Pages the conversation that shows with 5 until it ends. */
	static void talk() {
		for (int i = 0; i < 100 && GameCanvas.currentScreen == GameCanvas.STATE_DIALOG; i++) {
			press(GameCanvas.KEY_5);
			frames(5);
		}
	}

	/** Paints frames until play shows, closing the hint boxes on the way. */
	static boolean play(int limit) {
		for (int i = 0; i < limit && GameCanvas.currentScreen != GameCanvas.STATE_WORLD; i++) {
			frames(1);
			closeHint();
		}
		return GameCanvas.currentScreen == GameCanvas.STATE_WORLD;
	}

	/** Paints n frames of play, closing the hint boxes that show. */
	static void playFrames(int n) {
		for (int i = 0; i < n; i++) {
			frames(1);
			closeHint();
		}
	}

	static void closeHint() {
		if (GameCanvas.currentScreen == GameCanvas.STATE_HINT) {
			frames(7);
			press(GameCanvas.KEY_5);
		}
	}

	/** Paints frames until the screen shows, at most limit frames. */
	static boolean until(int screen, int limit) {
		for (int i = 0; i < limit && GameCanvas.currentScreen != screen; i++) {
			frames(1);
			// Waiting for a hint must not close it on the way.
			if (screen != GameCanvas.STATE_HINT) {
				closeHint();
			}
		}
		return GameCanvas.currentScreen == screen;
	}
}
