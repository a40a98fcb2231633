package server;

import static server.StubServer.*;

import com.quavevex.Util.MyConstants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server stand-in's endpoints for friends, contacts, Weibo friends, profiles and albums. The
 * Weibo side (accounts and who follows whom there) lies outside the backend: tests record it with
 * weibo().
 */
public final class FriendsApi {

	static final String YES = "10", NO = "20", E_SELF = "10205", E_DENIED = "10206", E_PICTURE = "10207", E_WEIBO = "10301";
	static final int ALBUM_MAX = 8;

	// the phone book each user synced (mobile → name), the contact and Weibo matches each user has seen
	static final Map<String, Map<String, String>> contacts = new HashMap<String, Map<String, String>>();
	static final Map<String, Set<String>> seenContacts = new HashMap<String, Set<String>>(), seenWeibo = new HashMap<String, Set<String>>();
	// Weibo accounts outside: weibo_id → name, and their friends there; reports and Weibo posts received
	static final Map<String, String> weiboNames = new LinkedHashMap<String, String>();
	static final Map<String, Set<String>> weiboFriends = new HashMap<String, Set<String>>();
	static final List<JSONObject> reports = new ArrayList<JSONObject>(), posts = new ArrayList<JSONObject>(), syncs = new ArrayList<JSONObject>();

	static void routes() {
		route(MyConstants.FRIENDSHIPFRIEND, r -> list(r.user(), "friend"));
		route(MyConstants.FRIENDSHIPFOLLOW, FriendsApi::follow);
		route(MyConstants.FRIENDSHIPFANS, r -> list(r.user(), "fans"));
		route(MyConstants.FRIENDSHIPUNFOLLOW, r -> { User u = r.user(); User o = other(r, u); u.follow.remove(o.id); o.newFans.remove(u.id); return ""; });
		route(MyConstants.FRIENDSHIPDENY, FriendsApi::deny);
		route(MyConstants.FRIENDSHIPUNDENY, r -> { User u = r.user(); if (!u.deny.remove(other(r, u).id)) throw new Fail(E_PARAM, "该用户不在黑名单中"); return ""; });
		route(MyConstants.FRIENDSHIPSEARCH, FriendsApi::search);
		route(MyConstants.FRIENDSHIPIS_FRIEND, r -> { User u = r.user(); User o = other(r, u); return obj("is_friend", u.follow.contains(o.id) && o.follow.contains(u.id) ? "yes" : "no"); });
		route(MyConstants.FRIENDSHIPSTATUS, r -> { User u = r.user(); return obj("status", status(u, other(r, u))); });
		route(MyConstants.FRIENDSHIPREPORT, FriendsApi::report);
		route(MyConstants.CONTACTSYNC, FriendsApi::contactSync);
		route(MyConstants.CONTACTGET, r -> matches(r.user(), true, true));
		route(MyConstants.WEIBOGET, r -> matches(r.user(), false, true));
		route(MyConstants.WEIBOOTHER, FriendsApi::weiboOther);
		route(MyConstants.WEIBOTEXT, FriendsApi::weiboText);
		route(MyConstants.ACCOUNTPROFILE, FriendsApi::profile);
		route(MyConstants.ACCOUNTAVATAR, r -> { User u = r.user(); u.profile.put("user_avatar", picture(r, "avatar")); return obj("user_avatar", u.p("user_avatar")); });
		route(MyConstants.ACCOUNTCOVER, r -> { User u = r.user(); u.profile.put("user_cover", picture(r, "cover")); return obj("user_cover", u.p("user_cover")); });
		route(MyConstants.PICTUREUPLOAD, FriendsApi::pictureUpload);
		route(MyConstants.PICTUREDESTORY, r -> { User u = r.user(); JSONArray a = u.profile.getJSONArray("picture"); a.remove(pictureAt(a, r.need("picture_id"))); return ""; });
		route(MyConstants.PICTUREFETCH, r -> r.user().profile.getJSONArray("picture"));
	}

	// ---- Java API for tests (the Weibo side) ----

	/** Records a Weibo account and its friends there; a non-null appUserId binds it to that user as BINDWEIBO does. */
	public static void weibo(String weiboId, String name, String appUserId, String... friendIds) {
		synchronized (LOCK) {
			weiboNames.put(weiboId, name);
			weiboFriends.computeIfAbsent(weiboId, k -> new LinkedHashSet<String>()).addAll(List.of(friendIds));
			if (appUserId != null) {
				try { users.get(appUserId).profile.put("weibo_id", weiboId).put("weibo_nickname", name); } catch (JSONException e) { throw new IllegalStateException(e); }
			}
		}
	}

	/** The reports received so far (to_user_id, report_text, report_from, report_target, by user_id). */
	public static List<JSONObject> reports() { synchronized (LOCK) { return new ArrayList<JSONObject>(reports); } }

	/** The contact syncs received so far (user_id, user_mcode, contacts as sent). */
	public static List<JSONObject> syncs() { synchronized (LOCK) { return new ArrayList<JSONObject>(syncs); } }

