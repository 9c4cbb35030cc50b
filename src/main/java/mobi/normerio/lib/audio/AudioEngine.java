/*
 * Owns one Speex encoder and one decoder, a microphone AudioRecord and a voice-call AudioTrack.
 * Recording runs as startRecording, then repeated readFrame calls, each returning one coded frame
 * and updating the shared peak amplitude, then stopRecording. Playback runs as startPlayback, one
 * playFrame per received frame, then stopPlayback. Start calls do nothing when already started,
 * and stop calls do nothing when already stopped.
 */
package mobi.normerio.lib.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

import java.io.StreamCorruptedException;

/**
 * Records and plays 8 kHz mono 16-bit audio in 20 ms frames of 160 samples, each coded with Speex
 * narrow band at quality 8 into 38 bytes.
 */
public class AudioEngine {

	private static final int RATE = 8000;
	/**
	 * 160 samples at 8000 per second is 20 ms of sound.
	 */
	private static final int SAMPLES = 160;
	private static final AudioEngine instance = new AudioEngine();
	/** Peak sample of the last recorded frame, 0 to 32767. */
	private static volatile double amplitude = 0;

	private final SpeexEncoder encoder = new SpeexEncoder();
	private final SpeexDecoder decoder = new SpeexDecoder();
	private AudioRecord record;
	private AudioTrack track;

	public AudioEngine() {
		// Narrow-band mode 0 at quality 8, 8 kHz, one channel; the decoder runs without perceptual
		// enhancement.
		encoder.init(0, 8, RATE, 1);
		decoder.init(0, RATE, 1, false);
	}

	public static AudioEngine getInstance() {
		return instance;
	}

	public static double getAmplitude() {
		return amplitude;
	}

	public void init(Context context) {
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		AudioRouting.bluetoothAvailable = manager.isBluetoothScoAvailableOffCall();
	}

	public void startRecording() {
		if (record == null) {
			// At least four frames of 16-bit samples, 160 × 2 × 4 = 1280 bytes, or the platform
			// minimum if that is larger.
			int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLES * 2 * 4);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
		}
	}

	public void stopRecording() {
		if (record != null) {
			record.stop();
			record.release();
			record = null;
		}
	}

	/** Records 160 samples and returns their 38-byte frame. */
	public byte[] readFrame() {
		// Call only after startRecording, because record is used here without a null check.
		short[] pcm = new short[SAMPLES];
		for (int n = 0, r; n < SAMPLES; n += r) {
			// read may return fewer samples than asked, so the loop goes on from n. A zero or
			// error result stops it, and the unread tail stays zeros.
			r = record.read(pcm, n, SAMPLES - n);
			if (r <= 0) {
				break;
			}
		}
		int peak = 0;
		for (short s : pcm) {
			// Math.abs widens to int, so -32768 gives 32768, which the min below clamps to 32767.
			peak = Math.max(peak, Math.abs(s));
		}
		amplitude = Math.min(peak, Short.MAX_VALUE);
		encoder.processData(pcm, 0, SAMPLES);
		byte[] frame = new byte[encoder.getProcessedDataByteSize()];
		encoder.getProcessedData(frame, 0);
		return frame;
	}

	/**
	 * All three playback methods lock the engine, so playFrame never writes to a track that
	 * stopPlayback is releasing.
	 */
	public synchronized void startPlayback() {
		if (track == null) {
			int size = Math.max(AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLES * 2 * 4);
			track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
			track.play();
		}
	}

	public synchronized void stopPlayback() {
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
	}

	/** Decodes a 38-byte frame and plays its 160 samples. */
	public synchronized void playFrame(byte[] frame) throws StreamCorruptedException {
		// With no track, the frame is dropped without being decoded.
		if (track != null) {
			decoder.processData(frame, 0, frame.length);
			byte[] pcm = new byte[decoder.getProcessedDataByteSize()];
			// n is the decoded byte count, 320 for a full frame of 160 samples.
			int n = decoder.getProcessedData(pcm, 0);
			track.write(pcm, 0, n);
		}
	}
}
