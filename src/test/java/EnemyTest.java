/*
 * Drives the real game through Harness one painted frame at a time and checks enemy waves, hits,
 * shots, doors, revives, pickups and hints against Fighter's rules. Each test calls
 * Harness.enterPlay to load a chapter. It then either presses keys or sets Fighter, MapScene and
 * GameCanvas fields directly, and asserts on GameCanvas.currentScreen and fighter fields. Harness
 * starts the MIDlet only once, so statics such as GameCanvas.coins, firstRun and MapScene.mapFlags
 * carry over from one test to the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Enemies and map progress: waves, hits, shots, doors, pickups and hints.
 */
public class EnemyTest {

	GameCanvas canvas;
	GameMain game;
	Fighter player;

	/**
	 * Reuses the one running game; the player and enemy objects are read from it after enterPlay
	 * reloads the chapter.
	 */
	@Before
	public void boot() throws Exception {
		canvas = Harness.start();
		game = canvas.gameMain;
		player = game.player;
	}

	/** Plays until the first spawned enemy stands in reach of the player. */
	Fighter approach() {
		for (int i = 0; i < 300; i++) {
			for (int k = 0; k < game.enemies.length; k++) {
				Fighter e = game.enemies[k];
				// A spawned enemy counts once it shares the player's row within 4 and their boxes
				// sit within 8 of touching; kind 1 (down) ones are skipped.
				if (e.spawned && e.kind != 1 && Math.abs(e.y - player.y) < 4 && Math.abs(e.x - player.x) < player.width + e.width + 8) {
					return e;
				}
			}
			Harness.playFrames(1);
		}
		// After 300 frames with no such enemy the test fails here rather than going on with null.
		throw new AssertionError("no enemy came");
	}

	/** One step with key from where the player stands in a door: the door change runs. */
	void walkIntoTheDoor(int key) {
		// One frame of the held key moves the player one step; releasing it clears the direction
		// bit so later frames don't keep walking.
		canvas.keyPressed(key);
		Harness.frames(1);
		canvas.keyReleased(key);
		assertEquals(GameCanvas.STATE_ROOM_CHANGE, GameCanvas.currentScreen);
		assertTrue(Harness.until(GameCanvas.STATE_WALK_IN, 10));
	}

	void down(Fighter e) {
		// 100000 is far above any health loadSpawn gives, so takeHit drops health to 0 and, as the
		// enemy isn't grabbed, sets it down and pays the kill reward.
		e.takeHit(100000, Actor.KIND_HURT, false);
	}

	@Test
	public void enemiesComeHurtAndFallToThePlayersBlows() {
		Harness.enterPlay(0);
		Fighter e = approach();
		int health = player.health;
		for (int i = 0; i < 200 && player.health == health; i++) {
			Harness.playFrames(1);
		}
		assertTrue(player.health < health);
		int energy = player.energy;
		int coins = GameCanvas.coins;
		int enemyHealth = e.health;
		// Emptied first so a size above 0 proves this hit added effects; takeHit adds three per
		// hit.
		GameMain.screenEffects.removeAllElements();
		for (int i = 0; i < 200 && e.health == enemyHealth; i++) {
			// In stand or walk 5 starts a swing, during an attack it queues the next; each press
			// also paints one frame.
			Harness.press(GameCanvas.KEY_5);
		}
		assertTrue(e.health < enemyHealth);
		assertTrue(e.stunTimer > 0);
		assertTrue(GameMain.screenEffects.size() > 0);
		for (int i = 0; i < 400 && e.kind != Actor.KIND_DOWN; i++) {
			Harness.press(GameCanvas.KEY_5);
		}
		assertEquals(Actor.KIND_DOWN, e.kind);
		assertTrue(player.energy > energy);
		assertTrue(GameCanvas.coins > coins);
		// Thirty more frames show the fall lasts: updateEnemy returns at once for a down enemy.
		Harness.playFrames(30);
		assertEquals(Actor.KIND_DOWN, e.kind);
	}

