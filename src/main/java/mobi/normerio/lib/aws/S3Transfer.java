/*
 * upload streams a local file as the body of a PUT and counts any 2xx status as success. download
 * fetches with a GET and writes the body to a local file. Both copy through the shared 4 KB loop.
 */
package mobi.normerio.lib.aws;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.normerio.lib.im.MediaMessage;

/**
 * Moves media files to and from the file store over HTTP: PUT to an upload address, GET from a
 * download address.
 */
public final class S3Transfer {

	/**
	 * Returns whether the store took the file.
	 */
	public static boolean upload(String path, String uploadUrl, boolean prefetched, MediaMessage request, boolean full) {
		try (InputStream in = new FileInputStream(path)) {
			HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			// Fixed-length mode sends Content-Length and streams the body instead of buffering the
			// whole file.
			connection.setFixedLengthStreamingMode(new File(path).length());
			try (OutputStream out = connection.getOutputStream()) {
				copy(in, out);
			}
			// 200 or 204 give true, 403 or 500 give false. Any IOException, such as a missing
			// local file, also gives false.
			return connection.getResponseCode() / 100 == 2;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes the file at url to destination; a file the store lacks throws FileNotFoundException.
	 */
	public static boolean download(String url, String destination) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// This is checked before the destination is opened, so a 404 creates no empty local file.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new FileNotFoundException(url);
		}
		// For other error statuses getInputStream throws IOException, which goes to the caller.
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
			copy(in, out);
		}
		return true;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
	}

	private S3Transfer() {
	}
}