	/** The posts sent to Weibo so far (user_id, text). */
	public static List<JSONObject> posts() { synchronized (LOCK) { return new ArrayList<JSONObject>(posts); } }

	// ---- Friendship ----

	/** The public user fields the lists read. */
	static JSONObject userObj(User o) throws JSONException {
		JSONObject j = new JSONObject();
		for (String k : new String[] {"user_id", "user_nickname", "user_avatar", "user_gender", "user_age", "user_signature",
				"user_constellation", "qq_nickname", "weibo_nickname"}) j.put(k, o.p(k));
		return j;
	}

	static JSONObject status(User u, User o) {
		return obj("friend_status", u.follow.contains(o.id) ? YES : NO, "deny_status", u.deny.contains(o.id) ? YES : NO);
	}

	static User other(Req r, User u) {
		User o = users.get(r.need("to_user_id"));
		if (o == null) throw new Fail(E_NOUSER, "用户不存在");
		return o;
	}

	/** Friends (mutual follows), following or fans, each with its statuses flat on the item; reading the fans marks them seen. */
	static Object list(User u, String key) throws JSONException {
		JSONArray a = new JSONArray();
		for (User o : key.equals("follow") ? idsToUsers(u.follow) : new ArrayList<User>(users.values())) {
			boolean fan = o.follow.contains(u.id);
			if (key.equals("friend") ? fan && u.follow.contains(o.id) : key.equals("follow") || fan) {
				JSONObject j = userObj(o).put("friend_status", u.follow.contains(o.id) ? YES : NO).put("deny_status", u.deny.contains(o.id) ? YES : NO);
				a.put(j.put("read_status", key.equals("fans") && u.newFans.contains(o.id) ? YES : NO));
			}
		}
		if (key.equals("fans")) u.newFans.clear();
		return obj(key, a);
	}

	static List<User> idsToUsers(Set<String> ids) {
		List<User> l = new ArrayList<User>();
		for (String id : ids) if (users.containsKey(id)) l.add(users.get(id));
		return l;
	}

	/** Lists the users followed, or follows one (to_user_id) or many (to_user_ids "a,b"). */
	static Object follow(Req r) throws JSONException {
		User u = r.user();
		if (!r.has("to_user_id") && !r.has("to_user_ids")) return list(u, "follow");
		String ids = r.has("to_user_id") ? r.need("to_user_id") : r.need("to_user_ids");
		for (String id : ids.split(",")) {
			User o = users.get(id.trim());
			if (o == null) throw new Fail(E_NOUSER, "用户不存在");
			if (o == u) throw new Fail(E_SELF, "不能关注自己");
			if (o.deny.contains(u.id)) throw new Fail(E_DENIED, "对方已将你加入黑名单，无法关注");
			if (u.follow.add(o.id)) o.newFans.add(u.id);
		}
		return "";
	}

	/** Lists the blacklist, or blacklists to_user_id (which ends the follows both ways). */
	static Object deny(Req r) throws JSONException {
		User u = r.user();
		if (!r.has("to_user_id")) {
			JSONArray a = new JSONArray();
			for (User o : idsToUsers(u.deny)) a.put(userObj(o));
			return obj("deny", a);
		}
		User o = other(r, u);
		if (o == u) throw new Fail(E_SELF, "不能将自己加入黑名单");
		u.deny.add(o.id);
		u.follow.remove(o.id);
		o.follow.remove(u.id);
		u.newFans.remove(o.id);
		o.newFans.remove(u.id);
		return "";
	}

	/** A user by mobile or user id. */
	static Object search(Req r) throws JSONException {
		User u = r.user();
		String mark = r.need("mark");
		User o = users.containsKey(mark) ? users.get(mark) : byMobile(mark);
		if (o == null || o.deny.contains(u.id)) throw new Fail(E_NOUSER, "没有找到该用户");
		return userObj(o);
	}

	static Object report(Req r) {
		User u = r.user();
		User o = other(r, u);
		if (r.p("report_text").trim().isEmpty()) throw new Fail(E_PARAM, "请选择举报内容");
		reports.add(obj("user_id", u.id, "to_user_id", o.id, "report_text", r.p("report_text").trim(), "report_from", r.need("report_from"),
				"report_target", r.p("report_target")));
		return "";
	}

	// ---- Contacts and Weibo ----

