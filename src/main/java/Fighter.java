/**
 * The player (new Fighter(game, true)) and every enemy (new Fighter(game, false) + loadSpawn).
 * kind is the state: 0 stands, 13 walks, 5 attacks, 7 the player's air strike, 28 the player's
 * special, 39 hurt, 1 down, 3 an enemy waiting for its wave, 43 an enemy getting up.
 */
public class Fighter extends Actor {

	// the launch queued by 3 during an attack
	static final byte NEXT_LAUNCH = 6;

	GameMain game;
	boolean isPlayer;

	byte tier;
	byte nextState;
	int actionState;
	boolean inSpecial;
	boolean running;
	boolean inputReady = true;

	int comboCount;
	int comboThreshold = 100;
	int maxEnergy = 100;
	int cooldown;
	int boxTop;
	int boxBottom;
	int startX;
	int startY;
	// door direction of a walk-in, 0 up, 1 down, 2 left, 3 right, 4 none
	byte facing = DIR_NONE;
	// held direction keys: 1 up, 2 down, 4 left, 8 right
	int keys;
	boolean key3;
	int chain;

	// enemy side
	byte type;
	int level;
	int wave;
	boolean spawned;
	boolean aggressive;
	boolean guarding;
	boolean grabbed;
	int stunTimer;
	int stunFrame;
	int lift;
	int attackWait;
	byte image;
	byte[][] clips;
	byte[][] frames;
	short[][] shortFrames;

	public Fighter(GameMain game, boolean isPlayer) {
		this.game = game;
		this.isPlayer = isPlayer;
		hitTop = 12;
		boxRight = isPlayer ? 30 : 14;
		width = 20;
		height = 56;
	}

	/**
	 * The player for a chapter: stats from the upgrade levels, full health, at the chapter's
	 * start point, walking in from the left.
	 */
	public void initType(int chapter) {
		tier = (byte) chapter;
		GameCanvas.applyBaseStats(this);
		health = maxHealth;
		energy = 0;
		cooldown = 0;
		keys = 0;
		// The size row is picked by tier, so chapter must be a valid row index of roleSizes.
		width = game.roleSizes[tier][0];
		height = game.roleSizes[tier][1];
		// Chapters 0 to 2 walk at 5 pixels per tick, later chapters at 8.
		speed = tier < 3 ? 5 : 8;
		startX = 16;
		startY = 200;
		// reset puts the player on startX, startY before the walk-in starts.
		reset();
		setState(KIND_WALK);
		setFacing(DIR_RIGHT);
	}

	public void reset() {
		x = startX;
		y = startY;
		lift = 0;
		speedY = 0;
	}

	/**
	 * Every state change restarts the frame count and clears the hit value. Leaving the attack and
	 * the air strike also drops the queued move, the launch flag and the combo chain.
	 */
	public void setState(byte state) {
		kind = state;
		frameIndex = 0;
		actionState = 0;
		if (state != KIND_WALK) {
			// A walk-in direction survives only in the walk state.
			facing = DIR_NONE;
		}
		if (state != KIND_ATTACK && state != KIND_AIR_STRIKE) {
			inSpecial = false;
			nextState = 0;
			chain = 0;
		}
	}

	public void setFacing(byte dir) {
		facing = dir;
		if (dir == DIR_LEFT || dir == DIR_RIGHT) {
			// Up and down keep the current flip.
			flipped = dir == DIR_LEFT;
		}
	}

	public void handleKey(int key) {
		switch (key) {
			case GameCanvas.KEY_2:
			case GameCanvas.KEY_UP:
				keys |= 1;
				break;
			case GameCanvas.KEY_8:
			case GameCanvas.KEY_DOWN:
				keys |= 2;
				break;
			case GameCanvas.KEY_4:
			case GameCanvas.KEY_LEFT:
				keys |= 4;
				break;
			case GameCanvas.KEY_6:
			case GameCanvas.KEY_RIGHT:
				keys |= 8;
				break;
			case GameCanvas.KEY_3:
				key3 = true;
				// 3 during an attack turns the next move into the launch, during a launch into
				// the air strike.
				if (kind == KIND_ATTACK) {
					nextState = inSpecial ? KIND_AIR_STRIKE : NEXT_LAUNCH;
				}
				break;
			case GameCanvas.KEY_5:
			case GameCanvas.KEY_FIRE:
				if (kind == KIND_ATTACK) {
					// Only the first 5 in a swing queues a move, so it never replaces a launch
					// already queued by 3.
					if (nextState == 0) {
						nextState = inSpecial ? KIND_AIR_STRIKE : KIND_ATTACK;
					}
				} else if (kind == KIND_STAND || kind == KIND_WALK) {
					startAttack(key3);
				}
				break;
			case GameCanvas.KEY_0:
				// The special needs full energy and spends all of it.
				if (energy >= maxEnergy && (kind == KIND_STAND || kind == KIND_WALK || kind == KIND_ATTACK)) {
					energy = 0;
					setState(KIND_SPECIAL);
				}
				break;
			default:
				break;
		}
	}

