/*
 * Turns the configured region's server URL into a host and port and opens the shared connection to
 * them.
 */
package mobi.normerio.lib.serverproxy;

import com.zenviro.arcvoice.client.ArcCallClient;

import java.net.URI;

import mobi.normerio.lib.net.ConnectionManager;

public enum ServerProxy {
	INSTANCE;

	/** Connects to the voice server of the region that the SDK was initialised with. */
	public void start() {
		URI server = URI.create(ArcCallClient.INSTANCE.getRegion().serverUrl);
		// URI.getPort returns -1 when the URL names no port, and that value is passed on
		// unchanged.
		ConnectionManager.getInstance().connect(server.getHost(), server.getPort());
	}
}
