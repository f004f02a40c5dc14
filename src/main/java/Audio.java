import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music through MMAPI: play(id) loops /music/<id>.mid, stopAll stops it. Without a sound device
 * the error is caught and the game stays silent.
 */
public final class Audio {

	static Player player;

	public static void play(int id) {
		// Only one track ever plays, because the previous player is stopped and closed first.
		stopAll();
		try {
			InputStream is = Audio.class.getResourceAsStream("/music/" + id + ".mid");
			player = Manager.createPlayer(is, "audio/midi");
			// A loop count of -1 repeats the track without end until stopAll.
			player.setLoopCount(-1);
			player.start();
		} catch (Throwable e) {
			System.out.println("music error=" + e);
			player = null;
		}
	}

	public static void stopAll() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
			player.close();
		} catch (Throwable e) {
		}
		player = null;
	}
}