	@Test
	public void shootersHitThePlayerAlongTheirRow() {
		Harness.enterPlay(2);
		for (int i = 0; i < 400 && game.enemyShots.size() == 0; i++) {
			Harness.playFrames(1);
		}
		int health = player.health;
		// Element 2 of the shot entry is the id updateEnemy picks per species; 100 belongs to type
		// 6.
		assertEquals(100, ((int[]) game.enemyShots.elementAt(0))[2]);
		for (int i = 0; i < 40 && player.health == health; i++) {
			Harness.playFrames(1);
		}
		// dealDamage takes defense off the shot's damage, floored at 1; the test fixes that damage
		// at 50 + 2*50.
		assertEquals(health - (50 + 2 * 50 - player.defense), player.health);
	}

	@Test
	public void laterWavesEnterWhenTheStandingOnesAreDownEvenBesideABoss() {
		Harness.enterPlay(0);
		Harness.goToMap(5, 200, 200);
		// the conversation of this map first
		Harness.talk();
		Harness.play(10);
		Fighter[] enemies = game.enemies;
		assertTrue(enemies[0].spawned);
		assertTrue(enemies[1].spawned);
		assertFalse(enemies[2].spawned);
		assertEquals(Actor.KIND_WAITING, enemies[2].kind);
		// Enemy 0 still stands, yet as a boss (type 10 or more) enterWaves ignores it. With enemy
		// 1 down, the next frame spawns the lowest waiting wave: enemies 2 and 3, but not 4.
		down(enemies[1]);
		Harness.playFrames(1);
		assertTrue(enemies[2].spawned && enemies[3].spawned);
		assertFalse(enemies[4].spawned);
	}

	@Test
	public void aClearedMapOpensItsDoorsToWalkThrough() {
		Harness.enterPlay(0);
		down(game.enemies[0]);
		Harness.playFrames(1);
		// Downing enemy 0 marks map 0 cleared within one frame.
		assertEquals(1, MapScene.mapFlags[0]);
		// standing in the door does not take the player through
		player.x = 440;
		player.y = 210;
		Harness.playFrames(3);
		assertEquals(GameCanvas.STATE_WORLD, GameCanvas.currentScreen);
		walkIntoTheDoor(GameCanvas.KEY_6);
		assertEquals(1, game.stage.currentRank);
		assertEquals(Actor.KIND_WALK, player.kind);
		assertTrue(Harness.play(40));
		assertTrue(player.x > 40);
		assertTrue(game.enemies[0].spawned);
		assertEquals(4, game.enemies[0].type);
	}

	@Test
	public void theLastMapsDoorLeadsBackToTheMapBeforeIt() {
		Harness.enterPlay(0);
		Harness.goToMap(5, 200, 200);
		Harness.talk();
		Harness.play(10);
		// Marks map 5 cleared without a fight, so its left door works.
		MapScene.mapFlags[5] = 1;
		player.x = 10;
		player.y = 180;
		walkIntoTheDoor(GameCanvas.KEY_4);
		assertEquals(4, game.stage.currentRank);
		assertEquals(440, player.x);
	}

	@Test
	public void deathInALaterMapRevivesBesideTheLastDoor() {
		Harness.enterPlay(0);
		Harness.goToMap(2, 200, 200);
		// The revive uses savedRank, not the map where the player fell.
		game.stage.savedRank = 1;
		// Health reaches 0 and the player goes down. Twenty ticks later Fighter switches to the
		// map scene, which leads to the game-over screen.
		player.dealDamage(100000);
		assertTrue(Harness.until(GameCanvas.STATE_GAME_OVER, 200));
		Harness.press(GameCanvas.KEY_SOFT_LEFT);
		assertEquals(GameCanvas.STATE_WORLD, GameCanvas.currentScreen);
		assertEquals(1, game.stage.currentRank);
		assertEquals(player.maxHealth, player.health);
		assertEquals(0, player.kind);
	}

