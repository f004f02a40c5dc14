/*
 * Checks the screens before play (logos, music prompt, loading, title, menu, sound settings, help,
 * about, pause and stage select), plus the image cache. Each test sets a screen with
 * GameCanvas.setScreen or choose. It then presses keys through Harness, where each press is one
 * painted frame, and asserts on GameCanvas.currentScreen and on static fields. Because the MIDlet
 * is shared, tests restore the statics they change, such as GameMIDlet.loadState.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The screens before play: start, music, help, about and pause.
 */
public class MenuTest {

	GameCanvas canvas;

	@Before
	public void boot() throws Exception {
		canvas = Harness.start();
	}

	@Test
	public void startRunsLogosMusicPromptLoadingTitleAndMenu() {
		GameCanvas.setScreen(GameCanvas.STATE_FADE_A);
		assertTrue(Harness.until(GameCanvas.STATE_FADE_B, 30));
		assertTrue(Harness.until(GameCanvas.STATE_MUSIC_PROMPT, 30));
		Harness.press(GameCanvas.KEY_SOFT_RIGHT);
		// The right soft key moves to resource loading at once; loading fills roleFrames before
		// the title shows.
		assertEquals(GameCanvas.STATE_RESOURCE_LOADING, GameCanvas.currentScreen);
		assertTrue(Harness.until(GameCanvas.STATE_TITLE, 30));
		assertNotNull(canvas.gameMain.roleFrames);
		// the title takes no key in its first frames, nor any key before the MIDlet is up
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_TITLE, GameCanvas.currentScreen);
		Harness.frames(25);
		// Keys need loadState 100, which startApp sets; lowering it blocks input until it is
		// restored.
		GameMIDlet.loadState = 0;
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_TITLE, GameCanvas.currentScreen);
		GameMIDlet.loadState = 100;
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentScreen);
		// 8 and DOWN each move down one item, from 0 to 2; 2 goes back to 1; two UPs go from 1 to
		// 0 and then wrap to 4.
		Harness.press(GameCanvas.KEY_8);
		Harness.press(GameCanvas.KEY_DOWN);
		assertEquals(2, GameCanvas.selectedIndex);
		Harness.press(GameCanvas.KEY_2);
		assertEquals(1, GameCanvas.selectedIndex);
		Harness.press(GameCanvas.KEY_UP);
		Harness.press(GameCanvas.KEY_UP);
		assertEquals(4, GameCanvas.selectedIndex);
	}

	@Test
	public void musicFollowsThePromptAndTheSettingsAndStopsInPlay() {
		GameCanvas.setScreen(GameCanvas.STATE_MUSIC_PROMPT);
		// The left soft key on the prompt turns music on, so Audio.play leaves a player.
		Harness.press(GameCanvas.KEY_SOFT_LEFT);
		assertNotNull(Audio.player);
		choose(1);
		assertEquals(GameCanvas.STATE_SOUND_SETTINGS, GameCanvas.currentScreen);
		// One step down and 5 choose off, which calls stopAll; the screen returns to the menu.
		Harness.press(GameCanvas.KEY_8);
		Harness.press(GameCanvas.KEY_5);
		assertNull(Audio.player);
		assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentScreen);
		choose(1);
		Harness.press(GameCanvas.KEY_5);
		assertNotNull(Audio.player);
		// Entering chapter loading stops the music at once, before any frame is painted.
		GameCanvas.setScreen(GameCanvas.STATE_CHAPTER_LOADING);
		assertNull(Audio.player);
	}

	@Test
	public void helpPagesThreePagesAndReturns() {
		choose(2);
		assertEquals(GameCanvas.STATE_HELP, GameCanvas.currentScreen);
		// 4 on the first page keeps the page at 0; three steps right stop at 2, the last of three
		// pages.
		Harness.press(GameCanvas.KEY_4);
		assertEquals(0, GameCanvas.counter);
		Harness.press(GameCanvas.KEY_6);
		Harness.press(GameCanvas.KEY_RIGHT);
		Harness.press(GameCanvas.KEY_6);
		assertEquals(2, GameCanvas.counter);
		Harness.press(GameCanvas.KEY_LEFT);
		assertEquals(1, GameCanvas.counter);
		Harness.press(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentScreen);
	}

	@Test
	public void aboutReturnsOnTheRightSoftKey() {
		choose(3);
		assertEquals(GameCanvas.STATE_ABOUT, GameCanvas.currentScreen);
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_ABOUT, GameCanvas.currentScreen);
		Harness.press(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentScreen);
	}

	@Test
	public void hidingPausesAndAnyKeyResumes() {
		choose(2);
		// Two hides in a row still give a single pause; any key, here 9, returns to the screen
		// that was showing.
		canvas.hideNotify();
		canvas.hideNotify();
		Harness.frames(3);
		assertEquals(GameCanvas.STATE_INTERRUPTED, GameCanvas.currentScreen);
		Harness.press(GameCanvas.KEY_9);
		assertEquals(GameCanvas.STATE_HELP, GameCanvas.currentScreen);
	}

	@Test
	public void theStageSelectEntersOnlyAnUnlockedChapterAndKeepsTheUnlocks() {
		// Only chapters 0 and 1 are unlocked; choosing chapter 2 leaves the select screen showing.
		GameCanvas.stageUnlocks = new byte[]{1, 1, 0, 0, 0, 0, 0};
		GameCanvas.setScreen(GameCanvas.STATE_STAGE_SELECT);
		Harness.frames(7);
		Harness.press(GameCanvas.KEY_8);
		Harness.press(GameCanvas.KEY_8);
		Harness.frames(6);
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_STAGE_SELECT, GameCanvas.currentScreen);
		Harness.press(GameCanvas.KEY_2);
		Harness.frames(6);
		Harness.press(GameCanvas.KEY_5);
		// Chapter 1 is unlocked, so 5 starts its loading and sets GameMain.chapter without
		// touching the unlocks.
		assertEquals(GameCanvas.STATE_CHAPTER_LOADING, GameCanvas.currentScreen);
		assertEquals(1, GameMain.chapter);
		assertEquals(1, GameCanvas.stageUnlocks[1]);
	}

	@Test
	public void aTurnedImageTakesTheLoadedOnesPlace() {
		Image loaded = SpriteCanvas.getImage(0);
		// The mirrored copy is a new image that takes slot 0; unloadImage then empties that slot
		// after the check.
		Image turned = SpriteCanvas.getTransformedImage(0, SpriteCanvas.TRANSFORM_MIRROR);
		assertNotSame(loaded, turned);
		assertSame(turned, SpriteCanvas.getImage(0));
		SpriteCanvas.unloadImage(0);
	}

	/** From the main menu, highlights item index and chooses it. */
	static void choose(int index) {
		GameCanvas.setScreen(GameCanvas.STATE_MAIN_MENU);
		// Waits 7 frames after entering the menu before pressing, as Harness.newGame does.
		Harness.frames(7);
		for (int i = 0; i < index; i++) {
			Harness.press(GameCanvas.KEY_8);
		}
		Harness.press(GameCanvas.KEY_5);
		Harness.frames(1);
	}
}
