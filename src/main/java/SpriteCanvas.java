/*
 * Loads images on demand by their index in imageNames and caches them, keeps map images in two
 * groups, and records drawing requests in a 400-slot ring of parallel arrays instead of painting
 * at once. Each enqueue method fills the slot at writeIndex, then advanceQueue appends that slot
 * to orderQueue, bumps orderCount and moves writeIndex on, wrapping to 0 at 400. paintEntry later
 * replays one slot onto a Graphics by its kind, and image slots go through drawImageRegion, which
 * sends ids of 100 and up to the map groups. orderCount only grows here, so the caller has to
 * reset it before more than 400 entries pile up in orderQueue. The drawParts and drawGrid helpers
 * turn five-value part records into image slots.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteCanvas {

	/**
	 * Map image ids are group * 100 + index, so id 150 is group 1, index 50; with two groups in
	 * mapImageCache, ids run from 0 to 199.
	 */
	public static final int MAP_GROUP_SIZE = 100;

	/**
	 * Position in this table is the image id given to getImage and drawSprite; each name is loaded
	 * from /images/<name>.png.
	 */
	public static final String[] imageNames = {
			"5", // 0
			"add", // 1
			"arraw", // 2
			"arraw2", // 3
			"arraw3", // 4
			"boss5", // 5
			"blood", // 6
			"boss", // 7
			"boss3fire", // 8
			"box3", // 9
			"choosemenu", // 10
			"cp", // 11
			"enemy0", // 12
			"enemy1", // 13
			"enemy2", // 14
			"enemy2fire", // 15
			"enemy3", // 16
			"boss1", // 17
			"enemy4", // 18
			"enemydead", // 19
			"enemyhead", // 20
			"enemyinterface", // 21
			"fire", // 22
			"flower", // 23
			"hit", // 24
			"hit2", // 25
			"hit3", // 26
			"hiteff", // 27
			"hiteff2", // 28
			"hitnumber", // 29
			"hitnumber2", // 30
			"hitnumber3", // 31
			"ice", // 32
			"interface", // 33
			"item", // 34
			"item2", // 35
			"load", // 36
			"logo1", // 37
			"m", // 38
			"menubg", // 39
			"menubg2", // 40
			"menubg3", // 41
			"menubox", // 42
			"menuchar", // 43
			"menuname", // 44
			"number", // 45
			"number2", // 46
			"number3", // 47
			"numberbox", // 48
			"open1", // 49
			"open2", // 50
			"open3", // 51
			"open4", // 52
			"open5", // 53
			"open6", // 54
			"over", // 55
			"point", // 56
			"propbox", // 57
			"propname", // 58
			"role", // 59
			"enemy7", // 60
			"enemy6", // 61
			"boss4", // 62
			"boss2", // 63
			"talkbox", // 64
			"boss3", // 65
			"npc", // 66
			"enemy5", // 67
	};

	/**
	 * Values stored in kind[] that pick the branch in paintEntry; the shape overloads of
	 * drawSprite and drawString store their type argument here.
	 */
	public static final byte ENTRY_ROUND_RECT = 0;
	public static final byte ENTRY_RECT = 1;
	public static final byte ENTRY_ARC = 2;
	public static final byte ENTRY_LINE = 3;
	public static final byte ENTRY_TEXT = 4;
	public static final byte ENTRY_IMAGE = 5;

	/**
	 * One entry per imageNames index, null until getImage loads it or after unloadImage clears it.
	 */
	private static Image[] imageCache = new Image[imageNames.length];
	private static Image[][] mapImageCache = new Image[2][];

	/**
	 * Bit 0 marks a mirror, so XOR 1 swaps NONE with MIRROR and MIRROR_ROT180 with ROT180; the
	 * drawParts helpers use this to face a sprite the other way.
	 */
	public static final byte TRANSFORM_NONE = 0;
	public static final byte TRANSFORM_MIRROR = 1;
	public static final byte TRANSFORM_MIRROR_ROT180 = 2;
	public static final byte TRANSFORM_ROT180 = 3;

	/**
	 * Walks commands in records of five: part index, x offset, y offset, x offset used when
	 * flipped, transform. The part index picks a row of parts holding source x, y, width and
	 * height, all read as unsigned so bytes above 127 reach 255. Example: record {2, 10, -4, -18,
	 * 0} with flipped true queues part 2 at screenX - 18, screenY - 4 with transform 1.
	 */
	public static void drawPartsByte(byte imageIdx, int screenX, int screenY, boolean flipped, byte[][] parts,
			byte[] commands, int layer) {
		for (int i = 0; i < commands.length; i += 5) {
			drawSprite(imageIdx, screenX + commands[i + (flipped ? 3 : 1)], screenY + commands[i + 2],
					toUnsignedInt(parts[toUnsignedInt(commands[i])][0]),
					toUnsignedInt(parts[toUnsignedInt(commands[i])][1]),
					toUnsignedInt(parts[toUnsignedInt(commands[i])][2]),
					toUnsignedInt(parts[toUnsignedInt(commands[i])][3]), Graphics.BOTTOM | Graphics.LEFT,
					flipped ? (byte) (commands[i + 4] ^ 1) : commands[i + 4], layer);
		}
	}

	/**
	 * Same record layout as drawPartsByte but with short records, so the part index is used as is
	 * and offsets may exceed the byte range; the transform is cast back to byte.
	 */
	public static void drawPartsShort(byte imageIdx, int screenX, int screenY, boolean flipped, byte[][] parts,
			short[] commands, int layer) {
		for (int i = 0; i < commands.length; i += 5) {
			drawSprite(imageIdx, screenX + commands[i + (flipped ? 3 : 1)], screenY + commands[i + 2],
					toUnsignedInt(parts[commands[i]][0]), toUnsignedInt(parts[commands[i]][1]),
					toUnsignedInt(parts[commands[i]][2]), toUnsignedInt(parts[commands[i]][3]), Graphics.BOTTOM | Graphics.LEFT,
					flipped ? (byte) (commands[i + 4] ^ 1) : (byte) commands[i + 4], layer);
		}
	}

	/**
	 * Like drawPartsByte, except the parts table is short, so source rectangles are read without
	 * the unsigned conversion; only the part index is widened.
	 */
	public static void drawGridByte(byte imageIdx, int screenX, int screenY, boolean flipped, short[][] parts,
			byte[] commands, int layer) {
		for (int i = 0; i < commands.length; i += 5) {
			drawSprite(imageIdx, screenX + commands[i + (flipped ? 3 : 1)], screenY + commands[i + 2],
					parts[toUnsignedInt(commands[i])][0], parts[toUnsignedInt(commands[i])][1],
					parts[toUnsignedInt(commands[i])][2], parts[toUnsignedInt(commands[i])][3], Graphics.BOTTOM | Graphics.LEFT,
					flipped ? (byte) (commands[i + 4] ^ 1) : commands[i + 4], layer);
		}
	}

	/**
	 * Passes the whole short row of parts as the source rectangle, which the short[] overload of
	 * drawSprite reads as x, y, width and height.
	 */
	public static void drawGridByteRows(byte imageIdx, int screenX, int screenY, boolean flipped, short[][] parts,
			byte[] commands, int layer) {
		for (int i = 0; i < commands.length; i += 5) {
			drawSprite(imageIdx, screenX + commands[i + (flipped ? 3 : 1)], screenY + commands[i + 2],
					parts[commands[i]], Graphics.BOTTOM | Graphics.LEFT,
					flipped ? (byte) (commands[i + 4] ^ 1) : commands[i + 4], layer);
		}
	}

	/**
	 * Here partList holds the five-value records and commands the source rectangles, and
	 * colorOffset is added to every y. The transform is reduced to 0 or 1: any nonzero value
	 * counts as mirrored and flipped inverts it, so a record with 3 drawn flipped gets 0. screenY
	 * is passed as the layer of every entry.
	 */
	public static void drawGridShort(int screenX, int screenY, int colorOffset, int imageIndex, boolean flipped,
			short[] partList, short[][] commands) {
		for (int i = 0; i < partList.length; i += 5) {
			drawSprite(imageIndex, screenX + partList[i + (flipped ? 3 : 1)],
					screenY + partList[i + 2] + colorOffset, commands[partList[i]], Graphics.BOTTOM | Graphics.LEFT,
					flipped ? (partList[i + 4] == 0 ? (byte) 1 : (byte) 0) : (partList[i + 4] == 0 ? (byte) 0 : (byte) 1),
					screenY);
		}
	}

	/**
	 * Parallel arrays indexed by slot; a slot keeps its values until overwritten, so a field an
	 * enqueue method skips still holds what the slot's previous use left there.
	 */
	public static final int QUEUE_SIZE = 400;
	static int writeIndex = 0;
	/**
	 * Slot indices in the order they were queued, with orderCount as the number of valid entries.
	 */
	public static int[] orderQueue = new int[QUEUE_SIZE];
	public static short orderCount = 0;
	static short[] regionX = new short[QUEUE_SIZE];
	static short[] regionY = new short[QUEUE_SIZE];
	static short[] regionWidth = new short[QUEUE_SIZE];
	static short[] regionHeight = new short[QUEUE_SIZE];
	static short[] posX = new short[QUEUE_SIZE];
	static short[] posY = new short[QUEUE_SIZE];
	static short[] sizeW = new short[QUEUE_SIZE];
	static short[] sizeH = new short[QUEUE_SIZE];
	static short[] arcW = new short[QUEUE_SIZE];
	static short[] arcH = new short[QUEUE_SIZE];
	/**
	 * Depth stored with each slot; nothing in this class reads it back.
	 */
	static short[] layer = new short[QUEUE_SIZE];
	static short[] imageId = new short[QUEUE_SIZE];
	static int[] flags = new int[QUEUE_SIZE];
	static byte[] alignment = new byte[QUEUE_SIZE];
	static boolean[] filled = new boolean[QUEUE_SIZE];
	static int[] color = new int[QUEUE_SIZE];
	static String[] text = new String[QUEUE_SIZE];
	static byte[] kind = new byte[QUEUE_SIZE];

	/**
	 * Has to run after a slot's fields are written, since it records the current writeIndex before
	 * moving it on. After 400 entries writeIndex is back at 0 and the oldest slots are reused.
	 */
	private static void advanceQueue() {
		orderQueue[orderCount++] = writeIndex;
		writeIndex++;
		if (writeIndex == QUEUE_SIZE) {
			writeIndex = 0;
		}
	}

	/**
	 * Queues a filled ENTRY_ARC from 0 to 360 degrees, a full ellipse w by h in color 0 (black)
	 * with its bottom at y; the 0 and 360 land in arcW and arcH, which paintEntry passes to
	 * fillArc as start and sweep angles.
	 */
	public static void enqueueDefault(int x, int y, int w, int h, int layer) {
		drawSprite(ENTRY_ARC, x, y, w, h, 0, 360, true, Graphics.BOTTOM | Graphics.LEFT, 0, layer);
	}

	public static Image getImage(int index) {
		// Loads on first use; a failed load leaves the slot null, so the next call tries again.
		Image img = (imageCache[index] == null) ? (imageCache[index] = loadImage(imageNames[index]))
				: imageCache[index];
		return img;
	}

	public static Image mirrorImage(Image src) {
		return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), Sprite.TRANS_MIRROR);
	}

	public static Image mirrorRot180Image(Image src) {
		return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), Sprite.TRANS_MIRROR_ROT180);
	}

	public static Image rotateImage180(Image src) {
		return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), Sprite.TRANS_ROT180);
	}

	/**
	 * Turns the image that getImage loaded and caches the turned one in its place. A failed load
	 * is returned as null.
	 */
	public static Image getTransformedImage(int index, int transform) {
		Image img = getImage(index);
		if (img != null) {
			switch (transform) {
			case TRANSFORM_NONE:
				return img;
			case TRANSFORM_MIRROR:
				// Each call turns the cached image again, so asking twice for TRANSFORM_MIRROR
				// gives back the unmirrored picture, and later getImage calls return the turned
				// image.
				imageCache[index] = mirrorImage(img);
				break;
			case TRANSFORM_MIRROR_ROT180:
				imageCache[index] = mirrorRot180Image(img);
				break;
			case TRANSFORM_ROT180:
				imageCache[index] = rotateImage180(img);
				break;
			default:
				break;
			}
		}
		return imageCache[index];
	}

	/**
	 * Reads only what loadMapImages stored; a group never loaded is null, so indexing it throws
	 * NullPointerException.
	 */
	public static Image getMapImage(int id) {
		int group = id / MAP_GROUP_SIZE;
		int idx = id % MAP_GROUP_SIZE;
		return mapImageCache[group][idx];
	}

	/**
	 * Replaces the whole group, dropping its earlier images. A name that fails to load leaves its
	 * slot null and the loop goes on; the result is always null, and the images are reached
	 * through getMapImage.
	 */
	public static Image[] loadMapImages(String[] names, int group) {
		mapImageCache[group] = null;
		mapImageCache[group] = new Image[names.length];
		for (int i = 0; i < names.length; i++) {
			try {
				mapImageCache[group][i] = Image.createImage("/images/map/" + names[i] + ".png");
			} catch (IOException e) {
				System.out.println("map image load error");
			}
		}
		return null;
	}

	/**
	 * Any exception, not just IOException, is caught, printed with the name and turned into a null
	 * result.
	 */
	public static Image loadImage(String name) {
		Image img = null;
		try {
			img = Image.createImage("/images/" + name + ".png");
			return img;
		} catch (Exception e) {
			System.out.println("image error=" + name);
			e.printStackTrace();
		}
		return null;
	}

	public static void unloadImage(int index) {
		imageCache[index] = null;
	}

	/**
	 * Map group 0 stays loaded; only group 1 is dropped along with all named images.
	 */
	public static void unloadAll() {
		for (int i = 0; i < imageCache.length; i++) {
			unloadImage(i);
		}
		mapImageCache[1] = null;
	}

	/**
	 * Skips checkBounds and sets only the text fields, so paintEntry draws it as text only when
	 * type is ENTRY_TEXT.
	 */
	public static void drawString(byte type, String content, int x, int y, int anchor, int col, int layerDepth) {
		text[writeIndex] = content;
		kind[writeIndex] = type;
		posX[writeIndex] = (short) x;
		posY[writeIndex] = (short) y;
		flags[writeIndex] = anchor;
		color[writeIndex] = col;
		layer[writeIndex] = (short) layerDepth;
		advanceQueue();
	}

	/**
	 * arcRadius and arcWidth go into arcW and arcH, which only the round rect and arc branches of
	 * paintEntry read, as corner arc sizes or as start and sweep angles.
	 */
	public static void drawSprite(byte type, int x, int y, int w, int h, int arcRadius, int arcWidth, boolean fill,
			int anchor, int col, int layerDepth) {
		if (checkBounds(x, y, w, h, anchor)) {
			kind[writeIndex] = type;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			sizeW[writeIndex] = (short) w;
			sizeH[writeIndex] = (short) h;
			arcW[writeIndex] = (short) arcRadius;
			arcH[writeIndex] = (short) arcWidth;
			filled[writeIndex] = fill;
			flags[writeIndex] = anchor;
			color[writeIndex] = col;
			layer[writeIndex] = (short) layerDepth;
			advanceQueue();
		}
	}

	/**
	 * Leaves filled, arcW and arcH as the slot's last use set them, so it fits ENTRY_LINE, where
	 * sizeW and sizeH are the end point and those fields are not read.
	 */
	public static void drawSprite(byte type, int x, int y, int w, int h, int anchor, int col, int layerDepth) {
		kind[writeIndex] = type;
		posX[writeIndex] = (short) x;
		posY[writeIndex] = (short) y;
		sizeW[writeIndex] = (short) w;
		sizeH[writeIndex] = (short) h;
		flags[writeIndex] = anchor;
		color[writeIndex] = col;
		layer[writeIndex] = (short) layerDepth;
		advanceQueue();
	}

	/**
	 * Sets filled but not arcW or arcH, so it fits ENTRY_RECT; a round rect or arc queued here
	 * takes its angles from the slot's last use.
	 */
	public static void drawSprite(byte type, int x, int y, int w, int h, boolean fill, int anchor,
			int col, int layerDepth) {
		kind[writeIndex] = type;
		posX[writeIndex] = (short) x;
		posY[writeIndex] = (short) y;
		sizeW[writeIndex] = (short) w;
		sizeH[writeIndex] = (short) h;
		flags[writeIndex] = anchor;
		color[writeIndex] = col;
		filled[writeIndex] = fill;
		layer[writeIndex] = (short) layerDepth;
		advanceQueue();
	}

	/**
	 * Queues the whole image as the region, taking width and height from getImage, which also
	 * loads the image if needed.
	 */
	public static void drawSprite(int imgIndex, int x, int y, int anchor, byte transform, int layerDepth) {
		if (checkBounds(x, y, getImage(imgIndex).getWidth(), getImage(imgIndex).getHeight(), anchor)) {
			imageId[writeIndex] = (short) imgIndex;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			regionX[writeIndex] = 0;
			regionY[writeIndex] = 0;
			regionWidth[writeIndex] = (short) getImage(imgIndex).getWidth();
			regionHeight[writeIndex] = (short) getImage(imgIndex).getHeight();
			flags[writeIndex] = anchor;
			alignment[writeIndex] = transform;
			layer[writeIndex] = (short) layerDepth;
			kind[writeIndex] = ENTRY_IMAGE;
			advanceQueue();
		}
	}


	public static void drawSprite(int imgIndex, int x, int y, int rx, int ry, int rw, int rh, int anchor,
			byte transform, int layerDepth) {
		if (checkBounds(x, y, rw, rh, anchor)) {
			imageId[writeIndex] = (short) imgIndex;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			regionX[writeIndex] = (short) rx;
			regionY[writeIndex] = (short) ry;
			regionWidth[writeIndex] = (short) rw;
			regionHeight[writeIndex] = (short) rh;
			flags[writeIndex] = anchor;
			alignment[writeIndex] = transform;
			layer[writeIndex] = (short) layerDepth;
			kind[writeIndex] = ENTRY_IMAGE;
			advanceQueue();
		}
	}

	/**
	 * srcRect holds x, y, width and height as signed bytes, so values above 127 come out negative.
	 */
	public static void drawSprite(int imgIndex, int x, int y, byte[] srcRect, int anchor, byte transform,
			int layerDepth) {
		if (checkBounds(x, y, srcRect[2], srcRect[3], anchor)) {
			imageId[writeIndex] = (short) imgIndex;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			regionX[writeIndex] = (short) srcRect[0];
			regionY[writeIndex] = (short) srcRect[1];
			regionWidth[writeIndex] = (short) srcRect[2];
			regionHeight[writeIndex] = (short) srcRect[3];
			flags[writeIndex] = anchor;
			alignment[writeIndex] = transform;
			layer[writeIndex] = (short) layerDepth;
			kind[writeIndex] = ENTRY_IMAGE;
			advanceQueue();
		}
	}

	public static void drawSprite(int imgIndex, int x, int y, short[] srcRect, int anchor,
			byte transform, int layerDepth) {
		if (checkBounds(x, y, srcRect[2], srcRect[3], anchor)) {
			imageId[writeIndex] = (short) imgIndex;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			regionX[writeIndex] = srcRect[0];
			regionY[writeIndex] = srcRect[1];
			regionWidth[writeIndex] = srcRect[2];
			regionHeight[writeIndex] = srcRect[3];
			flags[writeIndex] = anchor;
			alignment[writeIndex] = transform;
			layer[writeIndex] = (short) layerDepth;
			kind[writeIndex] = ENTRY_IMAGE;
			advanceQueue();
		}
	}

	public static void drawSprite(int imgIndex, int x, int y, int[] srcRect, int anchor,
			byte transform, int layerDepth) {
		if (checkBounds(x, y, srcRect[2], srcRect[3], anchor)) {
			imageId[writeIndex] = (short) imgIndex;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			regionX[writeIndex] = (short) srcRect[0];
			regionY[writeIndex] = (short) srcRect[1];
			regionWidth[writeIndex] = (short) srcRect[2];
			regionHeight[writeIndex] = (short) srcRect[3];
			flags[writeIndex] = anchor;
			alignment[writeIndex] = transform;
			layer[writeIndex] = (short) layerDepth;
			kind[writeIndex] = ENTRY_IMAGE;
			advanceQueue();
		}
	}

	/**
	 * Ids of 100 and up come from the map groups and lower ids from imageNames, so map group 0 is
	 * reachable only through drawMapRegion. Transform codes become Sprite constants, and unknown
	 * codes draw untransformed.
	 */
	public static void drawImageRegion(Graphics g, int imgIndex, int x, int y, int rx, int ry, int rw, int rh,
			int anchor, int transform) {
		Image img = (imgIndex >= MAP_GROUP_SIZE) ? getMapImage(imgIndex) : getImage(imgIndex);
		int trans = 0;
		switch (transform) {
		case TRANSFORM_MIRROR:
			trans = Sprite.TRANS_MIRROR;
			break;
		case TRANSFORM_MIRROR_ROT180:
			trans = Sprite.TRANS_MIRROR_ROT180;
			break;
		case TRANSFORM_ROT180:
			trans = Sprite.TRANS_ROT180;
			break;
		default:
			break;
		}
		// Trims the region to the image because Graphics.drawRegion throws
		// IllegalArgumentException for a region past the image; an image 64 wide with rx 40 and rw
		// 30 gives rw 24.
		if (rx + rw >= img.getWidth()) {
			rw = img.getWidth() - rx;
		}
		if (ry + rh >= img.getHeight()) {
			rh = img.getHeight() - ry;
		}
		// Regions trimmed to nothing or starting at a negative coordinate are dropped without
		// drawing.
		if (rw <= 0 || rh <= 0 || rx < 0 || ry < 0) {
			return;
		}
		g.drawRegion(img, rx, ry, rw, rh, trans, x, y, anchor);
	}

	/**
	 * Same as drawImageRegion but always reads the map groups, so mapIndex is a group * 100 +
	 * index id.
	 */
	public static void drawMapRegion(Graphics g, int mapIndex, int x, int y, int rx, int ry, int rw, int rh,
			int anchor, int transform) {
		Image img = getMapImage(mapIndex);
		int trans = 0;
		switch (transform) {
		case TRANSFORM_MIRROR:
			trans = Sprite.TRANS_MIRROR;
			break;
		case TRANSFORM_MIRROR_ROT180:
			trans = Sprite.TRANS_MIRROR_ROT180;
			break;
		case TRANSFORM_ROT180:
			trans = Sprite.TRANS_ROT180;
			break;
		default:
			break;
		}
		if (rx + rw >= img.getWidth()) {
			rw = img.getWidth() - rx;
		}
		if (ry + rh >= img.getHeight()) {
			rh = img.getHeight() - ry;
		}
		if (rw <= 0 || rh <= 0 || rx < 0 || ry < 0) {
			return;
		}
		g.drawRegion(img, rx, ry, rw, rh, trans, x, y, anchor);
	}

	// Visibility culling is disabled: every entry is accepted.
	public static final boolean checkBounds(int x, int y, int w, int h, int anchor) {
		return true;
	}

	/**
	 * Boxes are given by left x and bottom y; subtracting the height turns y into the top. Edges
	 * count as inclusive, so a at (0, 10) 5 by 5 and b at (5, 20) 5 by 10 only touch at (5, 10)
	 * yet return true.
	 */
	public static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
		ay -= ah;
		by -= bh;
		return ax <= bx + bw && bx <= ax + aw && ay <= by + bh && by <= ay + ah;
	}

	public static boolean actorsIntersect(Actor a, Actor b) {
		return intersects(a.x, a.y, a.width, a.height, b.x, b.y, b.width, b.height);
	}


	public static void drawText(Graphics g, String str, int x, int y, int anchor, int col) {
		g.setFont(GameCanvas.font);
		g.setColor(col);
		g.drawString(str, x, y, anchor);
	}

	/**
	 * Draws one queued slot by its kind. For kinds 0 to 2, y is the top edge only when the anchor
	 * is TOP | LEFT, and otherwise the bottom edge. Kind 3 treats sizeW and sizeH as the end point of the
	 * line.
	 */
	public static void paintEntry(Graphics g, int index) {
		switch (kind[index]) {
		case ENTRY_ROUND_RECT: {
			int drawY = (flags[index] == (Graphics.TOP | Graphics.LEFT)) ? posY[index] : (posY[index] - sizeH[index]);
			g.setColor(color[index]);
			if (filled[index]) {
				g.fillRoundRect(posX[index], drawY, sizeW[index], sizeH[index], arcW[index], arcH[index]);
			} else {
				g.drawRoundRect(posX[index], drawY, sizeW[index], sizeH[index], arcW[index], arcH[index]);
			}
			break;
		}
		case ENTRY_RECT: {
			int drawY = (flags[index] == (Graphics.TOP | Graphics.LEFT)) ? posY[index] : (posY[index] - sizeH[index]);
			g.setColor(color[index]);
			if (filled[index]) {
				g.fillRect(posX[index], drawY, sizeW[index], sizeH[index]);
			} else {
				g.drawRect(posX[index], drawY, sizeW[index], sizeH[index]);
			}
			break;
		}
		case ENTRY_ARC: {
			int drawY = (flags[index] == (Graphics.TOP | Graphics.LEFT)) ? posY[index] : (posY[index] - sizeH[index]);
			g.setColor(color[index]);
			if (filled[index]) {
				g.fillArc(posX[index], drawY, sizeW[index], sizeH[index], arcW[index], arcH[index]);
			} else {
				g.drawArc(posX[index], drawY, sizeW[index], sizeH[index], arcW[index], arcH[index]);
			}
			break;
		}
		case ENTRY_LINE:
			g.setColor(color[index]);
			g.drawLine(posX[index], posY[index], sizeW[index], sizeH[index]);
			break;
		case ENTRY_TEXT:
			drawText(g, text[index], posX[index], posY[index], flags[index], color[index]);
			// Drops the string once drawn so the slot holds no reference to it.
			text[index] = null;
			break;
		case ENTRY_IMAGE:
			drawImageRegion(g, imageId[index], posX[index], posY[index], regionX[index], regionY[index],
					regionWidth[index], regionHeight[index], flags[index], alignment[index]);
			break;
		default:
			break;
		}
	}

	/**
	 * Example: val 6 with bit 1 gives (6 >> 1) & 1 = 1, so true; bit 0 gives false.
	 */
	public static boolean testBit(short val, byte bit) {
		return ((val >> bit) & 1) == 1;
	}

	/**
	 * Reads the byte as 0 to 255: -1 becomes 255 and -128 becomes 128.
	 */
	static int toUnsignedInt(byte b) {
		int result = b;
		if (b < 0) {
			result += 256;
		}
		return result;
	}

	/**
	 * Same conversion kept as a short, so -2 becomes 254.
	 */
	static short toUnsignedShort(byte b) {
		short result = b;
		if (b < 0) {
			result += 256;
		}
		return result;
	}

}
