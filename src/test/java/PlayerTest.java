/*
 * Drives the game through its canvas by sending key presses and releases and advancing frames,
 * then checks the static screen state of GameCanvas and the fields of the player. Before each
 * test, boot takes the canvas from Harness.start and keeps its GameMain and player. enterPlay puts
 * the test in chapter 0's world screen, and hold keeps one key down across a run of frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The world and the player: a new game, moving and fighting, hurt and game over, the in-game
 * menu, the upgrade page and the mini map.
 */
public class PlayerTest {

	/**
	 * Set by boot before every test, with game and player read from this canvas.
	 */
	GameCanvas canvas;
	GameMain game;
	Fighter player;

	@Before
	public void boot() throws Exception {
		canvas = Harness.start();
		game = canvas.gameMain;
		player = game.player;
	}

	/**
	 * Calling this first means each test starts on the world screen of chapter 0.
	 */
	void enterPlay() {
		Harness.enterPlay(0);
		assertEquals(GameCanvas.STATE_WORLD, GameCanvas.currentScreen);
	}

	/**
	 * The release comes only after the frames, so the key counts as held in each of them.
	 */
	void hold(int key, int frames) {
		canvas.keyPressed(key);
		Harness.playFrames(frames);
		canvas.keyReleased(key);
	}

	@Test
	public void newGameShowsTheOpeningThenTheFirstMapWithItsEnemies() {
		Harness.newGame();
		assertTrue(Harness.until(GameCanvas.STATE_DIALOG, 200));
		assertEquals(0, GameMain.chapter);
		assertEquals(0, game.stage.currentRank);
		assertEquals(0, GameCanvas.dialogIndex);
		assertEquals(player.maxHealth, player.health);
		Harness.talk();
		assertFalse(GameCanvas.firstRun);
		assertTrue(Harness.play(300));
		assertNotNull(game.enemies);
		assertTrue(game.enemies[0].spawned);
	}

	@Test
	public void theKeysWalkAttackChainAndFireTheSpecial() {
		enterPlay();
		int x = player.x;
		canvas.keyPressed(GameCanvas.KEY_6);
		Harness.playFrames(4);
		assertEquals(Actor.KIND_WALK, player.kind);
		// One frame after the release, the player is back to kind 0.
		canvas.keyReleased(GameCanvas.KEY_6);
		Harness.playFrames(1);
		assertEquals(0, player.kind);
		assertTrue(player.x > x);
		int y = player.y;
		hold(GameCanvas.KEY_UP, 3);
		assertTrue(player.y < y);
		Harness.press(GameCanvas.KEY_5);
		assertEquals(Actor.KIND_ATTACK, player.kind);
		// Fire pressed during an attack keeps it going and counts one link of the chain.
		Harness.press(GameCanvas.KEY_FIRE);
		Harness.frames(5);
		assertEquals(Actor.KIND_ATTACK, player.kind);
		assertEquals(1, player.chain);
		Harness.frames(8);
		// Key 3 held while 5 is pressed starts the special combo.
		canvas.keyPressed(GameCanvas.KEY_3);
		Harness.press(GameCanvas.KEY_5);
		canvas.keyReleased(GameCanvas.KEY_3);
		assertTrue(player.inSpecial);
		Harness.frames(8);
		// the special needs a full rage bar
		Harness.press(GameCanvas.KEY_0);
		assertTrue(player.kind != Actor.KIND_SPECIAL);
		player.energy = player.maxEnergy;
		Harness.press(GameCanvas.KEY_0);
		assertEquals(Actor.KIND_SPECIAL, player.kind);
		// Firing the special spends the whole energy bar.
		assertEquals(0, player.energy);
	}

	@Test
	public void walkingStopsAtTheEdgeOfTheFloor() {
		enterPlay();
		// Sixty frames left and then sixty down push the player into a corner, where the position
		// must still be on walkable floor.
		hold(GameCanvas.KEY_4, 60);
		hold(GameCanvas.KEY_2, 60);
		assertTrue(player.x >= 0);
		assertTrue(game.stage.isWalkable(player.x + player.width / 2, player.y));
		assertTrue(player.y >= 16);
		hold(GameCanvas.KEY_8, 100);
		assertTrue(game.stage.isWalkable(player.x + player.width / 2, player.y));
		assertTrue(player.y < game.stage.mapSizes[0][1] * 16);
	}

