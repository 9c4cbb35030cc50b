/*
 * Holds one flag shared between the audio classes and read from any thread.
 */
package mobi.normerio.lib.audio;

public final class AudioRouting {
	/** Set by AudioEngine.init from the AudioManager. */
	public static volatile boolean bluetoothAvailable = false;
}
