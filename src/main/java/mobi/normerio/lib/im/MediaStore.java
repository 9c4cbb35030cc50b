/*
 * Shared singleton holding a thread-safe map of pending outgoing messages, keyed by id text. add
 * stores a message and arms a 60-second main-thread timer. onAcknowledged, called for chat_ack,
 * removes the message and reports it sent. The timer reports a timeout only if the message is
 * still in the map. Each incoming chat message starts a MediaReceiver download.
 */
package mobi.normerio.lib.im;

import android.os.Handler;
import android.os.Looper;

import com.zenviro.arcvoice.client.ArcMessagingClient;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.normerio.lib.net.ChatMessage;
import mobi.normerio.lib.net.ConnectionManager;

/**
 * Keeps the media messages that are sent until the server acknowledges them, sends them once
 * uploaded, and starts the download of the ones that arrive.
 */
public enum MediaStore {
	INSTANCE;

	/** A message not acknowledged within this time is reported as timed out. */
	private static final long ACK_TIMEOUT_MS = 60000;

	private final Map<String, MediaMessage> pending = new ConcurrentHashMap<String, MediaMessage>();

	public void add(final MediaMessage message) {
		// The id is stored as decimal text, matching the string "id" that chat_ack carries and
		// that onAcknowledged looks up.
		final String id = String.valueOf(message.getMsgId());
		pending.put(id, message);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The two-argument remove takes only this exact message. An acknowledged message
				// is therefore not reported again, and a later message with the same id stays in
				// the map.
				if (pending.remove(id, message)) {
					ArcMessagingClient.INSTANCE.notifyAudioMessageTimeout(message.getRequest());
				}
			}
		}, ACK_TIMEOUT_MS);
	}

	/**
	 * Called once the media is uploaded: sends the message to its recipients.
	 */
	public void saveMessage(ChatMessage message) {
		ConnectionManager.getInstance().send(message);
	}

	public void onAcknowledged(String id) {
		MediaMessage message = pending.remove(id);
		if (message != null) {
			ArcMessagingClient.INSTANCE.notifyAudioMessageSent(message.getRequest());
		}
	}

	public void onReceived(ChatMessage message) {
		new MediaReceiver(new MediaTransfer(message, message.groupRecipient().groupId != null)).queueDownload();
	}

	/**
	 * Local path of a received file: under the files directory the app gave to ArcVoice.
	 */
	public static String pathFor(String name) {
		return new File(ArcMessagingClient.getMessagingToken(), name).getPath();
	}
}
