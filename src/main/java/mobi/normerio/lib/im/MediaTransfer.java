/*
 * Plain holder whose public fields are filled in by the sending and receiving code. The
 * in-progress flags are volatile, so other threads see their changes.
 */
package mobi.normerio.lib.im;

import mobi.normerio.lib.net.ChatMessage;

/**
 * One media message on its way out or in. header and message are the same ChatMessage; path is
 * the local file that is uploaded or downloaded, filePath the name the app gave.
 */
public final class MediaTransfer {
	public final ChatMessage header;
	public final ChatMessage message;
	public String filePath;
	public String path;
	public String previewPath;
	public volatile boolean inProgress;
	public volatile boolean fullInProgress;
	private final boolean group;

	public MediaTransfer(boolean isGroup) {
		this(new ChatMessage(), isGroup);
	}

	/**
	 * Package-private constructor that wraps an existing message, as MediaStore does for incoming
	 * chats.
	 */
	MediaTransfer(ChatMessage chat, boolean isGroup) {
		header = message = chat;
		group = isGroup;
	}

	public boolean isGroup() {
		return group;
	}

	/**
	 * True when the finished download was the full file rather than its preview.
	 */
	public boolean completeFileDownload() {
		return fullInProgress;
	}
}