	public void releaseKeys(int key) {
		switch (key) {
			case GameCanvas.KEY_2:
			case GameCanvas.KEY_UP:
				keys &= ~1;
				break;
			case GameCanvas.KEY_8:
			case GameCanvas.KEY_DOWN:
				keys &= ~2;
				break;
			case GameCanvas.KEY_4:
			case GameCanvas.KEY_LEFT:
				keys &= ~4;
				break;
			case GameCanvas.KEY_6:
			case GameCanvas.KEY_RIGHT:
				keys &= ~8;
				break;
			case GameCanvas.KEY_3:
				key3 = false;
				break;
			default:
				break;
		}
	}

	// One swing: the hit value of GameMain.isAttackState is set on its third tick only, so a
	// swing hits once. A critical hit doubles the damage.
	void startAttack(boolean special) {
		// setState clears chain, so it is saved here and restored after.
		int step = chain;
		setState(KIND_ATTACK);
		chain = step;
		inSpecial = special;
		// Example: attack 30 on the third swing (chain 2) gives 30 + 10 = 40, or 80 on a critical
		// hit.
		damage = attack + 5 * chain;
		if (GameMain.chance(crit)) {
			damage *= 2;
		}
	}

	public void update() {
		frameIndex++;
		if (!isPlayer) {
			updateEnemy();
			return;
		}
		// When inputReady is false, all held keys are dropped once and input then resumes.
		if (!inputReady) {
			keys = 0;
			inputReady = true;
		}
		if (cooldown > 0) {
			cooldown--;
		}
		// One recovery step every 25 ticks, capped at maxHealth. It never applies to a player at 0
		// health.
		if (health > 0 && health < maxHealth && GameCanvas.tick % 25 == 0) {
			health = Math.min(health + recovery, maxHealth);
		}
		switch (kind) {
			case KIND_WALK:
				if (facing != DIR_NONE) {
					walk(facing == DIR_LEFT ? -speed : facing == DIR_RIGHT ? speed : 0,
							facing == DIR_UP ? -speed : facing == DIR_DOWN ? speed : 0);
				} else if (keys == 0) {
					setState(KIND_STAND);
				} else {
					// 12 is the left and right bits together.
					if ((keys & 12) != 0) {
						flipped = (keys & 4) != 0;
					}
					walk((keys & 4) != 0 ? -speed : (keys & 8) != 0 ? speed : 0,
							(keys & 1) != 0 ? -speed / 2 - 1 : (keys & 2) != 0 ? speed / 2 + 1 : 0);
				}
				break;
			case KIND_ATTACK:
				// Hit values are 8, 9 and 11 for chain steps 0, 1 and 2, and 13 for the launch.
				// They appear on frame 3 only and are 0 on every other frame.
				actionState = frameIndex == 3 ? (inSpecial ? 13 : chain == 0 ? 8 : chain == 1 ? 9 : 11) : 0;
				if (frameIndex >= 6) {
					endMove();
				}
				break;
			case KIND_AIR_STRIKE:
				if (frameIndex >= 8) {
					endMove();
				}
				break;
			case KIND_SPECIAL:
				// The special strikes every enemy on the screen once, halfway through.
				if (frameIndex == 10 && game.enemies != null) {
					for (int i = 0; i < game.enemies.length; i++) {
						Fighter e = game.enemies[i];
						// Down, waiting and rising enemies are skipped, as is any enemy outside
						// the 240-pixel view from cameraX.
						if (e.spawned && e.kind != KIND_DOWN && e.kind != KIND_WAITING && e.kind != KIND_GETTING_UP
								&& e.x + e.width > MapScene.cameraX && e.x < MapScene.cameraX + 240) {
							e.takeHit(attack * 4, KIND_HURT, flipped);
							game.incrementCombo();
						}
					}
				}
				if (frameIndex >= 20) {
					setState(KIND_STAND);
				}
				break;
			case KIND_HURT:
				if (frameIndex >= 6) {
					setState(KIND_STAND);
				}
				break;
			case KIND_DOWN:
				// The fall ends the life: the transition then shows the game-over screen.
				running = frameIndex < 20;
				if (frameIndex == 20) {
					GameCanvas.setScreen(GameCanvas.STATE_MAP_SCENE);
				}
				break;
			default:
				// held direction keys start the walk, also once a move has ended
				if (keys != 0 && kind == KIND_STAND) {
					setState(KIND_WALK);
				}
				break;
		}
		// The combo badge values mirror energy and its maximum every tick.
		comboCount = energy;
		comboThreshold = maxEnergy;
		enterWaves();
	}

