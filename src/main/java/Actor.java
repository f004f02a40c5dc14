/**
 * Abstract base for the game's moving objects, holding public state that subclasses change in
 * update and draw and that other code reads directly. The KIND_ constants are byte codes for the
 * kind field and the DIR_ constants are codes for directions; neither set is checked here, and the
 * kind codes skip several values such as 11 and 16. SpriteCanvas.actorsIntersect reads x, y, width
 * and height, taking y as the bottom edge, so the box spans y - height to y.
 */
public abstract class Actor {

	public static final byte KIND_STAND = 0;
	public static final byte KIND_DOWN = 1;
	public static final byte KIND_2 = 2;
	public static final byte KIND_WAITING = 3;
	public static final byte KIND_4 = 4;
	public static final byte KIND_ATTACK = 5;
	public static final byte KIND_6 = 6;
	public static final byte KIND_AIR_STRIKE = 7;
	public static final byte KIND_8 = 8;
	public static final byte KIND_9 = 9;
	public static final byte KIND_10 = 10;
	public static final byte KIND_12 = 12;
	public static final byte KIND_WALK = 13;
	public static final byte KIND_14 = 14;
	public static final byte KIND_15 = 15;
	public static final byte KIND_17 = 17;
	public static final byte KIND_18 = 18;
	public static final byte KIND_21 = 21;
	public static final byte KIND_22 = 22;
	public static final byte KIND_23 = 23;
	public static final byte KIND_SPECIAL = 28;
	public static final byte KIND_29 = 29;
	public static final byte KIND_30 = 30;
	public static final byte KIND_31 = 31;
	public static final byte KIND_32 = 32;
	public static final byte KIND_HURT = 39;
	public static final byte KIND_GETTING_UP = 43;
	public static final byte KIND_44 = 44;
	public static final byte KIND_45 = 45;
	/**
	 * DIR_UP to DIR_RIGHT take 0 to 3, and DIR_NONE takes the next value, 4.
	 */
	public static final byte DIR_UP = 0;
	public static final byte DIR_DOWN = 1;
	public static final byte DIR_LEFT = 2;
	public static final byte DIR_RIGHT = 3;
	public static final byte DIR_NONE = 4;
	/**
	 * Subclasses put their per-step logic in update and their rendering in draw; nothing in this
	 * class calls either.
	 */
	public abstract void update();

	public abstract void draw();


	/**
	 * Holds one of the KIND_ codes as a byte, while lastKind is an int.
	 */
	public byte kind;
	public int x, y;
	public int frameIndex;
	public int anchor;

	public int width;
	public int height;
	public int health;
	public int maxHealth;
	public int speed;
	public int dirX;
	public int dirY;
	public int group;
	public int depth;
	public int layer;
	public int id;

	public byte side;
	public int timer;
	public int vx;
	public int vy;
	public int ownerId;
	public int targetId;
	public int lastKind;
	public int prevX;
	public int flagBits;
	public boolean active;

	public int energy;
	public int damage;

	public byte status;
	public byte[] animData;

	public short offsetX;
	public short offsetY;
	public byte weight;

	/**
	 * speedY is the vertical offset used by collision tests, hitTop the depth band at the feet,
	 * boxLeft and boxRight the reach of the hit box past the width. flipped means facing left.
	 */
	public int speedY;
	public int hitTop;
	public int boxLeft;
	public int boxRight;
	public boolean flipped;

	public int attack;
	public int defense;
	public int crit;
	public int recovery;

}
