import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Chapters, story and saves: the chain of chapters to the ending, the conversations, continue.
 */
public class StoryTest {

	/**
	 * The index is the chapter; the value is the map number of that chapter's last map.
	 */
	static final int[] LAST_MAP = {5, 6, 6, 4, 6, 4, 4};

	GameCanvas canvas;
	GameMain game;

	@Before
	public void boot() throws Exception {
		canvas = Harness.start();
		game = canvas.gameMain;
		// the story flags of a new start, whatever an earlier test played
		Arrays.fill(GameCanvas.flags, (byte) 0);
	}

	/** Loads chapter c, goes to its last map and beats what that map asks for. */
	void clearChapter(int c) {
		Harness.enterPlay(c);
		Harness.goToMap(LAST_MAP[c], 100, 200);
		Harness.talk();
		Harness.play(20);
		for (int i = 0; i < game.enemies.length; i++) {
			// Chapters 2 and 5 ask for every enemy beaten. The others only ask for the first.
			if (c == 2 || c == 5 || i == 0) {
				game.enemies[i].spawned = true;
				// Damage far above any health, so the enemy goes down in one hit.
				game.enemies[i].takeHit(100000, Actor.KIND_HURT, false);
			}
		}
		Harness.playFrames(2);
	}

	@Test
	public void everyChapterClearLoadsTheNextAndTheLastShowsTheEnding() throws Exception {
		for (int c = 0; c < 6; c++) {
			clearChapter(c);
			assertEquals(GameCanvas.STATE_MAP_SCENE, GameCanvas.currentScreen);
			assertTrue(Harness.until(GameCanvas.STATE_WALK_IN, 300));
			assertEquals(c + 1, GameMain.chapter);
			assertEquals(Actor.KIND_WALK, game.player.kind);
			assertEquals(1, GameCanvas.stageUnlocks[c + 1]);
		}
		clearChapter(6);
		assertTrue(Harness.until(GameCanvas.STATE_ENDING, 300));
		Harness.frames(20);
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentScreen);
	}

	@Test
	public void theConversationsPlayOnceAtTheirMaps() {
		// Each row holds a chapter, a map, and the conversation expected on entering that map.
		int[][] scenes = {{0, 5, 1}, {1, 6, 4}, {3, 4, 7}, {4, 6, 8}};
		for (int i = 0; i < scenes.length; i++) {
			Harness.enterPlay(scenes[i][0]);
			Harness.goToMap(scenes[i][1], 100, 200);
			assertEquals(GameCanvas.STATE_DIALOG, GameCanvas.currentScreen);
			assertEquals(scenes[i][2], GameCanvas.dialogIndex);
			if (scenes[i][2] == 4) {
				// Conversation 4 hands on to conversation 5 once its lines are pressed through.
				while (GameCanvas.dialogIndex == 4) {
					Harness.press(GameCanvas.KEY_5);
					Harness.frames(5);
				}
				assertEquals(5, GameCanvas.dialogIndex);
			}
			Harness.talk();
			assertTrue(Harness.play(20));
			// A second visit to the same map starts no conversation.
			Harness.goToMap(scenes[i][1], 100, 200);
			assertEquals(GameCanvas.STATE_WORLD, GameCanvas.currentScreen);
		}
	}

	@Test
	public void chapterFiveGoesOnToSixWithConversationNineAndContinueResumesThere() {
		Harness.enterPlay(5);
		// progress as if earned in play
		GameCanvas.coins = 777;
		GameCanvas.skillLevels[2] = 3;
		clearChapter(5);
		int coins = GameCanvas.coins;
		// Clearing the chapter pays coins on top of those set above.
		assertTrue(coins > 777);
		// in the run that played chapter 5: chapter 6's first map, neither conversation 9 nor the ending
		assertTrue(Harness.play(400));
		assertEquals(6, GameMain.chapter);
		assertEquals(0, game.stage.currentRank);
		// then conversation 9 at chapter 6's map 4 in the same run
		Harness.goToMap(4, 100, 200);
		assertEquals(GameCanvas.STATE_DIALOG, GameCanvas.currentScreen);
		assertEquals(9, GameCanvas.dialogIndex);
		Harness.talk();
		// quit, start again (the story flags start at 0) and 继续游戏
		Arrays.fill(GameCanvas.flags, (byte) 0);
		canvas.resetGame();
		GameCanvas.setScreen(GameCanvas.STATE_MAIN_MENU);
		Harness.frames(7);
		Harness.press(GameCanvas.KEY_5);
		Harness.press(GameCanvas.KEY_SOFT_RIGHT);
		assertTrue(Harness.play(300));
		assertEquals(6, GameMain.chapter);
		assertEquals(coins, GameCanvas.coins);
		assertEquals(3, GameCanvas.skillLevels[2]);
		assertEquals(1, GameCanvas.stageUnlocks[6]);
		// Continue restores the derived stats as well as the saved values.
		assertEquals(25, game.player.defense);
		Harness.goToMap(4, 100, 200);
		assertEquals(GameCanvas.STATE_DIALOG, GameCanvas.currentScreen);
		assertEquals(9, GameCanvas.dialogIndex);
		Harness.talk();
		// A new game starts over at chapter 0 with no coins, despite the save.
		Harness.newGame();
		assertEquals(0, GameMain.chapter);
		assertEquals(0, GameCanvas.coins);
	}

	@Test
	public void theSaveRecordRoundTrips() throws Exception {
		GameMain.chapter = 4;
		GameCanvas.coins = 1234;
		GameCanvas.saveFlag = 3;
		// 300 does not fit in a byte, so the record keeps experience wider than one byte.
		GameCanvas.skillExp = new short[]{1, 2, 300, 4};
		GameCanvas.itemCounts = new byte[]{0, 1, 0, 2};
		// One unlock byte for each of the seven chapters, 0 to 6.
		GameCanvas.stageUnlocks = new byte[]{1, 1, 1, 1, 1, 0, 0};
		canvas.saveGame();
		canvas.resetGame();
		canvas.loadGame();
		assertEquals(4, GameMain.chapter);
		assertEquals(1234, GameCanvas.coins);
		assertEquals(3, GameCanvas.saveFlag);
		assertEquals(300, GameCanvas.skillExp[2]);
		assertEquals(2, GameCanvas.itemCounts[3]);
		assertEquals(1, GameCanvas.stageUnlocks[4]);
		assertEquals(0, GameCanvas.stageUnlocks[5]);
	}

	@Test
	public void theEndingScrollsUntilItsLastLineHasGone() {
		GameCanvas.setScreen(GameCanvas.STATE_ENDING);
		int last = 0;
		// 400 frames span more than one pass. last keeps the largest counter seen before the
		// scroll restarts.
		for (int i = 0; i < 400; i++) {
			last = Math.max(last, GameCanvas.counter);
			Harness.frames(1);
		}
		// the last of the 11 lines, 22 px apart, is above the top when the scroll restarts
		assertTrue(320 - 2 * last + 10 * 22 + GameCanvas.font.getHeight() < 0);
	}
}
