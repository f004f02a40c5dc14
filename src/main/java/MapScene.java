/*
 * MapScene loads the tile rooms of one stage from resource files, keeps a camera over the current
 * room, and draws the visible tiles through a wrap-around off-screen buffer. loadStage sizes the
 * per-room arrays from the room count, fills the enemy list through spawnEnemies, reads every room
 * file with loadMapData, and then centers the camera on the player. Each render call copies the
 * buffered tiles at cameraX and cameraY, draws the effect list, and animates the doorway entries
 * of the room at currentRank. checkTriggers records which doorway the walking player touched, and
 * placePlayerAt later uses that index to place the player beside the matching entry. Camera, view
 * size, tile size and stage are static, so the static drawing helpers and every instance share
 * them.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapScene
{
	/**
	 * Static and overwritten by every constructor call, so the instance built last decides which
	 * game object all instances use.
	 */
	static GameMain game;
	/**
	 * View size in pixels, set only by the constructor; createBuffer, the camera clamps and the
	 * copy-out in drawMapView all depend on it.
	 */
	static int viewWidth;
	static int viewHeight;
	/**
	 * Tile size in pixels, shared by all rooms: each loadMapData call overwrites it with the sizes
	 * in its file, and createBuffer resets it to 16.
	 */
	static byte tileWidth = 16;
	static byte tileHeight = 16;

	/**
	 * Per room, the width and height in tiles, read as unsigned bytes, so each ranges from 0 to
	 * 255; the camera clamps multiply them by the tile size.
	 */
	int[][] mapSizes;
	/**
	 * Ids from the most recent loadMapData call only; the per-room copies are kept in itemIds.
	 */
	short[] pendingIds;
	/**
	 * Per room, one id per tile index; isWalkable tests bit 15 of the id chosen by a tile's low
	 * six bits.
	 */
	short[][] itemIds;
	/**
	 * Index of the current room into every per-room array (tileData, mapSizes, itemIds,
	 * levelNames, mapFlags, spawnData); loadStage resets it to 0.
	 */
	short currentRank = 0;
	/**
	 * Room that was current when checkTriggers detected a doorway hit.
	 */
	short savedRank = 0;
	/**
	 * Position of the touched doorway within its room's list; placePlayerAt reuses the same
	 * position on the destination room's list.
	 */
	short triggerIndex = 0;
	/**
	 * Room count of the loaded stage; it must match the length of spawnData and the number of room
	 * files that loadStage reads.
	 */
	int mapCount = 6;
	/**
	 * Per room, one byte per tile in column-major order: the low six bits pick the tile image, and
	 * bits 6 and 7 give the draw transform.
	 */
	byte[][] tileData;
	/**
	 * Per room, the names read from its file; loadStage passes the current room's names to
	 * SpriteCanvas.loadMapImages.
	 */
	static String[][] levelNames;

	// para la camara
	static int cameraX;
	static int cameraY;
	// para saber en que escenario se encuentra (pantalla)
	static byte stage;
	/**
	 * loadStage clears this flag both before and after it loads a stage.
	 */
	static boolean busy;
	final static short hudLine = 180;
	/**
	 * One byte per room, all zero after loadStage. A value of 1 stops spawnEnemies for that room,
	 * and a value of 0 stops animateSprites and checkTriggers.
	 */
	public static byte[] mapFlags;
	/**
	 * Rows of x, y and a flag; isPathClear tests against them, and releaseBlockers drops them.
	 */
	short[][] blockers;
	public static final byte CELL_SIZE = 12;
	/**
	 * Position of the followed point inside the view: the camera functions try to keep the target
	 * this many pixels from the view's left edge and top edge.
	 */
	int focusOffsetX = 70;
	int focusOffsetY = 160;
	int lastMark;
	boolean needsRedraw;

	// Buffered map data
	Image bufferImage;
	int bufferWidth;
	int bufferHeight;
	/**
	 * When set, the next drawMapView repaints every visible tile instead of only the newly exposed
	 * rows and columns.
	 */
	boolean needsFullRedraw;
	/**
	 * Column and row ranges held in the buffer after the last drawMapView, used to find which
	 * tiles have scrolled into view.
	 */
	int lastCellX;
	int lastCellY;
	int lastRightCell;
	int lastBottomCell;

	/**
	 * Per room, a list of doorway entries of eight shorts each: x, y, direction 0 to 3, animation
	 * frame counter, destination room, player start x, player start y, and a last value that the
	 * code here never reads.
	 */
	short[][][] spawnData;
	/**
	 * Destination room of the doorway that checkTriggers detected.
	 */
	short triggerTarget;
	/**
	 * Rows of x, y and a kind, drawn by drawEffectList; clearEffects sets the field to null.
	 */
	short[][] effectSprites;

	// Every method returns early unless its value matches the entry in CheckTable.keys
	public static int guard14 = 59498;
	public static int guard15 = 28426;
	public static int guard16 = 8914;
	public static int guard17 = 60298;

	/**
	 * Only does the guard comparison, so a call has no effect either way.
	 */
	public void validateFlag17()
	{
		if (guard17 != CheckTable.keys[17])
		{
			return;
		}
	}

	/**
	 * With blockers at null, isPathClear returns true for every box; System.gc only asks the VM to
	 * reclaim the dropped arrays.
	 */
	public void releaseBlockers()
	{
		if (guard16 != CheckTable.keys[16])
		{
			return;
		}

		blockers = null;
		System.gc();
	}

	/**
	 * viewWidth and viewHeight must be set before createBuffer runs, because it sizes the buffer
	 * from them; the camera then starts at the map origin.
	 */
	public MapScene(GameMain __game, int __width, int __height)
	{
		game = __game;
		viewWidth = __width;
		viewHeight = __height;

		createBuffer();
		setCamera(0, 0);
	}

	/**
	 * Sets the camera without the map-size clamping that centerCamera and moveCamera apply.
	 */
	public static void setCamera(int __x, int __y)
	{
		if (guard17 != CheckTable.keys[17])
		{
			return;
		}

		cameraX = __x;
		cameraY = __y;
	}

	/**
	 * Rebuilds the enemies and clears the effects for the room at currentRank, then centers on the
	 * player; mapSizes for that room must already be loaded, because centerCamera reads it.
	 */
	public void startRank()
	{
		if (guard15 != CheckTable.keys[15])
		{
			return;
		}
		System.out.println("init curRank=" + currentRank);

		spawnEnemies();

		clearEffects();

		centerCamera(game.player.x, game.player.y);
	}

	public void clearEffects()
	{
		if (guard16 != CheckTable.keys[16])
		{
			return;
		}

		effectSprites = null;
	}

	/**
	 * Chooses a table of enemy rows by stage and then by currentRank, and builds one Fighter per
	 * row from its seven shorts through Fighter.loadSpawn. Some cases also add particles through
	 * game.addParticle before building the table. For example, stage 0 with room 0 gives one
	 * enemy, and with room 1 it gives seven.
	 */
	public void spawnEnemies()
	{
		if (guard15 != CheckTable.keys[15])
		{
			return;
		}

		// Nothing spawns while GameCanvas.firstRun is set.
		if (GameCanvas.firstRun)
		{
			return;
		}

		// A room whose flag is 1 keeps its existing enemy list. loadStage calls this method right
		// after creating mapFlags, while every flag is still 0, so this test passes there.
		if (mapFlags[currentRank] == 1)
		{
			return;
		}
		// Stays null for any stage and room pair without a case, for example stage 3 with room 5.
		short[][] spawnParams = null;
		switch (stage)
		{
			case 0:
				switch (currentRank)
				{
					case 0:
						spawnParams = new short[][]{{2, 250, 200, 1, -1, 1, 0}
						};
						break;
					case 1:
						spawnParams = new short[][]{{4, 250, 200, 4, -1, 1, 0},
								{2, 150, 180, 1, -1, 1, 1},
								{2, 200, 220, 1, -1, 1, 1},
								{2, 170, 190, 1, -1, 1, 2},
								{2, 190, 210, 1, -1, 1, 2},
								{2, 120, 230, 1, -1, 1, 1},
								{2, 180, 170, 2, -1, 1, 1}
								};
						break;
					case 2:
						game.addParticle((short) 122, (short) 106, 1, 0);
						spawnParams = new short[][]{{2, 200, 180, 4, -1, 1, 1},
								{2, 150, 180, 1, -1, 1, 2},
								{2, 192, 176, 1, -1, 1, 3},
								{2, 220, 180, 1, -1, 1, 2},
								{4, 248, 161, 1, -1, 1, 0},
								{2, 297, 186, 1, -1, 1, 2},
								{2, 297, 180, 1, -1, 1, 1},
								{2, 353, 180, 1, -1, 1, 2},
								{2, 402, 180, 1, -1, 1, 1},
								{2, 430, 176, 1, -1, 1, 1}
								};
						break;
					case 3:
						spawnParams = new short[][]{{2, 200, 180, 4, -1, 1, 1},
								{2, 150, 180, 1, -1, 1, 2},
								{2, 192, 176, 1, -1, 1, 3},
								{2, 220, 180, 1, -1, 1, 2},
								{4, 248, 161, 1, -1, 1, 0},
								{2, 200, 186, 1, -1, 1, 2},
								{2, 200, 180, 1, -1, 1, 1},
								{2, 290, 180, 1, -1, 1, 2},
								{2, 240, 180, 1, -1, 1, 1},
								{2, 280, 176, 1, -1, 1, 1}
								};
						break;
					case 4:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{2, 200, 180, 4, -1, 1, 1},
								{2, 150, 180, 1, -1, 1, 2},
								{2, 192, 176, 1, -1, 1, 3},
								{2, 220, 180, 1, -1, 1, 2},
								{4, 248, 161, 1, -1, 1, 0},
								{2, 297, 186, 1, -1, 1, 2},
								{2, 297, 180, 1, -1, 1, 1},
								{2, 353, 180, 1, -1, 1, 2},
								{2, 280, 180, 1, -1, 1, 1},
								{2, 190, 176, 1, -1, 1, 1}
								};
						break;
					case 5:
						game.addParticle((short) 250, (short) 200, 0, 0);
						game.addParticle((short) 298, (short) 145, 3, 0);
						spawnParams = new short[][]{{11, 298, 160, 3, -1, 1, 0},
								{4, 46, 160, 3, -1, 1, 4},
								{2, 81, 150, 3, -1, 1, 5},
								{2, 151, 150, 2, -1, 1, 5},
								{2, 193, 170, 2, -1, 1, 6},
								{2, 228, 160, 2, -1, 1, 6},
								{2, 263, 160, 2, -1, 1, 6},
								{2, 305, 100, 2, -1, 1, 6}
								};
						break;
				}
				break;
			case 1:
				switch (currentRank)
				{
					case 0:
						spawnParams = new short[][]{{2, 200, 180, 4, -1, 1, 1},
								{2, 150, 180, 2, -1, 1, 2},
								{2, 192, 176, 2, -1, 1, 3},
								{2, 220, 180, 1, -1, 1, 2},
								{4, 248, 161, 1, -1, 1, 0},
								{2, 297, 186, 3, -1, 1, 2},
								{2, 297, 180, 1, -1, 1, 1},
								{2, 353, 180, 1, -1, 1, 2},
								{2, 402, 180, 2, -1, 1, 1},
								{2, 430, 176, 1, -1, 1, 1},
								{2, 250, 176, 2, -1, 1, 1},
								{2, 150, 176, 1, -1, 1, 1},
								};
						break;
					case 1:
						spawnParams = new short[][]{{2, 200, 180, 4, -1, 1, 1},
								{2, 150, 180, 3, -1, 1, 2},
								{2, 192, 176, 2, -1, 1, 3},
								{2, 220, 180, 1, -1, 1, 2},
								{4, 248, 161, 1, -1, 1, 0},
								{2, 297, 186, 2, -1, 1, 2},
								{2, 297, 180, 4, -1, 1, 1},
								{2, 353, 180, 2, -1, 1, 2},
								{2, 402, 180, 1, -1, 1, 1},
								{2, 430, 176, 3, -1, 1, 1},
								{2, 250, 176, 3, -1, 1, 1},
								{2, 150, 176, 2, -1, 1, 1},
								};
						break;
					case 2:
						spawnParams = new short[][]{{2, 200, 180, 4, -1, 1, 1},
								{2, 150, 180, 3, -1, 1, 2},
								{2, 192, 176, 2, -1, 1, 3},
								{2, 220, 180, 3, -1, 1, 2},
								{4, 248, 161, 1, -1, 1, 0},
								{2, 297, 186, 3, -1, 1, 2},
								{2, 297, 180, 3, -1, 1, 1},
								{2, 353, 180, 3, -1, 1, 2},
								{2, 402, 180, 3, -1, 1, 1},
								{2, 430, 176, 3, -1, 1, 1},
								{2, 250, 176, 3, -1, 1, 1},
								{2, 150, 176, 3, -1, 1, 1},
								};
						break;
					case 3:
						spawnParams = new short[][]{{2, 200, 180, 4, -1, 1, 1},
								{2, 150, 180, 2, -1, 1, 2},
								{2, 192, 176, 3, -1, 1, 3},
								{2, 220, 180, 2, -1, 1, 2},
								{4, 248, 161, 2, -1, 1, 0},
								{2, 297, 186, 3, -1, 1, 2},
								{2, 297, 180, 3, -1, 1, 1},
								{2, 353, 180, 3, -1, 1, 2},
								{2, 402, 180, 3, -1, 1, 1},
								{2, 430, 176, 3, -1, 1, 1},
								{2, 250, 176, 3, -1, 1, 1},
								{2, 150, 176, 2, -1, 1, 1},
								};
						break;
					case 4:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{2, 200, 180, 4, -1, 1, 1},
								{2, 150, 180, 2, -1, 1, 2},
								{2, 192, 176, 3, -1, 1, 3},
								{2, 220, 180, 3, -1, 1, 2},
								{4, 248, 161, 3, -1, 1, 0},
								{2, 297, 186, 3, -1, 1, 2},
								{2, 297, 180, 3, -1, 1, 1},
								{2, 353, 180, 3, -1, 1, 2},
								{2, 402, 180, 3, -1, 1, 1},
								{2, 430, 176, 3, -1, 1, 1},
								{2, 250, 176, 3, -1, 1, 1},
								{2, 150, 176, 3, -1, 1, 1},
								};
						break;
					case 5:
						game.addParticle((short) 298, (short) 145, 3, 0);
						spawnParams = new short[][]{{4, 298, 160, 8, -1, 1, 1},
								{4, 46, 160, 3, -1, 1, 2},
								{2, 81, 150, 3, -1, 1, 2},
								{2, 151, 150, 2, -1, 1, 3},
								{2, 193, 170, 2, -1, 1, 2},
								{2, 228, 160, 2, -1, 1, 2},
								{2, 263, 160, 2, -1, 1, 2},
								{2, 305, 100, 2, -1, 1, 3},
								};
						break;
					case 6:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{10, 298, 160, 8, -1, 1, 0},
								{4, 46, 160, 3, -1, 1, 4},
								{2, 81, 150, 3, -1, 1, 5},
								{2, 151, 150, 2, -1, 1, 5},
								{2, 193, 170, 2, -1, 1, 6},
								{2, 228, 160, 2, -1, 1, 6},
								{2, 263, 160, 2, -1, 1, 6},
								{2, 305, 100, 2, -1, 1, 6},
								};
						break;
				}
				break;
			case 2:
				switch (currentRank)
				{
					case 0:
						spawnParams = new short[][]{{6, 250, 200, 4, -1, 1, 0},
								{6, 150, 180, 2, -1, 1, 3},
								{6, 200, 220, 3, -1, 1, 3},
								{5, 170, 190, 4, -1, 1, 2},
								{5, 190, 210, 4, -1, 1, 2},
								{6, 120, 230, 4, -1, 1, 1},
								{6, 180, 170, 4, -1, 1, 1},
								{5, 220, 210, 4, -1, 1, 2},
								{6, 180, 230, 4, -1, 1, 1},
								{6, 160, 170, 3, -1, 1, 1},
								};
						break;
					case 1:
						spawnParams = new short[][]{{6, 250, 200, 4, -1, 1, 0},
								{6, 150, 180, 2, -1, 1, 3},
								{6, 200, 220, 3, -1, 1, 3},
								{5, 170, 190, 4, -1, 1, 2},
								{5, 190, 210, 4, -1, 1, 2},
								{6, 120, 230, 4, -1, 1, 1},
								{6, 180, 170, 4, -1, 1, 1},
								{5, 220, 210, 4, -1, 1, 2},
								{6, 180, 230, 4, -1, 1, 1},
								{6, 160, 170, 3, -1, 1, 1},
								};
						break;
					case 2:
						game.addParticle((short) 122, (short) 106, 1, 0);
						spawnParams = new short[][]{{6, 250, 200, 4, -1, 1, 0},
								{6, 150, 180, 2, -1, 1, 3},
								{6, 200, 220, 3, -1, 1, 3},
								{5, 170, 190, 4, -1, 1, 2},
								{5, 190, 210, 4, -1, 1, 2},
								{6, 120, 230, 4, -1, 1, 1},
								{6, 180, 170, 4, -1, 1, 1},
								{5, 220, 210, 4, -1, 1, 2},
								{6, 180, 230, 4, -1, 1, 1},
								{6, 160, 170, 3, -1, 1, 1},
								};
						break;
					case 3:
						spawnParams = new short[][]{{6, 250, 200, 4, -1, 1, 0},
								{6, 150, 180, 2, -1, 1, 3},
								{6, 200, 220, 3, -1, 1, 3},
								{5, 170, 190, 4, -1, 1, 2},
								{5, 190, 210, 4, -1, 1, 2},
								{6, 120, 230, 4, -1, 1, 1},
								{6, 180, 170, 4, -1, 1, 1},
								{5, 220, 210, 4, -1, 1, 2},
								{6, 180, 230, 4, -1, 1, 1},
								{6, 160, 170, 3, -1, 1, 1},
								};
						break;
					case 4:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{6, 250, 200, 4, -1, 1, 0},
								{6, 150, 180, 2, -1, 1, 3},
								{6, 200, 220, 3, -1, 1, 3},
								{5, 170, 190, 4, -1, 1, 2},
								{5, 190, 210, 4, -1, 1, 2},
								{6, 120, 230, 4, -1, 1, 1},
								{6, 180, 170, 4, -1, 1, 1},
								{5, 220, 210, 4, -1, 1, 2},
								{6, 180, 230, 4, -1, 1, 1},
								{6, 160, 170, 3, -1, 1, 1},
								};
						break;
					case 5:
						game.addParticle((short) 298, (short) 145, 3, 0);
						spawnParams = new short[][]{{6, 250, 200, 4, -1, 1, 0},
								{6, 150, 180, 2, -1, 1, 3},
								{6, 200, 220, 3, -1, 1, 3},
								{5, 170, 190, 4, -1, 1, 2},
								{5, 190, 210, 4, -1, 1, 2},
								{6, 120, 230, 4, -1, 1, 1},
								{6, 180, 170, 4, -1, 1, 1},
								{5, 220, 210, 4, -1, 1, 2},
								{6, 180, 230, 4, -1, 1, 1},
								{6, 160, 170, 3, -1, 1, 1},
								};
						break;
					case 6:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{6, 250, 200, 4, -1, 1, 3},
								{6, 150, 180, 2, -1, 1, 3},
								{6, 200, 220, 3, -1, 1, 3},
								{5, 170, 190, 4, -1, 1, 2},
								{5, 190, 210, 4, -1, 1, 2},
								{6, 120, 230, 4, -1, 1, 1},
								{6, 180, 170, 4, -1, 1, 1},
								{5, 220, 210, 4, -1, 1, 2},
								{6, 180, 230, 4, -1, 1, 1},
								{6, 160, 170, 3, -1, 1, 1},
								};
						break;
				}
				break;
			case 3:
				switch (currentRank)
				{
					case 0:
						spawnParams = new short[][]{{6, 250, 200, 5, -1, 1, 0},
								{6, 150, 180, 4, -1, 1, 3},
								{6, 200, 220, 4, -1, 1, 3},
								{5, 170, 190, 5, -1, 1, 2},
								{5, 190, 210, 5, -1, 1, 2},
								{6, 120, 230, 5, -1, 1, 1},
								{6, 180, 170, 5, -1, 1, 1},
								{5, 220, 210, 6, -1, 1, 2},
								{6, 180, 230, 6, -1, 1, 1},
								{6, 160, 170, 5, -1, 1, 1},
								};
						break;
					case 1:
						spawnParams = new short[][]{{6, 250, 200, 5, -1, 1, 0},
								{6, 150, 180, 4, -1, 1, 3},
								{6, 200, 220, 4, -1, 1, 3},
								{5, 170, 190, 5, -1, 1, 2},
								{5, 190, 210, 5, -1, 1, 2},
								{6, 120, 230, 6, -1, 1, 1},
								{6, 180, 170, 7, -1, 1, 1},
								{5, 220, 210, 6, -1, 1, 2},
								{6, 180, 230, 6, -1, 1, 1},
								{6, 160, 170, 5, -1, 1, 1},
								{5, 190, 210, 5, -1, 1, 2},
								{6, 120, 230, 5, -1, 1, 1},
								{6, 180, 170, 5, -1, 1, 1},
								};
						break;
					case 2:
						spawnParams = new short[][]{{6, 250, 200, 5, -1, 1, 0},
								{6, 150, 180, 4, -1, 1, 3},
								{6, 200, 220, 4, -1, 1, 3},
								{5, 170, 190, 5, -1, 1, 2},
								{5, 190, 210, 5, -1, 1, 2},
								{6, 120, 230, 6, -1, 1, 1},
								{6, 180, 170, 7, -1, 1, 1},
								{5, 220, 210, 6, -1, 1, 2},
								{6, 180, 230, 6, -1, 1, 1},
								{6, 160, 170, 5, -1, 1, 1},
								{5, 190, 210, 5, -1, 1, 2},
								{6, 120, 230, 5, -1, 1, 1},
								{6, 180, 170, 5, -1, 1, 1},
								};
						break;
					case 3:
						spawnParams = new short[][]{{6, 250, 200, 5, -1, 1, 0},
								{6, 150, 180, 4, -1, 1, 3},
								{6, 200, 220, 4, -1, 1, 3},
								{5, 170, 190, 5, -1, 1, 2},
								{5, 190, 210, 5, -1, 1, 2},
								{6, 120, 230, 6, -1, 1, 1},
								{6, 180, 170, 7, -1, 1, 1},
								{5, 220, 210, 6, -1, 1, 2},
								{6, 180, 230, 6, -1, 1, 1},
								{6, 160, 170, 5, -1, 1, 1},
								{5, 190, 210, 5, -1, 1, 2},
								{6, 120, 230, 5, -1, 1, 1},
								{6, 180, 170, 5, -1, 1, 1},
								};
						break;
					case 4:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{12, 100, 200, 12, -1, 1, 0},
								{6, 150, 200, 7, -1, 1, 6},
								{5, 130, 180, 8, -1, 1, 5},
								{5, 150, 180, 7, -1, 1, 5},
								{6, 100, 180, 8, -1, 1, 6},
								{5, 150, 220, 7, -1, 1, 5},
								{5, 150, 180, 7, -1, 1, 5},
								{6, 110, 180, 8, -1, 1, 5},
								{5, 150, 180, 7, -1, 1, 6},
								};
						break;
				}
				break;
			case 4:
				switch (currentRank)
				{
					case 0:
						spawnParams = new short[][]{{7, 250, 200, 9, -1, 1, 3},
								{3, 200, 200, 10, -1, 1, 1},
								{7, 180, 200, 9, -1, 1, 3},
								{3, 230, 200, 10, -1, 1, 2},
								{7, 235, 200, 9, -1, 1, 3},
								{3, 200, 180, 10, -1, 1, 1},
								{7, 180, 170, 9, -1, 1, 3},
								{3, 230, 160, 10, -1, 1, 2},
								{7, 180, 180, 9, -1, 1, 3},
								{3, 230, 170, 10, -1, 1, 2},
								};
						break;
					case 1:
						spawnParams = new short[][]{{7, 250, 200, 9, -1, 1, 3},
								{3, 200, 200, 10, -1, 1, 1},
								{7, 180, 200, 9, -1, 1, 3},
								{3, 230, 200, 10, -1, 1, 2},
								{7, 235, 200, 9, -1, 1, 3},
								{3, 200, 170, 10, -1, 1, 1},
								{7, 180, 180, 9, -1, 1, 3},
								{3, 230, 170, 10, -1, 1, 2},
								};
						break;
					case 2:
						game.addParticle((short) 122, (short) 106, 1, 0);
						spawnParams = new short[][]{{7, 250, 200, 9, -1, 1, 3},
								{3, 200, 200, 10, -1, 1, 1},
								{7, 180, 200, 9, -1, 1, 3},
								{3, 230, 200, 10, -1, 1, 2},
								{7, 235, 200, 9, -1, 1, 3},
								{3, 200, 170, 10, -1, 1, 1},
								{7, 180, 180, 9, -1, 1, 3},
								{3, 230, 160, 10, -1, 1, 2},
								{7, 180, 180, 9, -1, 1, 3},
								{3, 230, 160, 10, -1, 1, 2},
								};
						break;
					case 3:
						spawnParams = new short[][]{{7, 250, 200, 9, -1, 1, 3},
								{3, 200, 170, 10, -1, 1, 1},
								{7, 180, 200, 9, -1, 1, 3},
								{3, 230, 180, 10, -1, 1, 2},
								{7, 235, 200, 9, -1, 1, 3},
								{3, 200, 160, 10, -1, 1, 1},
								{7, 180, 170, 9, -1, 1, 3},
								{3, 230, 180, 10, -1, 1, 2},
								{7, 180, 190, 9, -1, 1, 3},
								{3, 230, 180, 10, -1, 1, 2},
								};
						break;
					case 4:
						game.addParticle((short) 100, (short) 150, 1, 0);
						spawnParams = new short[][]{{7, 250, 200, 9, -1, 1, 3},
								{3, 200, 200, 10, -1, 1, 1},
								{7, 180, 180, 9, -1, 1, 3},
								{3, 230, 200, 10, -1, 1, 2},
								{7, 235, 200, 9, -1, 1, 3},
								{3, 200, 160, 10, -1, 1, 1},
								{7, 180, 170, 9, -1, 1, 3},
								{3, 230, 150, 10, -1, 1, 2},
								{7, 180, 160, 9, -1, 1, 3},
								{3, 230, 160, 10, -1, 1, 2},
								};
						break;
					case 5:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{7, 250, 200, 9, -1, 1, 3},
								{3, 200, 200, 10, -1, 1, 1},
								{7, 180, 200, 9, -1, 1, 3},
								{3, 230, 200, 10, -1, 1, 2},
								{7, 235, 200, 9, -1, 1, 3},
								{3, 200, 170, 10, -1, 1, 1},
								{7, 180, 180, 9, -1, 1, 3},
								{3, 230, 180, 10, -1, 1, 2},
								{7, 180, 190, 9, -1, 1, 3},
								{3, 230, 180, 10, -1, 1, 2},
								};
						break;
					case 6:
						game.addParticle((short) 100, (short) 150, 3, 0);
						spawnParams = new short[][]{{13, 200, 100, 14, -1, 1, 0},
								{7, 250, 200, 11, -1, 1, 5},
								{3, 200, 200, 12, -1, 1, 6},
								{7, 180, 200, 11, -1, 1, 7},
								{3, 230, 200, 12, -1, 1, 6},
								{7, 235, 200, 11, -1, 1, 5},
								{3, 200, 180, 12, -1, 1, 7},
								{7, 235, 200, 11, -1, 1, 5},
								{3, 200, 170, 13, -1, 1, 7},
								};
						break;
				}
				break;
			case 5:
				switch (currentRank)
				{
					case 0:
						spawnParams = new short[][]{{8, 250, 220, 14, -1, 1, 2},
								{9, 240, 200, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 240, 170, 14, -1, 1, 3},
								{8, 200, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 220, 170, 14, -1, 1, 3},
								{8, 180, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								};
						break;
					case 1:
						spawnParams = new short[][]{{8, 250, 220, 14, -1, 1, 2},
								{9, 240, 200, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 240, 170, 14, -1, 1, 3},
								{8, 200, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 220, 170, 14, -1, 1, 3},
								{8, 180, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								};
						break;
					case 2:
						spawnParams = new short[][]{{8, 250, 220, 14, -1, 1, 2},
								{9, 240, 200, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 240, 170, 14, -1, 1, 3},
								{8, 200, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 220, 170, 14, -1, 1, 3},
								{8, 180, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								};
						break;
					case 3:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{8, 250, 220, 14, -1, 1, 2},
								{9, 240, 200, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 240, 170, 14, -1, 1, 3},
								{8, 200, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 220, 170, 14, -1, 1, 3},
								{8, 180, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								};
						break;
					case 4:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{8, 250, 220, 14, -1, 1, 2},
								{9, 240, 200, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 240, 170, 14, -1, 1, 3},
								{8, 200, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								{8, 230, 180, 13, -1, 1, 2},
								{9, 220, 170, 14, -1, 1, 3},
								{8, 180, 185, 15, -1, 1, 2},
								{9, 210, 210, 14, -1, 1, 3},
								};
						break;
				}
				break;
			case 6:
				switch (currentRank)
				{
					case 0:
						spawnParams = new short[][]{{8, 250, 220, 16, -1, 1, 2},
								{9, 240, 200, 17, -1, 1, 3},
								{8, 230, 180, 15, -1, 1, 2},
								{9, 240, 170, 16, -1, 1, 3},
								{8, 200, 185, 15, -1, 1, 2},
								{9, 210, 210, 16, -1, 1, 3},
								{8, 230, 180, 17, -1, 1, 2},
								{9, 220, 170, 14, -1, 1, 3},
								{8, 180, 185, 15, -1, 1, 2},
								{9, 210, 210, 17, -1, 1, 3},
								};
						break;
					case 1:
						spawnParams = new short[][]{{8, 250, 220, 16, -1, 1, 2},
								{9, 240, 200, 17, -1, 1, 3},
								{8, 230, 180, 15, -1, 1, 2},
								{9, 240, 170, 16, -1, 1, 3},
								{8, 200, 185, 15, -1, 1, 2},
								{9, 210, 210, 16, -1, 1, 3},
								{8, 230, 180, 17, -1, 1, 2},
								{9, 220, 170, 14, -1, 1, 3},
								{8, 180, 185, 15, -1, 1, 2},
								{9, 210, 210, 17, -1, 1, 3},
								};
						break;
					case 2:
						spawnParams = new short[][]{{8, 250, 220, 16, -1, 1, 2},
								{9, 240, 200, 17, -1, 1, 3},
								{8, 230, 180, 15, -1, 1, 2},
								{9, 240, 170, 16, -1, 1, 3},
								{8, 200, 185, 15, -1, 1, 2},
								{9, 210, 210, 16, -1, 1, 3},
								{8, 230, 180, 17, -1, 1, 2},
								{9, 220, 170, 14, -1, 1, 3},
								{8, 180, 185, 15, -1, 1, 2},
								{9, 210, 210, 17, -1, 1, 3},
								};
						break;
					case 3:
						game.addParticle((short) 250, (short) 200, 0, 0);
						spawnParams = new short[][]{{8, 250, 220, 16, -1, 1, 2},
								{9, 240, 200, 17, -1, 1, 3},
								{8, 230, 180, 15, -1, 1, 2},
								{9, 240, 170, 16, -1, 1, 3},
								{8, 200, 185, 15, -1, 1, 2},
								{9, 210, 210, 16, -1, 1, 3},
								{8, 230, 180, 17, -1, 1, 2},
								{9, 220, 170, 14, -1, 1, 3},
								{8, 180, 185, 15, -1, 1, 2},
								{9, 210, 210, 17, -1, 1, 3},
								};
						break;
					case 4:
						game.addParticle((short) 250, (short) 200, 0, 0);
						game.addParticle((short) 200, (short) 250, 3, 0);
						spawnParams = new short[][]{{14, 100, 100, 18, -1, 1, 0},
								{8, 250, 220, 16, -1, 1, 7},
								{9, 240, 200, 17, -1, 1, 8},
								{8, 230, 180, 15, -1, 1, 7},
								{9, 240, 170, 16, -1, 1, 8},
								{8, 200, 185, 15, -1, 1, 7},
								{8, 230, 180, 17, -1, 1, 7},
								{9, 220, 170, 14, -1, 1, 7},
								{8, 180, 185, 15, -1, 1, 7},
								{9, 210, 210, 17, -1, 1, 7},
								};
						break;
				}
				break;
		}

		// With no table, game.enemies keeps its previous contents.
		if (spawnParams == null)
		{
			return;
		}

		// The new array's length equals the number of table rows, and it replaces the old enemy
		// list.
		game.enemies = new Fighter[spawnParams.length];

		for (int i = 0; i < game.enemies.length; i++)
		{
			// Each row is copied into its own seven-element array, so loadSpawn never receives the
			// table literal itself.
			short[] params = new short[7];
			for (int z = 0; z < 7; z++)
			{
				params[z] = spawnParams[i][z];
				game.enemies[i] = new Fighter(game, false);
				game.enemies[i].loadSpawn(params);
			}
		}
	}

	/**
	 * Order matters here. spawnData and the per-room arrays must exist before spawnEnemies (which
	 * indexes mapFlags) and loadMapData (which fills the slots), and every room must be loaded
	 * before loadMapImages reads levelNames[0] and centerCamera reads mapSizes[0]. A stage number
	 * outside 0 to 6 matches no case and keeps the previous stage's arrays.
	 */
	public void loadStage(int newStage)
	{
		if (guard15 != CheckTable.keys[15])
		{
			return;
		}

		// Every tile position changes with the room, so the whole buffer is marked for repainting
		// on the next draw.
		needsFullRedraw = true;
		stage = (byte) newStage;

		releaseBlockers();

		// This temporary position is replaced by the centerCamera call at the end of the method.
		setCamera(0, 8);
		busy = false;
		currentRank = 0;
		switch (stage)
		{
			case 0:
				// Room 0's only doorway, at (440,215) with direction 3, leads to room 1 and sets
				// the player's start to (-10,210). Room 1's first entry, at (5,210) with direction
				// 2, points back to room 0.
				spawnData = new short[][][]{
						{{440, 215, 3, 0, 1, -10, 210, 0}},
						{{5, 210, 2, 0, 0, 490, 215, 0},
							{368, 320, 1, 0, 2, 78, 0, 0}},
						{{78, 40, 0, 0, 1, 368, 340, 0}, {442, 230, 3, 0, 3, 0, 240, 0}},
						{{5, 230, 2, 0, 2, 480, 230, 0}, {447, 240, 3, 0, 4, 5, 240, 0}},
						{{10, 240, 2, 0, 3, 447, 240, 0}, {440, 185, 3, 0, 5, 0, 180, 0}},
						{{5, 180, 2, 0, 4, 440, 185, 0}},
					};
				// Six rooms, which matches the six spawnData lists and the six files loaded below.
				mapCount = 6;
				tileData = new byte[mapCount][];
				itemIds = new short[mapCount][];
				mapSizes = new int[mapCount][2];
				levelNames = new String[mapCount][];
				mapFlags = new byte[mapCount];
				spawnEnemies();
				clearEffects();
				loadMapData("map1_1.dat", 0);
				loadMapData("map1_2.dat", 1);
				loadMapData("map1_3.dat", 2);
				loadMapData("map1_4.dat", 3);
				loadMapData("map1_5.dat", 4);
				loadMapData("map1_6.dat", 5);
				// Loads the images named by room 0, since currentRank was reset to 0 above.
				SpriteCanvas.loadMapImages(levelNames[currentRank], 1);
				break;
			case 1:
				spawnData = new short[][][]{
						{{454, 192, 3, 0, 1, -5, 192, 0}},
						{{0, 192, 2, 0, 0, 464, 192, 0}, {432, 32, 0, 0, 2, 112, 330, 0}},
						{{112, 304, 1, 0, 1, 432, 16, 0}, {384, 304, 1, 0, 3, 80, 16, 0}},
						{{80, 32, 0, 0, 2, 384, 294, 0}, {400, 304, 1, 0, 4, 416, 16, 0}},
						{{416, 32, 0, 0, 3, 400, 294, 0}, {96, 294, 1, 0, 5, 336, 16, 0}},
						{{336, 32, 0, 0, 4, 96, 304, 0}, {16, 144, 2, 0, 6, 438, 144, 0}},
						{{438, 144, 3, 0, 5, 16, 144, 0}},
					};
				mapCount = 7;
				tileData = new byte[mapCount][];
				itemIds = new short[mapCount][];
				mapSizes = new int[mapCount][2];
				levelNames = new String[mapCount][];
				mapFlags = new byte[mapCount];
				spawnEnemies();
				clearEffects();
				loadMapData("map2_1.dat", 0);
				loadMapData("map2_2.dat", 1);
				loadMapData("map2_3.dat", 2);
				loadMapData("map2_4.dat", 3);
				loadMapData("map2_5.dat", 4);
				loadMapData("map2_6.dat", 5);
				loadMapData("map2_7.dat", 6);
				SpriteCanvas.loadMapImages(levelNames[currentRank], 1);
				break;
			case 2:
				spawnData = new short[][][]{
						{{448, 176, 3, 0, 1, 5, 160, 0}},
						{{16, 160, 2, 0, 0, 440, 138, 0}, {432, 32, 0, 0, 4, 32, 278, 0}},
						{{16, 32, 0, 0, 1, 432, 268, 0}, {448, 96, 3, 0, 3, 5, 160, 0}},
						{{16, 160, 2, 0, 2, 438, 96, 0}},
						{{32, 288, 1, 0, 1, 432, 16, 0}, {448, 144, 3, 0, 5, 5, 128, 0}},
						{{16, 128, 2, 0, 4, 452, 144, 0}, {384, 320, 1, 0, 6, 384, 5, 0}},
						{{384, 32, 0, 0, 5, 384, 330, 0}},
					};
				mapCount = 7;
				tileData = new byte[mapCount][];
				itemIds = new short[mapCount][];
				mapSizes = new int[mapCount][2];
				levelNames = new String[mapCount][];
				mapFlags = new byte[mapCount];
				spawnEnemies();
				clearEffects();
				loadMapData("map3_1.dat", 0);
				loadMapData("map3_2.dat", 1);
				loadMapData("map3_3.dat", 2);
				loadMapData("map3_4.dat", 3);
				loadMapData("map3_5.dat", 4);
				loadMapData("map3_6.dat", 5);
				loadMapData("map3_7.dat", 6);
				SpriteCanvas.loadMapImages(levelNames[currentRank], 1);
				break;
			case 3:
				spawnData = new short[][][]{
						{{448, 128, 3, 0, 1, 16, 112, 0}},
						{{32, 112, 2, 0, 0, 464, 128, 0},
							{448, 205, 3, 0, 2, 8, 80, 0}},
						{{16, 80, 2, 0, 1, 458, 205, 0},
							{448, 128, 3, 0, 3, 5, 176, 0}},
						{{16, 176, 2, 0, 2, 458, 128, 0},
							{448, 192, 3, 0, 4, 5, 112, 0}},
						{{16, 112, 2, 0, 3, 458, 192, 0}},
					};
				mapCount = 5;
				tileData = new byte[mapCount][];
				itemIds = new short[mapCount][];
				mapSizes = new int[mapCount][2];
				levelNames = new String[mapCount][];
				mapFlags = new byte[mapCount];
				spawnEnemies();
				clearEffects();
				loadMapData("map4_1.dat", 0);
				loadMapData("map4_2.dat", 1);
				loadMapData("map4_3.dat", 2);
				loadMapData("map4_4.dat", 3);
				loadMapData("map4_5.dat", 4);
				SpriteCanvas.loadMapImages(levelNames[currentRank], 1);
				break;
			case 4:
				spawnData = new short[][][]{{{448, 240, 3, 0, 1, 16, 160, 0}},
					{{32, 160, 2, 0, 0, 468, 240, 0},
						{395, 304, 1, 0, 3, 201, 30, 0},
						{80, 48, 0, 0, 2, 96, 304, 0}},
					{{96, 294, 1, 0, 1, 80, 38, 0},
						{416, 288, 1, 0, 5, 112, 16, 0}},
					{{201, 51, 0, 0, 1, 395, 304, 0}},
					{{32, 112, 2, 0, 3, 448, 160, 0},
						{456, 198, 0, 0, 5, 112, 284, 0}},
					{{112, 32, 0, 0, 2, 416, 288, 0},
						{112, 304, 1, 0, 6, 368, 16, 0}},
					{{368, 32, 0, 0, 5, 112, 294, 0}},
				};
				mapCount = 7;
				tileData = new byte[mapCount][];
				itemIds = new short[mapCount][];
				mapSizes = new int[mapCount][2];
				levelNames = new String[mapCount][];
				mapFlags = new byte[mapCount];
				spawnEnemies();
				clearEffects();
				loadMapData("map5_1.dat", 0);
				loadMapData("map5_2.dat", 1);
				loadMapData("map5_3.dat", 2);
				loadMapData("map5_4.dat", 3);
				loadMapData("map5_5.dat", 4);
				loadMapData("map5_6.dat", 5);
				loadMapData("map5_7.dat", 6);
				SpriteCanvas.loadMapImages(levelNames[currentRank], 1);
				break;
			case 5:
				spawnData = new short[][][]{
						{{352, 320, 1, 0, 1, 96, 0, 0}},
						{{96, 32, 0, 0, 0, 352, 330, 0},
							{384, 32, 0, 0, 2, 128, 300, 0}},
						{{128, 300, 1, 0, 1, 384, 32, 0},
							{352, 32, 0, 0, 3, 288, 300, 0}},
						{{288, 320, 1, 0, 2, 352, 0, 0},
							{448, 112, 3, 0, 4, 16, 128, 0}},
						{{32, 128, 2, 0, 3, 468, 112, 0}},
					};
				// Here the count comes from spawnData itself, so the arrays always match the
				// doorway table.
				mapCount = spawnData.length;
				tileData = new byte[mapCount][];
				itemIds = new short[mapCount][];
				mapSizes = new int[mapCount][2];
				levelNames = new String[mapCount][];
				mapFlags = new byte[mapCount];
				spawnEnemies();
				clearEffects();
				loadMapData("map6_1.dat", 0);
				loadMapData("map6_2.dat", 1);
				loadMapData("map6_3.dat", 2);
				loadMapData("map6_4.dat", 3);
				loadMapData("map6_5.dat", 4);
				SpriteCanvas.loadMapImages(levelNames[currentRank], 1);
				break;
			case 6:
				spawnData = new short[][][]{
						{{400, 320, 1, 0, 1, 80, 16, 0}},
						{{80, 32, 0, 0, 0, 400, 320, 0},
							{448, 160, 3, 0, 2, 16, 160, 0},
							{192, 320, 1, 0, 3, 80, 16, 0}},
						{{32, 160, 2, 0, 1, 448, 160, 0},
							{288, 320, 1, 0, 4, 176, 16, 0}},
						{{80, 32, 0, 0, 1, 192, 340, 0},
							{448, 160, 3, 0, 4, 16, 160, 0}},
						{{176, 32, 0, 0, 2, 288, 320, 0},
							{32, 160, 2, 0, 3, 468, 160, 0}},
					};
				mapCount = spawnData.length;
				tileData = new byte[mapCount][];
				itemIds = new short[mapCount][];
				mapSizes = new int[mapCount][2];
				levelNames = new String[mapCount][];
				mapFlags = new byte[mapCount];
				spawnEnemies();
				clearEffects();
				loadMapData("map7_1.dat", 0);
				loadMapData("map7_2.dat", 1);
				loadMapData("map7_3.dat", 2);
				loadMapData("map7_4.dat", 3);
				loadMapData("map7_5.dat", 4);
				SpriteCanvas.loadMapImages(levelNames[currentRank], 1);
				break;
		}
		// Clamps the camera against the size of room 0 read just above.
		centerCamera(game.player.x, game.player.y);
		busy = false;
	}

	/**
	 * Only does the guard comparison and draws nothing.
	 */
	public void drawBackground(Graphics g)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return;
		}
	}

	/**
	 * Tiles are copied first, so effects and doorway sprites appear over them. animateSprites
	 * advances the frame counters stored in spawnData on every call, so the call rate sets the
	 * animation speed.
	 */
	public void render(Graphics g)
	{
		if (guard17 != CheckTable.keys[17])
		{
			return;
		}

		drawMapView(g, cameraX, cameraY);
		drawEffectList(effectSprites);
		animateSprites(spawnData[currentRank]);
		drawBackground(g);
		validateFlag17();
	}

	/**
	 * Draws a horizontal strip of one image with parallax: it scrolls at desp percent of the
	 * camera speed and repeats across the view. The anchor 20 is Graphics.TOP | Graphics.LEFT.
	 */
	public static void drawTiledImage(byte id, int y, int desp, int mode)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return;
		}

		Image img = SpriteCanvas.getImage(id);
		int w = img.getWidth();
		int h = img.getHeight();
		// Two extra copies cover the partial images at both ends; for example, viewWidth 240 with
		// w 64 gives 240/64 + 2 = 5 copies.
		int copies = viewWidth / w + 2;

		// parallax offset, moved forward until it covers the camera's left edge
		int x = cameraX * desp * 10 / 1000;
		// Example with cameraX 200, desp 30 and w 64: x starts at 200*30*10/1000 = 60, then steps
		// to 124 and 188, where 200-188 = 12 is less than 64, so copies cover 188 to 508 and the
		// view covers 200 to 440.
		while (cameraX - x >= w)
		{
			x += w;
		}

		for (int i = 0; i < copies; i++)
		{
			SpriteCanvas.drawSprite(id, x + i * w, y, 0, 0, w, h, 20, (byte) 0, mode);
		}
	}

	/**
	 * No stage has a case here, so the method always returns without drawing.
	 */
	public void drawMenu(Graphics g)
	{
		if (guard14 != CheckTable.keys[14])
		{
			return;
		}

		switch (stage)
		{
			default:
				return;
		}
	}

	/**
	 * Draws the same sprite at the first two values of each row, with anchor 36, which is
	 * Graphics.BOTTOM | Graphics.LEFT; a null list draws nothing.
	 */
	public void drawSprites(short[][] sprites, byte spriteIndex, int mode)
	{
		if (guard17 != CheckTable.keys[17])
		{
			return;
		}

		if (sprites == null)
			return;

		int len = sprites.length;
		for (int i = 0; i < len; i++)
			SpriteCanvas.drawSprite(spriteIndex, sprites[i][0], sprites[i][1], 36, (byte) 0, mode);
	}

	/**
	 * Puts the focus point focusOffsetX and focusOffsetY from the view's top-left corner, then
	 * clamps the camera to the current room. For example, with a room 30 tiles wide at 16 pixels
	 * and a view 240 wide, a focus x of 400 gives 330, which is clamped to 480-240 = 240. If a
	 * room is smaller than the view, the min runs last and leaves the camera negative.
	 */
	public void centerCamera(int newFocusX, int newFocusY)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return;
		}

		cameraX = (short) (newFocusX - focusOffsetX);
		cameraX = (short) Math.max(cameraX, 0);
		cameraX = (short) Math.min(cameraX, mapSizes[currentRank][0] * tileWidth - viewWidth);
		cameraY = (short) (newFocusY - focusOffsetY);
		cameraY = (short) Math.max(cameraY, 0);
		cameraY = (short) Math.min(cameraY, mapSizes[currentRank][1] * tileHeight - viewHeight);
	}

	/**
	 * Moves the camera at most 12 pixels per call toward keeping the target at the focus offsets,
	 * and snaps when within 12. For example, with cameraX 100, targetX 300 and offset 70, the
	 * error is 130, so cameraX becomes 112. The final clamps use fixed bounds: cameraX ends
	 * between 0 and 80, and cameraY always ends at 0.
	 */
	public void smoothCamera(int targetX, int targetY)
	{
		if (guard17 != CheckTable.keys[17])
		{
			return;
		}

		int threshold = 12;
		if (Math.abs(targetX - (cameraX + focusOffsetX)) <= threshold)
			cameraX = targetX - focusOffsetX;
		else
		{
			if (targetX - cameraX > focusOffsetX)
				cameraX += 12;
			if (targetX - cameraX < focusOffsetX)
				cameraX -= 12;
		}
		if (Math.abs((targetY - cameraY) - focusOffsetY) > threshold)
		{
			if (targetY - cameraY - focusOffsetY >= threshold)
				cameraY += 12;
			else
				cameraY -= 12;
		} else
		{
			cameraY = (short) (targetY - focusOffsetY);
		}
		cameraX = (short) Math.max(cameraX, 0);
		cameraX = (short) Math.min(cameraX, 80);
		cameraY = (short) Math.max(cameraY, 0);
		cameraY = (short) Math.min(cameraY, 0);
	}

	/**
	 * Same 12-pixel stepping as smoothCamera, but when goLeft is set the target is held
	 * focusOffsetX from the right edge instead. With viewWidth 240, that is 170 pixels from the
	 * left. Both axes are clamped to the current room's pixel size.
	 */
	public void moveCamera(int targetX, int targetY, boolean goLeft)
	{
		if (guard14 != CheckTable.keys[14])
		{
			return;
		}

		int threshold = 12;
		if (goLeft)
		{
			if (Math.abs(targetX - (cameraX + viewWidth - focusOffsetX)) <= threshold)
			{
				cameraX = targetX - (viewWidth - focusOffsetX);
			} else
			{
				if (targetX - cameraX < viewWidth - focusOffsetX)
					cameraX -= 12;
				if (targetX - cameraX > viewWidth - focusOffsetX)
					cameraX += 12;
			}
		}
		else
		{
			if (Math.abs(targetX - (cameraX + focusOffsetX)) <= threshold)
			{
				cameraX = targetX - focusOffsetX;
			} else
			{
				if (targetX - cameraX > focusOffsetX)
					cameraX += 12;
				if (targetX - cameraX < focusOffsetX)
					cameraX -= 12;
			}
		}
		cameraX = (short) Math.max(cameraX, 0);
		cameraX = (short) Math.min(cameraX, mapSizes[currentRank][0] * tileWidth - viewWidth);
		if (Math.abs((targetY - cameraY) - focusOffsetY) > threshold)
		{
			if (targetY - cameraY - focusOffsetY >= threshold)
				cameraY += 12;
			else
				cameraY -= 12;
		} else
		{
			cameraY = (short) (targetY - focusOffsetY);
		}
		cameraY = (short) Math.max(cameraY, 0);
		cameraY = (short) Math.min(cameraY, mapSizes[currentRank][1] * tileHeight - viewHeight);
	}

	/**
	 * Returns false whether or not the guard matches.
	 */
	public final boolean isFreeArea(int x, int y, int w, int h)
	{
		if (guard14 != CheckTable.keys[14])
		{
			return false;
		}
		return false;
	}

	/**
	 * Returns false whether or not the guard matches.
	 */
	public final boolean hitsWall(int x, int y, int w, int h)
	{
		if (guard15 != CheckTable.keys[15])
		{
			return false;
		}
		return false;
	}

	/**
	 * Returns false whether or not the guard matches.
	 */
	public final boolean isOutside(int x, int y)
	{
		if (guard15 != CheckTable.keys[15])
		{
			return false;
		}
		return false;
	}

	/**
	 * Returns true when the guard matches and false otherwise.
	 */
	public final boolean isInsideBounds(int x, int y)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return false;
		}
		return true;
	}

	/**
	 * The box is tested with its top moved down by h/2, against a fixed 37 by 10 area at each
	 * blocker's x and y. Only blockers whose flag is 0 stop movement; overlaps with other blockers
	 * are ignored, and null blockers mean the path is clear.
	 */
	public boolean isPathClear(int x, int y, int w, int h, boolean jumping)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return false;
		}

		if (blockers != null)
		{
			for (int i = 0; i < blockers.length; i++)
			{
				if (SpriteCanvas.intersects(x, y + h / 2, w, h, blockers[i][0], blockers[i][1], 37, 10))
				{
					if (blockers[i][2] == 0)
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * The loop starts at -1, so amount+1 copies are drawn from x = -width; for example, width 80
	 * with amount 3 draws at -80, 0, 80 and 160.
	 */
	public static void drawRepeatedTile(int image, int y, int width, int amount, int mode)
	{
		if (guard14 != CheckTable.keys[14])
		{
			return;
		}

		SpriteCanvas.getImage(image).getHeight();
		for (int i = -1; i < amount; i++)
			SpriteCanvas.drawSprite(image, i * width, y, 20, (byte) 0, mode);
	}

	public void drawGroup(int id, short[][] groupLines, boolean paintLimits, int mode)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return;
		}

		int reps = 0;
		for (int i = 0; i < groupLines.length; i++)
		{
			for (int j = 0; j < reps; j++)
			{
				SpriteCanvas.drawSprite(id, groupLines[i][0], groupLines[i][1], 36, (byte) 0, mode);
			}
		}
	}

	/**
	 * Returns the per-slice x and y step, truncated toward zero by integer division; for example,
	 * (0,0) to (100,30) in 4 slices gives 25 and 7. When both steps round to 0, it substitutes 10
	 * and 10. A slices value of 0 throws ArithmeticException, and a guard mismatch returns null.
	 */
	public static int[] computeStep(int xi, int yi, int xf, int yf, int slices)
	{
		if (guard17 != CheckTable.keys[17])
		{
			return null;
		}

		int _steps[] = new int[2];
		_steps[0] = (xf - xi) / slices;
		_steps[1] = (yf - yi) / slices;
		if (_steps[0] == 0 && _steps[1] == 0)
		{
			_steps[0] = 10;
			_steps[1] = 10;
		}
		return _steps;
	}

	/**
	 * Converts a pixel position to a tile byte of the current room, returning -1 when the computed
	 * index falls outside that room's array.
	 */
	private byte getTileAt(int x, int y)
	{
		if (guard15 != CheckTable.keys[15])
		{
			return 0;
		}

		// tiles are stored column by column
		int index = (x / tileWidth) * mapSizes[currentRank][1] + y / tileHeight;
		if (index >= 0 && index < tileData[currentRank].length)
		{
			return tileData[currentRank][index];
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Bits 6 and 7 of the tile byte give a value from 0 to 3, which drawTiles passes as the draw
	 * transform; for example, 0xC5 gives 3.
	 */
	public static int getTileDirection(int tileRaw)
	{
		if (guard15 != CheckTable.keys[15])
		{
			return 0;
		}
		return (tileRaw >> 6) & 3;
	}

	/**
	 * Shifting left by 1 and then right by 7 brings bit 6 down to bit 0, so 0x40 gives 1. This is
	 * the same bit as the low bit of getTileDirection.
	 */
	public static int getTileBit(int tileRaw)
	{
		if (guard14 != CheckTable.keys[14])
		{
			return 0;
		}
		return (tileRaw << 1) >> 7 & 1;
	}

	/**
	 * The low six bits give 0 to 63; drawTiles draws image 100 plus this value, and isWalkable
	 * uses it to index itemIds.
	 */
	public static int getTileIndex(int tileRaw)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return 0;
		}
		return tileRaw & 0x3f;
	}

	/**
	 * Reads the room file into slot index in this order: width and height in tiles, tile width and
	 * tile height (one byte each), width times height tile bytes, a short count, and then count
	 * records of a length byte, that many name bytes and a short id. On IOException it prints the
	 * trace and leaves the slot partly filled. For a missing file, getResourceAsStream returns
	 * null, and the first read then throws NullPointerException, which this handler does not
	 * catch.
	 */
	public void loadMapData(String fileName, int index)
	{
		if (guard15 != CheckTable.keys[15])
		{
			return;
		}

		pendingIds = null;
		DataInputStream stream = new DataInputStream(getClass()
				.getResourceAsStream("/dat/mapData/" + fileName));
		try
		{
			// toUnsignedInt keeps sizes from 128 to 255 from becoming negative.
			mapSizes[index][0] = SpriteCanvas.toUnsignedInt(stream.readByte());
			mapSizes[index][1] = SpriteCanvas.toUnsignedInt(stream.readByte());
			// Static, so these sizes now apply to every room and to the buffer arithmetic.
			tileWidth = stream.readByte();
			tileHeight = stream.readByte();
			int size = mapSizes[index][0] * mapSizes[index][1];
			tileData[index] = new byte[size];
			tileData[index] = new byte[size];
			stream.readFully(tileData[index]);
			for (int i = 0; i < tileData[index].length; i++)
			{
				tileData[index][i] = tileData[index][i];
			}
			short count = stream.readShort();
			levelNames[index] = new String[count];
			pendingIds = new short[count];
			itemIds[index] = new short[count];
			for (int i = 0; i < count; i++)
			{
				byte[] nameBytes = new byte[stream.readByte()];
				stream.readFully(nameBytes);
				// Decoded with the platform's default character encoding.
				levelNames[index][i] = new String(nameBytes);
				pendingIds[i] = stream.readShort();
				itemIds[index][i] = pendingIds[i];
			}
			stream.close();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the buffer only once. Because + binds tighter than &, the size is view plus 32,
	 * rounded down to a multiple of 16: 240 gives 272 and 230 gives 256. The mask works only
	 * because the tile size is fixed to a power of two on the lines above.
	 */
	void createBuffer()
	{
		if (guard15 != CheckTable.keys[15])
		{
			return;
		}

		if (bufferImage == null)
		{
			needsFullRedraw = true;
			tileWidth = 16;
			tileHeight = 16;
			// view size plus one tile on each side, rounded to whole tiles
			bufferWidth = viewWidth + tileWidth * 2 & ~(tileWidth - 1);
			bufferHeight = viewHeight + tileHeight * 2 & ~(tileHeight - 1);
			bufferImage = Image.createImage(bufferWidth, bufferHeight);
		}
	}

	/**
	 * Copies one rectangle of the buffer to the screen by clipping to the destination and drawing
	 * the whole buffer shifted, so that srcX and srcY land on destX and destY. Destinations are
	 * offset by the camera, so g works in map coordinates. The clip is then restored to the view
	 * plus 30 pixels below it.
	 */
	void drawBufferPart(Graphics g, int srcX, int srcY, int width, int height, int destX, int destY)
	{
		if (guard17 != CheckTable.keys[17])
		{
			return;
		}

		g.setClip(destX + cameraX, destY + cameraY, width, height);
		g.drawImage(bufferImage, destX + cameraX - srcX, destY + cameraY - srcY, 20);
		g.setClip(cameraX, cameraY, viewWidth, viewHeight + 30);
	}

	// The buffer is used as a wrap-around ring: only newly exposed tile rows and
	// columns are redrawn, then the buffer is copied in up to four pieces.
	void drawMapView(Graphics g, int x, int y)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return;
		}

		Graphics bufferGraphics = bufferImage.getGraphics();
		// One extra column and row cover tiles that are only partly visible; for example, x 37
		// with 16-pixel tiles and viewWidth 240 gives columns 2 to 18.
		int firstCol = x / tileWidth;
		int lastCol = firstCol + viewWidth / tileWidth + 1;
		int firstRow = y / tileHeight;
		int lastRow = firstRow + viewHeight / tileHeight + 1;
		// Records the freshly drawn ranges, so the two incremental checks below find no change on
		// this call.
		if (needsFullRedraw)
		{
			needsFullRedraw = false;
			drawTiles(bufferGraphics, firstCol, firstRow, lastCol, lastRow);
			lastCellX = firstCol;
			lastCellY = firstRow;
			lastRightCell = lastCol;
			lastBottomCell = lastRow;
		}
		// Moving right draws the columns after the old right edge up to the new one; moving left
		// draws the new leading columns up to the old first one. For example, going from columns 2
		// to 18 to columns 3 to 19 draws only column 19.
		if (lastCellX != firstCol)
		{
			int from;
			int to;
			if (lastCellX < firstCol)
			{
				from = lastRightCell + 1;
				to = lastCol;
			}
			else
			{
				from = firstCol;
				to = lastCellX - 1;
			}
			drawTiles(bufferGraphics, from, firstRow, to, lastRow);
			lastCellX = firstCol;
			lastRightCell = lastCol;
		}
		// Runs after the column update, so the new rows are drawn across the new column range.
		if (lastCellY != firstRow)
		{
			int from;
			int to;
			if (lastCellY < firstRow)
			{
				from = lastBottomCell + 1;
				to = lastRow;
			}
			else
			{
				from = firstRow;
				to = lastCellY - 1;
			}
			drawTiles(bufferGraphics, firstCol, from, lastCol, to);
			lastCellY = firstRow;
			lastBottomCell = lastRow;
		}
		// The visible window may cross the buffer's right edge, its bottom edge, or both, so it is
		// copied in one, two or four pieces. For example, with bufferWidth 272, x 250 and
		// viewWidth 240, srcX is 250 and endX is 490 mod 272 = 218. The view is then split into a
		// piece 22 pixels wide from the buffer's end and a piece 218 pixels wide from its start.
		int srcX = x % bufferWidth;
		int srcY = y % bufferHeight;
		int endX = (x + viewWidth) % bufferWidth;
		int endY = (y + viewHeight) % bufferHeight;
		if (endX > srcX)
		{
			if (endY > srcY)
			{
				drawBufferPart(g, srcX, srcY, viewWidth, viewHeight, 0, 0);
			}
			else
			{
				drawBufferPart(g, srcX, srcY, viewWidth, viewHeight - endY, 0, 0);
				drawBufferPart(g, srcX, 0, viewWidth, endY, 0, viewHeight - endY);
			}
		}
		else if (endY > srcY)
		{
			drawBufferPart(g, srcX, srcY, viewWidth - endX, viewHeight, 0, 0);
			drawBufferPart(g, 0, srcY, endX, viewHeight, viewWidth - endX, 0);
		}
		else
		{
			drawBufferPart(g, srcX, srcY, viewWidth - endX, viewHeight - endY, 0, 0);
			drawBufferPart(g, srcX, 0, viewWidth - endX, endY, 0, viewHeight - endY);
			drawBufferPart(g, 0, srcY, endX, viewHeight - endY, viewWidth - endX, 0);
			drawBufferPart(g, 0, 0, endX, endY, viewWidth - endX, viewHeight - endY);
		}
	}

	/**
	 * Draws the inclusive tile range into the buffer, wrapping target positions around its edges.
	 * Each tile is clipped to its own cell, and the clip is then set back to a fixed 240 by 350
	 * area at the camera. A tile position outside the room's array is filled with a solid color
	 * instead of an image.
	 */
	void drawTiles(Graphics g, int firstCol, int firstRow, int lastCol, int lastRow)
	{
		if (guard14 != CheckTable.keys[14])
		{
			return;
		}

		// The starting row position wraps; for example, row 20 at 16 pixels in a 272-pixel buffer
		// starts at 320 mod 272 = 48.
		int drawY = firstRow * tileHeight % bufferHeight;
		for (int row = firstRow; row <= lastRow; row++)
		{
			int drawX = firstCol * tileWidth % bufferWidth;
			for (int col = firstCol; col <= lastCol; col++)
			{
				byte tile = getTileAt(col * tileWidth, row * tileHeight);
				int index = getTileIndex(tile);
				int direction = getTileDirection(tile);
				if (tile != -1)
				{
					g.setClip(drawX, drawY, tileWidth, tileHeight);
					SpriteCanvas.drawImageRegion(g, 100 + index, drawX, drawY, 0, 0, tileWidth, tileHeight, 20, direction);
					g.setClip(cameraX, cameraY, 240, 350);
				}
				else
				{
					g.setClip(drawX, drawY, tileWidth, tileHeight);
					g.setColor(16711680);
					g.fillRect(drawX, drawY, tileWidth, tileHeight);
					g.setClip(cameraX, cameraY, 240, 350);
				}
				drawX += tileWidth;
				if (drawX >= bufferWidth)
				{
					drawX -= bufferWidth;
				}
			}
			drawY += tileHeight;
			if (drawY >= bufferHeight)
			{
				drawY -= bufferHeight;
			}
		}
	}

	/**
	 * Passable when the room has no tile data, during the walk-in screen, when the position falls
	 * outside the tile array, or when SpriteCanvas.testBit reports bit 15 of the id that the
	 * tile's index selects. Any exception, such as an index past the end of itemIds, falls through
	 * to false.
	 */
	public boolean isWalkable(int x, int y)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return false;
		}
		try
		{
			if (tileData[currentRank] == null)
			{
				return true;
			}

			if (GameCanvas.currentScreen == GameCanvas.STATE_WALK_IN)
			{
				return true;
			}

			if (getTileAt(x, y) == -1 || SpriteCanvas.testBit(itemIds[currentRank][getTileIndex(getTileAt(x, y))], (byte) 15))
			{
				return true;
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}

	/**
	 * Draws the doorway entries of one room as animated sprites. Entry value 2 selects the frame
	 * pair and offsets for directions 0 to 3, and value 3 is a frame counter stored in the table
	 * itself, so each call advances it. The counter must stay between 0 and 7, because moffx and
	 * moffy are indexed without the mod applied to frames.
	 */
	public void animateSprites(short[][] spriteList)
	{
		if (guard17 != CheckTable.keys[17])
		{
			return;
		}

		if (spriteList == null)
		{
			return;
		}

		// Entries of rooms whose flag is 0 are not drawn.
		if (mapFlags[currentRank] == 0)
		{
			return;
		}

		if (currentRank == mapCount)
		{
			return;
		}

		// frame rectangles: x, y, width, height
		byte[][] sprites = {
				{0, 31, 21, 23},
				{21, 27, 25, 27},

				{0, 0, 21, 23},
				{21, 0, 25, 27},

				{46, 31, 23, 21},
				{69, 29, 27, 25},

				{46, 2, 23, 21},
				{69, 0, 27, 25},
		};

		for (int i = 0; i < spriteList.length; i++)
		{
			switch (spriteList[i][2])
			{
				case 0:
				case 1:
				{
					byte frames[];
					byte moffx[];
					byte moffy[];
					if (spriteList[i][2] == 0)
					{
						// The frame alternates every two calls; for example, direction 1 at
						// counter 2 uses row 3 with an offset of (-2, +7).
						frames = new byte[] {0, 0, 1, 1, 0, 0, 1, 1};
						moffx = new byte[] {0, 0, -2, -2, 0, 0, -2, -2};
						moffy = new byte[] {0, 0, -3, -3, 0, 0, -3, -3};
					}
					else
					{
						frames = new byte[] {2, 2, 3, 3, 2, 2, 3, 3};
						moffx = new byte[] {0, 0, -2, -2, 0, 0, -2, -2};
						moffy = new byte[] {0, 0, 7, 7, 0, 0, 7, 7};
					}
					SpriteCanvas.drawSprite(4, spriteList[i][0] + moffx[spriteList[i][3]], spriteList[i][1] + moffy[spriteList[i][3]],
							sprites[frames[spriteList[i][3] % 8]], 36, (byte) 0, spriteList[i][1]);

					// Wraps the counter back to 0 after eight calls.
					if (++spriteList[i][3] == frames.length)
					{
						spriteList[i][3] = 0;
					}
					break;
				}
				case 2:
				case 3:
				{
					byte frames[];
					byte moffx[];
					byte moffy[];
					if (spriteList[i][2] == 2)
					{
						frames = new byte[] {4, 4, 5, 5, 4, 4, 5, 5};
						moffx = new byte[] {0, 0, -7, -7, 0, 0, -7, -7};
						moffy = new byte[] {0, 0, 2, 2, 0, 0, 2, 2};
					}
					else
					{
						frames = new byte[] {6, 6, 7, 7, 6, 6, 7, 7};
						moffx = new byte[] {0, 0, 3, 3, 0, 0, 3, 3};
						moffy = new byte[] {0, 0, 2, 2, 0, 0, 2, 2};
					}
					SpriteCanvas.drawSprite(4, spriteList[i][0] + moffx[spriteList[i][3]], spriteList[i][1] + moffy[spriteList[i][3]],
							sprites[frames[spriteList[i][3] % 8]], 36, (byte) 0, spriteList[i][1]);

					if (++spriteList[i][3] == frames.length)
					{
						spriteList[i][3] = 0;
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Runs only on the world screen, for a room whose flag is nonzero. Each entry is tested as an
	 * 11-pixel box against the player, and the player must be in the walk kind. On a hit it
	 * switches to the room-change screen, sets facing and flip from the direction, sets the
	 * player's start position from values 5 and 6, and records the room, entry position and
	 * destination. The loop does not stop at the first hit, so a later overlapping entry
	 * overwrites the recorded values.
	 */
	public void checkTriggers(short[][] triggerList)
	{
		if (guard14 != CheckTable.keys[14])
		{
			return;
		}

		if (triggerList == null)
		{
			return;
		}

		if (GameCanvas.currentScreen != GameCanvas.STATE_WORLD)
			return;

		if (currentRank == mapCount)
		{
			return;
		}

		if (mapFlags[currentRank] == 0)
		{
			return;
		}

		Fighter player = game.player;
		int size = 11;
		for (int i = 0; i < triggerList.length; i++)
		{
			int x = triggerList[i][0];
			int y = triggerList[i][1];

			byte dir = (byte) triggerList[i][2];
			short destMap = triggerList[i][4];
			if (game.entityHitsBox(player, x, y, size, size, size, 0) && player.kind == Actor.KIND_WALK)
			{
				GameCanvas.setScreen(GameCanvas.STATE_ROOM_CHANGE);
				player.setState(Actor.KIND_WALK);
				player.setFacing(dir);
				if (triggerList[i][2] == 2)
					player.flipped = false;
				if (triggerList[i][2] == 3)
					player.flipped = true;
				player.startX = triggerList[i][5];
				player.startY = triggerList[i][6];
				savedRank = currentRank;
				triggerIndex = (short) i;
				triggerTarget = destMap;
			}
		}
	}

	/**
	 * Reads entry triggerIndex of room rank and starts the player 32 pixels past it on the side
	 * its direction gives: direction 0 moves down, 1 moves up, 2 moves right facing unflipped, and
	 * 3 moves left flipped. For example, in stage 0, entry 0 of room 1 is at (5,210) with
	 * direction 2, so the player starts at (37,210). Any other direction leaves the start position
	 * unchanged.
	 */
	public void placePlayerAt(int rank)
	{
		if (guard16 != CheckTable.keys[16])
		{
			return;
		}

		game.player.setState(Actor.KIND_STAND);
		switch (game.stage.spawnData[rank][triggerIndex][2])
		{
			case 0:
				game.player.startX = spawnData[rank][triggerIndex][0];
				game.player.startY = spawnData[rank][triggerIndex][1] + 32;
				break;

			case 1:
				game.player.startX = spawnData[rank][triggerIndex][0];
				game.player.startY = spawnData[rank][triggerIndex][1] - 32;
				break;

			case 2:
				game.player.startX = spawnData[rank][triggerIndex][0] + 32;
				game.player.startY = spawnData[rank][triggerIndex][1];
				game.player.flipped = false;
				break;

			case 3:
				game.player.startX = spawnData[rank][triggerIndex][0] - 32;
				game.player.startY = spawnData[rank][triggerIndex][1];
				game.player.flipped = true;
				break;
		}
	}

	/**
	 * Draws each row at its x and y, passing y as the last drawSprite argument. Kind 2 uses sprite
	 * 23, while kinds 0 and 1 and any other value pass the id -1. A null list draws nothing.
	 */
	public void drawEffectList(short[][] groupLines)
	{
		if (guard17 != CheckTable.keys[17])
		{
			return;
		}

		if (groupLines == null)
		{
			return;
		}

		for (int i = 0; i < groupLines.length; i++)
		{
			int groupID = -1;
			short specialOffY = groupLines[i][1];
			int entrant;
			switch (groupLines[i][2])
			{
				case 0:
					entrant = 500;
					break;
				case 1:
					entrant = 500;
					break;
				case 2:
					groupID = 23;
					entrant = 1;
					break;
				default:
					break;
			}
			SpriteCanvas.drawSprite(groupID, groupLines[i][0], groupLines[i][1], 36, (byte) 0, groupLines[i][1]);
		}
	}
}
