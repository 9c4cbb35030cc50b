/*
 * Implementations build their JSON form on each call and may throw JSONException while doing so.
 */
package mobi.normerio.lib.net;

/**
 * A message that ConnectionManager.send writes as one JSON line.
 */
public interface WireMessage {
	org.json.JSONObject toJson() throws org.json.JSONException;
}
