/*
 * Checks that main menu entry 4, with 345 coins, shows the thanks screen before record store kbz
 * holds any record, and that ten frames later the MIDlet has ended and record 1 holds the coins.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

	@Test
	public void quitThanksSavesAndEndsTheMIDlet() throws Exception {
		Harness.start();
		GameCanvas.coins = 345;
		MenuTest.choose(4);
		assertEquals(GameCanvas.STATE_THANKS, GameCanvas.currentScreen);
		RecordStore store = RecordStore.openRecordStore("kbz", true);
		assertEquals(0, store.getNumRecords());
		store.closeRecordStore();
		Harness.frames(10);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
		store = RecordStore.openRecordStore("kbz", false);
		byte[] record = store.getRecord(1);
		// Bytes 13 to 16 are read as a big-endian int, and masking each with 255 stops sign
		// extension.
		assertEquals(345, ((record[13] & 255) << 24) | ((record[14] & 255) << 16) | ((record[15] & 255) << 8) | (record[16] & 255));
	}
}
