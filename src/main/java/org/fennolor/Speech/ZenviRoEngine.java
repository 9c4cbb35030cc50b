/*
 * Wraps a voice SDK so native code can upload and download audio files and learn the outcome
 * through the native callbacks at the end of the class. init prepares the audio directory and
 * obtains the SDK object with two handlers. The first handler turns registration or the first
 * error into a single onInit report. The second forwards upload and download results to onUpload
 * and onDownload. uploadfile and downloadfile do nothing until init has set arcVoice.
 */
package org.fennolor.Speech;

import android.app.Activity;
import android.util.Log;

import com.zenviro.arcvoice.ArcAudioMessage;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcMessagingEventHandler;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcVoice;
import com.zenviro.arcvoice.ArcVoiceEventHandler;

import java.io.File;
import java.util.Map;

public class ZenviRoEngine {
	private Activity mActivity;
	private String audioFileDirectory;
	public static final String TAG = "gzws";
	/**
	 * Remainder of the clock in milliseconds, so always 0 to 99999; for example, 1700000012345
	 * gives "12345".
	 */
	String myUserId = String.valueOf(System.currentTimeMillis() % 100000L);
	/**
	 * Init state: -1 while waiting, 1 after registration, 0 after an error came first. Only the
	 * first of onRegister and onError calls onInit.
	 */
	private int initsuccess = -1;
	// //////////////////// ZenviRo Start
	public ArcVoice arcVoice;

	ArcVoiceEventHandler eventHandler = new ArcVoiceEventHandler() {

		@Override
		public void onCallConnected() {
			Log.d(TAG, "onCallConnected");
		}

		@Override
		public void onCallDisconnected() {
			Log.d(TAG, "onCallDisconnected");
		}

		@Override
		public void onRegister() {
			Log.d(TAG, "onRegister");
			// Set before onInit so that a later onError does not also report a failed init. After an
			// earlier error the init was already reported.
			if (initsuccess == -1) {
				initsuccess = 1;
				onInit(true);
			}
		}

		@Override
		public void onCallStatusUpdate(Map voiceMap) {
			Log.d(TAG, "onCallStatusUpdate");

		}

		@Override
		public void onError(ArcError error) {
			Log.d(TAG, "onError");
			// Report a failed init only if registration has not completed yet
			if (initsuccess == -1) {
				initsuccess = 0;
				onInit(false);
			}
			// Runs on every SDK error, even after init was reported, and always sends the same
			// fixed message rather than the error's name.
			onErrorInner("ifly error");
		}

		@Override
		public void onGroupJoined(String groupId) {
			Log.d(TAG, groupId + " Group was Joined");
		}

		@Override
		public void onGroupLeft(String groupId) {
			Log.d(TAG, groupId + " Group was Left");
		}

	};
	ArcMessagingEventHandler arcMessagingEventHandler = new ArcMessagingEventHandler() {

		@Override
		public void onAudioMessageReceived(ArcAudioMessage message) {
			Log.d(TAG,
					"onAudioMessageReceived " + message.getFilePath() + " from "
							+ message.getSenderId() + " length " + message.getLength());

		}

		@Override
		public void onAudioMessageSendSuccess(String fromFile) {
			Log.d(TAG, "onAudioMessageSendSuccess " + fromFile);

		}

		@Override
		public void onAudioMessageSendFailure(String fromFile, ArcError error) {
			Log.d(TAG, "onAudioMessageSendFailure fromFile:" + fromFile
					+ " with error: " + error.name());
		}

		@Override
		public void onAudioMessageReceiveFailure(ArcError error, Exception e) {
			Log.d(TAG, "onAudioMessageReceiveFailure " + " with error: "
					+ error.name());
		}

		@Override
		public void onAudioFileUploadSuccess(String fromFileURL, String url) {
			Log.d(TAG, "onAudioFileUploadSuccess toUrl: " + url + " fromFile: "
					+ fromFileURL);
			// Passes the local source path together with the URL the SDK returned for the upload.
			onUpload(fromFileURL, url, true);
		}

		@Override
		public void onAudioFileUploadFailure(String fromFileURL, ArcError error) {
			Log.d(TAG, "onAudioFileUploadFailure fromFile: " + fromFileURL
					+ " with error: " + error.name());
			// On failure there is no URL, so an empty string goes in its place.
			onUpload(fromFileURL, "", false);

		}

		@Override
		public void onAudioFileDownloadSuccess(String fromUrl, String toFileUrl) {
			Log.d(TAG, "onAudioFileDownloadSuccess fromUrl: " + fromUrl
					+ " toFile: " + toFileUrl);
			// Only the local destination path reaches native code; the source URL is logged but
			// not passed on.
			onDownload(toFileUrl, true);

		}

		@Override
		public void onAudioFileDownloadFailure(String fromUrl, String toFileUrl, ArcError error, Exception e) {
			Log.d(TAG, "onAudioMessageReceiveFailure fromUrl : "+ fromUrl	+ " toFile: " + toFileUrl
					+ " with error: " + error.name());
			onDownload(toFileUrl, false);

		}

	};

	// ////////////////// ZenviRo End

	public ZenviRoEngine(Activity currentActivity) {
		Log.i("ify", "Constructor called with currentActivity = "
				+ currentActivity);
		mActivity = currentActivity;
	}

	/**
	 * Called from the anonymous handler and forwards the message to the native onError.
	 */
	void onErrorInner(String errMsg) {
		onError(errMsg);
	}

	/**
	 * The region is fixed to BEIJING, and apptype and token are not used. mkdir creates only the
	 * last element of audioPath.
	 */
	public void init(String arcVoiceId, String arcVoiceSecretKey,
			String token, int apptype, String audioPath) {
		this.audioFileDirectory = audioPath;
		File audioDir = new File(audioFileDirectory);
		if (!audioDir.exists()) {
			audioDir.mkdir(); // audiofiledir does not exist, create it now
		}
		ArcRegion arcRegion = ArcRegion.BEIJING;
		arcVoice = ArcVoice.getInstance(mActivity, arcVoiceId,
				arcVoiceSecretKey, arcRegion, myUserId, eventHandler,
				this.audioFileDirectory, arcMessagingEventHandler);
	}

	public void fini() {

	}

	/**
	 * Does nothing before init. The outcome arrives later through onAudioFileUploadSuccess or
	 * onAudioFileUploadFailure, then onUpload.
	 */
	public void uploadfile(String srcpath) {
		if (arcVoice != null) {
			arcVoice.uploadArcAudioFile(srcpath);
		}
	}

	/**
	 * Does nothing before init. The outcome arrives later through onDownload with destpath.
	 */
	public void downloadfile(String srcurl, String destpath) {
		if (arcVoice != null) {
			arcVoice.downloadArcAudioFile(srcurl, destpath);
		}
	}

	/**
	 * Implemented in native code and called at most once per object, guarded by initsuccess.
	 */
	public native void onInit(boolean success);

	public native void onDownload(String destpath, boolean success);

	public native void onUpload(String srcpath, String url, boolean success);

	public native void onError(String result);
}
