/**
 * The integrity table that every guard compares against. GameCanvas reads it as checksums,
 * GameMain as checks and MapScene as keys: entries 8..13 match GameCanvas.checksum8..13, 14..17
 * MapScene.guard14..17, 18 GameMain.lightChecksum and 19 GameMain.healthChecksum.
 */
public final class CheckTable {

	public static final int[] checksums = {0, 0, 0, 0, 0, 0, 0, 0,
			27509, 57507, 22248, 49424, 53249, 28426,
			59498, 28426, 8914, 60298,
			0x18a8, 0xd6e1};
	/**
	 * checks and keys are the same array as checksums, so an edit to one entry changes all three
	 * views.
	 */
	public static final int[] checks = checksums;
	public static final int[] keys = checksums;
}
