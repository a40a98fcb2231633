package server;

import com.quavevex.Util.MyConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the app's backend server: the HTTP API (multipart POST at MyConstants' URLs, JSON
 * answers {"error":{"no","msg"},"data"}) with its data in memory, the files and pages it serves by
 * GET, and (PushServer) the push socket. Outside services get plain stand-ins: SMS codes are
 * logged and kept (lastCode), weather comes from weather.json beside this file, there are no ads.
 */
public class StubServer {

	static final int HTTP_PORT = port(MyConstants.LOGINBYACCOUNT), PUSH_PORT = 8081;
	static final String BASE = "http://" + MyConstants.HTTP_PATH + ":" + HTTP_PORT;
	// the picture of every user without an avatar of their own
	static final String DEFAULT_AVATAR = BASE + "/files/avatar.jpg";
	static final long TOKEN_LIFE = 30L * 86400, CODE_LIFE = 1800;
	static final String OK = "0", E_PARAM = "10001", E_TOKEN = "10100", E_LOGIN = "10201", E_MOBILE = "10202",
			E_CODE = "10203", E_NOUSER = "10204", E_WEATHER = "10400", E_NOTFOUND = "10404";
	// group_status of a group that passed the audit
	static final String GROUP_APPROVED = "20";
	static final String[] CLIENT = {"client_os", "client_version", "client_type", "client_mcode", "location", "geo_lng", "geo_lat"};
	static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	// Every access to the data below holds LOCK (HTTP and socket threads alike).
	static final Object LOCK = new Object();
	static final Map<String, User> users = new LinkedHashMap<String, User>();
	static final Map<String, Session> tokens = new HashMap<String, Session>();
	static final Map<String, Code> codes = new HashMap<String, Code>();
	// Interest groups and chat rooms (interest fields / room fields), and the members of each;
	// users, groups and rooms share one id sequence, so ids never collide
	static final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>(), rooms = new LinkedHashMap<String, JSONObject>();
	static final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
	// IM messages not yet acked by their receiver, group helper notices not yet delivered
	static final List<Pending> unread = new ArrayList<Pending>(), notices = new ArrayList<Pending>();
	private static long idSeq = 10000, itemSeq;
	private static String version = "1.0.0";
	private static boolean started;
	private static long startedAt;
	// when each device (by address: SERVICENOTICE names no user) was last given the start-up notice
	private static final Map<String, Long> noticed = new HashMap<String, Long>();
	private static File fileDir;
	private static JSONObject weather;
	private static final Map<String, byte[]> icons = new HashMap<String, byte[]>();
	private static final Random RANDOM = new SecureRandom();

	static final class User {
		final String id;
		String password = "";
		long lastLogin;
		JSONObject profile, client = new JSONObject();
		final Set<String> follow = new LinkedHashSet<String>(), newFans = new LinkedHashSet<String>(), deny = new LinkedHashSet<String>();
		final Map<String, String> aliases = new LinkedHashMap<String, String>();
		User(String id) { this.id = id; }
		String p(String key) { return profile.optString(key); }
	}
	record Session(String userId, long until) {}
	record Code(String code, long time, boolean checked) {}
	record Pending(String userId, long id, JSONObject data) {}

	/** An error answer thrown from a handler. */
	static final class Fail extends RuntimeException {
		final String no;
		Fail(String no, String msg) { super(msg, null, false, false); this.no = no; }
	}

	interface Handler { Object handle(Req r) throws Exception; }

	/** One request from a device (its address): its text parts (a file part gives its file name) and its
	 * file parts as temp files by part name (deleted after the answer: keep them with store). */
	static final class Req {
		final Map<String, String> p, files;
		final String device;
		Req(Map<String, String> p, Map<String, String> files, String device) { this.p = p; this.files = files; this.device = device; }
		boolean has(String key) { return p.containsKey(key); }
		String p(String key) { String v = p.get(key); return v == null ? "" : v; }
		String need(String key) {
			String v = p(key).trim();
			if (v.isEmpty()) throw new Fail(E_PARAM, "缺少参数 " + key);
			return v;
		}
		User user() { return userOf(p("access_token")); }
	}

	/** The HTTP side: routes the app's URLs (by path) to the handlers below, serves pages and files. */
	private static final Map<String, Handler> routes = new HashMap<String, Handler>();