	/** Adds the synced contacts [{contact_name, contact_mobile}] to the user's phone book. */
	static Object contactSync(Req r) throws JSONException {
		User u = r.user();
		syncs.add(obj("user_id", u.id, "user_mcode", r.need("user_mcode"), "contacts", r.p("contacts")));
		JSONArray a;
		try { a = new JSONArray(r.need("contacts")); } catch (JSONException e) { throw new Fail(E_PARAM, "通讯录格式不正确"); }
		Map<String, String> book = contacts.computeIfAbsent(u.id, k -> new LinkedHashMap<String, String>());
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			String mobile = c.optString("contact_mobile").replaceAll("[^\\d]", "");
			if (mobile.length() > 11) mobile = mobile.substring(mobile.length() - 11);
			if (!mobile.isEmpty()) book.put(mobile, c.optString("contact_name"));
		}
		return "";
	}

	/** The app users among the user's contacts (contact) or Weibo friends (not contact); list marks them seen. */
	static Object matches(User u, boolean contact, boolean list) throws JSONException {
		Set<String> seen = (contact ? seenContacts : seenWeibo).computeIfAbsent(u.id, k -> new LinkedHashSet<String>());
		Map<String, String> book = contacts.getOrDefault(u.id, Map.of());
		Set<String> friends = weiboFriends.getOrDefault(u.p("weibo_id"), Set.of());
		if (!contact && list && u.p("weibo_id").isEmpty()) throw new Fail(E_WEIBO, "还没有绑定微博");
		JSONArray a = new JSONArray();
		int fresh = 0;
		for (User o : users.values()) {
			if (o == u || (contact ? !book.containsKey(o.p("user_mobile")) : !friends.contains(o.p("weibo_id")))) continue;
			if (!seen.contains(o.id)) fresh++;
			if (!list) continue;
			JSONObject j = userObj(o).put("read_status", seen.contains(o.id) ? NO : YES).put("friendship", status(u, o));
			a.put(contact ? j.put("contact_mobile", o.p("user_mobile")) : j.put("weibo_id", o.p("weibo_id")).put("weibo_name", weiboNames.getOrDefault(o.p("weibo_id"), o.p("weibo_nickname"))));
		}
		if (!list) return fresh;
		for (int i = 0; i < a.length(); i++) seen.add(a.getJSONObject(i).getString("user_id"));
		return a;
	}

	/** How many contact / Weibo matches the user has not seen yet (FRIENDSHIPCOUNT). */
	static int newContacts(User u) throws JSONException { return (Integer) matches(u, true, false); }

	static int newWeibo(User u) throws JSONException { return (Integer) matches(u, false, false); }

	/** The user's Weibo friends who are not on the app. */
	static Object weiboOther(Req r) {
		User u = r.user();
		if (u.p("weibo_id").isEmpty()) throw new Fail(E_WEIBO, "还没有绑定微博");
		Set<String> onApp = new LinkedHashSet<String>();
		for (User o : users.values()) onApp.add(o.p("weibo_id"));
		JSONArray a = new JSONArray();
		for (String id : weiboFriends.getOrDefault(u.p("weibo_id"), Set.of())) {
			if (!onApp.contains(id)) a.put(obj("weibo_name", weiboNames.getOrDefault(id, id), "weibo_avatar", ""));
		}
		return a;
	}

	static Object weiboText(Req r) {
		User u = r.user();
		String text = r.need("text");
		if (u.p("weibo_id").isEmpty()) throw new Fail(E_WEIBO, "还没有绑定微博");
		if (text.codePointCount(0, text.length()) > 140) throw new Fail(E_PARAM, "微博内容不能超过140字");
		posts.add(obj("user_id", u.id, "text", text));
		return "";
	}

	// ---- Profile and album ----

	/** A user's profile with the album, and with link_friendship my statuses toward them. */
	static Object profile(Req r) throws JSONException {
		User u = r.user();
		User o = users.get(r.need("user_id"));
		if (o == null) throw new Fail(E_NOUSER, "用户不存在");
		JSONObject p = new JSONObject(o.profile.toString());
		if (o != u) p.put("user_mobile", "");
		if ("true".equals(r.p("link_friendship"))) p.put("friendship", obj("status", status(u, o)));
		return p;
	}

	/** Keeps the uploaded picture part as a .jpg and returns its URL. */
	static String picture(Req r, String part) throws Exception {
		String tmp = r.files.get(part);
		if (tmp == null || new File(tmp).length() == 0) throw new Fail(E_PICTURE, "请选择图片");
		return store(tmp, ".jpg");
	}

	static int pictureAt(JSONArray a, String id) throws JSONException {
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString("picture_id").equals(id)) return i;
		throw new Fail(E_NOTFOUND, "图片不存在");
	}

	/** Adds a picture to the album (at most 8), or replaces picture_id keeping its id. */
	static Object pictureUpload(Req r) throws Exception {
		User u = r.user();
		JSONArray a = u.profile.getJSONArray("picture");
		String id = r.p("picture_id").trim();
		int at = id.isEmpty() ? -1 : pictureAt(a, id);
		if (at < 0 && a.length() >= ALBUM_MAX) throw new Fail(E_PICTURE, "相册最多只能上传" + ALBUM_MAX + "张图片");
		String url = picture(r, "picture");
		BufferedImage img = null;
		try { img = ImageIO.read(new File(r.files.get("picture"))); } catch (Exception e) { /* size unknown */ }
		JSONObject p = obj("picture_id", at < 0 ? str(nextItem()) : id, "picture_url", url, "picture_width", img == null ? "" : str(img.getWidth()),
				"picture_height", img == null ? "" : str(img.getHeight()), "picture_order", str(at < 0 ? a.length() : at), "picture_status", YES,
				"picture_time", str(now()), "user_id", u.id);
		if (at < 0) a.put(p); else a.put(at, p);
		return obj("picture_id", p.getString("picture_id"), "picture_url", url);
	}
}
