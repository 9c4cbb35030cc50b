/*
 * Builds each message with WireCodec.msg and hands it to ConnectionManager. The registration goes
 * through register, so it is also sent first after every reconnection.
 */
package mobi.normerio.app.ptt.client;

import com.zenviro.arcvoice.client.ArcCallClient;

import mobi.normerio.lib.net.ConnectionManager;
import mobi.normerio.lib.net.WireCodec;
import mobi.normerio.lib.session.SessionManager;

/**
 * Registers the local address with the voice server and starts and ends calls.
 */
public final class PttClient {

	/** Called once the client is stored, so that the answer finds it. */
	public void register() {
		ConnectionManager.getInstance().register(WireCodec.msg("register", "address", ArcCallClient.INSTANCE.getLocalAddress().id));
	}

	public void startCall(String call) {
		ConnectionManager.getInstance().send(WireCodec.msg("start_call", "call", call));
	}

	public void endCall() {
		// The session is stopped before end_call is queued, without waiting for the server.
		SessionManager.INSTANCE.stop();
		ConnectionManager.getInstance().send(WireCodec.msg("end_call"));
	}
}