	/** Files served by GET at a URL path (the area classes add theirs, e.g. HomeApi's sticker packs). */
	static final Map<String, byte[]> served = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	/** Routes an app URL (by its path) to a handler; the area classes add theirs in their routes(). */
	static void route(String url, Handler h) { routes.put(path(url), h); }

	private static final class Http extends NanoHTTPD {
		private final Map<String, String> pages = new HashMap<String, String>();

		Http() {
			super(HTTP_PORT);
			route(MyConstants.REGISTERGETCODE, StubServer::registerGetCode);
			route(MyConstants.REGISTERCHECKCODE, StubServer::registerCheckCode);
			route(MyConstants.REGISTERMOBILE, StubServer::registerMobile);
			route(MyConstants.LOGINBYACCOUNT, StubServer::loginByAccount);
			route(MyConstants.LOGINBYWEIBO, StubServer::loginByWeibo);
			route(MyConstants.ACCOUNTOUT, StubServer::accountOut);
			route(MyConstants.FRIENDSHIPALIASES, StubServer::friendshipAliases);
			route(MyConstants.FRIENDSHIPCOUNT, StubServer::friendshipCount);
			route(MyConstants.SERVICENOTICE, StubServer::serviceNotice);
			route(MyConstants.VERSIONANDROID, StubServer::versionAndroid);
			route(MyConstants.MESSAGEUNREAD, StubServer::messageUnread);
			route(MyConstants.GROUPENHELP, StubServer::groupHelp);
			route(MyConstants.GROUPRANDOM, StubServer::groupRandom);
			route(MyConstants.WEATHERHOLLOW, StubServer::weatherHollow);
			route(MyConstants.WEATHERCITY, StubServer::weatherCity);
			route(MyConstants.ADUSER, r -> { r.user(); return obj("ad_talk", new JSONArray(), "ad_store", new JSONArray()); });
			page(MyConstants.HTTP_SYSTEM_INFORM, "系统通知", "<p>暂无新的系统通知。</p>");
			page(MyConstants.HTTP_USER_AGREEMENT, "用户协议", "<p>欢迎使用本应用。注册或使用即表示你同意本协议。</p>"
					+ "<p>1. 请妥善保管你的账号和密码，不得转让或出借账号。</p><p>2. 请勿发布违法、侵权或骚扰他人的内容。</p>"
					+ "<p>3. 我们仅在提供服务所需的范围内使用你的资料。</p>");
			page(BASE + "/page/download.html", "下载", "<p>安装包由应用商店提供。</p>");
		}

		private void page(String url, String title, String body) {
			pages.put(path(url), "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
		}

		@Override
		public Response serve(IHTTPSession s) {
			String path = s.getUri();
			try {
				if (s.getMethod() == Method.GET) return get(path);
				// text parts are UTF-8 whatever charset the request names (httpmime names US-ASCII)
				String type = s.getHeaders().get("content-type");
				if (type != null) s.getHeaders().put("content-type", type.replaceAll(";\\s*charset=[^;]*", "") + "; charset=UTF-8");
				Map<String, String> files = new HashMap<String, String>(), params = new HashMap<String, String>();
				try {
					s.parseBody(files);
				} catch (ResponseException e) {
					// a multipart body without parts (a request with no fields)
				}
				// NanoHTTPD names the n-th file part of a request "<name>n" (n >= 1): undo that
				for (String k : new ArrayList<String>(files.keySet())) {
					List<String> v = s.getParameters().get(k);
					String base = k.replaceAll("\\d+$", "");
					if (!base.equals(k) && !files.containsKey(base) && v != null && !v.isEmpty() && v.get(0) != null) {
						files.put(base, files.remove(k));
						s.getParameters().put(base, s.getParameters().remove(k));
					}
				}
				for (Map.Entry<String, List<String>> e : s.getParameters().entrySet()) {
					String v = e.getValue().isEmpty() ? null : e.getValue().get(0);
					// NanoHTTPD keeps every part with a Content-Type (httpmime's text parts too) as a temp
					// file; one without a file name is a text part (an empty one has no temp file)
					String tmp = v == null ? files.remove(e.getKey()) : null;
					if (tmp != null) v = tmp.isEmpty() ? "" : new String(Files.readAllBytes(Paths.get(tmp)), StandardCharsets.UTF_8);
					params.put(e.getKey(), v == null ? "" : v);
				}
				Handler h = routes.get(path);
				if (h == null) {
					log("no handler for " + path);
					return json(Response.Status.NOT_FOUND, answer(E_NOTFOUND, "接口不存在", ""));
				}
				JSONObject answer;
				synchronized (LOCK) {
					try {
						answer = answer(OK, "", h.handle(new Req(params, files, s.getRemoteIpAddress())));
					} catch (Fail f) {
						answer = answer(f.no, f.getMessage(), "");
					}
				}
				log(path + " -> " + answer.getJSONObject("error").getString("no"));
				return json(Response.Status.OK, answer);
			} catch (Exception e) {
				e.printStackTrace();
				return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
			}
		}

		private Response get(String path) throws IOException {
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (pages.containsKey(path)) return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8", pages.get(path));
			byte[] file = served.get(path);
			if (file != null) return newFixedLengthResponse(Response.Status.OK, mime(name), new ByteArrayInputStream(file), file.length);
			if (path.equals("/weather/icon/" + name) && name.endsWith(".png")) {
				byte[] b = icon(name.substring(0, name.length() - 4));
				if (b != null) return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(b), b.length);
			}
			if (path.equals("/files/" + name) && name.matches("[\\w-]+(\\.[\\w-]+)*")) {
				File f = new File(fileDir, name);
				// a picture's big version "X.b.jpg" is the file stored as "X.jpg" (and the other way)
				if (!f.isFile()) f = new File(fileDir, name.endsWith(".b.jpg") ? name.replace(".b.jpg", ".jpg") : name.replace(".jpg", ".b.jpg"));
				if (f.isFile()) return newFixedLengthResponse(Response.Status.OK, mime(name), new FileInputStream(f), f.length());
			}
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
		}

