// Stand-in for the voice server of the voice SDK (com.zenviro.arcvoice / mobi.normerio), which can't
// be had, and its file store. TCP 18086, JSON lines: registration, groups, calls with member status
// and frame relay, upload addresses, message relay. HTTP 18087: PUT and GET of /f/<name>.
package mobi.normerio.server;

import static mobi.normerio.lib.net.WireCodec.msg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class VoiceServer {

	public static final int PORT = 18086, FILES_PORT = 18087;
	/** A member speaks while its frames arrive at most this many ms apart. */
	static final long SPEAKING_MS = 300;
	/** Call and group names that the server refuses; a test marks them. */
	public static final Set<String> refused = ConcurrentHashMap.newKeySet();

	private static boolean started;
	private static final Map<String, Member> members = new HashMap<>();
	private static final Map<String, Set<String>> groups = new HashMap<>();
	/** Everyone who joined each call; those no longer on it are its off-call list. */
	private static final Map<String, Set<String>> calls = new HashMap<>();
	private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private static final class Member {
		final Socket socket;
		final Writer out;
		String address, call;
		long lastFrame;
		boolean speaking;

		Member(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void send(JSONObject m) {
			try {
				out.write(m + "\n");
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		try {
			ServerSocket server = new ServerSocket(PORT);
			HttpServer http = HttpServer.create(new InetSocketAddress(FILES_PORT), 0);
			http.createContext("/f/", VoiceServer::file);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			thread(() -> {
				while (true) {
					Socket s = server.accept();
					thread(() -> serve(new Member(s)));
				}
			});
			Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}).scheduleWithFixedDelay(VoiceServer::silence, 100, 100, TimeUnit.MILLISECONDS);
		} catch (BindException e) {
			// already serving in this JVM (another class loader started it)
		}
		started = true;
	}

	/** Closes the connection of the member with this address, as a network drop would. */
	public static synchronized void drop(String address) {
		Member m = members.get(address);
		if (m != null) {
			m.close();
		}
	}

	interface Task {
		void run() throws Exception;
	}

	private static void thread(Task task) {
		Thread t = new Thread(() -> {
			try {
				task.run();
			} catch (Exception ignored) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void serve(Member m) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(m.socket.getInputStream(), StandardCharsets.UTF_8));
		try {
			for (String line; (line = in.readLine()) != null; ) {
				try {
					handle(m, new JSONObject(line));
				} catch (JSONException e) {
					m.send(msg("error", "message", e.getMessage()));
				}
			}
		} finally {
			synchronized (VoiceServer.class) {
				if (m.address != null && members.get(m.address) == m) {
					members.remove(m.address);
					leaveCall(m);
				}
			}
			m.close();
		}
	}

	private static synchronized void handle(Member m, JSONObject in) throws JSONException {
		String group = in.optString("group"), call = in.optString("call");
		switch (in.getString("type")) {
			case "register":
				if (m.address != null) {
					members.remove(m.address, m);
				}
				m.address = in.getString("address");
				Member old = members.put(m.address, m);
				if (old != null && old != m) {
					leaveCall(old);
				}
				m.send(msg("registered", "address", m.address));
				break;
			case "join_group":
				Set<String> g = groups.computeIfAbsent(group, k -> new LinkedHashSet<>());
				if (group.isEmpty() || refused.contains(group)) {
					m.send(msg("group_join_failed", "group", group, "id", in.opt("id")));
				} else {
					g.add(m.address);
					JSONArray more = in.optJSONArray("members");
					for (int i = 0; more != null && i < more.length(); i++) {
						g.add(more.getString(i));
					}
					m.send(msg("group_joined", "group", group, "id", in.opt("id")));
				}
				break;
			case "leave_group":
				if (groups.containsKey(group)) {
					groups.get(group).remove(m.address);
				}
				m.send(msg("group_left", "group", group, "id", in.opt("id")));
				break;
			case "start_call":
				if (m.address == null || call.isEmpty() || refused.contains(call)) {
					m.send(msg("call_failed", "call", call));
					break;
				}
				if (!call.equals(m.call)) {
					leaveCall(m);
				}
				m.call = call;
				calls.computeIfAbsent(call, k -> new LinkedHashSet<>()).add(m.address);
				m.send(msg("call_connected", "call", call));
				status(call);
				break;
			case "end_call":
				String ended = m.call;
				leaveCall(m);
				m.send(msg("call_disconnected", "call", ended));
				break;
			case "frame":
				if (m.call != null) {
					m.lastFrame = System.currentTimeMillis();
					JSONObject relay = msg("frame", "from", m.address, "data", in.getString("data"));
					for (Member x : onCall(m.call)) {
						if (x != m) {
							x.send(relay);
						}
					}
					if (!m.speaking) {
						m.speaking = true;
						status(m.call);
					}
				}
				break;
			case "upload_url_request":
				JSONArray urls = new JSONArray();
				for (int i = 0; i < in.optInt("count", 1); i++) {
					String url = "http://files.gamestudio.example:" + FILES_PORT + "/f/" + UUID.randomUUID();
					urls.put(new JSONObject().put("url", url).put("downloadUrl", url).put("uploadUrl", url));
				}
				m.send(msg("upload_urls", "id", in.opt("id"), "prefetched", false, "urls", urls));
				break;
			case "chat":
				in.put("sender", m.address);
				Set<String> to = new LinkedHashSet<>();
				if (in.has("group")) {
					to.addAll(groups.getOrDefault(group, new LinkedHashSet<>()));
					to.remove(m.address);
				} else {
					JSONArray list = in.getJSONArray("to");
					for (int i = 0; i < list.length(); i++) {
						to.add(list.getString(i));
					}
				}
				for (String a : to) {
					if (members.containsKey(a)) {
						members.get(a).send(in);
					}
				}
				m.send(msg("chat_ack", "id", in.opt("id")));
				break;
			default:
				m.send(msg("error", "message", "unknown type"));
		}
	}

	private static void leaveCall(Member m) {
		String call = m.call;
		m.call = null;
		m.speaking = false;
		if (call != null) {
			status(call);
		}
	}

	private static List<Member> onCall(String call) {
		List<Member> list = new ArrayList<>();
		for (String a : calls.get(call)) {
			Member x = members.get(a);
			if (x != null && call.equals(x.call)) {
				list.add(x);
			}
		}
		return list;
	}

	/** Sends every member on the call who is on it (speaking or not) and who has left it. */
	private static void status(String call) {
		JSONArray on = new JSONArray(), off = new JSONArray();
		List<Member> present = onCall(call);
		Set<String> left = new LinkedHashSet<>(calls.get(call));
		try {
			for (Member x : present) {
				on.put(new JSONObject().put("address", x.address).put("speaking", x.speaking));
				left.remove(x.address);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		for (String a : left) {
			off.put(a);
		}
		for (Member x : present) {
			x.send(msg("call_status", "call", call, "on", on, "off", off));
		}
	}

	/** A member whose frames stopped is no longer speaking. */
	private static synchronized void silence() {
		long now = System.currentTimeMillis();
		for (Member m : new ArrayList<>(members.values())) {
			if (m.speaking && now - m.lastFrame > SPEAKING_MS) {
				m.speaking = false;
				if (m.call != null) {
					status(m.call);
				}
			}
		}
	}

	private static void file(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring("/f/".length());
		if ("PUT".equals(x.getRequestMethod())) {
			files.put(name, x.getRequestBody().readAllBytes());
			x.sendResponseHeaders(200, -1);
		} else {
			byte[] body = files.get(name);
			if (body == null) {
				x.sendResponseHeaders(404, -1);
			} else {
				x.sendResponseHeaders(200, body.length);
				x.getResponseBody().write(body);
			}
		}
		x.close();
	}
}
