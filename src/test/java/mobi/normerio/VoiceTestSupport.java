/*
 * Helpers shared by the voice tests. start() must run before ArcVoice.getInstance so the server is
 * up and AudioRecord reads a tone. resetVoice() clears the ArcVoice singleton so each test
 * installs its own handlers. await() polls while running the main looper. Events turns SDK
 * callbacks into strings that the tests compare. Device is a raw socket client: one reader thread
 * splits newline-delimited JSON into a frame counter and a message queue, and await() takes
 * messages from that queue.
 */
package mobi.normerio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcVoice;
import com.zenviro.arcvoice.ArcVoiceEventHandler;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.xiph.speex.SpeexEncoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import mobi.normerio.lib.util.Utils;
import mobi.normerio.server.VoiceServer;

/**
 * Voice tests: the stand-in voice server, a paced microphone, a fresh ArcVoice, and second devices
 * that speak the wire over their own socket.
 */
public final class VoiceTestSupport {

	/** Starts the server once and feeds AudioRecord a 20 ms paced tone, as a microphone does. */
	public static void start() throws Exception {
		VoiceServer.start();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
				// Sleeping size/8 ms paces reads like a real 8000 Hz microphone: 160 samples take
				// 20 ms.
				Utils.sleep(size / 8);
				for (int i = 0; i < size; i++) {
					a[offset + i] = (short) (8000 * Math.sin(i / 3.0));
				}
				return size;
			}
		});
	}

	/** Forgets the process-wide ArcVoice, so the next getInstance initialises it with its own handlers. */
	public static void resetVoice() throws Exception {
		Field f = ArcVoice.class.getDeclaredField("instance");
		f.setAccessible(true);
		// A null target works because the field is static.
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds, up to 10 s. */
	public static boolean await(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			// Idling the main looper runs callbacks the SDK posted there, which the condition may
			// be waiting on. The 20 ms pause then lets worker threads progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Utils.sleep(20);
		}
		return false;
	}

	/** n 38-byte Speex frames of a tone. */
	public static byte[] tone(int n) {
		SpeexEncoder encoder = new SpeexEncoder();
		// Narrowband mode 0 at quality 8 and 8000 Hz mono yields 38 bytes per 160-sample frame.
		// The 38-byte stride below depends on it.
		encoder.init(0, 8, 8000, 1);
		short[] pcm = new short[160];
		for (int i = 0; i < 160; i++) {
			pcm[i] = (short) (8000 * Math.sin(i / 5.0));
		}
		byte[] frames = new byte[38 * n];
		for (int k = 0; k < n; k++) {
			encoder.processData(pcm, 0, 160);
			// The same PCM is encoded each time, and frame k is written at offset 38 × k.
			encoder.getProcessedData(frames, 38 * k);
		}
		return frames;
	}

	/** Records every ArcVoiceEventHandler callback as a line, e.g. "register", "error CALL_FAILED", "status {b=SPEAKING}". */
	public static class Events implements ArcVoiceEventHandler {
		/**
		 * Callbacks arrive on SDK threads while the test thread reads the list.
		 */
		public final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

		public boolean has(String line) {
			return lines.contains(line);
		}

		public int count(String line) {
			// Copying takes the list's lock once, so frequency doesn't iterate while callbacks
			// append.
			return Collections.frequency(new ArrayList<String>(lines), line);
		}

		public void onRegister() { lines.add("register"); }
		public void onCallConnected() { lines.add("connected"); }
		public void onCallDisconnected() { lines.add("disconnected"); }
		public void onError(ArcError error) { lines.add("error " + error); }
		public void onGroupJoined(String group) { lines.add("joined " + group); }
		public void onGroupLeft(String group) { lines.add("left " + group); }
		public void onCallStatusUpdate(Map updates) {
			StringBuilder sb = new StringBuilder("status {");
			for (Object key : updates.keySet()) {
				// "status {" is 8 characters, so a longer builder means an entry is already there
				// and a separator is needed. For example, {b=CONNECTED, a=SPEAKING}.
				sb.append(sb.length() > 8 ? ", " : "").append(key).append('=').append(((com.zenviro.arcvoice.MemberCallStatus) updates.get(key)).getUserState());
			}
			lines.add(sb.append('}').toString());
		}
	}

	/** A second device on the voice server, registered under its address ("namespace/deviceId"). */
	public static final class Device {
		public final String address;
		/** Audio frames relayed to this device. */
		public final AtomicInteger frames = new AtomicInteger();
		private final Socket socket;
		private final Writer out;
		private final List<JSONObject> received = new ArrayList<JSONObject>();

		public Device(String address) throws Exception {
			this.address = address;
			socket = new Socket("voice.gamestudio.example", VoiceServer.PORT);
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			Thread reader = new Thread(this::read);
			// A daemon thread, so a Device left open never keeps the test JVM alive.
			reader.setDaemon(true);
			reader.start();
			send(new JSONObject().put("type", "register").put("address", address));
			// The reader thread fills the queue that await reads, so it must be running before
			// this wait. A null result means no reply within 10 s.
			if (await("registered") == null) {
				throw new IllegalStateException("not registered");
			}
		}

		private void read() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null; ) {
					JSONObject m = new JSONObject(line);
					// Only 38-byte audio frames are counted. Frames of other sizes land in the
					// queue like any other message.
					if ("frame".equals(m.optString("type")) && Base64.getDecoder().decode(m.getString("data")).length == 38) {
						frames.incrementAndGet();
					} else {
						synchronized (received) {
							received.add(m);
							received.notifyAll();
						}
					}
				}
			} catch (Exception ignored) {
			}
		}

		/**
		 * Synchronized so lines from sendFrames and other sends never interleave on the writer.
		 */
		public synchronized void send(JSONObject message) throws Exception {
			out.write(message + "\n");
			out.flush();
		}

		/** Sends n Speex frames of a tone, one each 20 ms. */
		public void sendFrames(int n) throws Exception {
			byte[] frames = tone(n);
			for (int k = 0; k < n; k++) {
				send(new JSONObject().put("type", "frame").put("data", Base64.getEncoder().encodeToString(Arrays.copyOfRange(frames, 38 * k, 38 * k + 38))));
				// 20 ms between frames matches the live audio rate.
				Utils.sleep(20);
			}
		}

		/**
		 * Returns the next message of this type that passes the test (waiting up to 10 s), or null;
		 * earlier messages of the type are dropped, others are kept.
		 */
		public JSONObject await(String type) throws InterruptedException {
			return await(type, m -> true);
		}

		public JSONObject await(String type, Predicate<JSONObject> test) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			synchronized (received) {
				// wait(left) releases the lock so the reader can add messages. After each wake-up
				// the whole queue is scanned again until the 10 s deadline.
				for (long left; (left = end - System.currentTimeMillis()) > 0; received.wait(left)) {
					for (Iterator<JSONObject> it = received.iterator(); it.hasNext(); ) {
						JSONObject m = it.next();
						if (type.equals(m.optString("type"))) {
							it.remove();
							if (test.test(m)) {
								return m;
							}
						}
					}
				}
			}
			return null;
		}

		public void close() throws Exception {
			socket.close();
		}
	}
}