		private static String mime(String name) {
			String n = name.toLowerCase(Locale.ROOT);
			return n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
					: n.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
		}

		private static Response json(Response.Status status, JSONObject answer) {
			return newFixedLengthResponse(status, "application/json; charset=UTF-8", answer.toString());
		}
	}

	/** Starts the HTTP API and the push socket, once per JVM (class loader). */
	public static synchronized void start() {
		if (started) return;
		try {
			fileDir = Files.createTempDirectory("stubserver-files").toFile();
			startedAt = System.currentTimeMillis();
			// kept like an uploaded picture, so /files serves its big form too
			Files.write(new File(fileDir, "avatar.jpg").toPath(), HomeApi.image(new Color(0x7A9CC6), 160, 160, "jpg"));
			weather();
			Http http = new Http();
			// the area classes' routes come after the core ones and take their place
			AccountApi.routes();
			FriendsApi.routes();
			ChatApi.routes();
			InterestApi.routes();
			HomeApi.routes();
			http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			PushServer.start(PUSH_PORT);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("server stand-in did not start (ports " + HTTP_PORT + "/" + PUSH_PORT
					+ " in use by another copy, maybe one loaded by another class loader?)", e);
		}
		started = true;
		log("HTTP API at " + BASE + ", push socket on port " + PUSH_PORT + ", files in " + fileDir);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	// ---- Java API for tests ----

	/** The last SMS code made for this phone, or null. */
	public static String lastCode(String phone) {
		synchronized (LOCK) { Code c = codes.get(phone); return c == null ? null : c.code(); }
	}

	/** Makes an account as registration does; returns its user id. */
	public static String createUser(String phone, String password, String nickname, String gender) {
		synchronized (LOCK) {
			if (byMobile(phone) != null) throw new IllegalArgumentException("phone already registered: " + phone);
			return newUser(phone, password, nickname, gender).id;
		}
	}

	/** A valid access token of this user (the newest one, or a new one). */
	public static String tokenOf(String userId) {
		synchronized (LOCK) {
			Session best = null;
			String token = null;
			for (Map.Entry<String, Session> e : tokens.entrySet()) {
				Session s = e.getValue();
				if (s.userId().equals(userId) && s.until() > now() && (best == null || s.until() > best.until())) { best = s; token = e.getKey(); }
			}
			return token != null ? token : issue(userId);
		}
	}

	/** Makes an interest group that passed the audit, with the fields GROUPRANDOM serves; returns its id. */
	public static String createGroup(String name, String tag, String profile) {
		synchronized (LOCK) {
			String id = nextId();
			groups.put(id, obj("group_id", id, "group_name", name, "group_tag", tag, "group_profile", profile, "group_avatar", "",
					"group_cover", "", "group_city", "", "group_status", GROUP_APPROVED, "group_time", str(now()), "visitor_max", "50"));
			return id;
		}
	}

	/** The version VERSIONANDROID reports as the latest. */
	public static void setVersion(String v) { synchronized (LOCK) { version = v; } }

	/** Keeps an uploaded temp file under a new name with this extension; returns its URL. */
	static String store(String tmpPath, String ext) throws IOException {
		String name = "f" + System.currentTimeMillis() + "_" + nextItem() + ext;
		Files.copy(Paths.get(tmpPath), new File(fileDir, name).toPath());
		return BASE + "/files/" + name;
	}

	// ---- Account ----

	static Object registerGetCode(Req r) {
		String phone = r.need("account");
		if (!phone.matches("1\\d{10}")) throw new Fail(E_MOBILE, "手机号格式不正确");
		if (byMobile(phone) != null) throw new Fail(E_MOBILE, "该手机号已注册");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(phone, new Code(code, now(), false));
		log("SMS code for " + phone + ": " + code);
		return "";
	}

	static Object registerCheckCode(Req r) {
		String phone = r.need("account");
		Code c = codes.get(phone);
		if (c == null || now() - c.time() > CODE_LIFE) throw new Fail(E_CODE, "验证码已过期，请重新获取");
		if (!c.code().equals(r.p("code").trim())) throw new Fail(E_CODE, "验证码错误");
		codes.put(phone, new Code(c.code(), c.time(), true));
		return "";
	}

	static Object registerMobile(Req r) throws JSONException {
		String phone = r.need("mobile");
		if (byMobile(phone) != null) throw new Fail(E_MOBILE, "该手机号已注册");
		Code c = codes.get(phone);
		if (c == null || !c.checked()) throw new Fail(E_CODE, "请先验证手机号");
		User u = newUser(phone, r.need("password"), r.need("nickname"), r.p("gender"));
		codes.remove(phone);
		return "true".equals(r.p("link_login")) ? login(u, r) : u.profile;
	}

	static Object loginByAccount(Req r) throws JSONException {
		String mark = r.need("mark");
		User u = users.containsKey(mark) ? users.get(mark) : byMobile(mark);
		if (u == null || u.password.isEmpty() || !u.password.equals(r.p("password"))) throw new Fail(E_LOGIN, "账号或密码错误");
		return login(u, r);
	}

	/** The Weibo token cannot be checked offline: the account bound to weibo_id, made at first use. */
	static Object loginByWeibo(Req r) throws JSONException {
		String weiboId = r.need("weibo_id");
		r.need("weibo_token");
		User u = null;
		for (User o : users.values()) if (o.p("weibo_id").equals(weiboId)) u = o;
		if (u == null) {
			String nick = "微博用户" + weiboId.substring(Math.max(0, weiboId.length() - 4));
			u = newUser("", "", nick, "male");
			u.profile.put("weibo_id", weiboId).put("weibo_nickname", nick);
		}
		return login(u, r);
	}

	static Object accountOut(Req r) {
		String token = r.p("access_token");
		tokens.remove(token);
		PushServer.drop(token);
		return "";
	}

	private static User newUser(String mobile, String password, String nickname, String gender) {
		User u = new User(nextId());
		u.password = password;
		u.profile = obj("user_id", u.id, "user_nickname", nickname, "user_gender", gender.isEmpty() ? "male" : gender,
				"user_mobile", mobile, "user_avatar", DEFAULT_AVATAR, "user_cover", "", "user_age", "0", "user_area", "", "user_company", "",
				"user_constellation", "", "user_interest", "", "user_food", "", "user_location", "", "user_profession", "",
				"user_signature", "", "qq_nickname", "", "weibo_nickname", "", "weibo_id", "", "open_huhu", "10",
				"user_time", String.valueOf(now()), "picture", new JSONArray());
		users.put(u.id, u);
		return u;
	}

	/** Issues a token and records the client; the answer respondLogin reads. */
	private static JSONObject login(User u, Req r) throws JSONException {
		// a log-in on another device ends the sessions of the one before
		String mcode = r.p("client_mcode");
		if (!mcode.equals(u.client.optString("client_mcode", mcode))) tokens.values().removeIf(s -> s.userId().equals(u.id));
		String token = issue(u.id);
		JSONObject client = new JSONObject();
		for (String key : CLIENT) client.put(key, r.p(key));
		u.client = client;
		JSONObject d = new JSONObject(client.toString());
		d.put("access_token", token).put("user_id", u.id).put("user_online", "10")
				.put("last_login_time", String.valueOf(u.lastLogin == 0 ? now() : u.lastLogin))
				.put("token_valid_time", String.valueOf(tokens.get(token).until())).put("profile", u.profile);
		u.lastLogin = now();
		return d;
	}

	static User byMobile(String mobile) {
		if (mobile.isEmpty()) return null;
		for (User u : users.values()) if (u.p("user_mobile").equals(mobile)) return u;
		return null;
	}

	static User userOf(String token) {
		Session s = tokens.get(token);
		if (s == null || s.until() < now()) {
			tokens.remove(token);
			throw new Fail(E_TOKEN, "登录已失效，请重新登录");
		}
		return users.get(s.userId());
	}

	private static String issue(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, new Session(userId, now() + TOKEN_LIFE));
		return token;
	}

