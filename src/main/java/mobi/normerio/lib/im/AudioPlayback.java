/*
 * Keeps the current AudioPlayer in a static field. A new startPlaying replaces it, and stopPlaying
 * stops whichever player is stored.
 */
package mobi.normerio.lib.im;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcVoice;

import java.io.File;

/**
 * Plays one voice message at a time; the handler hears when it ends.
 */
public final class AudioPlayback {
	private static AudioPlayer player;

	public static void startPlaying(String filename, ArcVoice.AudioRecorderHandler handler) {
		// A null name, or a path that is not a regular file, is reported as INVALID_FILE without
		// touching the stored player.
		if (filename == null || !new File(filename).isFile()) {
			if (handler != null) {
				handler.onAudioPlaybackFailed(filename, ArcError.INVALID_FILE);
			}
			return;
		}
		player = new AudioPlayer(filename);
		player.play(handler);
	}

	public static void stopPlaying() {
		if (player != null) {
			player.stop();
		}
	}

	private AudioPlayback() {
	}
}
