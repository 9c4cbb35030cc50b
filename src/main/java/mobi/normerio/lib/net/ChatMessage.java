/*
 * Mutable bean, set through its setters before sending or filled by fromJson on arrival. toJson
 * writes the wire line: the id as text, either a group or a "to" list of user address ids, and
 * every other field. fromJson reads back only the group, the sender, the id, type, length,
 * message, file name and the two addresses, and leaves the rest at 0 or null.
 */
package mobi.normerio.lib.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mobi.normerio.lib.phone.Address;
import mobi.normerio.lib.util.Utils;

/**
 * A media chat message: its recipients (users or one group), the sender, and the uploaded file's
 * addresses and facts. Sent as one "chat" line; the server relays it with the sender's address.
 */
public class ChatMessage implements WireMessage {
	public static final class GroupRecipient {
		public String groupId;
	}

	public static final class UserRecipients {
		public Address[] addresses;
	}

	/**
	 * These objects always exist, so groupRecipient() and userRecipients() never return null. An
	 * unset group id means the message goes to users.
	 */
	private final GroupRecipient group = new GroupRecipient();
	private final UserRecipients users = new UserRecipients();
	private Address sender;
	private int requestId, mediaType, length, fileSize, size, previewSize;
	private String message, attachment, url, previewUrl, downloadUrl, previewDownloadUrl;

	public GroupRecipient groupRecipient() { return group; }
	public UserRecipients userRecipients() { return users; }
	public Address getSender() { return sender; }
	public void setSender(Address sender) { this.sender = sender; }
	public int getMsgId() { return requestId; }
	public void setRequestId(int requestId) { this.requestId = requestId; }
	public int getType() { return mediaType; }
	public void setMediaType(int mediaType) { this.mediaType = mediaType; }
	public int getLength() { return length; }
	public void setLength(int length) { this.length = length; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public void setFileSize(int fileSize) { this.fileSize = fileSize; }
	public String getFileName() { return attachment; }
	public void setAttachment(String attachment) { this.attachment = attachment; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getPreviewUrl() { return previewUrl; }
	public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public void setPreviewDownloadUrl(String previewDownloadUrl) { this.previewDownloadUrl = previewDownloadUrl; }
	public void setSize(int size) { this.size = size; }
	public void setPreviewSize(int previewSize) { this.previewSize = previewSize; }

	@Override
	public JSONObject toJson() throws JSONException {
		// The id is written as text; fromJson reads it with optInt, which turns "42" back into 42.
		JSONObject json = new JSONObject().put("type", "chat").put("id", String.valueOf(requestId));
		// A group id takes precedence, and the user list is then not written at all. Without a
		// group id, addresses must be set, because the list is iterated without a null check.
		if (group.groupId != null) {
			json.put("group", group.groupId);
		} else {
			JSONArray to = new JSONArray();
			for (Address address : users.addresses) {
				to.put(address.id);
			}
			json.put("to", to);
		}
		// org.json drops a key whose value is null, so unset strings and a missing sender are left
		// out of the line.
		return json.put("sender", sender != null ? sender.id : null).put("mediaType", mediaType)
				.put("length", length).put("message", message).put("fileSize", fileSize)
				.put("fileName", attachment).put("url", url).put("previewUrl", previewUrl)
				.put("downloadUrl", downloadUrl).put("previewDownloadUrl", previewDownloadUrl)
				.put("size", size).put("previewSize", previewSize);
	}

	/**
	 * Reads a relayed "chat" line; "sender" is the address the server saw it come from.
	 */
	public static ChatMessage fromJson(JSONObject json) {
		ChatMessage chat = new ChatMessage();
		// Absent text fields become null, and absent or non-numeric number fields become 0.
		chat.group.groupId = json.optString("group", null);
		chat.sender = Utils.toAddress(json.optString("sender", null));
		chat.requestId = json.optInt("id");
		chat.mediaType = json.optInt("mediaType");
		chat.length = json.optInt("length");
		chat.message = json.optString("message", null);
		chat.attachment = json.optString("fileName", null);
		chat.url = json.optString("url", null);
		chat.previewUrl = json.optString("previewUrl", null);
		return chat;
	}
}