	// ---- Friends ----

	static Object friendshipAliases(Req r) {
		User u = r.user();
		if (r.has("to_user_id")) {
			String to = r.need("to_user_id"), alias = r.p("to_user_aliases").trim();
			if (!users.containsKey(to)) throw new Fail(E_NOUSER, "用户不存在");
			if (alias.isEmpty()) u.aliases.remove(to); else u.aliases.put(to, alias);
			return "";
		}
		JSONArray a = new JSONArray();
		for (Map.Entry<String, String> e : u.aliases.entrySet()) a.put(obj("to_user_id", e.getKey(), "to_user_aliases", e.getValue()));
		return a;
	}

	static Object friendshipCount(Req r) throws JSONException {
		User u = r.user();
		int fans = 0, friends = 0, inGroups = 0, inRooms = 0;
		for (User o : users.values()) {
			if (o.follow.contains(u.id)) {
				fans++;
				if (u.follow.contains(o.id)) friends++;
			}
		}
		for (Map.Entry<String, Set<String>> e : members.entrySet()) {
			if (!e.getValue().contains(u.id)) continue;
			if (groups.containsKey(e.getKey())) inGroups++;
			else if (rooms.containsKey(e.getKey())) inRooms++;
		}
		// new contact / Weibo matches: app users among the synced contacts / Weibo friends not listed yet
		return obj("count_follow", str(u.follow.size()), "count_fans", str(fans), "count_friend", str(friends),
				"count_new_fans", str(u.newFans.size()), "count_new_contact", str(FriendsApi.newContacts(u)), "count_new_weibo", str(FriendsApi.newWeibo(u)),
				"count_group", str(inGroups), "count_room", str(inRooms));
	}