	void endMove() {
		// The queued move and the chain are read before setState clears them.
		byte next = nextState;
		int step = chain;
		setState(KIND_STAND);
		// The chain stops after three swings (steps 0, 1, 2), however often 5 is pressed.
		if (next == KIND_ATTACK && step < 2) {
			chain = step + 1;
			startAttack(false);
		} else if (next == NEXT_LAUNCH) {
			startAttack(true);
		} else if (next == KIND_AIR_STRIKE) {
			setState(KIND_AIR_STRIKE);
			damage = attack * 2;
		}
	}

	// Moves by dx, dy while the feet stay on walkable floor inside the map.
	void walk(int dx, int dy) {
		MapScene stage = game.stage;
		int nx = x + dx;
		int ny = y + dy;
		// During the walk-in the map bounds are not applied, so the player can enter from outside
		// the edge.
		if (GameCanvas.currentScreen != GameCanvas.STATE_WALK_IN) {
			nx = Math.max(0, Math.min(nx, stage.mapSizes[stage.currentRank][0] * MapScene.tileWidth - width));
			ny = Math.max(height / 2, Math.min(ny, stage.mapSizes[stage.currentRank][1] * MapScene.tileHeight - 1));
		}
		// Each axis is tested on its own at the middle of the feet, so a blocked x still lets y
		// slide.
		if (stage.isWalkable(nx + width / 2, y)) {
			x = nx;
		}
		if (stage.isWalkable(x + width / 2, ny)) {
			y = ny;
		}
	}

	/**
	 * The player is hurt: defense lowers the damage, cooldown gives some ticks of safety. At no
	 * health the player falls.
	 */
	public void dealDamage(int amount) {
		// No damage is taken during cooldown, once down, or during the special.
		if (cooldown > 0 || health <= 0 || kind == KIND_SPECIAL) {
			return;
		}
		// At least 1 point is always lost. Example: a blow of 50 against defense 60 still costs 1.
		int lost = Math.max(amount - defense, 1);
		health -= lost;
		// 20 ticks of safety, shown as blinking in draw.
		cooldown = 20;
		GameMain.addScreenEffect(x, y - height, 6, flipped, lost);
		if (health <= 0) {
			health = 0;
			running = true;
			setState(KIND_DOWN);
		} else {
			setState(KIND_HURT);
		}
	}

	/**
	 * Enemy p = {type, x, y, level, facing, 1, wave}. It enters when its wave comes.
	 */
	public void loadSpawn(short[] p) {
		type = (byte) p[0];
		x = p[1];
		y = p[2];
		level = p[3];
		flipped = p[4] < 0;
		wave = p[6];
		spawned = false;
		kind = KIND_WAITING;
		// Types 10 and above are bosses.
		boolean boss = type >= 10;
		switch (type) {
			case 2:
				setLook(12, game.xiaoyaoClip, game.xiaoyaoFrame, null);
				break;
			case 3:
				setLook(18, game.skullClip, game.skullFrame, null);
				break;
			case 4:
				setLook(13, game.enemy1Clip, game.enemy1Frame, null);
				break;
			case 5:
				setLook(16, game.fishClip, game.fishFrame, null);
				break;
			case 6:
				setLook(14, game.shuiguiClip, game.shuiguiFrame, null);
				break;
			case 7:
				setLook(67, game.enemy0Clip, game.enemy0Frame, null);
				break;
			case 8:
				setLook(61, game.dogClip, game.dogFrame, null);
				break;
			case 9:
				setLook(60, game.tianbinClip, game.tianbinFrame, null);
				break;
			case 10:
				setLook(7, game.sliveClip, null, game.sliveFrame);
				break;
			case 11:
				setLook(17, game.sliveClip, null, game.sliveFrame);
				break;
			case 12:
				setLook(63, game.dragonClip, null, game.dragonFrame);
				break;
			case 13:
				setLook(65, game.baiguClip, game.baiguFrame, null);
				break;
			default:
				setLook(5, game.boss5Clip, null, game.boss5Frame);
				break;
		}
		// Example: a level 2 normal enemy gets 60 + 50 = 110 health and 36 damage. A level 2 boss
		// gets 500 + 120 = 620 health and 56 damage.
		maxHealth = (boss ? 500 : 60) + level * (boss ? 60 : 25);
		health = maxHealth;
		damage = (boss ? 40 : 20) + level * 8;
		defense = level * 2;
		speed = boss ? 2 : 3;
		attackWait = 20;
		// Type 2 maps to stun frame 0.
		stunFrame = type - 2;
	}