	@Test
	public void pickupsStayUntilWalkedOverThenHeal() {
		Harness.enterPlay(0);
		Harness.goToMap(2, 32, 130);
		Harness.playFrames(5);
		assertEquals(1, game.particles.size());
		// Health set low so that a heal shows in the final check.
		player.health = 100;
		canvas.keyPressed(GameCanvas.KEY_2);
		Harness.playFrames(12);
		canvas.keyReleased(GameCanvas.KEY_2);
		assertEquals(0, game.particles.size());
		assertTrue(player.health >= 300);
	}

	@Test
	public void hintsShowOnceAndFiveClosesThem() {
		Harness.enterPlay(0);
		// With firstRun off and hintShown replaced, the next frame opens hint 0.
		GameCanvas.firstRun = false;
		canvas.hintShown = new boolean[]{true, true, true, true, true, true, true};
		Harness.frames(1);
		assertEquals(GameCanvas.STATE_HINT, GameCanvas.currentScreen);
		assertEquals(0, canvas.hintIndex);
		// A press in the hint's first frames is ignored; after 7 more frames 5 closes it, and it
		// does not come back.
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_HINT, GameCanvas.currentScreen);
		Harness.frames(7);
		Harness.press(GameCanvas.KEY_5);
		assertEquals(GameCanvas.STATE_WORLD, GameCanvas.currentScreen);
		Harness.frames(3);
		assertEquals(GameCanvas.STATE_WORLD, GameCanvas.currentScreen);
	}

	@Test
	public void damageTakesDefenseAndCritDoublesTheBlow() {
		Harness.enterPlay(0);
		Fighter e = game.enemies[0];
		int health = e.health;
		e.takeHit(50, Actor.KIND_HURT, false);
		// Defense is level*2, well below 50, so the loss is 50 minus defense.
		assertEquals(health - (50 - e.defense), e.health);
		// Crit 100 is meant to make the swing critical: chain 0 gives damage attack, doubled.
		player.crit = 100;
		Harness.press(GameCanvas.KEY_5);
		assertEquals(2 * player.attack, player.damage);
		// Eight frames outlast the swing, which ends at frame 6, so the next press starts a fresh
		// chain-0 swing.
		Harness.playFrames(8);
		player.crit = 0;
		Harness.press(GameCanvas.KEY_5);
		assertEquals(player.attack, player.damage);
	}

	@Test
	public void theLaunchThrowsAnEnemyUpUntilItLandsAndLyingOnesCannotBeHit() {
		Harness.enterPlay(0);
		Fighter e = approach();
		// With 3 held, key3 makes the 5-press start a launch swing (inSpecial).
		canvas.keyPressed(GameCanvas.KEY_3);
		for (int i = 0; i < 100 && !e.grabbed; i++) {
			Harness.press(GameCanvas.KEY_5);
			Harness.playFrames(4);
		}
		canvas.keyReleased(GameCanvas.KEY_3);
		assertTrue(e.grabbed);
		// the launch counts on the combo badge
		assertTrue(game.comboValue > 0 && game.hitFlashTicks > 0);
		Harness.frames(2);
		// Starting from speedY -12 and adding 4 per tick, lift runs -12, -20, -24, -24, -20, -12
		// and then 0, where the enemy lands.
		assertTrue(e.lift < 0);
		for (int i = 0; i < 40 && e.lift < 0; i++) {
			Harness.frames(1);
		}
		assertEquals(0, e.lift);
		assertFalse(e.grabbed || e.aggressive);
		// Forces the getting-up state, then puts the player just left of the enemy, facing it, so
		// that the swing would reach.
		e.setState(Actor.KIND_GETTING_UP);
		int health = e.health;
		player.x = e.x - player.width;
		player.flipped = false;
		Harness.press(GameCanvas.KEY_5);
		Harness.frames(6);
		assertEquals(health, e.health);
	}
}