	// ---- Service ----

	/** has_new: whether a sticker pack was added to the store after this device's previous notice. */
	static Object serviceNotice(Req r) {
		Long previous = noticed.put(r.device, System.currentTimeMillis());
		boolean news = HomeApi.addedAfter(previous == null ? startedAt : previous);
		return new JSONArray().put(obj("initialize_key", "notice_exp", "initialize_val", obj("has_new", news ? "yes" : "no")))
				.put(obj("initialize_key", "ini_count", "initialize_val", obj("open_youmeng", "no")))
				.put(obj("initialize_key", "ini_login", "initialize_val",
						obj("open_weibo", "yes", "open_qq", "no", "open_mobile", "yes", "open_email", "no")));
	}

	static Object versionAndroid(Req r) {
		return obj("last_version", version, "soft_profile", "修复了一些问题，提升了稳定性。",
				"download_src", BASE + "/page/download.html", "is_force", "no");
	}

	// ---- Messages ----

	/** The user's messages not yet acked, as respondgetUnreadChatRoom reads them; then delivered. */
	static Object messageUnread(Req r) throws JSONException {
		User u = r.user();
		JSONObject talk = new JSONObject(), room = new JSONObject();
		for (Iterator<Pending> it = unread.iterator(); it.hasNext(); ) {
			Pending p = it.next();
			if (!p.userId().equals(u.id)) continue;
			it.remove();
			String from = p.data().optString("message_from");
			boolean toGroup = from.equals("30") || from.equals("40");
			JSONObject box = from.equals("30") ? room : talk;
			String key = toGroup ? p.data().optString("message_target") : p.data().optString("user_id");
			if (!box.has(key)) box.put(key, new JSONArray());
			box.getJSONArray(key).put(unreadItem(p));
		}
		return obj("talk", talk, "room", room);
	}

