/*
 * Robolectric tests of ArcVoice calls and groups, run against VoiceServer with the SDK registered
 * as ns + "/a". setUp starts the server and the paced microphone, forgets the previous ArcVoice,
 * builds a new one and waits for its register event. callWithB has a second Device start a call
 * before the SDK joins it. The assertions read the event lines that Events records and the JSON
 * messages the Device receives. tearDown leaves any open call and closes the Device, so the
 * ArcCallClient singleton starts each test outside a call.
 */
package com.zenviro.arcvoice;

import static mobi.normerio.VoiceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenviro.arcvoice.client.ArcCallClient;
import com.zenviro.arcvoice.client.ArcMessagingClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.normerio.VoiceTestSupport;
import mobi.normerio.VoiceTestSupport.Device;
import mobi.normerio.lib.util.Utils;
import mobi.normerio.server.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class ArcVoiceCallTest {

    private final VoiceTestSupport.Events events = new VoiceTestSupport.Events();
    /**
     * A fresh namespace per test, so addresses registered on the shared server by earlier tests
     * never match this test's devices.
     */
    private final String ns = "t" + System.nanoTime();
    private ArcVoice voice;
    private Device b;

    @Before
    public void setUp() throws Exception {
        VoiceTestSupport.start();
        VoiceTestSupport.resetVoice();
        voice = ArcVoice.getInstance(RuntimeEnvironment.getApplication(), ns, "me", ArcRegion.BEIJING, "a", events);
        // Every test except the early-join one relies on registration having finished before it
        // issues session or group calls.
        assertTrue(await(() -> events.has("register")));
    }

    @After
    public void tearDown() throws Exception {
        // ArcCallClient.INSTANCE outlives the test, so a call left open here would still be active
        // in the next test.
        if (ArcCallClient.INSTANCE.isInCall()) {
            voice.leaveSession();
        }
        if (b != null) {
            b.close();
        }
    }

    /** b starts call c, then the SDK joins it. */
    private void callWithB(String call) throws Exception {
        b = new Device(ns + "/b");
        b.send(new JSONObject().put("type", "start_call").put("call", call));
        // The call must exist on the server before the SDK joins it; otherwise joinSession would
        // be joining a call nobody started.
        assertNotNull(b.await("call_connected"));
        voice.joinSession(call);
        assertTrue(await(() -> events.has("connected")));
    }

    /**
     * Entries of the list may be plain address strings or objects with address and speaking. A
     * string matches on the address alone, and an object also needs the same speaking flag. For
     * example, {"on":[{"address":"t1/a","speaking":true}]} with address "t1/a" and speaking true
     * gives true.
     */
    private static boolean lists(JSONObject status, String list, String address, boolean speaking) {
        JSONArray a = status.optJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            JSONObject m = a.optJSONObject(i);
            if (m == null ? address.equals(a.optString(i)) : address.equals(m.optString("address")) && m.optBoolean("speaking") == speaking) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registersOncePerInitialize() {
        // The pause gives a duplicate register time to arrive before the count.
        Utils.sleep(300);
        assertEquals(1, events.count("register"));
        assertFalse(events.lines.toString().contains("error"));
    }

    @Test
    public void callReportsEveryMembersStatus() throws Exception {
        callWithB("c");
        // a shows as speaking because the paced microphone feeds the SDK a tone without pause.
        assertNotNull(b.await("call_status", m -> lists(m, "on", ns + "/a", true)));
        // Events writes the keys in the map's own iteration order, so these strings must match
        // that order exactly.
        assertTrue(await(() -> events.has("status {b=CONNECTED, a=SPEAKING}")));
        b.sendFrames(10);
        assertTrue(await(() -> events.has("status {b=SPEAKING, a=SPEAKING}")));
        b.send(new JSONObject().put("type", "end_call"));
        // The end_call sent by b appears as b=DISCONNECTED while a still speaks. Only leaveSession
        // ends the SDK's side.
        assertTrue(await(() -> events.has("status {a=SPEAKING, b=DISCONNECTED}")));
        voice.leaveSession();
        assertTrue(await(() -> events.has("disconnected")));
        assertFalse(ArcCallClient.INSTANCE.isInCall());
    }

    @Test
    public void callAudioFlowsAndMuteStopsItBothWays() throws Exception {
        AtomicInteger played = new AtomicInteger();
        // Counts bytes of decoded PCM written to any AudioTrack. Each 38-byte Speex frame decodes
        // to 160 16-bit samples, which is 320 bytes.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            callWithB("m");
            assertTrue(await(() -> b.frames.get() > 5));
            voice.muteSelf();
            // The first pause lets frames already in flight reach b. The count must then stay
            // fixed for a further 500 ms.
            Utils.sleep(300);
            int sent = b.frames.get();
            Utils.sleep(500);
            assertEquals(sent, b.frames.get());
            voice.unmuteSelf();
            assertTrue(await(() -> b.frames.get() > sent + 5));

            b.sendFrames(10);
            // 10 frames × 320 bytes = 3200 bytes, so every frame b sent was played.
            assertTrue(await(() -> played.get() >= 10 * 320));
            voice.muteOthers();
            int heard = played.get();
            b.sendFrames(10);
            Utils.sleep(300);
            // With others muted, the 10 new frames must add no played bytes at all.
            assertEquals(heard, played.get());
            voice.unmuteOthers();
            b.sendFrames(10);
            assertTrue(await(() -> played.get() >= heard + 10 * 320));
        } finally {
            // The listener is static on the shadow, so it is removed even when an assertion fails.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void droppedConnectionRestartsTheCall() throws Exception {
        callWithB("d");
        // Closes only a's server connection. b must first see a in "off" and not speaking, then
        // see a back "on" and speaking.
        VoiceServer.drop(ns + "/a");
        assertNotNull(b.await("call_status", m -> lists(m, "off", ns + "/a", false)));
        assertTrue(await(() -> events.count("connected") >= 2));
        assertNotNull(b.await("call_status", m -> lists(m, "on", ns + "/a", true)));
        // The restart must happen inside the call: no disconnected event and no second register.
        assertFalse(events.has("disconnected"));
        assertEquals(1, events.count("register"));
    }

    @Test
    public void sessionCallsBeforeTheClientIsMadeWaitForRegistration() throws Exception {
        b = new Device(ns + "/b");
        b.send(new JSONObject().put("type", "start_call").put("call", "early"));
        assertNotNull(b.await("call_connected"));
        // a new process: its init thread has not made the client yet
        Field client = ArcCallClient.class.getDeclaredField("pttClient");
        client.setAccessible(true);
        // With the client field nulled and the singleton reset, getInstance starts over.
        // leaveSession and joinSession are then issued before any register event, and the test
        // passes only if the join still ends connected.
        client.set(ArcCallClient.INSTANCE, null);
        VoiceTestSupport.resetVoice();
        voice = ArcVoice.getInstance(RuntimeEnvironment.getApplication(), ns, "me", ArcRegion.BEIJING, "a", events);
        voice.leaveSession();
        voice.joinSession("early");
        assertTrue(await(() -> events.has("connected")));
    }

    @Test
    public void refusedCalls() throws Exception {
        // VoiceServer refuses call and group ids placed in this set.
        VoiceServer.refused.add("busy");
        voice.joinSession("busy");
        assertTrue(await(() -> events.has("error CALL_FAILED")));
        assertFalse(ArcCallClient.INSTANCE.isInCall());

        ArcMessagingClient.INSTANCE.startRecording(new File(RuntimeEnvironment.getApplication().getFilesDir(), "r.arc").getPath(), null);
        try {
            voice.joinSession("c2");
            // Checked without await, so the error is reported before joinSession returns.
            assertTrue(events.has("error CANNOT_CALL_WHILE_RECORDING"));
            assertFalse(ArcCallClient.INSTANCE.isInCall());
        } finally {
            // Recording state lives in the ArcMessagingClient singleton, so it is stopped even on
            // failure.
            ArcMessagingClient.INSTANCE.stopRecording();
        }
    }

    @Test
    public void joinsAndLeavesGroups() throws Exception {
        voice.joinGroup("g");
        assertTrue(await(() -> events.has("joined g")));
        voice.leaveGroup("g");
        assertTrue(await(() -> events.has("left g")));
    }

    @Test
    public void refusedGroupJoins() throws Exception {
        VoiceServer.refused.add("closed");
        voice.joinGroup("closed");
        assertTrue(await(() -> events.has("error JOIN_GROUP_FAILED")));
        voice.joinGroup("");
        // An empty group id is refused before joinGroup returns, with no server round trip.
        assertTrue(events.has("error INVALID_GROUP_ID"));
        Utils.sleep(300);
        // One more pass of the main looper after the pause delivers any late callback. The count
        // then proves the empty id produced no second JOIN_GROUP_FAILED.
        await(() -> true);
        assertEquals(1, events.count("error JOIN_GROUP_FAILED"));
    }
}
