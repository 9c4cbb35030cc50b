/*
 * connect starts two daemon threads, and only on its first call. The reader thread opens the
 * socket, installs the writer and sends the stored registration under the lock, then wakes the
 * writer thread. It passes each line to the receiver. When the connection is lost it clears the
 * writer, tells the receiver and calls Utils.sleep(1000) before trying again. The writer thread
 * takes queued lines and waits while there is no writer. The lock on this instance guards writer
 * and registration.
 */
package mobi.normerio.lib.net;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingDeque;

import mobi.normerio.lib.util.Utils;

/**
 * The one connection to the voice server. A writer thread sends the queued messages in order while
 * connected; a reader thread hands on what arrives and opens a dropped connection again, sending
 * the registration first.
 */
public final class ConnectionManager {

	public interface Receiver {
		void onReceived(JSONObject message);

		void onDisconnected();
	}

	private static final ConnectionManager instance = new ConnectionManager();

	/**
	 * A deque, so that a line that failed to write can go back to the front and keep its order.
	 */
	private final LinkedBlockingDeque<String> outbox = new LinkedBlockingDeque<String>();
	private volatile Receiver receiver;
	private String host;
	private int port;
	private String registration;
	private Writer writer;

	public static ConnectionManager getInstance() {
		return instance;
	}

	/** Opens the connection once; later calls keep it. */
	public synchronized void connect(String host, int port) {
		if (this.host == null) {
			this.host = host;
			this.port = port;
			startThread(this::readLoop, "voice-reader");
			startThread(this::writeLoop, "voice-writer");
		}
	}

	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	/** Sends the registration now if connected, and first on every (re)connection. */
	public synchronized void register(Object message) {
		// The registration is stored even while disconnected, so the next connection sends it
		// before any queued line.
		registration = WireCodec.encode(message);
		if (writer != null) {
			try {
				writer.write(registration);
				writer.flush();
			} catch (IOException e) {
				// Clearing the writer makes the writer thread wait until the reader thread
				// installs a new one on reconnection.
				writer = null;
			}
		}
	}

	public void send(Object message) {
		// Never blocks; lines keep queuing while disconnected.
		outbox.add(WireCodec.encode(message));
	}

	/** Transfers go over HTTP beside this connection; nothing here waits for them. */
	public void onUploadComplete() {
		Log.d("ConnectionManager", "upload complete");
	}

	public void onDownloadComplete() {
		Log.d("ConnectionManager", "download complete");
	}

	private static void startThread(Runnable loop, String name) {
		Thread t = new Thread(loop, name);
		t.setDaemon(true);
		t.start();
	}

	private void writeLoop() {
		try {
			while (true) {
				// The line is taken before locking, so waiting for new messages never holds the
				// lock.
				String line = outbox.take();
				synchronized (this) {
					while (writer == null) {
						// wait releases the lock, which lets the reader install a writer and call
						// notifyAll.
						wait();
					}
					try {
						writer.write(line);
						writer.flush();
					} catch (IOException e) {
						outbox.addFirst(line);
						writer = null;
					}
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void readLoop() {
		while (true) {
			boolean connected = false;
			try (Socket socket = new Socket(host, port)) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				synchronized (this) {
					writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
					// The registration is written before notifyAll, so it comes before every
					// queued line on the new connection.
					if (registration != null) {
						writer.write(registration);
						writer.flush();
					}
					notifyAll();
				}
				connected = true;
				for (String line; (line = in.readLine()) != null; ) {
					// Any exception from decoding or handling one line is logged and the next line
					// is read, so one bad message does not drop the connection.
					try {
						Receiver r = receiver;
						if (r != null) {
							r.onReceived(WireCodec.decode(line));
						}
					} catch (Exception e) {
						Log.w("ConnectionManager", "无法处理 " + line, e);
					}
				}
			} catch (IOException e) {
				Log.w("ConnectionManager", "连接断开 " + e);
			}
			synchronized (this) {
				writer = null;
			}
			Receiver r = receiver;
			// Failed connection attempts never set the flag, so the receiver hears of a disconnect
			// only once per established connection.
			if (connected && r != null) {
				r.onDisconnected();
			}
			Utils.sleep(1000);
		}
	}
}
