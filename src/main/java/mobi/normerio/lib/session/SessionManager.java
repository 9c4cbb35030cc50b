/*
 * start and stop are synchronized and switch playback together with one recording thread, which
 * reads frames in a loop and Base64-encodes them into "frame" messages. The volatile mute flags
 * only decide whether a frame is sent or played, and any thread can flip them.
 */
package mobi.normerio.lib.session;

import android.util.Base64;
import android.util.Log;

import mobi.normerio.lib.audio.AudioEngine;
import mobi.normerio.lib.net.ConnectionManager;
import mobi.normerio.lib.net.WireCodec;

/**
 * The audio of a call: records frames and sends them unless the microphone is muted, and plays the
 * frames relayed from the other members unless the speaker is muted.
 */
public enum SessionManager {
	INSTANCE;

	private volatile boolean microphoneMuted = false;
	private volatile boolean speakerMuted = false;
	private volatile Thread recorder;

	public synchronized void start() {
		if (recorder == null) {
			AudioEngine.getInstance().startPlayback();
			recorder = new Thread(this::record, "voice-session");
			recorder.start();
		}
	}

	public synchronized void stop() {
		if (recorder != null) {
			recorder = null;
			AudioEngine.getInstance().stopPlayback();
		}
	}

	private void record() {
		// Recording uses its own AudioEngine instance, while playback goes through the shared one.
		AudioEngine engine = new AudioEngine();
		try {
			engine.startRecording();
			// Ends once stop clears recorder or a later start replaces it; a frame read already in
			// progress finishes first.
			while (recorder == Thread.currentThread()) {
				byte[] frame = engine.readFrame();
				// Muted frames are still read, then dropped.
				if (!microphoneMuted) {
					ConnectionManager.getInstance().send(WireCodec.msg("frame", "data", Base64.encodeToString(frame, Base64.NO_WRAP)));
				}
			}
		} catch (Exception e) {
			Log.w("SessionManager", "录音失败", e);
		} finally {
			engine.stopRecording();
		}
	}

	/** Plays a frame that the server relayed from another member of the call. */
	public void play(byte[] frame) {
		if (!speakerMuted) {
			try {
				AudioEngine.getInstance().playFrame(frame);
			} catch (Exception e) {
				Log.w("SessionManager", "无法播放", e);
			}
		}
	}

	public void muteMicrophone() {
		microphoneMuted = true;
	}

	public void unmuteMicrophone() {
		microphoneMuted = false;
	}

	public void muteSpeaker() {
		speakerMuted = true;
	}

	public void unmuteSpeaker() {
		speakerMuted = false;
	}
}
