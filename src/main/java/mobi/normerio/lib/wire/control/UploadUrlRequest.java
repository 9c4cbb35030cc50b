/*
 * Holds the id and count and writes them under the fixed type "upload_url_request" for sending.
 */
package mobi.normerio.lib.wire.control;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.normerio.lib.net.WireMessage;

/**
 * Asks the voice server for count upload addresses on its file store.
 */
public final class UploadUrlRequest implements WireMessage {
	private final String id;
	private final int count;

	public UploadUrlRequest(String id, int count) {
		this.id = id;
		this.count = count;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// A null id leaves the "id" key out, since JSONObject.put removes a key given null.
		return new JSONObject().put("type", "upload_url_request").put("id", id).put("count", count);
	}
}