	void setLook(int img, byte[][] clipTable, byte[][] frameTable, short[][] shortTable) {
		image = (byte) img;
		clips = clipTable;
		frames = frameTable;
		shortFrames = shortTable;
		// Size comes from bytes 2 and 3 of the first clip, read unsigned.
		width = SpriteCanvas.toUnsignedInt(clips[0][2]);
		height = SpriteCanvas.toUnsignedInt(clips[0][3]);
	}

	// The lowest waiting wave enters once no enemy but a boss still stands.
	void enterWaves() {
		Fighter[] enemies = game.enemies;
		if (enemies == null) {
			return;
		}
		// If nothing waits, next stays MAX_VALUE and the second loop lets no one in.
		int next = Integer.MAX_VALUE;
		for (int i = 0; i < enemies.length; i++) {
			// A single standing normal enemy holds the waves back. Bosses do not.
			if (enemies[i].spawned && enemies[i].type < 10 && enemies[i].kind != KIND_DOWN) {
				return;
			}
			// All enemies that share the lowest waiting wave number enter together.
			if (!enemies[i].spawned && enemies[i].wave < next) {
				next = enemies[i].wave;
			}
		}
		for (int i = 0; i < enemies.length; i++) {
			if (!enemies[i].spawned && enemies[i].wave == next) {
				enemies[i].spawned = true;
				enemies[i].setState(KIND_STAND);
			}
		}
	}

	void updateEnemy() {
		Fighter player = game.player;
		if (attackWait > 0) {
			attackWait--;
		}
		// A launched enemy flies until it lands; a hit of the air strike (aggressive without a
		// launch) throws it up too, and it lies a while after landing.
		if (aggressive && !grabbed && lift == 0) {
			grabbed = true;
			speedY = -12;
		}
		if (grabbed || lift < 0) {
			lift += speedY;
			speedY += 4;
			if (lift >= 0) {
				lift = 0;
				speedY = 0;
				grabbed = false;
				aggressive = false;
				// An enemy that dies in the air goes down only when it lands.
				if (health <= 0) {
					setState(KIND_DOWN);
				} else if (guarding) {
					guarding = false;
					setState(KIND_GETTING_UP);
				}
			}
			// An airborne enemy does nothing else that tick.
			return;
		}
		switch (kind) {
			case KIND_DOWN:
			case KIND_WAITING:
				return;
			case KIND_GETTING_UP:
				if (frameIndex >= 12) {
					setState(KIND_STAND);
				}
				return;
			case KIND_HURT:
				// A hurt enemy is pushed 3 pixels per tick away from the way it faces.
				walk(flipped ? 3 : -3, 0);
				if (frameIndex >= 8) {
					setState(KIND_STAND);
				}
				return;
			case KIND_ATTACK:
				if (frameIndex >= 8) {
					setState(KIND_STAND);
					attackWait = game.randomBetween(15, 40);
				}
				return;
			default:
				break;
		}
		// Once the player has fallen, enemies stand still.
		if (player.health <= 0) {
			setState(KIND_STAND);
			return;
		}
		// The enemy faces the player's centre.
		flipped = player.x + player.width / 2 < x + width / 2;
		if (game.enemyHitsBox(this, player.x, player.y, player.width, player.height, player.hitTop, player.speedY)) {
			if (attackWait == 0) {
				setState(KIND_ATTACK);
			} else if (kind != KIND_STAND) {
				setState(KIND_STAND);
			}
			return;
		}
		// The shooting species fire from afar along the row they share with the player.
		int shot = type == 6 ? 100 : type == 12 ? 101 : type == 13 ? 104 : 0;
		// A shot fires only on the same row (within 12 pixels) and from more than 80 pixels away.
		if (shot != 0 && attackWait == 0 && Math.abs(player.y - y) < 12 && Math.abs(player.x - x) > 80) {
			game.addAnimEntry(flipped ? x - 40 : x + width, y, shot, flipped, shot == 104 ? 10 : 6, 40, 30, 0,
					shot == 100 ? 0 : -30, 14, game.enemyShots, 0);
			attackWait = 40;
			setState(KIND_ATTACK);
			return;
		}
		// The enemy heads for a spot 4 pixels beside the player, on the side it stands.
		int dx = player.x + (flipped ? player.width + 4 : -width - 4) - x;
		int dy = Math.max(-speed, Math.min(speed, game.distanceToEnemy(false, this)));
		if (dx != 0 || dy != 0) {
			if (kind != KIND_WALK) {
				setState(KIND_WALK);
			}
			walk(Math.max(-speed, Math.min(speed, dx)), dy == 0 ? player.y - y : dy);
		} else if (kind != KIND_STAND) {
			setState(KIND_STAND);
		}
	}

