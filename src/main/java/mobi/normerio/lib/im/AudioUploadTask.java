/*
 * Runs the upload on whatever thread executes it, using MediaSender, and reports the outcome to
 * ArcMessagingClient.
 */
package mobi.normerio.lib.im;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.ArcMessagingClient;

import mobi.normerio.lib.wire.control.UploadUrlResponse;

/**
 * Uploads a voice file to an address from the pool and reports its download address.
 */
public final class AudioUploadTask implements Runnable {
	private final String filePath;

	public AudioUploadTask(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void run() {
		UploadUrlResponse.UploadUrl result = new MediaSender(new MediaMessage(null)).uploadMedia(filePath, true);
		// A null result from uploadMedia is the only failure signal and is reported as
		// UPLOAD_FAILURE. Otherwise the url of the returned upload address is reported.
		if (result != null) {
			ArcMessagingClient.INSTANCE.notifyAudioUploadSuccess(filePath, result.url);
		} else {
			ArcMessagingClient.INSTANCE.notifyAudioUploadFailure(filePath, ArcError.UPLOAD_FAILURE);
		}
	}
}
