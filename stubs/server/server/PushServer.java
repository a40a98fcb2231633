package server;

import static server.StubServer.LOCK;
import static server.StubServer.obj;
import static server.StubServer.str;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the backend's push socket, as PushService speaks it: newline-delimited JSON in
 * UTF-8. "connect ok" on connect; "login" with an access token; "im" messages stored, echoed to
 * the sender and pushed to the receivers, kept until acked ("im_send_ok") or fetched by
 * MESSAGEUNREAD; group helper notices ("savor_notice", acked by "savor_notice_ok"). Blank lines
 * are heartbeats; TCP urgent bytes (sendUrgentData) are dropped by the socket itself.
 */
public final class PushServer {

	// The fields an "im" line may carry beside the ones the server sets
	private static final String[] FIELDS = {"to_user_id", "im_room_id", "im_group_id", "time_see", "paopaoxin",
			"im_msg", "im_image", "im_image_b", "im_image_h", "im_image_w", "im_sound", "im_sound_time",
			"lat", "lng", "address", "tietu_image", "tietu_image_h", "tietu_image_w"};
	// Logged-in connections by user id (guarded by LOCK)
	private static final Map<String, List<Conn>> online = new HashMap<String, List<Conn>>();
	// Users whose lines are lost on the way (a stalled network), guarded by LOCK
	private static final Set<String> stalled = new java.util.HashSet<String>();

	private static final class Conn {
		final Socket socket;
		final Writer out;
		String userId, token;
		Conn(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}
		synchronized void send(String line) {
			try {
				out.write(line + "\n");
				out.flush();
			} catch (IOException e) {
				close();
			}
		}
		void close() {
			try { socket.close(); } catch (IOException e) { /* already closed */ }
		}
	}

