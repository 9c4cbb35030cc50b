/*
 * Builds join_group and leave_group lines with WireCodec.msg and queues them. The group_joined,
 * group_join_failed and group_left answers come back through Initializer.
 */
package mobi.normerio.lib.net;

import org.json.JSONArray;

import mobi.normerio.lib.phone.Address;

/**
 * Group requests to the voice server; its answers come back through ConnectionManager.
 */
public final class NetworkManager {

	private static final NetworkManager instance = new NetworkManager();

	public static NetworkManager getInstance() {
		return instance;
	}

	/** Joins the group, adding the given members to it as well. */
	public void joinGroup(Address[] members, String group, int requestId, String name) {
		JSONArray addresses = new JSONArray();
		for (Address a : members) {
			addresses.put(a.id);
		}
		// The request id goes as a number and the members as an array of address ids; a null name
		// is left out.
		ConnectionManager.getInstance().send(WireCodec.msg("join_group", "group", group, "id", requestId, "members", addresses, "name", name));
	}

	public void leaveGroup(String group, int requestId) {
		ConnectionManager.getInstance().send(WireCodec.msg("leave_group", "group", group, "id", requestId));
	}
}
