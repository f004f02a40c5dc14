/*
 * Runs one stage of play: the single GameMain instance owns the player Fighter, the enemy array,
 * the MapScene, and the int-array lists for enemy shots, effects, items and static screen effects.
 * Each frame, update() moves the player, enemies, shots and camera. render() draws the map, HUD,
 * actors and items and then runs the collision, pickup and all-enemies-down checks, so game logic
 * is split between the two calls. handleEvent() takes numbered steps that reset the lists and load
 * images, enemy animation tables and the stage for the static chapter. Story triggers and stage
 * clears switch GameCanvas to other screens and raise chapter. Every method first compares
 * lightChecksum or healthChecksum with a CheckTable entry and does nothing when they differ.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//游戏场景
public final class GameMain {
    GameCanvas canvas;   //GameCanvas实例
    MapScene stage;     //场景实例
    Fighter player;     //玩家实例
    /**
     * Event 5 of handleEvent sets this to null, so the update, draw, collision and search loops
     * test for null before walking it.
     */
    Fighter[] enemies;  //敌人实例

    short[][] spriteRects;

    /**
     * Entries use the eleven-slot int-array layout built by addAnimEntry; update() moves them,
     * render() animates them, and checkBulletHits tests them against the player.
     */
    Vector enemyShots;  //敌人子弹

    Vector pickups;

    /**
     * Same entry layout as enemyShots; advanceEntries moves these in update() and updateAnimations
     * draws them in render() before the HUD.
     */
    Vector effects;     //画面效果

    /**
     * Each entry is {x, y, kind, collected mark}; kind indexes the four-row rect tables in
     * updateParticles and collectPickups, so it must stay in 0-3.
     */
    Vector particles;   //掉落的道具

    /**
     * Static, so it survives new stages; it picks the asset set in loadStageAssets and
     * loadStageData and the story triggers, and checkStageClear raises it by one when a stage
     * ends.
     */
    static int chapter; //剧情

    static Random random = new Random();   //随机数实例

    /**
     * Only cleared here, by event 12 of handleEvent.
     */
    static boolean pendingFlush;

    static final byte DEFAULT_LIVES = 10;

    /**
     * Set by the constructor; loadStageData, updateAnimations and handleEvent reach the shared
     * data through it.
     */
    static GameMain instance;    //GameMain实例

    public static boolean muted;
    public static boolean debugMode;

    //状态
    byte mode = 1;
    boolean busy = false;

    /**
     * Reset to 0 by every handleEvent call and raised once per update(); checkStoryTriggers waits
     * until it passes 3 before the first-run scene.
     */
    int frameCount; //帧数
    int bonus;

    byte difficulty;

    /**
     * Set to 10 by an air-strike hit in checkEnemyCollisions and counted down one per updateCamera
     * call, which shakes the view while it is above 0.
     */
    static byte shakeTimer; //抖动时间

    int lastInput;

    /**
     * Copies of player.health and player.energy taken each time drawHud runs; event 8 also
     * refreshes healthValue.
     */
    int healthValue = 100;  //血量

    int energyValue = 100;  //能量

    //新手引导的文本
    String[][] tipLines = {
            {"按2,4,6,8键移动"},    //0

            {"按5键打碎箱子"},  //1
            {"按5键吃红球","每10个增加","一个生命"},    //2
            {"按5键攻击"},        //3

            {"小心有的箱子","会爆炸,需要远离","箱子攻击"},   //4
            {"按5键吃道具"},    //5
            {"按5键吃蓝球","恢复生命值"},  //6
            {"按住5键防御"},  //7

            {"小心黄色球会爆炸"},    //8
            {"小心点,箱子里","可能会有敌人"}, //9
            {"按1,3键跳踢"},    //10
            {"过关","学会新技能","连续按1,3键","可以二段跳踢"},    //11
            {"过关","学会新技能","按9键连续技","需消耗一定的生命"},    //12
            {"过关"} //13
    };

    int pauseTicks;

    //动作状态
    public static final byte ACTION_NONE = 0;
    public static final byte ACTION_MOVE = 1;
    public static final byte ACTION_JUMP = 2;
    public static final byte ACTION_ATTACK = 3;
    public static final byte ACTION_HURT = 5;
    public static final byte ACTION_FALL = 6;

    public static final byte ACTION_DIE = 9;
    public static final byte ACTION_SPECIAL = 10;
    public static final byte ACTION_SWAP = 11;
    public static final byte ACTION_STUN = 12;
    public static final byte ACTION_WAIT = 13;
    public static final byte ACTION_REST = 14;
    public static final byte ACTION_GUARD = 15;
    public static final byte ACTION_CHARGE = 16;
    public static final byte ACTION_EXIT = 17;

    //画面效果
    public static Vector screenEffects = new Vector();

    //游戏场景
    public static final int SCENE_TITLE = 0;
    public static final int SCENE_PLAY = 1;
    public static final int SCENE_PAUSE = 2;
    public static final int SCENE_OVER = 3;

    //画面效果类型
    public static final byte FX_FLASH = 101;
    /**
     * The values 100, 101 and 104 match the type cases that updateAnimations and advanceEntries
     * switch on; 102 and 103 have no case there.
     */
    public static final byte FX_SPARK = 100;
    public static final byte FX_BURST = 102;
    public static final byte FX_RING = 103;
    public static final byte FX_TRAIL = 104;    //火焰

    int retryCount = 0;
    int resetCount = 0;

    /**
     * Sprite tables read by the loaders below: clip tables hold four values per row, and frame
     * tables hold one row per frame. loadStageData loads or sets to null the enemy sets it names,
     * according to chapter.
     */
    byte[][] bossClip;
    byte[][] bossFrame;
    short[][] bossFrameShort;
    byte[][] bulletClip;
    byte[][] bulletFrame;
    byte[][] ballClip;
    byte[][] enemy0Frame;
    byte[][] enemy1Frame;
    byte[][] xiaoyaoFrame;
    byte[][] fishFrame;
    byte[][] dogFrame;
    byte[][] tianbinFrame;
    byte[][] shuiguiFrame;
    byte[][] skullFrame;
    byte[][] ballFrame;
    byte[][] pigClip;
    short[][] sliveFrame;
    short[][] dragonFrame;
    byte[][] baiguFrame;
    short[][] boss5Frame;

    byte[][] enemy0Clip;
    byte[][] enemy1Clip;
    byte[][] xiaoyaoClip;
    byte[][] fishClip;
    byte[][] dogClip;
    byte[][] tianbinClip;
    byte[][] shuiguiClip;
    byte[][] skullClip;
    byte[][] ballFrameB;
    byte[][] pigFrame;
    byte[][] sliveClip;
    byte[][] dragonClip;
    byte[][] baiguClip;
    byte[][] boss5Clip;

    byte[][] bossFrameB;
    byte[][] bossClipB;
    byte[][] bulletFrameB;
    byte[][] bulletClipB;
    byte[][] ghostClip;
    byte[][] ghostFrame;
    byte[][] ghostClipB;
    byte[][] ghostFrameB;
    byte[][] kingClip;
    byte[][] kingFrame;
    /**
     * Only loadStageData's chapter 4 branch loads these, and type 104 entries in updateAnimations
     * draw from them.
     */
    byte[][] boss3FireClip;
    byte[][] boss3FireFrame;

    byte[][] roleFrames;
    byte[][] roleSizedFrames;
    short[][] roleClips;
    byte[][] roleSizes;

    int hitFlashTicks = 0;  //连击数显示时间
    /**
     * With hitFlashTicks at 0, the first drawComboBadge call resets this to 0, so the first hit
     * after a start shows 1.
     */
    int comboValue = 9; //连击数

    //朝向
    public static final byte FACE_NONE = 0;
    public static final byte FACE_LEFT = 1;
    public static final byte FACE_RIGHT = 2;
    public static final byte FACE_UP = 3;
    public static final byte FACE_DOWN = 4;
    public static final byte FACE_DIAG = 5;
    public static final byte FACE_TURN = 6;
    public static final byte FACE_HOLD = 7;

    /**
     * Rows 0-2 give the x and y that drawHudSlot uses for slots 1, 3 and 4; the y is also passed
     * as the last drawSprite argument.
     */
    short[][] hudPositions = {{60, 180, 0, 0},
            {110, 160, 0, 0},
            {130, 180, 0, 0},
            {0, 0, 0, 0}};

    /**
     * initStartPosition takes the index of the first zero here as pendingStep; with these defaults
     * that is index 9.
     */
    byte[] unlockFlags = {1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0};

    boolean introDone;

    /**
     * Written only by initStartPosition; it keeps its previous value when unlockFlags holds no
     * zero.
     */
    int pendingStep;

    /**
     * Raised by each startScene call and set back to 0 when the chapter 0 start set-up runs.
     */
    int eventCount; //事件
    //完整性检查
    public static int lightChecksum = 0x18a8;
    public static int healthChecksum = 0xd6e1;

    //游戏场景主方法
    public GameMain() {
        // instance is set before MapScene and Fighter are built, because both receive this and may
        // reach back through GameMain.instance. canvas is read from GameCanvas.instance, so
        // GameCanvas must exist first. The 240 by 320 scene size matches the cameraX + 240 and
        // cameraY + 320 sums used below.
        instance = this;
        this.canvas = GameCanvas.instance;
        this.stage = new MapScene(this, 240, 320);
        this.player = new Fighter(this, true);
    }

    //随机数
    public static boolean chance(int n) {
        // >>> 1 clears the sign bit, so the remainder is 0-99 and the result is true with about n
        // percent odds; n = 30 passes on 0-29, n <= 0 never passes and n >= 100 always passes.
        if (healthChecksum != CheckTable.checks[19]) return false;
        return (random.nextInt() >>> 1) % 100 < n;

    }

    //生成一个0到value之间的随机数
    public static int randomBelow(int value) {
        // value must be positive: for value = 6 the result is 0-5, and value = 0 throws
        // ArithmeticException from the remainder.
        if (lightChecksum != CheckTable.checks[18]) return 0;
        return (random.nextInt() >>> 1) % value;
    }

    public void stepPlayer(int n) {
        if (healthChecksum != CheckTable.checks[19]) return;
        player.releaseKeys(n);
    }

    //按键处理
    public void handlePlayerKey(int key) {
        if (healthChecksum != CheckTable.checks[19]) return;
        // Only a default branch exists, so every key code goes straight to the player.
        switch (key) {
            default:
                player.handleKey(key);
        }
    }

    //场景实例更新角色
    public void updateEnemies() {
        if (lightChecksum != CheckTable.checks[18]) return;
        // Enemies not yet spawned are kept in the array but skipped until their spawned flag is
        // set.
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].spawned) {
                    enemies[i].update();
                }
            }
        }
    }

    //每帧绘制
    public void drawEnemies(Graphics g) {
        if (healthChecksum != CheckTable.checks[19]) return;
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].spawned) {
                    enemies[i].draw();
                }
            }
        }
    }

    public void render(Graphics g, boolean update) {
        if (healthChecksum != CheckTable.checks[19]) return;
        // Shifts the origin by the camera so that everything after this line is drawn in map
        // coordinates; the HUD, badge and stun portraits add cameraX/cameraY back to stay fixed on
        // screen.
        g.translate(-stage.cameraX, -stage.cameraY);
        stage.render(g);
        updateAnimations(effects);
        // The HUD background is 29 rows tall, so y = cameraY + 320 - 29 puts it on screen rows
        // 291-319; with cameraY = 100 the call gets y = 391, which the translate maps to 291.
        drawHud(g, stage.cameraX, stage.cameraY + 320 - 29);
        drawComboBadge(stage.cameraX + 40, stage.cameraY + 60);
        // Story triggers run from the draw pass and can switch GameCanvas to the dialog screen
        // before the actors are drawn.
        checkStoryTriggers();

        // When update is false the map, effects, HUD and shots still draw, and so do the collision
        // checks below, but enemies and the player are not drawn.
        if (update) {
            drawEnemies(g);
            player.draw();
        }

        // Shots are animated after the actors, so their frame counters advance here while update()
        // moves them.
        updateAnimations(enemyShots);

        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                // Each stunned enemy draws its portrait at screen x 133 (cameraX + 240 - 107) on
                // the top row, and stunTimer drops by one per render.
                if (enemies[i].stunTimer > 0) {
                    enemies[i].drawStunned(enemies[i].stunFrame, stage.cameraX + 240 - 107,
                            stage.cameraY);
                    enemies[i].stunTimer--;
                }
            }
        }

        // Items are drawn, and already-collected ones removed, before updateGame marks new
        // pickups, so an item taken this frame disappears at the next render.
        updateParticles();
        updateGame();
        // Spawn triggers are checked against the spawn data of the map the camera currently shows.
        stage.checkTriggers(stage.spawnData[stage.currentRank]);
    }

    public void checkStageClear() {
        if (healthChecksum != CheckTable.checks[19]) return;
        // Clears are only judged while the world screen shows, so a dialog or map scene pauses
        // this check.
        if (GameCanvas.currentScreen != GameCanvas.STATE_WORLD) return;
        switch (chapter) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Only the last map of a chapter can end it; for chapters above 6 the switch has
                // no case and nothing happens.
                if (stage.currentRank == stage.mapCount - 1) {
                    // Chapters 2 and 5 wait for the all-enemies-down flag that updateGame writes
                    // into mapFlags for this rank.
                    if (chapter == 2 || chapter == 5) {
                        if (MapScene.mapFlags[stage.currentRank] == 1) {
                            chapter++;
                            GameCanvas.setScreen(GameCanvas.STATE_MAP_SCENE);
                        }
                    } else if (enemies[0].kind == Actor.KIND_DOWN) {
                        chapter++;
                        GameCanvas.setScreen(GameCanvas.STATE_MAP_SCENE);
                    }
                }
                break;
        }
    }

    public void updateTick() {
        if (healthChecksum != CheckTable.checks[19]) return;
    }

    public void update() {
        if (lightChecksum != CheckTable.checks[18]) return;

        // The clear check runs first, so a chapter raise and screen change happen before this
        // frame's movement.
        checkStageClear();
        ++frameCount;

        player.update();

        // While the player is in KIND_SPECIAL, enemies are frozen and every live shot is
        // discarded.
        if (player.kind != Actor.KIND_SPECIAL) {
            updateEnemies();
            advanceEntries(enemyShots);
        } else {
            enemyShots.removeAllElements();
        }
        // Effects keep moving in every player state.
        advanceEntries(effects);
        // The camera follows the middle of the player's width, together with the facing flag.
        stage.moveCamera(player.x + player.width / 2, player.y, player.flipped);
        // Runs after moveCamera, so the shake offset and the vertical bounds apply to the final
        // camera position.
        updateCamera();
    }

    //镜头抖动并限制镜头范围
    public void updateCamera() {
        if (healthChecksum != CheckTable.checks[19]) return;
        // The offset alternates with the parity of the decremented timer: from 10 it goes to 9
        // (odd, -2), 8 (+2), and so on down to 0 (+2), five steps each way.
        if (shakeTimer > 0) {
            shakeTimer--;
            stage.cameraY = (short) ((shakeTimer % 2 == 0) ? stage.cameraY + 2 : stage.cameraY - 2);
        }
        // max runs before min, so on a map shorter than the view the upper bound wins and cameraY
        // can end below 0.
        stage.cameraY = (short) Math.max(stage.cameraY, 0);
        stage.cameraY = (short) Math.min(stage.cameraY, stage.mapSizes[stage.currentRank][1] * stage.tileHeight - stage.viewHeight);
    }

    //子弹碰撞检测
    public void checkBulletHits() {
        if (healthChecksum != CheckTable.checks[19]) return;
        // Every shot overlapping the player deals damage on this call, and shots are not removed
        // here, so one shot can hit on several frames.
        for (int i = enemyShots.size() - 1; i >= 0; --i) {
            int[] entry = (int[]) enemyShots.elementAt(i);
            if (boxesOverlap(
                    player.x, player.y, player.width, player.height, player.hitTop, player.speedY,
                    entry[0], entry[1], entry[5], entry[6], entry[9], entry[8])) {
                // Damage grows with the chapter: chapter 0 deals 50 and chapter 2 deals 150.
                player.dealDamage(50 + chapter * 50);
            }
        }
    }

    //主角与敌人碰撞检测
    public void checkEnemyCollisions() {
        if (healthChecksum != CheckTable.checks[19]) return;
        int hp = player.health;
        // A player with no health takes no contact damage and lands no hits.
        if (hp <= 0) return;
        if (enemies != null) {
            for (int i = 0, length = enemies.length; i < length; i++) {
                // Enemies that are unspawned, waiting or out of health are skipped.
                if (!enemies[i].spawned || enemies[i].kind == Actor.KIND_WAITING || enemies[i].health <= 0) {
                    continue;
                }
                // Enemies in kind 10, 45 or KIND_GETTING_UP cannot be hit or deal contact damage
                // here.
                if (enemies[i].kind != 10 && enemies[i].kind != 45 &&
                        enemies[i].kind != Actor.KIND_GETTING_UP) {
                    // The air strike uses a box 80 tall starting 20 below player.y, with a foot
                    // height of 60, widened by boxLeft and boxRight on the sides chosen by facing.
                    // An enemy already in KIND_HURT is not hit again.
                    if (player.kind == Actor.KIND_AIR_STRIKE &&
                            boxesOverlap(
                                    player.x + ((player.flipped) ? -player.boxRight : -player.boxLeft), player.y + 20,
                                    player.width + player.boxLeft + player.boxRight, 80, 60, player.speedY,
                                    enemies[i].x + ((enemies[i].flipped) ? -enemies[i].boxRight : -enemies[i].boxLeft),
                                    enemies[i].y, enemies[i].width + enemies[i].boxLeft + enemies[i].boxRight,
                                    enemies[i].height, enemies[i].hitTop, enemies[i].speedY) &&
                            enemies[i].kind != Actor.KIND_HURT) {
                        // The shake only starts when no shake is running, so repeated hits do not
                        // extend it.
                        if (shakeTimer < 1) {
                            shakeTimer = 10;
                        }
                        enemies[i].takeHit(player.damage, Actor.KIND_HURT, player.flipped);
                        // Marking the enemy aggressive also keeps it out of the contact branch
                        // below on later frames.
                        enemies[i].guarding = true;
                        enemies[i].aggressive = true;
                        incrementCombo();
                    } else if (!enemies[i].aggressive &&
                            boxesOverlap(player.x + ((player.flipped) ? -player.boxRight : -player.boxLeft), player.y + 4,
                                    player.width + player.boxLeft + player.boxRight, player.height + player.boxBottom + player.boxTop,
                                    player.hitTop + 6, player.speedY, enemies[i].x + ((enemies[i].flipped) ?
                                            -enemies[i].boxRight : -enemies[i].boxLeft), enemies[i].y,
                                    enemies[i].width + enemies[i].boxLeft + enemies[i].boxRight,
                                    enemies[i].height, enemies[i].hitTop, enemies[i].speedY)) {
                        // The contact branch only runs for enemies not yet aggressive. The
                        // player's box grows by boxTop and boxBottom, and its foot height by 6. An
                        // attacking player in an attack action state hits the enemy; otherwise an
                        // attacking enemy hurts the player.
                        if (player.kind == Actor.KIND_ATTACK &&
                                isAttackState(
                                        enemies[i].x + ((enemies[i].flipped) ? -enemies[i].boxRight : -enemies[i].boxLeft),
                                        enemies[i].y, enemies[i].width + enemies[i].boxLeft + enemies[i].boxRight, enemies[i].height,
                                        enemies[i].hitTop, enemies[i].speedY)) {
                            // In a special move, the hit also grabs the enemy and launches it
                            // upward with speedY -20, and it counts toward the combo.
                            if (player.inSpecial) {
                                enemies[i].aggressive = true;
                                enemies[i].grabbed = true;
                                enemies[i].speedY = -20;
                                enemies[i].takeHit(player.damage, Actor.KIND_HURT, player.flipped);
                                incrementCombo();
                            } else {
                                // A plain attack hits without adding to the combo.
                                enemies[i].takeHit(player.damage, Actor.KIND_HURT, player.flipped);
                            }
                        } else if (enemies[i].kind == Actor.KIND_ATTACK) {
                            // Reached only when the player is not landing an attack this frame.
                            player.dealDamage(enemies[i].damage);
                        }
                    }
                }
            }
        }
    }

    public boolean isAttackState(int x, int y, int width, int height, int hitTop, int speedY) {
        if (lightChecksum != CheckTable.checks[18]) return false;
        // The answer comes from player.actionState alone: states above 21, and states 8, 9, 11,
        // 13, 14 and 15, count as attacking.
        if (player.actionState > 21 || player.actionState == 8 || player.actionState == 9 ||
                player.actionState == 11 || player.actionState == 13 || player.actionState == 14 || player.actionState == 15) {
            return true;
        }
        return false;
    }

    public boolean isSpecialState(int x, int y, int width, int height, int hitTop, int speedY) {
        if (lightChecksum != CheckTable.checks[18]) return false;
        // True for the nine listed player action states, and false for any other.
        byte[] states = {13, 14, 17, 18, 20, 21, 23, 24, 25};
        for (int i = 0; i < states.length; i++) {
            if (player.actionState == states[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean boxesOverlap(int ax, int ay, int aWidth, int aHeight, int aHitTop, int aSpeedY,
                                int bx, int by, int bWidth, int bHeight, int bHitTop, int bSpeedY) {
        if (lightChecksum != CheckTable.checks[18]) return false;
        // Two tests must both pass: a foot strip of hitTop height starting 2 below each y, and the
        // full boxes, each shifted down by its own speedY.
        if (SpriteCanvas.intersects(ax, ay + 2, aWidth, aHitTop, bx, by + 2, bWidth, bHitTop) && SpriteCanvas.intersects(
                ax, ay + aSpeedY, aWidth, aHeight, bx, by + bSpeedY, bWidth, bHeight)) {
            return true;
        }
        return false;
    }

    //敌人与主角的矩形碰撞
    public boolean enemyHitsBox(Actor actor, int x, int y, int width, int height, int hitTop, int speedY) {
        if (healthChecksum != CheckTable.checks[19]) return false;
        if (actor.health <= 0) return false;
        // The enemy's box is widened on both sides and mirrored by facing: x = 100, width 30,
        // boxLeft 10, boxRight 20 gives 90-150 facing right, and 80-140 when flipped.
        if (boxesOverlap(actor.x + ((actor.flipped) ? -actor.boxRight : -actor.boxLeft), actor.y,
                actor.width + actor.boxLeft + actor.boxRight, actor.height, actor.hitTop, actor.speedY, x, y, width, height, hitTop, speedY)) {
            return true;
        }
        return false;
    }

    public boolean entityHitsBox(Actor actor, int x, int y, int width, int height, int hitTop, int speedY) {
        if (healthChecksum != CheckTable.checks[19]) return false;
        if (actor.health <= 0) return false;
        // Unlike enemyHitsBox, this uses the actor's bare x and width with no side extensions.
        if (boxesOverlap(actor.x, actor.y, actor.width, actor.height,
                actor.hitTop, actor.speedY, x, y, width, height, hitTop, speedY)) {
            return true;
        }
        return false;
    }

    //轮询碰撞检测
    public void updateGame() {
        if (healthChecksum != CheckTable.checks[19]) return;
        checkEnemyCollisions();
        // While player.cooldown is above 0, shots cannot hurt the player.
        if (player.cooldown <= 0) {
            checkBulletHits();
        }
        collectPickups();
        // Hint checks on the canvas only run in chapter 0.
        if (chapter == 0) {
            canvas.checkHints();
        }
        tick();
        // The loop stops at the first enemy not in KIND_DOWN, so the map flag is set only when
        // every enemy is down; an empty array never sets it.
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].kind != Actor.KIND_DOWN) {
                    break;
                }
                if (i == enemies.length - 1) {
                    MapScene.mapFlags[stage.currentRank] = 1;
                }
            }
        }
    }

    public void tick() {
        if (lightChecksum != CheckTable.checks[18]) return;
    }

    //主角血量与能量
    public void drawHud(Graphics g, int x, int y) {
        if (lightChecksum != CheckTable.checks[18]) return;
        // Source rects on image 33 as {x, y, width, height}: portrait background, coin icon,
        // health bar and energy bar.
        short[][] hudRects = {
                {0, 0, 176, 29}, //主角头像背景
                {177, 9, 12, 18},   //金币图标
                {0, 30, 75, 6},     //血槽
                {76, 30, 75, 6},    //能量槽
        };
        SpriteCanvas.drawSprite(33, x, y, hudRects[0], 20, (byte) 0, 500);
        healthValue = player.health;
        energyValue = player.energy;
        // Bar widths scale to 76 pixels: health 50 of maxHealth 100 draws 38 pixels of the
        // 75-pixel source strip.
        SpriteCanvas.drawSprite(33, x + 76, y + 10, hudRects[2][0], hudRects[2][1],
                76 * healthValue / player.maxHealth, hudRects[2][3], 20, (byte) 0, 502);
        // A full energy bar blinks, drawing only on even GameCanvas ticks.
        if (player.energy >= player.maxEnergy) {
            if (GameCanvas.tick % 2 == 0) {
                SpriteCanvas.drawSprite(33, x + 67, y + 19, hudRects[3], 20, (byte) 0, 502);
            }
        } else {
            SpriteCanvas.drawSprite(33, x + 67, y + 19, hudRects[3][0], hudRects[3][1],
                    76 * energyValue / player.maxEnergy, hudRects[2][3], 20, (byte) 0, 502);
        }

        // The coin icon fills from the bottom with coins % 100: 250 coins gives 18 * 50 / 100 = 9
        // rows, cut from source y 9 + 9 = 18 and 9 rows tall.
        int coinDigits = 18 * (GameCanvas.coins % 100) / 100;

        SpriteCanvas.drawSprite(
                33, x + 4, y + 24,
                177, 9 + (18 - coinDigits),
                12, coinDigits, 36, (byte) 0, 502);

        // The number beside the icon is whole hundreds of coins, so 250 shows 2.
        GameCanvas.drawNumber((byte) 46, GameCanvas.coins / 100, x + 54, y + 12, 7, 10, 3, 20, 503);
    }

    public boolean handleEvent(int event) {
        if (healthChecksum != CheckTable.checks[19]) return false;
        // Every event, handled or not, resets savedRank, frameCount and running first.
        instance.stage.savedRank = 0;
        frameCount = 0;
        player.running = false;
        switch (event) {
            // Event 5 drops the enemy array, clears screen effects, unloads every sprite image,
            // resets the tick, and replaces the three entry lists with empty ones before reloading
            // chapter images.
            case 5:
                enemies = null;
                screenEffects.removeAllElements();
                SpriteCanvas.unloadAll();
                GameCanvas.tick = 0;
                enemyShots = null;
                enemyShots = new Vector();
                effects = null;
                effects = new Vector();
                particles = null;
                particles = new Vector();
                loadStageAssets();
                System.gc();
                break;
            // Event 6 resets the combo display and pause counter and sets the player up for the
            // current chapter.
            case 6:
                hitFlashTicks = 0;
                comboValue = 9;
                player.initType(chapter);
                pauseTicks = 0;
                System.gc();
                break;
            // Event 7 loads the enemy animation tables for the current chapter.
            case 7:
                loadStageData();
                break;
            // Event 8 loads the chapter's stage and the HUD image 33 and effect image 27, then
            // refreshes the cached health.
            case 8:
                stage.loadStage(chapter);
                SpriteCanvas.getImage(33);
                SpriteCanvas.getImage(27);
                healthValue = player.health;
                System.gc();
                break;
            // Event 12 clears pendingFlush and asks for garbage collection.
            case 12:
                pendingFlush = false;
                System.gc();
                break;
            // Event 16 is the only one that returns true; all other values return false.
            case 16:
                return true;
        }

        return false;
    }

    public void loadStageAssets() {
        if (lightChecksum != CheckTable.checks[18]) return;
        // Images 12 and 14 load for every chapter; chapters 2-4 add 13 and 16, chapter 5 adds 13
        // and 7, and chapters 0, 1 and above 5 add nothing.
        SpriteCanvas.getImage(12);
        SpriteCanvas.getImage(14);
        switch (chapter) {
            case 2:
                SpriteCanvas.getImage(13);
                SpriteCanvas.getImage(16);
                break;
            case 3:
                SpriteCanvas.getImage(13);
                SpriteCanvas.getImage(16);
                break;
            case 4:
                SpriteCanvas.getImage(13);
                SpriteCanvas.getImage(16);
                break;
            case 5:
                SpriteCanvas.getImage(13);
                SpriteCanvas.getImage(7);
                break;
        }
    }

    public int distanceToEnemy(boolean b, Actor actor) {
        if (lightChecksum != CheckTable.checks[18]) return 0;
        if (enemies == null) {
            return 0;
        }
        // With b set, the first enemy that is not waiting or kind 10 and that overlaps the player
        // horizontally is used, and actor is ignored; none found gives 0.
        if (b) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].kind != Actor.KIND_WAITING && enemies[i].kind != 10 &&
                        enemies[i].x + enemies[i].width > player.x && enemies[i].x < player.x + player.width) {
                    // Integer division truncates toward zero: an enemy 10 pixels above the player
                    // gives -10 / 4 = -2.
                    return (enemies[i].y - player.y) / 4;
                }
            }
            return 0;
        }
        // Without b, the sign is reversed: an actor 10 pixels above gives +2.
        return (player.y - actor.y) / 4;
    }

    public int findTargetIndex() {
        if (healthChecksum != CheckTable.checks[19]) return 0;
        // No enemy array or no match gives -1, but a failed checksum gives 0, the same as the
        // first index.
        if (enemies == null) {
            return -1;
        }
        for (int i = 0; i < enemies.length; i++) {
            // Returns the first enemy that is not waiting, kind 10 or down and that passes
            // SpriteCanvas.checkBounds with 36.
            if (enemies[i].kind != Actor.KIND_WAITING && enemies[i].kind != 10 &&
                    enemies[i].kind != Actor.KIND_DOWN && SpriteCanvas.checkBounds(
                            enemies[i].x, enemies[i].y, enemies[i].width, enemies[i].height, 36)) {
                return i;
            }
        }
        return -1;
    }

    public void drawEffects(Graphics g) {
        if (lightChecksum != CheckTable.checks[18]) return;
        // Entries are {x, y, frame, kind, direction, value}, walked from the end so removing one
        // does not skip another; the frame slot advances once per call.
        for (int i = screenEffects.size() - 1; i >= 0; --i) {
            int[] entry = (int[]) this.screenEffects.elementAt(i);
            int num = -1;
            int[] array = null;
            byte[][] rects = null;
            byte[] frameOrder = null;
            byte[] offsetsX = null;
            short[] offsetsY = null;
            // A direction of -1 means the effect was added flipped, and selects a drawSprite
            // transform of 1.
            boolean b = entry[4] == -1;
            switch (entry[3]) {
                case 0:
                case 1: {
                    byte[][] burstRects = {
                            {0, 0, 18, 19},
                            {18, 0, 37, 37},
                            {55, 0, 47, 47},
                            {1, 37, 54, 53},
                            {55, 47, 49, 47}
                    };
                    byte[] burstOrder = {0, 1, 2, 3, 4};
                    byte[] burstDx = {0, -8, -13, -20, -19};
                    short[] burstDy = {0, 12, 18, 22, 18};
                    // Kinds 0 and 1 share the five-frame burst, drawn from image 27 or 28; each
                    // frame shifts left and down by its table offset, and the layer is value + 1.
                    int imageId = (entry[3] == 0) ? 27 : 28;
                    SpriteCanvas.drawSprite(
                            imageId, entry[0] + burstDx[entry[2]], entry[1] + burstDy[entry[2]],
                            burstRects[burstOrder[entry[2]]], 0x20 | 0x4, (b ? (byte) 1 : (byte) 0), entry[5] + 1);
                    // After the fifth frame the burst is removed.
                    if (++entry[2] == burstOrder.length) {
                        this.screenEffects.removeElementAt(i);
                    }
                    continue;
                }
                case 2: {
                    // Kind 2 plays three frames from image 6 on layer value + 5, then is removed.
                    rects = new byte[][]{{0, 0, 22, 32}, {22, 0, 31, 31}, {53, 0, 32, 32}};
                    frameOrder = new byte[]{0, 1, 2};
                    SpriteCanvas.drawSprite(6, entry[0], entry[1], rects[frameOrder[entry[2]]], 0x20 | 0x4,
                            (b ? (byte) 1 : (byte) 0), entry[5] + 5);
                    if (++entry[2] >= frameOrder.length) {
                        this.screenEffects.removeElementAt(i);
                    }
                    continue;
                }
                case 6: {
                    // Kind 6 draws value as a number rising 6 pixels per call and is removed after
                    // 4 calls, 24 pixels above where it started.
                    entry[1] -= 6;
                    GameCanvas.drawNumber((byte) 47, entry[5], entry[0], entry[1],
                            15, 19, 17, 20, 999);
                    if (++entry[2] == 4) {
                        this.screenEffects.removeElementAt(i);
                    }
                    continue;
                }
                case 10: {
                    // Kind 10 shows the tip text rows tipLines[value], centred on screen x 120,
                    // starting at screen y 30 and 20 pixels apart; a value outside 0-13 throws.
                    for (int line = 0; line < this.tipLines[entry[5]].length; ++line) {
                        drawOutlinedText(g, this.tipLines[entry[5]][line],
                                stage.cameraX + 120, stage.cameraY + 30 + line * 20, 0xFFFFFF, 0x0,
                                17, 2000);
                    }
                    // A tip stays for 50 calls. Kinds not listed here are neither drawn nor
                    // removed.
                    if (++entry[2] == 50) {
                        this.screenEffects.removeElementAt(i);
                    }
                    continue;
                }
            }
        }
    }

    public void addParticle(int x, int y, int vx, int vy) {
        if (healthChecksum != CheckTable.checks[19]) return;
        // The four values are stored as given, but updateParticles and collectPickups read the
        // third as the item kind 0-3 and the fourth as the collected mark.
        particles.addElement(new int[]{x, y, vx, vy});
    }

    public void updateParticles() {
        if (healthChecksum != CheckTable.checks[19]) return;
        Vector vector = particles;
        int size = vector.size();
        // Same rect table as collectPickups, so the drawn size matches the pickup box.
        byte[][] array = {{0, 0, 25, 19}, {7, 20, 19, 11}, {25, 0, 17, 17}, {28, 18, 14, 13}};
        for (int i = size - 1; i >= 0; --i) {
            int[] element = (int[]) vector.elementAt(i);
            if (element[3] == 1) {
                vector.removeElementAt(i);
            } else {
                // element[3] is the collected mark set by collectPickups; it is left alone here
                // so an item stays until it is collected.
                if (element[2] == 0) {
                    // Kind 0 draws the whole of image 35; kinds 1-3 draw their rect from image 34.
                    // The item's y is passed as the last argument.
                    SpriteCanvas.drawSprite(35, element[0], element[1], 0x24, (byte) 0, element[1]);
                } else {
                    SpriteCanvas.drawSprite(
                            34, element[0], element[1],
                            array[element[2]], 0x24, (byte) 0, element[1]);
                }
            }
        }
    }

    public void collectPickups() {
        if (lightChecksum != CheckTable.checks[18]) return;
        // Items are marked but not removed here, so the size and indices stay valid for the whole
        // loop.
        int size = particles.size();
        byte[][] array = {{0, 0, 25, 19}, {7, 20, 19, 11}, {25, 0, 17, 17}, {28, 18, 14, 13}};
        for (int i = 0; i < size; i++) {
            int[] element = (int[]) particles.elementAt(i);
            // The item's rect is tested against the player's foot strip, from y down hitTop
            // pixels, and a marked item is never collected twice.
            if (element[3] != 1 && SpriteCanvas.intersects(
                    player.x, player.y, player.width, player.hitTop, element[0], element[1],
                    array[element[2]][2], array[element[2]][3])) {
                element[3] = 1;
                switch (element[2]) {
                    case 0:
                        // Health pickups cap at maxHealth: 900 of 1000 plus 400 gives 1000.
                        player.health = Math.min(player.health + 400, player.maxHealth);
                        break;
                    case 1:
                        player.health = Math.min(player.health + 200, player.maxHealth);
                        break;
                    case 2:
                        // Kind 2 only raises the canvas counter; the player is not changed.
                        GameCanvas.saveFlag++;
                        break;
                    case 3:
                        player.energy = player.maxEnergy;
                        break;
                }
            }
        }
    }

    public static void addScreenEffect(int x, int y, int kind, boolean flipped, int value) {
        if (healthChecksum != CheckTable.checks[19]) return;
        // Adds an entry that drawEffects starts at frame 0, storing -1 for flipped and 1
        // otherwise, with value in slot 5.
        screenEffects.addElement(new int[]{x, y, 0, kind, flipped ? -1 : 1, value});
    }

    public void addAnimEntry(int x, int y, int type, boolean flipped, int speed, int width, int height, int frame,
                             int offsetY, int hitTop, Vector vector, int speedY) {
        if (healthChecksum != CheckTable.checks[19]) return;
        // Slots: 0 x, 1 y, 2 type, 3 direction, 4 speed, 5 width, 6 height, 7 frame, 8 draw y
        // offset, 9 hit height, 10 vertical speed. checkBulletHits reads 5, 6, 8 and 9 as the
        // shot's box.
        vector.addElement(new int[]{x, y, type, (flipped ? -1 : 1), speed, width, height, frame, offsetY, hitTop, speedY});
    }

    public void updateAnimations(Vector vector) {
        if (lightChecksum != CheckTable.checks[18]) return;
        int[] array = null;
        byte[][] rects = null;
        byte[] frameOrder = null;
        for (int i = vector.size() - 1; i >= 0; --i) {
            array = (int[]) vector.elementAt(i);
            switch (array[2]) {
                // Type 100 alternates two frames from image 15 and is removed after 30 calls.
                case 100: {
                    rects = new byte[][]{{0, 0, 40, 36}, {40, 0, 28, 36}};
                    SpriteCanvas.drawSprite(
                            15, array[0], array[1], rects[array[7] % 2], 0x24,
                            (array[3] == -1) ? ((byte) 1) : 0, array[1]);
                    if (++array[7] == 30) {
                        vector.removeElementAt(i);
                    }
                    continue;
                }
                // Type 101 plays its four frames three times from image 32, drawn array[8] pixels
                // below y, then is removed.
                case 101: {
                    rects = new byte[][]{
                            {0, 0, 62, 27},
                            {0, 26, 64, 57},
                            {0, 83, 67, 28},
                            {67, 0, 66, 87}
                    };
                    frameOrder = new byte[]{0, 3, 1, 2, 0, 3, 1, 2, 0, 3, 1, 2};
                    SpriteCanvas.drawSprite(32, array[0], array[1] + array[8], rects[frameOrder[array[7]]], 0x24,
                            (array[3] == -1) ? ((byte) 1) : 0, array[1]);
                    if (++array[7] == frameOrder.length) {
                        vector.removeElementAt(i);
                    }
                    continue;
                }
                // Type 104 is drawn from the boss3Fire tables and is flipped unless its direction
                // is 1.
                case 104: {
                    boolean b = true;
                    // The order skips frames 10-14, so 19 steps play, with frames 15-20 at steps
                    // 10-15.
                    frameOrder = (byte[]) new byte[]{
                            0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                            15, 16, 17, 18, 19, 20, 21, 22, 23
                    };
                    if (array[3] == 1) {
                        b = false;
                    }
                    SpriteCanvas.drawPartsByte((byte) 8, array[0], array[1] + array[8], b,
                            instance.boss3FireClip, instance.boss3FireFrame[frameOrder[array[7]]], array[0]);
                    if (++array[7] == frameOrder.length) {
                        vector.removeElementAt(i);
                        continue;
                    }
                    continue;
                }
            }
        }
    }

    public void advanceEntries(Vector vector) {
        if (healthChecksum != CheckTable.checks[19]) return;
        // Walked from the end so that removal does not skip entries; other types stay in place
        // until they leave the view.
        for (int i = vector.size() - 1; i >= 0; --i) {
            int[] array = (int[]) vector.elementAt(i);
            // Any entry whose x leaves the 240-pixel span from cameraX is dropped, whatever its
            // type.
            if (array[0] < this.stage.cameraX || array[0] > stage.cameraX + 240) {
                vector.removeElementAt(i);
            } else {
                switch (array[2]) {
                    case 100:
                    case 101:
                        // Types 100 and 101 move speed times direction each update: speed 5 with
                        // direction -1 takes 5 from x.
                        array[0] += array[4] * array[3];
                        break;
                    case 104:
                        // Type 104 moves only while its frame counter is 10-15, sideways by speed
                        // and vertically by slot 10.
                        if (array[7] > 9 && array[7] < 16) {
                            if (array[3] == 1) {
                                array[0] += array[4];
                            } else {
                                array[0] -= array[4];
                            }
                            array[1] += array[10];
                            break;
                        }
                        break;
                }
            }
        }
    }

    public byte[][] loadClips(String str) {
        if (healthChecksum != CheckTable.checks[19]) return null;
        // Format: a short row count, then four signed bytes per row; count 3 reads 12 bytes.
        DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/dat/" + str));
        byte[][] split = null;
        int offset = 0;
        try {
            int readShort = dataInputStream.readShort();
            split = new byte[readShort][4];
            for (int i = 0; i < readShort; i++) {
                for (int j = 0; j < 4; j++) {
                    split[i][j] = dataInputStream.readByte();
                    offset++;
                }
            }
            dataInputStream.close();
        } catch (IOException ex) {
            System.out.println("clip load error");
            ex.printStackTrace();
        }
        // After an IOException the array is returned as far as it was filled, or null if the count
        // was not read.
        return split;
    }

    public short[][] loadShortClips(String str) {
        if (healthChecksum != CheckTable.checks[19]) return null;
        // Same layout as loadClips, but every value is a short, eight bytes per row.
        DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/dat/" + str));
        short[][] split = null;
        int offset = 0;
        try {
            int readShort = dataInputStream.readShort();
            split = new short[readShort][4];
            for (int i = 0; i < readShort; i++) {
                for (int j = 0; j < 4; j++) {
                    split[i][j] = dataInputStream.readShort();
                    offset++;
                }
            }
            dataInputStream.close();
        } catch (IOException ex) {
            System.out.println("clip load error");
            ex.printStackTrace();
        }
        return split;
    }

    public byte[][] loadFrames(String str) {
        if (healthChecksum != CheckTable.checks[19]) return null;
        DataInputStream dataInputStream = new DataInputStream(getClass().
                getResourceAsStream("/dat/" + str));
        byte[][] split = null;
        try {
            int offset = 0;
            // Format: one signed byte giving the frame count, then per frame a byte n followed by
            // n * 5 bytes. Counts 2, 3, 1 read 15 and then 5 data bytes.
            split = new byte[dataInputStream.readByte()][];
            for (int i = 0; i < split.length; i++) {
                // A length byte above 127 reads as negative, the array size fails, and the catch
                // returns what was read.
                split[i] = new byte[(byte) dataInputStream.readByte() * 5];
                for (int j = 0; j < split[i].length; j++) {
                    split[i][j] = dataInputStream.readByte();
                    offset++;
                }
            }
            dataInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return split;
    }

    public short[][] loadShortFrames(String str) {
        if (healthChecksum != CheckTable.checks[19]) return null;
        DataInputStream dataInputStream = new DataInputStream(getClass().
                getResourceAsStream("/dat/" + str));
        short[][] sarray = null;
        try {
            int offset = 0;
            // Format: a short frame count, then per frame a short length followed by that many
            // shorts.
            sarray = new short[dataInputStream.readShort()][];
            for (int i = 0; i < sarray.length; i++) {
                sarray[i] = new short[dataInputStream.readShort()];
                for (int j = 0; j < sarray[i].length; j++) {
                    sarray[i][j] = dataInputStream.readShort();
                    offset++;
                }
            }
            dataInputStream.close();
        } catch (Exception ex) {
            System.out.println("readEnemyFrameData_2:" + str);
            ex.printStackTrace();
        }
        return sarray;
    }

    public byte[][] loadSizedFrames(String str) {
        if (lightChecksum != CheckTable.checks[18]) return null;
        DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/dat/" + str));
        byte[][] split = null;
        int offset = 0;
        try {
            // Like loadFrames, but each frame's length byte goes through
            // SpriteCanvas.toUnsignedInt and counts bytes directly instead of groups of five.
            split = new byte[dataInputStream.readByte()][];
            for (int i = 0; i < split.length; i++) {
                split[i] = new byte[SpriteCanvas.toUnsignedInt(dataInputStream.readByte())];
                for (int j = 0; j < split[i].length; j++) {
                    split[i][j] = dataInputStream.readByte();
                    offset++;
                }
            }
            dataInputStream.close();
        } catch (Exception ex) {
            System.out.println("" + str);
            ex.printStackTrace();
        }
        return split;
    }

    public byte[][] loadPairs(String str) {
        if (healthChecksum != CheckTable.checks[19]) return null;
        DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/dat/" + str));
        byte[][] split = null;
        int offset = 0;
        try {
            // Format: a short row count, then two signed bytes per row.
            int readShort = dataInputStream.readShort();
            split = new byte[readShort][2];
            for (int i = 0; i < readShort; i++) {
                for (int j = 0; j < 2; j++) {
                    split[i][j] = dataInputStream.readByte();
                    offset++;
                }
            }
            dataInputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return split;
    }

    public static void drawNumber(int value, int x, int y, int style, int layer) {
        if (lightChecksum != CheckTable.checks[18]) return;
        // -999 draws a single fixed glyph from image 45 instead of digits.
        if (value == -999) {
            SpriteCanvas.drawSprite(45, x, y, 80, 0, 8, 7, 20, (byte) 0, 300);
            return;
        }
        byte cellWidth = 15;
        int digitCount = 0;
        int[] digits = new int[10];
        // The do-while stores at least one digit, so 0 draws as "0"; digits go in least
        // significant first.
        do {
            digits[digitCount] = value % 10;
            value /= 10;
            ++digitCount;
        } while (value > 0);

        byte digitWidth = 8;
        byte digitHeight = 7;

        // Digits are right-aligned on x, 12 pixels apart: 305 draws 3 at x - 24, 0 at x - 12 and 5
        // at x, each cut 8 pixels wide at digit * 8 in image 45.
        for (int i = digitCount - 1; i >= 0; --i) {
            SpriteCanvas.drawSprite(45, x - i * 12, y,
                    digits[i] * digitWidth, 0, digitWidth, digitHeight, 20, (byte) 0, 300);
        }
    }

    //描边文字
    public void drawOutlinedText(Graphics g, String str, int x, int y, int outlineColor, int color, int anchor, int layer) {
        if (healthChecksum != CheckTable.checks[19]) return;
        // Four copies in the outline colour, offset by one pixel down, up, down-right and up-left,
        // form the outline.
        g.setColor(outlineColor);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, str, x, y + 1, anchor, outlineColor, layer);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, str, x, y - 1, anchor, outlineColor, layer);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, str, x + 1, y + 1, anchor, outlineColor, layer);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, str, x - 1, y - 1, anchor, outlineColor, layer);
        g.setColor(color);
        // The fill copy is issued last, after the outline copies on the same layer.
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, str, x, y, anchor, color, layer);
    }

    public void loadStageData() {
        if (lightChecksum != CheckTable.checks[18]) return;
        // Every chapter loads enemy1's tables first, before the chapter switch.
        instance.enemy1Clip = instance.loadClips("enemy1Clip.dat");
        instance.enemy1Frame = instance.loadFrames("enemy1frame.dat");
        switch (chapter) {
            // Chapters 0 and 1 load the xiaoyao and slive sets and null every other chapter's set.
            case 0:
            case 1:
                xiaoyaoClip = loadClips("xiaoyaoclip.dat");
                xiaoyaoFrame = loadFrames("xiaoyaoframe.dat");
                sliveClip = loadClips("sliveclip.dat");
                sliveFrame = loadShortFrames("sliveframe.dat");
                fishClip = null;
                fishFrame = null;
                shuiguiClip = null;
                shuiguiFrame = null;
                dragonClip = null;
                dragonFrame = null;
                instance.enemy0Clip = null;
                instance.enemy0Frame = null;
                skullClip = null;
                skullFrame = null;
                baiguClip = null;
                baiguFrame = null;
                boss3FireClip = null;
                boss3FireFrame = null;
                dogClip = null;
                dogFrame = null;
                tianbinClip = null;
                tianbinFrame = null;
                boss5Clip = null;
                boss5Frame = null;
                return;
            // Chapters 2 and 3 load the fish, shuigui and dragon sets and null only the chapter
            // 0-1 sets.
            case 2:
            case 3:
                xiaoyaoClip = null;
                xiaoyaoFrame = null;
                sliveClip = null;
                sliveFrame = null;
                fishClip = loadClips("fishclip.dat");
                fishFrame = loadFrames("fishframe.dat");
                shuiguiClip = loadClips("shuiguiclip.dat");
                shuiguiFrame = loadFrames("shuiguiframe.dat");
                dragonClip = loadClips("dragonclip.dat");
                dragonFrame = loadShortFrames("dragonframe.dat");
                return;
            // Chapter 4 loads enemy0, skull, baigu and boss3Fire and nulls the chapter 0-3 sets.
            case 4:
                xiaoyaoClip = null;
                xiaoyaoFrame = null;
                sliveClip = null;
                sliveFrame = null;
                fishClip = null;
                fishFrame = null;
                shuiguiClip = null;
                shuiguiFrame = null;
                dragonClip = null;
                dragonFrame = null;
                instance.enemy0Clip = instance.loadClips("enemy0Clip.dat");
                instance.enemy0Frame = instance.loadFrames("enemy0frame.dat");
                skullClip = loadClips("skullclip.dat");
                skullFrame = loadFrames("skullframe.dat");
                baiguClip = loadClips("baiguclip.dat");
                baiguFrame = loadFrames("baiguframe.dat");
                boss3FireClip = loadClips("boss3fireclip.dat");
                boss3FireFrame = loadFrames("boss3fireframe.dat");
                return;
            // Chapters 5 and 6 null the chapter 0-4 sets, load dog, tianbin and boss5, then fall
            // into the default return; other chapters load only enemy1.
            case 5:
            case 6:
                xiaoyaoClip = null;
                xiaoyaoFrame = null;
                sliveClip = null;
                sliveFrame = null;
                fishClip = null;
                fishFrame = null;
                shuiguiClip = null;
                shuiguiFrame = null;
                dragonClip = null;
                dragonFrame = null;
                instance.enemy0Clip = null;
                instance.enemy0Frame = null;
                skullClip = null;
                skullFrame = null;
                baiguClip = null;
                baiguFrame = null;
                boss3FireClip = null;
                boss3FireFrame = null;
                dogClip = loadClips("dogclip.dat");
                dogFrame = loadFrames("dogframe.dat");
                tianbinClip = loadClips("tianbinclip.dat");
                tianbinFrame = loadFrames("tianbinframe.dat");
                boss5Clip = loadClips("boss5clip.dat");
                boss5Frame = loadShortFrames("boss5frame.dat");
            default:
                return;
        }
    }

    public int randomInt(int value) {
        if (healthChecksum != CheckTable.checks[19]) return 0;
        // Same odds as randomBelow: value must be positive, and the result runs from 0 to value -
        // 1.
        return (random.nextInt() >>> 1) % value;
    }

    public int randomRange(int min, int max) {
        if (healthChecksum != CheckTable.checks[19]) return 0;
        // Both bounds must be above 1, or the result is 1: (3, 7) gives 3-6, (5, 5) gives 5, and
        // (1, 7) gives 1.
        if (min > 1 && max > 1) {
            if (max > min) {
                return (random.nextInt() >>> 1) % (max - min) + min;
            }
            return max;
        }
        return 1;
    }

    //指定范围内的随机数
    public int randomBetween(int min, int max) {
        if (healthChecksum != CheckTable.checks[19]) return 0;
        // Like randomRange without the lower limit: (0, 4) gives 0-3, and max <= min returns max.
        if (max > min) {
            return (random.nextInt() >>> 1) % (max - min) + min;
        }
        return max;
    }

    public void drawComboBadge(int x, int y) {
        if (lightChecksum != CheckTable.checks[18]) return;
        // The badge shows while hitFlashTicks counts down from the 15 set by incrementCombo, so
        // hits less than 15 renders apart keep the combo going.
        if (hitFlashTicks > 0) {
            hitFlashTicks--;
            // Larger counts use larger digit images and start further left: under 10 at x + 3,
            // 10-49 at x - 17, 50-99 at x - 20, and 100 or more at x - 40.
            if (comboValue < 10) {
                GameCanvas.drawNumber((byte) 29, comboValue, x + 3, y + 5, 10, 13, 13, 20, 1000);
                SpriteCanvas.drawSprite(24, x + 20, y, 20, (byte) 0, 1000);
            } else if (comboValue < 50) {
                GameCanvas.drawNumber((byte) 30, comboValue, x - 17, y + 5, 16, 18, 17, 20, 1000);
                SpriteCanvas.drawSprite(25, x + 20, y, 20, (byte) 0, 1000);
            } else if (comboValue < 100) {
                GameCanvas.drawNumber((byte) 31, comboValue, x - 20, y + 5, 19, 22, 20, 20, 1000);
                SpriteCanvas.drawSprite(26, x + 20, y, 20, (byte) 0, 1000);
            } else {
                GameCanvas.drawNumber((byte) 31, comboValue, x - 40, y + 5, 19, 22, 20, 20, 1000);
                SpriteCanvas.drawSprite(26, x + 20, y, 20, (byte) 0, 1000);
            }
        } else {
            // Once the display time runs out, the combo count returns to 0.
            comboValue = 0;
        }
    }

    //连击增加的地方
    public void incrementCombo() {
        if (lightChecksum != CheckTable.checks[18]) return;
        // Each counted hit adds one and restarts the 15-render display time.
        ++comboValue;
        hitFlashTicks = 15; //闪烁时间
    }

    public void drawHudSlot(int slot, byte visible) {
        if (lightChecksum != CheckTable.checks[18]) return;
        // Source rects on image 66 for slots 1, 3 and 4, in that order.
        byte[][] rects = {{0, 0, 30, 71}, {32, 0, 45, 84}, {77, 5, 42, 78}};
        // Slot 0 draws the player; slots 1, 3 and 4 draw image 66 at hudPositions rows 0, 1 and 2;
        // other slots draw nothing.
        switch (slot) {
            case 0:
                player.draw();
                break;
            case 1:
                SpriteCanvas.drawSprite(66, hudPositions[0][0], hudPositions[0][1],
                        rects[0], 36, visible, hudPositions[0][1]);
                break;
            case 3:
                SpriteCanvas.drawSprite(66, hudPositions[1][0], hudPositions[1][1],
                        rects[1], 36, visible, hudPositions[1][1]);
                break;
            case 4:
                SpriteCanvas.drawSprite(66, hudPositions[2][0], hudPositions[2][1],
                        rects[2], 36, visible, hudPositions[2][1]);
                break;
        }
    }

    //初始位置
    public void initStartPosition() {
        if (lightChecksum != CheckTable.checks[18]) return;
        // After the start set-up has run once, later calls do nothing.
        if (introDone) {
            return;
        }
        // pendingStep becomes the index of the first zero flag, 9 with the default flags.
        for (int i = 0; i < unlockFlags.length; i++) {
            if (unlockFlags[i] == 0) {
                pendingStep = i;
                break;
            }
        }
        // Only a pendingStep of 0 has a case, and it runs only in chapter 0; any other step does
        // nothing.
        switch (pendingStep) {
            case 0:
                if (chapter == 0) {
                    hudPositions[1][0] = 30;
                    hudPositions[1][1] = 180;
                    hudPositions[3][0] = 80;
                    hudPositions[3][1] = 160;
                    hudPositions[4][0] = 100;
                    hudPositions[4][1] = 180;
                    player.x = 20;
                    player.y = 160;
                    player.setState(Actor.KIND_STAND);
                    pendingStep = 0;
                    introDone = true;
                    eventCount = 0;
                    return;
                }
                return;
        }
    }

    //检查剧情触发
    public void checkStoryTriggers() {
        if (healthChecksum != CheckTable.checks[19]) return;
        // While firstRun is set, HUD slots 1, 3 and 4 are drawn on every render, slot 1 with 1 and
        // the others with 0.
        if (GameCanvas.firstRun) {
            drawHudSlot(1, (byte) 1);
            drawHudSlot(3, (byte) 0);
            drawHudSlot(4, (byte) 0);
        }
        // Each scene below is guarded by its own GameCanvas flag, which is set at once so the
        // scene starts once.
        if (GameCanvas.flags[0] == 0 && stage.currentRank == 5 && chapter == 0 && GameCanvas.currentScreen == GameCanvas.STATE_WORLD) {
            // The switch value is the constant 0, so scene 1 is the one started.
            switch (0) {
                case 0:
                    startScene(1);
                    break;
                case 1:
                    startScene(2);
                    break;
            }
            GameCanvas.flags[0] = 1;
        }
        // Scene 4 starts on rank 6 of chapter 1, with no screen check.
        if (GameCanvas.flags[1] == 0 && stage.currentRank == 6 && chapter == 1) {
            startScene(4);
            GameCanvas.flags[1] = 1;
        }
        // Scene 7 starts on rank 4 of chapter 3.
        if (GameCanvas.flags[2] == 0 && stage.currentRank == 4 && chapter == 3) {
            startScene(7);
            GameCanvas.flags[2] = 1;
        }
        // Scene 8 starts on rank 6 of chapter 4.
        if (GameCanvas.flags[3] == 0 && stage.currentRank == 6 && chapter == 4) {
            startScene(8);
            GameCanvas.flags[3] = 1;
        }
        // Chapter 5 only sets its flag; no scene starts.
        if (chapter == 5 && GameCanvas.flags[4] == 0) {
            GameCanvas.flags[4] = 1;
        }
        // Chapter 6 has its own flag, and waits for play: chapter 5's clear raises chapter to 6
        // while its last map, also rank 4, still shows.
        if (GameCanvas.flags[5] == 0 && stage.currentRank == 4 && chapter == 6 && GameCanvas.currentScreen == GameCanvas.STATE_WORLD) {
            startScene(9);
            GameCanvas.flags[5] = 1;
        }
        // The first-run scene waits until frameCount passes 3, four updates after handleEvent
        // reset it.
        if (frameCount > 3 && GameCanvas.firstRun) {
            startScene(0);
            GameCanvas.firstRun = false;
        }
    }

    public void startScene(int n) {
        if (healthChecksum != CheckTable.checks[19]) return;
        // Stops the player, blocks input and hands control to the dialog screen with dialog n from
        // its first step.
        busy = false;
        player.setState(Actor.KIND_STAND);
        player.inputReady = false;
        GameCanvas.counter = 0;
        // The current screen is saved before the switch so the dialog can return to it.
        GameCanvas.previousScreen = GameCanvas.currentScreen;
        GameCanvas.currentScreen = GameCanvas.STATE_DIALOG;
        GameCanvas.dialogIndex = (byte) n;
        GameCanvas.dialogStep = 0;
        GameCanvas.scrollIndex = 0;
        // Counts the scenes started since eventCount was last reset.
        eventCount++;
    }
}
