/*
 * Keeps the current AudioRecorder in a static field. startRecording replaces it, stopRecording
 * stops and clears it, and the volume is read from its amplitude.
 */
package mobi.normerio.lib.im;

import com.zenviro.arcvoice.ArcVoice;

import java.io.File;

/**
 * Records one voice message at a time into a file of 38-byte frames, each 20 ms of sound.
 */
public final class AudioMessageRecorder {
	private static AudioRecorder recorder;

	public static void startRecording(String filename, ArcVoice.AudioRecorderHandler handler) {
		recorder = new AudioRecorder(filename);
		recorder.startRecording();
	}

	public static void stopRecording() {
		if (recorder != null) {
			recorder.stopRecording();
			recorder = null;
		}
	}

	public static double getCurrentRecordingVolume() {
		// The field is read once into a local, so a stop between the check and the call cannot
		// clear it.
		AudioRecorder current = recorder;
		return current != null ? current.getAmplitude() : 0;
	}

	/**
	 * Length in whole seconds, rounded up: 1500 frames give 30, 1501 give 31.
	 */
	public static int getDuration(File file) {
		// AudioPlayer.getDuration gives milliseconds here; adding 999 before dividing rounds up,
		// and 0 stays 0.
		return (new AudioPlayer(file.getPath()).getDuration() + 999) / 1000;
	}

	private AudioMessageRecorder() {
	}
}