	@Test
	public void defenseAndCooldownLowerTheDamageTaken() {
		enterPlay();
		int health = player.health;
		// A hit loses its damage minus defense.
		player.dealDamage(100);
		assertEquals(health - (100 - player.defense), player.health);
		assertEquals(Actor.KIND_HURT, player.kind);
		// A second hit at once changes nothing while the hurt cooldown runs.
		player.dealDamage(100);
		assertEquals(health - (100 - player.defense), player.health);
		// After 21 frames a hit lands again.
		Harness.frames(21);
		health = player.health;
		// With defense 40, a hit of 100 takes 100 - 40 = 60 health.
		player.defense = 40;
		player.dealDamage(100);
		assertEquals(health - 60, player.health);
		// the HUD's bars follow
		Harness.frames(1);
		assertEquals(player.health, game.healthValue);
	}

	@Test
	public void deathLeadsToGameOverThenContinueOrMainMenu() {
		enterPlay();
		player.dealDamage(10000);
		assertEquals(Actor.KIND_DOWN, player.kind);
		assertTrue(Harness.until(GameCanvas.STATE_GAME_OVER, 200));
		// The left soft key continues the game, with health back at its maximum.
		Harness.press(GameCanvas.KEY_SOFT_LEFT);
		assertTrue(Harness.play(300));
		assertEquals(player.maxHealth, player.health);
		player.dealDamage(10000);
		assertTrue(Harness.until(GameCanvas.STATE_GAME_OVER, 200));
		// The right soft key leaves to the main menu.
		Harness.press(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentScreen);
	}

	@Test
	public void theInGameMenuReturnsToPlayWhereItWas() {
		enterPlay();
		hold(GameCanvas.KEY_6, 3);
		int x = player.x;
		Harness.press(GameCanvas.KEY_SOFT_LEFT);
		assertEquals(GameCanvas.STATE_GAME_MENU, GameCanvas.currentScreen);
		Harness.frames(7);
		// One step down and a select opens the sound settings.
		Harness.press(GameCanvas.KEY_8);
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_SOUND_SETTINGS, GameCanvas.currentScreen);
		Harness.press(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_GAME_MENU, GameCanvas.currentScreen);
		Harness.frames(7);
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_WORLD, GameCanvas.currentScreen);
		// The unchanged x shows that play stood still while the menu was open.
		assertEquals(x, player.x);
	}

	@Test
	public void holdingFiveSpendsCoinsUpToTheLevelCap() {
		enterPlay();
		GameCanvas.coins = 1000;
		Harness.press(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_STATUS_PAGE, GameCanvas.currentScreen);
		// Twelve frames with 5 held spend 9 coins each, so 1000 - 12 * 9 = 892 coins remain and
		// skill 0 reaches level 1.
		canvas.keyPressed(GameCanvas.KEY_5);
		Harness.frames(12);
		canvas.keyReleased(GameCanvas.KEY_5);
		assertEquals(1, GameCanvas.skillLevels[0]);
		assertEquals(1000 - 12 * 9, GameCanvas.coins);
		Harness.press(GameCanvas.KEY_8);
		// Skill 1 at level 9 is at the cap, so holding 5 again spends nothing.
		GameCanvas.skillLevels[1] = 9;
		canvas.keyPressed(GameCanvas.KEY_5);
		Harness.frames(5);
		canvas.keyReleased(GameCanvas.KEY_5);
		assertEquals(1000 - 12 * 9, GameCanvas.coins);
		Harness.press(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_WORLD, GameCanvas.currentScreen);
		assertEquals(15, player.attack);
		assertEquals(850, player.maxHealth);
	}

	@Test
	public void theMiniMapScrollsWithinItsBoundsAndReturns() {
		enterPlay();
		Harness.press(GameCanvas.KEY_1);
		assertEquals(GameCanvas.STATE_MAP_VIEW, GameCanvas.currentScreen);
		hold(GameCanvas.KEY_6, 40);
		// Scrolling stops at 110 to the right and at 0 to the left.
		assertEquals(110, GameCanvas.cameraX);
		hold(GameCanvas.KEY_4, 40);
		assertEquals(0, GameCanvas.cameraX);
		Harness.press(GameCanvas.KEY_1);
		assertEquals(GameCanvas.STATE_WORLD, GameCanvas.currentScreen);
	}
}
