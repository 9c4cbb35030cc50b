/*
 * convert checks that the source exists, decodes it frame by frame into the target file, and
 * reports either success or an ArcError to the optional handler. A missing source gives
 * INVALID_FILE. Any failure while opening, reading, decoding or writing gives CONVERSION_FAILURE.
 */
package mobi.normerio.lib.audio;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcVoice;

import org.xiph.speex.SpeexDecoder;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Decodes a voice file of 38-byte Speex frames (narrow band, 8 kHz, mono) into raw 16-bit
 * little-endian PCM, 320 bytes a frame. A trailing partial frame is left out, as in AudioPlayer.
 */
public final class PcmConverter {
	private final String filename;
	private final String transformedName;
	private final ArcVoice.ArcAudioConverterHandler handler;

	public PcmConverter(String filename, String transformedName, ArcVoice.ArcAudioConverterHandler handler) {
		this.filename = filename;
		this.transformedName = transformedName;
		this.handler = handler;
	}

	public void convert() {
		File source = filename != null ? new File(filename) : null;
		if (source == null || !source.isFile()) {
			fail(ArcError.INVALID_FILE);
			return;
		}
		SpeexDecoder decoder = new SpeexDecoder();
		// Same decoder setup as AudioEngine: mode 0, 8 kHz, one channel, no enhancement.
		decoder.init(0, 8000, 1, false);
		byte[] frame = new byte[38];
		byte[] pcm = new byte[640];
		try (DataInputStream in = new DataInputStream(new FileInputStream(source));
				OutputStream out = new BufferedOutputStream(new FileOutputStream(transformedName))) {
			// Whole frames only: a 3900-byte file gives 102 frames, and its last 24 bytes are
			// never read.
			for (long frames = source.length() / 38; frames > 0; frames--) {
				in.readFully(frame);
				decoder.processData(frame, 0, frame.length);
				out.write(pcm, 0, decoder.getProcessedData(pcm, 0));
			}
		} catch (Exception e) {
			// The target file may be left partly written; the handler is told only of the failure.
			fail(ArcError.CONVERSION_FAILURE);
			return;
		}
		// Success is reported only after both streams have been flushed and closed.
		if (handler != null) {
			handler.onArcAudioConvertPCMSuccess(filename, transformedName);
		}
	}

	private void fail(ArcError error) {
		if (handler != null) {
			handler.onArcAudioConvertPCMFailure(filename, error);
		}
	}
}