	static void start(int port) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(port));
		daemon(() -> {
			while (true) {
				try {
					final Socket s = server.accept();
					daemon(() -> serve(s));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "push-socket");
		t.setDaemon(true);
		t.start();
	}

	private static void serve(Socket s) {
		Conn c = null;
		try {
			c = new Conn(s);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			c.send("connect ok");
			for (String line; (line = in.readLine()) != null; ) {
				if (line.trim().isEmpty()) continue;
				try {
					synchronized (LOCK) { if (c.userId == null || !stalled.contains(c.userId)) handle(c, new JSONObject(line)); }
				} catch (StubServer.Fail f) {
					c.send(StubServer.answer(f.no, f.getMessage(), "").toString());
				} catch (JSONException e) {
					StubServer.log("push: bad line " + line);
				}
			}
		} catch (IOException e) {
			// connection lost
		} finally {
			synchronized (LOCK) {
				if (c != null && c.userId != null) online.get(c.userId).remove(c);
			}
			try { s.close(); } catch (IOException e) { /* closed */ }
		}
	}

	private static void handle(Conn c, JSONObject j) throws JSONException {
		String key = j.optString("key");
		if (key.equals("login")) {
			String token = j.optString("access_token");
			StubServer.User u = StubServer.userOf(token);
			if (c.userId != null) online.get(c.userId).remove(c);
			c.userId = u.id;
			c.token = token;
			online.computeIfAbsent(u.id, k -> new ArrayList<Conn>()).add(c);
			c.send(StubServer.answer("0", "login ok", "").toString());
			return;
		}
		StubServer.User u = StubServer.userOf(j.optString("access_token", c.token == null ? "" : c.token));
		if (key.equals("im")) {
			im(u, j);
		} else if (key.equals("im_send_ok")) {
			String uuid = j.optString("uuid");
			StubServer.unread.removeIf(p -> p.userId().equals(u.id) && p.data().optString("uuid").equals(uuid));
		} else if (key.equals("savor_notice_ok")) {
			String helpId = j.optString("help_id");
			StubServer.notices.removeIf(p -> p.userId().equals(u.id) && p.data().optString("help_id").equals(helpId));
		}
	}

	/** Stores a message with the server's time, pushes it to its receivers and echoes it to the sender. */
	private static void im(StubServer.User u, JSONObject j) throws JSONException {
		String ico = j.optString("im_ico"), uuid = j.optString("uuid"), from = j.optString("message_from", "10");
		if (uuid.isEmpty() || !ico.matches("[1-5]0")) throw new StubServer.Fail(StubServer.E_PARAM, "消息格式错误");
		boolean toGroup = from.equals("30") || from.equals("40");
		// a reply to a bubble ("20") keeps the letter it answers
		String target = toGroup ? j.optString(from.equals("30") ? "im_room_id" : "im_group_id", j.optString("message_target"))
				: from.equals("20") ? j.optString("message_target", "0") : "0";
		JSONObject d = obj("key", "im", "uuid", uuid, "im_ico", ico, "im_time", str(StubServer.now()), "user_id", u.id,
				"user_nickname", u.p("user_nickname"), "user_avatar", u.p("user_avatar"), "message_from", from, "message_target", target);
		for (String k : FIELDS) if (j.has(k)) d.put(k, j.optString(k));
		// a sticker named by its file ("3_tt01.png") becomes a URL receivers without the pack can fetch
		String tietu = d.optString("tietu_image");
		if (ico.equals("50") && !tietu.startsWith("http")) d.put("tietu_image", StubServer.BASE + sticker(tietu));
		Collection<String> to;
		if (toGroup) {
			JSONObject group = StubServer.groups.get(target);
			if (from.equals("40") && group != null) d.put("group_name", group.optString("group_name")).put("group_avatar", group.optString("group_avatar"));
			Set<String> m = StubServer.members.getOrDefault(target, Collections.<String>emptySet());
			if (m.contains(u.id)) {
				to = new ArrayList<String>(m);
				to.remove(u.id);
				// members who shielded the group or room (notice_status "30") get none of its messages
				to.removeIf(id -> "30".equals(InterestApi.notice.get(target + "/" + id)));
			} else {
				d.put("member", "no");
				to = Collections.emptyList();
			}
		} else {
			StubServer.User other = StubServer.users.get(j.optString("to_user_id"));
			if (other == null) throw new StubServer.Fail(StubServer.E_NOUSER, "用户不存在");
			// a user who blacklisted the sender does not get the message; the sender is not told
			to = other.deny.contains(u.id) ? Collections.<String>emptyList() : Collections.singletonList(other.id);
		}
		for (String userId : to) {
			StubServer.unread.add(new StubServer.Pending(userId, StubServer.nextItem(), d));
			push(userId, d);
		}
		push(u.id, d);
	}

	/** The path a sticker ("7_tt01.png") is served at, taken from its pack's zip in the store. */
	private static String sticker(String name) {
		String pack = name.split("_tt")[0], path = "/tietu/" + pack + "/" + name;
		byte[] zip = StubServer.served.get("/store/" + pack + "/" + pack + ".zip");
		if (zip != null && !StubServer.served.containsKey(path)) {
			try (java.util.zip.ZipInputStream z = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
				for (java.util.zip.ZipEntry e; (e = z.getNextEntry()) != null; ) if (e.getName().equals(name + "_")) StubServer.served.put(path, z.readAllBytes());
			} catch (IOException e) {
				// a broken pack: the sticker is not served
			}
		}
		return path;
	}

	/** Keeps a group helper notice for the user and pushes it if online (help_id/help_time set here when absent). */
	public static void notice(String userId, JSONObject help) throws JSONException {
		long id = StubServer.nextItem();
		if (!help.has("help_id")) help.put("help_id", str(id));
		if (!help.has("help_time")) help.put("help_time", str(StubServer.now()));
		StubServer.notices.add(new StubServer.Pending(userId, id, help));
		push(userId, new JSONObject(help.toString()).put("key", "savor_notice").put("uuid", UUID.randomUUID().toString()));
	}

	/** Sends {"error":{"no":"0"},"data":data} to every connection of the user. */
	static void push(String userId, JSONObject data) {
		List<Conn> conns = online.get(userId);
		if (conns == null) return;
		String line = StubServer.answer("0", "", data).toString();
		for (Conn c : new ArrayList<Conn>(conns)) c.send(line);
	}

	/** Java API for tests: the network between this user's device and the server stalls (lines from it are lost) or recovers. */
	public static void stall(String userId, boolean on) {
		synchronized (LOCK) { if (on) stalled.add(userId); else stalled.remove(userId); }
	}

	/** Closes the connections logged in with this token (log-out). */
	static void drop(String token) {
		for (List<Conn> conns : online.values()) {
			for (Conn c : new ArrayList<Conn>(conns)) {
				if (token.equals(c.token)) { conns.remove(c); c.close(); }
			}
		}
	}
}
