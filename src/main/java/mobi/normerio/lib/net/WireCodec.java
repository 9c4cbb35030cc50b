/*
 * msg builds outgoing objects, encode turns one into a newline-terminated line for the writer
 * thread, and decode parses a line the reader thread received.
 */
package mobi.normerio.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice wire: one JSON object a line, each with a string field "type".
 */
public final class WireCodec {

	/** A message of the given type with the given key, value pairs (a null value is left out). */
	public static JSONObject msg(String type, Object... keysAndValues) {
		try {
			JSONObject m = new JSONObject().put("type", type);
			for (int i = 0; i < keysAndValues.length; i += 2) {
				// Arguments come in pairs. An odd count throws ArrayIndexOutOfBoundsException, and
				// a non-String key throws ClassCastException.
				m.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
			return m;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String encode(Object message) {
		try {
			JSONObject json = message instanceof WireMessage ? ((WireMessage) message).toJson() : (JSONObject) message;
			// JSONObject.toString escapes newlines inside strings, so the added "\n" is the only
			// line end and readLine on the other side gets whole messages.
			return json.toString() + "\n";
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject decode(String line) throws JSONException {
		return new JSONObject(line);
	}
}