	private static JSONObject unreadItem(Pending p) throws JSONException {
		JSONObject d = p.data();
		String ico = d.optString("im_ico"), image = "", sound = "", link = "";
		if (ico.equals("20")) image = d.optString("im_image") + "?width=" + d.optString("im_image_w") + "&height=" + d.optString("im_image_h");
		if (ico.equals("50")) image = d.optString("tietu_image") + "?tietu=1&width=" + d.optString("tietu_image_w") + "&height=" + d.optString("tietu_image_h");
		if (ico.equals("30")) sound = d.optString("im_sound") + "?time=" + d.optString("im_sound_time");
		if (ico.equals("40")) link = BASE + "/map?lat=" + d.optString("lat") + "&lng=" + d.optString("lng")
				+ "&address=" + java.net.URLEncoder.encode(d.optString("address"), StandardCharsets.UTF_8);
		JSONObject m = obj("by_user_id", d.optString("user_id"), "message_id", str(p.id()), "message_from", d.optString("message_from"),
				"message_target", d.optString("message_target"), "message_text", d.optString("im_msg"), "message_image", image,
				"message_sound", sound, "message_link", link, "message_life", d.optString("time_see", "0"),
				"message_time", d.optString("im_time"), "receive_time", str(now()), "message_uuid", d.optString("uuid"),
				"receive_status", "10", "to_user_id", d.optString("to_user_id"),
				"user_info", obj("user_id", d.optString("user_id"), "user_avatar", d.optString("user_avatar"), "user_nickname", d.optString("user_nickname")));
		if (d.has("group_name")) m.put("group_name", d.optString("group_name")).put("group_avatar", d.optString("group_avatar"));
		return m;
	}

	// ---- Interest groups ----

	/** The user's group helper notices not yet delivered; then delivered. */
	static Object groupHelp(Req r) {
		User u = r.user();
		JSONArray a = new JSONArray();
		for (Iterator<Pending> it = notices.iterator(); it.hasNext(); ) {
			Pending p = it.next();
			if (p.userId().equals(u.id)) { a.put(p.data()); it.remove(); }
		}
		return a;
	}

	/** Approved groups in an order shuffled per user and day, paged after the cursor group_id. */
	static Object groupRandom(Req r) throws JSONException {
		User u = r.user();
		List<String> ids = new ArrayList<String>();
		for (JSONObject g : groups.values()) if (GROUP_APPROVED.equals(g.optString("group_status"))) ids.add(g.optString("group_id"));
		Collections.shuffle(ids, new Random((u.id + "/" + now() / 86400).hashCode()));
		int from = 0, count = 30;
		if (!r.p("group_id").isEmpty()) {
			int i = ids.indexOf(r.p("group_id"));
			from = i < 0 ? ids.size() : i + 1;
		}
		try { count = Math.max(1, Math.min(100, Integer.parseInt(r.p("offset").trim()))); } catch (NumberFormatException e) { /* default page */ }
		JSONArray a = new JSONArray();
		for (String id : ids.subList(from, Math.min(ids.size(), from + count))) a.put(groupItem(id));
		return a;
	}

	/** A group's interest fields as the lists read them, count_visitor from its members. */
	static JSONObject groupItem(String id) throws JSONException {
		JSONObject g = new JSONObject(groups.get(id).toString());
		Set<String> m = members.get(id);
		return g.put("count_visitor", str(m == null ? 0 : m.size()));
	}

	// ---- Weather ----

