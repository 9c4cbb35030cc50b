/*
 * Runs the download on whatever thread executes it and reports the outcome to ArcMessagingClient.
 */
package mobi.normerio.lib.im;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.ArcMessagingClient;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

import mobi.normerio.lib.aws.S3Transfer;

/**
 * Downloads a voice file from its address into the named local file.
 */
public final class AudioDownloadTask implements Runnable {
	private final String serverUrl;
	private final String fileName;

	public AudioDownloadTask(String serverUrl, String fileName) {
		this.serverUrl = serverUrl;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		try {
			// download returns only after the whole body is written and the file is closed, so
			// success is reported for a complete file. A bad address throws MalformedURLException
			// from new URL inside download.
			S3Transfer.download(serverUrl, fileName);
			ArcMessagingClient.INSTANCE.notifyAudioDownloadSuccess(serverUrl, fileName);
		} catch (Exception e) {
			// A missing remote file, like an unwritable local one, is INVALID_FILE, as in MediaReceiver.
			ArcError error = e instanceof MalformedURLException ? ArcError.INVALID_URL
					: e instanceof FileNotFoundException ? ArcError.INVALID_FILE : ArcError.DOWNLOAD_FAILURE;
			ArcMessagingClient.INSTANCE.notifyAudioDownloadFailure(serverUrl, fileName, error, e);
		}
	}
}
