/*
 * Robolectric tests of ArcVoice's messaging side: recording, playback, Speex-to-PCM conversion,
 * and audio messages sent to and received from a second Device through VoiceServer. ArcVoice is
 * built with the files directory and a Msgs handler. Msgs records every messaging, recorder and
 * converter callback as a line, much like Events does for voice callbacks. speex() writes real
 * encoded frames, while sized() makes a zero-filled file of a chosen frame count, used only for
 * size and validity checks.
 */
package mobi.normerio.lib.im;

import static mobi.normerio.VoiceTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenviro.arcvoice.ArcAudioMessage;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcMessagingEventHandler;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcVoice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.normerio.VoiceTestSupport;
import mobi.normerio.VoiceTestSupport.Device;
import mobi.normerio.lib.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

	private final VoiceTestSupport.Events events = new VoiceTestSupport.Events();
	private final Msgs msgs = new Msgs();
	private final String ns = "m" + System.nanoTime();
	private final File dir = RuntimeEnvironment.getApplication().getFilesDir();
	private ArcVoice voice;

	@Before
	public void setUp() throws Exception {
		VoiceTestSupport.start();
		VoiceTestSupport.resetVoice();
		// The extra arguments are the directory where received messages are stored (reply.arc
		// lands there) and the messaging handler.
		voice = ArcVoice.getInstance(RuntimeEnvironment.getApplication(), ns, "me", ArcRegion.BEIJING, "a", events, dir.getPath(), msgs);
		assertTrue(await(() -> events.has("register")));
	}

	/** A voice file of n frames of a tone. */
	private File speex(String name, int n) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), VoiceTestSupport.tone(n));
		return f;
	}

	private File sized(String name, int frames) throws Exception {
		File f = new File(dir, name);
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			// setLength fills the file with zeros. 1500 frames is 57000 bytes.
			r.setLength(frames * 38L);
		}
		return f;
	}

	@Test
	public void recordsFramesAndRefusesDuringACall() throws Exception {
		File f = new File(dir, "rec.arc");
		ArcVoice.AudioRecorder recorder = voice.getAudioRecorder(msgs);
		recorder.startRecordingAudio(f.getPath());
		// The 8000-amplitude microphone tone pushes the reported volume above 1000.
		assertTrue(await(() -> recorder.getCurrentRecordingVolume() > 1000));
		Utils.sleep(200);
		recorder.stopRecordingAudio();
		// Volume drops back to exactly 0 once recording stops.
		assertEquals(0, recorder.getCurrentRecordingVolume(), 0);
		assertTrue(await(() -> f.length() >= 38));
		// The file holds only whole 38-byte frames.
		assertEquals(0, f.length() % 38);

		voice.joinSession("rc");
		recorder.startRecordingAudio(new File(dir, "no.arc").getPath());
		// Checked without await, and right after joinSession without waiting for connected, so the
		// refusal is reported before startRecordingAudio returns.
		assertTrue(msgs.has("recordFailed " + new File(dir, "no.arc") + " CANNOT_RECORD_WHILE_ON_CALL"));
		voice.leaveSession();
		assertTrue(await(() -> events.has("disconnected")));
	}

	@Test
	public void playsEveryFrameThenReportsTheEnd() throws Exception {
		AtomicInteger played = new AtomicInteger();
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			File f = speex("p.arc", 10);
			voice.getAudioRecorder(msgs).startPlayingAudioRecording(f.getPath());
			assertTrue(await(() -> msgs.has("played " + f)));
			// Exactly 10 × 320 bytes, so each frame was decoded and written once, with no extra
			// padding.
			assertEquals(10 * 320, played.get());
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}

	@Test
	public void convertsToPcmOrReportsWhy() throws Exception {
		File in = speex("c.arc", 10), out = new File(dir, "c.pcm"), broken = new File(dir, "b.arc"), none = new File(dir, "none.arc");
		byte[] junk = new byte[38];
		Arrays.fill(junk, (byte) -1);
		// broken holds one frame of 0xFF bytes that cannot be decoded, and none is never created.
		Files.write(broken.toPath(), junk);
		// The second handler receives the conversion callbacks.
		ArcVoice.AudioRecorder recorder = voice.getAudioRecorder(msgs, msgs);
		recorder.convertArcAudioToPCM(in.getPath(), out.getPath());
		// The conversion is reported before convertArcAudioToPCM returns.
		assertTrue(msgs.has("converted " + in + " " + out));
		byte[] pcm = Files.readAllBytes(out.toPath());
		// 10 frames decode to 160 samples × 2 bytes each.
		assertEquals(10 * 320, pcm.length);
		// At least one byte is non-zero, so the output holds decoded sound and not silence.
		assertTrue(Arrays.toString(pcm).matches(".*[1-9].*"));
		recorder.convertArcAudioToPCM(none.getPath(), out.getPath());
		recorder.convertArcAudioToPCM(broken.getPath(), out.getPath());
		assertTrue(msgs.has("convertFailed " + none + " INVALID_FILE"));
		// A missing file gives INVALID_FILE, and an unreadable one gives CONVERSION_FAILURE.
		assertTrue(msgs.has("convertFailed " + broken + " CONVERSION_FAILURE"));
	}

	@Test
	public void sendsToUserAndGroupAndReceivesFromADevice() throws Exception {
		Device b = new Device(ns + "/b");
		try {
			File f = speex("s.arc", 60);
			voice.sendAudioMessageToUser(f.getPath(), "b");
			JSONObject chat = b.await("chat");
			assertEquals(ns + "/a", chat.getString("sender"));
			// The chat for 60 frames (1.2 s of audio) carries length 2, not the frame count.
			assertEquals(2, chat.getInt("length"));
			byte[] sent = Files.readAllBytes(f.toPath());
			// Downloading the chat's url returns the sent file byte for byte.
			assertArrayEquals(sent, new URL(chat.getString("url")).openStream().readAllBytes());
			assertTrue(await(() -> msgs.has("sent " + f)));

			b.send(new JSONObject().put("type", "join_group").put("group", "g"));
			assertNotNull(b.await("group_joined"));
			voice.sendAudioMessageToGroup(f.getPath(), "g");
			assertNotNull(b.await("chat", m -> "g".equals(m.optString("group")) && (ns + "/a").equals(m.optString("sender"))));

			// Sends b's received chat message back with a as recipient, plus a file name and id.
			// The SDK saves it as dir/reply.arc and reports sender "b" without the namespace, with
			// length 2.
			b.send(chat.put("to", new JSONArray().put(ns + "/a")).put("fileName", "reply.arc").put("id", "1"));
			File reply = new File(dir, "reply.arc");
			assertTrue(await(() -> msgs.has("received " + reply + " b 2")));
			assertArrayEquals(sent, Files.readAllBytes(reply.toPath()));
		} finally {
			b.close();
		}
	}

	@Test
	public void refusesBadMessages() throws Exception {
		File f = sized("ok.arc", 1500), tooLong = sized("long.arc", 1501);
		voice.sendAudioMessageToUser(f.getPath(), "");
		voice.sendAudioMessageToUser("", "b");
		voice.sendAudioMessageToUser(tooLong.getPath(), "b");
		// An exact list, so all three refusals are reported before each call returns and nothing
		// else is logged. With an empty path the line has two spaces. 1501 frames is one frame
		// over the largest size accepted.
		assertEquals(Arrays.asList("sendFailed " + f + " INVALID_USER_ID", "sendFailed  INVALID_FILE",
				"sendFailed " + tooLong + " AUDIO_MESSAGE_TOO_LARGE"), msgs.lines);
		voice.sendAudioMessageToUser(f.getPath(), "b");
		// The same file goes through once the user id is present.
		assertTrue(await(() -> msgs.has("sent " + f)));
	}

	/**
	 * One object serves as messaging, recorder and converter handler, so the tests check every
	 * callback in a single ordered list.
	 */
	private static final class Msgs implements ArcMessagingEventHandler, ArcVoice.AudioRecorderHandler, ArcVoice.ArcAudioConverterHandler {
		final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

		boolean has(String line) {
			return lines.contains(line);
		}

		public void onAudioMessageReceived(ArcAudioMessage m) { lines.add("received " + m.getFilePath() + " " + m.getSenderId() + " " + m.getLength()); }
		public void onAudioMessageSendSuccess(String f) { lines.add("sent " + f); }
		public void onAudioMessageSendFailure(String f, ArcError e) { lines.add("sendFailed " + f + " " + e); }
		public void onAudioFileUploadSuccess(String f, String id) { lines.add("uploaded " + f + " " + id); }
		public void onAudioFileUploadFailure(String f, ArcError e) { lines.add("uploadFailed " + f + " " + e); }
		public void onAudioMessageReceiveFailure(ArcError e, Exception x) { lines.add("receiveFailed " + e); }
		public void onAudioFileDownloadFailure(String u, String f, ArcError e, Exception x) { lines.add("downloadFailed " + u + " " + f + " " + e); }
		public void onAudioFileDownloadSuccess(String u, String f) { lines.add("downloaded " + u + " " + f); }
		public void onAudioPlaybackFinished(String f) { lines.add("played " + f); }
		public void onAudioPlaybackFailed(String f, ArcError e) { lines.add("playFailed " + f + " " + e); }
		public void onAudioRecordingFailed(String f, ArcError e) { lines.add("recordFailed " + f + " " + e); }
		public void onArcAudioConvertPCMSuccess(String f, String t) { lines.add("converted " + f + " " + t); }
		public void onArcAudioConvertPCMFailure(String f, ArcError e) { lines.add("convertFailed " + f + " " + e); }
	}
}