	/** The forecast of a city of weather.json (a trailing 市 ignored); data.city is the asked name. */
	static Object weatherHollow(Req r) throws Exception {
		String asked = r.need("city");
		JSONObject c = weather().getJSONObject("cities").optJSONObject(asked.endsWith("市") ? asked.substring(0, asked.length() - 1) : asked);
		if (c == null) throw new Fail(E_WEATHER, "暂无" + asked + "的天气信息");
		Calendar cal = Calendar.getInstance();
		int dow = cal.get(Calendar.DAY_OF_WEEK) - 1, hour = cal.get(Calendar.HOUR_OF_DAY);
		boolean day = hour >= 6 && hour < 18;
		JSONObject d = obj("city", asked, "city_code", c.optString("code"), "week", WEEK[dow],
				"date", new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(cal.getTime()),
				"time", new SimpleDateFormat("HH:mm", Locale.CHINA).format(cal.getTime()),
				"wd", c.optString("wind"), "ws", c.optString("level"), "wse", c.optString("speed"));
		String[] index = {"index", "index_d", "index_uv", "index_xc", "index_tr", "index_co", "index_cl", "index_ls", "index_ag"};
		for (int i = 0; i < index.length; i++) d.put(index[i], c.getJSONArray("index").optString(i));
		JSONArray days = c.getJSONArray("days");
		for (int i = 0; i < 6; i++) {
			JSONArray a = days.getJSONArray(i);
			String dt = a.getString(0), nt = a.getString(1);
			int max = a.getInt(2), min = a.getInt(3);
			if (i == 0) d.put("temp", str(day ? max - 2 : min + 2)).put("title", day ? dt : nt).put("img", iconUrl(day ? dt : nt));
			d.put(str(i + 1), obj("week", WEEK[(dow + i) % 7], "day", obj("img", iconUrl(dt), "title", dt),
					"night", obj("img", iconUrl(nt), "title", nt), "temp", obj("max", str(max), "min", str(min)),
					"st", str((max + min) / 2), "wind", c.optString("wind") + c.optString("level"),
					"weather", dt.equals(nt) ? dt : dt + "转" + nt));
		}
		return d;
	}

	/** The cities of weather.json whose name contains the key. */
	static Object weatherCity(Req r) throws Exception {
		String key = r.p("key").trim();
		JSONArray a = new JSONArray();
		if (key.isEmpty()) return a;
		for (Iterator<String> it = weather().getJSONObject("cities").keys(); it.hasNext(); ) {
			String city = it.next();
			if (city.contains(key) || key.contains(city)) a.put(obj("city_name", city));
		}
		return a;
	}

	private static JSONObject weather() throws IOException, JSONException {
		if (weather == null) {
			InputStream in = StubServer.class.getResourceAsStream("weather.json");
			byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/server/weather.json"));
			weather = new JSONObject(new String(b, StandardCharsets.UTF_8));
		}
		return weather;
	}

	private static String iconUrl(String title) throws Exception {
		JSONArray icon = weather().getJSONObject("icons").optJSONArray(title);
		return BASE + "/weather/icon/" + (icon == null ? "na" : icon.getString(0)) + ".png";
	}

	/** A weather icon: a disc in the colour weather.json gives that icon name (grey if none). */
	private static byte[] icon(String name) throws IOException {
		synchronized (icons) {
			if (!icons.containsKey(name)) {
				String colour = null;
				try {
					JSONObject all = weather().getJSONObject("icons");
					for (Iterator<String> it = all.keys(); it.hasNext(); ) {
						JSONArray a = all.getJSONArray(it.next());
						if (a.getString(0).equals(name)) colour = a.getString(1);
					}
				} catch (JSONException e) {
					throw new IOException(e);
				}
				if (colour == null && !name.equals("na")) return null;
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = img.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(Color.decode(colour == null ? "#B0B0B0" : colour));
				g.fillOval(6, 6, 52, 52);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				icons.put(name, out.toByteArray());
			}
			return icons.get(name);
		}
	}

	// ---- Helpers ----

	static JSONObject answer(String no, String msg, Object data) {
		return obj("error", obj("no", no, "msg", msg), "data", data);
	}

	/** A JSON object of key/value pairs. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static String nextId() { return String.valueOf(++idSeq); }

	static long nextItem() { return ++itemSeq; }

	static long now() { return System.currentTimeMillis() / 1000; }

	static String str(long n) { return String.valueOf(n); }

	static void log(String s) { System.out.println("[StubServer] " + s); }

	private static String path(String url) {
		try { return new URL(url).getPath(); } catch (IOException e) { throw new IllegalArgumentException(url, e); }
	}

	private static int port(String url) {
		try { return new URL(url).getPort(); } catch (IOException e) { throw new IllegalArgumentException(url, e); }
	}
}
