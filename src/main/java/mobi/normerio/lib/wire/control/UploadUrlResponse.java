/*
 * Built only through fromJson, which reads each array item into an UploadUrl whose upload and
 * download addresses default to its main address; all fields are public and mutable.
 */
package mobi.normerio.lib.wire.control;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's "upload_urls" answer: addresses to PUT a file to and to fetch it from.
 */
public final class UploadUrlResponse {
	public static final class UploadUrl {
		public String url;
		public String downloadUrl;
		public String uploadUrl;
	}

	public final List<UploadUrl> urls = new ArrayList<UploadUrl>();
	public boolean prefetched;

	public static UploadUrlResponse fromJson(JSONObject json) {
		UploadUrlResponse response = new UploadUrlResponse();
		// A missing "prefetched" reads as false, and a missing "urls" array leaves the list empty.
		response.prefetched = json.optBoolean("prefetched");
		JSONArray urls = json.optJSONArray("urls");
		for (int i = 0; urls != null && i < urls.length(); i++) {
			JSONObject item = urls.optJSONObject(i);
			UploadUrl url = new UploadUrl();
			url.url = item.optString("url");
			// Both addresses fall back to url: an item holding only {"url":"u"} gets u for all
			// three.
			url.downloadUrl = item.optString("downloadUrl", url.url);
			url.uploadUrl = item.optString("uploadUrl", url.url);
			response.urls.add(url);
		}
		return response;
	}
}