	/**
	 * An enemy is hit: health down, effects, the panel at the top right, pushed away from the
	 * attacker. At no health it goes down for good and rewards the player.
	 */
	public void takeHit(int amount, byte state, boolean attackerFlipped) {
		// Hits on a dead or downed enemy are ignored.
		if (health <= 0 || kind == KIND_DOWN) {
			return;
		}
		// At least 1 point is always lost, as for the player.
		int lost = Math.max(amount - defense, 1);
		health -= lost;
		Fighter player = game.player;
		// Blows of at least twice the player's attack, such as criticals and the special, use
		// effect 1.
		GameMain.addScreenEffect(x + width / 2, y - height / 2, amount >= 2 * player.attack ? 1 : 0, attackerFlipped, y);
		GameMain.addScreenEffect(x, y - height, 2, attackerFlipped, y);
		GameMain.addScreenEffect(x, y - height - 10, 6, attackerFlipped, lost);
		stunTimer = 40;
		// Each hit gives 4 energy and a kill 20 more, capped at maxEnergy. Example: a level 2 kill
		// pays 16 coins.
		player.energy = Math.min(player.energy + 4, player.maxEnergy);
		flipped = !attackerFlipped;
		if (health <= 0) {
			health = 0;
			player.energy = Math.min(player.energy + 20, player.maxEnergy);
			GameCanvas.coins += 10 + level * 3;
		}
		// A launched enemy that dies keeps flying and goes down when it lands.
		setState(health <= 0 && !grabbed ? KIND_DOWN : state);
	}

	public void drawStunned(int frame, int px, int py) {
		SpriteCanvas.drawSprite(21, px, py, 20, (byte) 0, 1001);
		SpriteCanvas.drawSprite(20, px + 3, py + 3, frame * 24, 0, 24, 24, 20, (byte) 0, 1002);
		// The health bar is 72 pixels at full health. Example: half health draws 36.
		SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_RECT, px + 30, py + 12, 72 * health / maxHealth, 6, true, 20, 0xFF0000, 1002);
	}

	public void draw() {
		if (kind == KIND_WAITING) {
			return;
		}
		SpriteCanvas.enqueueDefault(x, y + 4, width, 8, y - 1);
		if (isPlayer) {
			// The player blinks while the cooldown keeps it safe.
			if (cooldown > 0 && cooldown % 2 == 1) {
				return;
			}
			byte[] frame;
			switch (kind) {
				case KIND_ATTACK:
					// Swings 0 to 2 use frames 0 to 2, and the launch uses frame 3.
					frame = game.roleSizedFrames[inSpecial ? 3 : chain];
					break;
				case KIND_AIR_STRIKE:
					frame = game.roleSizedFrames[4];
					break;
				case KIND_SPECIAL:
					frame = game.roleSizedFrames[5];
					break;
				case KIND_HURT:
					frame = game.roleFrames[3];
					break;
				case KIND_DOWN:
					frame = game.roleFrames[4];
					break;
				case KIND_WALK:
					// Walk frames 1 and 2 alternate every two ticks.
					frame = game.roleFrames[1 + frameIndex / 2 % 2];
					break;
				default:
					frame = game.roleFrames[0];
					break;
			}
			SpriteCanvas.drawGridByte((byte) 59, x, y, flipped, game.roleClips, frame, y);
			return;
		}
		int f = kind == KIND_DOWN || kind == KIND_GETTING_UP ? 5 : kind == KIND_HURT ? 4 : kind == KIND_ATTACK ? (frameIndex > 3 ? 3 : 0)
				: kind == KIND_WALK ? 1 + frameIndex / 2 % 2 : 0;
		// Bosses of types 10 to 12 and the default case have only short frames.
		if (frames != null) {
			SpriteCanvas.drawPartsByte(image, x, y + lift, flipped, clips, frames[f], y);
		} else {
			SpriteCanvas.drawPartsShort(image, x, y + lift, flipped, clips, shortFrames[f], y);
		}
	}
}
