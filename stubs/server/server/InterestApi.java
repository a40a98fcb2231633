package server;

import static server.StubServer.*;

import com.quavevex.Util.MyConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The server stand-in's endpoints for interest groups, chat rooms and huhu. */
public final class InterestApi {

	static final String PENDING = "10", E_GROUP = "10500", E_UNCHANGED = "10300", SYSTEM = "10000";
	static final int ROOM_MAX = 20, GROUP_MAX = 100, ALBUM_MAX = 8;
	// The owner (is_admin "20") of each group and room; members' notice_status by "id/user";
	// album pictures by group; join requests waiting for the owner ("group/user")
	static final Map<String, String> owner = new HashMap<String, String>(), notice = new HashMap<String, String>();
	static final Map<String, JSONArray> album = new HashMap<String, JSONArray>();
	static final Set<String> asks = new LinkedHashSet<String>();

	static void routes() {
		route(MyConstants.GROUPENABLE, InterestApi::groupEnable);
		route(MyConstants.GROUPAPPLY, InterestApi::groupApply);
		route(MyConstants.GROUPAUDIT, r -> groupList(r.user(), false));
		route(MyConstants.GROUPALL, r -> groupList(r.user(), true));
		route(MyConstants.GROUPINFO, InterestApi::groupInfo);
		route(MyConstants.GROUPVERIFY, InterestApi::groupVerify);
		route(MyConstants.GROUPJOIN, InterestApi::groupJoin);
		route(MyConstants.GROUPNOTICE, r -> setNotice(r, group(r, false)));
		route(MyConstants.GROUPLEAVE, InterestApi::groupLeave);
		route(MyConstants.GROUPUPDATE, InterestApi::groupUpdate);
		route(MyConstants.GROUPAVATAR, r -> groupImage(r, "group_avatar"));
		route(MyConstants.GROUPCOVER, r -> groupImage(r, "group_cover"));
		route(MyConstants.GROUPUPLOAD, InterestApi::groupUpload);
		route(MyConstants.GROUPDESTROY, InterestApi::groupDestroy);
		route(MyConstants.GROUPREMOVE, InterestApi::groupRemove);
		route(MyConstants.ROOMALL, InterestApi::roomAll);
		route(MyConstants.ROOMJOIN, InterestApi::roomJoin);
		route(MyConstants.ROOMINFO, r -> roomItem(room(r.need("room_id"), r.user())));
		route(MyConstants.ROOMNAME, InterestApi::roomName);
		route(MyConstants.ROOMNOTICE, r -> setNotice(r, room(r.need("room_id"), r.user())));
		route(MyConstants.ROOMREMOVE, InterestApi::roomRemove);
		route(MyConstants.ROOMLEAVE, InterestApi::roomLeave);
		route(MyConstants.FRIENDSHIPRANDOM, InterestApi::friendshipRandom);
	}

	// ---- Java API for tests ----

	/** The operators' review: the pending group passes and its owner becomes its first member. */
	public static void approve(String groupId) {
		synchronized (LOCK) {
			review(groupId, true);
			mem(groupId).add(owner.get(groupId));
		}
	}

	/** The operators take a group down (back under review) or put it up again, its members kept. */
	public static void review(String groupId, boolean passed) {
		synchronized (LOCK) {
			JSONObject g = groups.get(groupId);
			if (g == null) throw new IllegalArgumentException("no group " + groupId);
			try { g.put("group_status", passed ? GROUP_APPROVED : PENDING); } catch (JSONException e) { throw new IllegalStateException(e); }
		}
	}

	/** Time passing, which tests cannot wait for: the account was registered this many days ago. */
	public static void age(String userId, int days) {
		synchronized (LOCK) {
			try { users.get(userId).profile.put("user_time", str(now() - days * 86400L)); } catch (JSONException e) { throw new IllegalStateException(e); }
		}
	}

	/** The id of the group this user applied for or owns, or null. */
	public static String groupOf(String userId) {
		synchronized (LOCK) { return owned(userId); }
	}

	// ---- Interest groups ----

	static Set<String> mem(String id) { return members.computeIfAbsent(id, k -> new LinkedHashSet<String>()); }

	static String owned(String userId) {
		for (String id : groups.keySet()) if (userId.equals(owner.get(id))) return id;
		return null;
	}

	/** "yes" when the user may apply for a group; else "no", with the group while it waits for review. */
	static Object groupEnable(Req r) throws JSONException {
		User u = r.user();
		mayCreate(u);
		String id = owned(u.id);
		if (id == null) return obj("create_enable", "yes");
		JSONObject d = obj("create_enable", "no");
		return PENDING.equals(groups.get(id).optString("group_status")) ? d.put("group", groupItem(id)) : d;
	}

	/** An account older than two days with a phone and Weibo bound (the rule the app shows). */
	static void mayCreate(User u) {
		long age = now() - Long.parseLong(u.p("user_time"));
		if (age <= 2L * 86400 || u.p("user_mobile").isEmpty() || u.p("weibo_nickname").isEmpty())
			throw new Fail(E_GROUP, "注册满三天并绑定手机和微博后才能创建兴趣组");
	}

	static Object groupApply(Req r) throws Exception {
		User u = r.user();
		mayCreate(u);
		if (owned(u.id) != null) throw new Fail(E_GROUP, "普通用户只能创建一个群");
		String name = r.need("group_name");
		for (JSONObject g : groups.values()) if (g.optString("group_name").equals(name)) throw new Fail(E_GROUP, "该组名已存在");
		if (!r.files.containsKey("group_avatar") || !r.files.containsKey("group_cover")) throw new Fail(E_PARAM, "请上传头像和封面");
		String id = nextId();
		groups.put(id, obj("group_id", id, "group_name", name, "group_city", r.need("group_city"), "group_status", PENDING,
				"group_profile", r.need("group_profile"), "group_cover", store(r.files.get("group_cover"), ".jpg"), "group_time", str(now()),
				"group_avatar", store(r.files.get("group_avatar"), ".jpg"), "group_tag", r.need("group_tag"), "visitor_max", str(GROUP_MAX)));
		owner.put(id, u.id);
		album.put(id, new JSONArray());
		return "";
	}

	/** The caller's groups: approved ones they belong to, or their own still under review. */
	static JSONArray groupList(User u, boolean approved) throws JSONException {
		JSONArray a = new JSONArray();
		for (String id : groups.keySet()) {
			boolean ok = GROUP_APPROVED.equals(groups.get(id).optString("group_status"));
			if (approved ? ok && mem(id).contains(u.id) : !ok && u.id.equals(owner.get(id))) a.put(groupItem(id));
		}
		return a;
	}

	/** The group of the request's group_id: approved (or the caller's own), and the caller a member when asked. */
	static String group(Req r, boolean admin) {
		User u = r.user();
		String id = r.need("group_id");
		JSONObject g = groups.get(id);
		if (g == null || !GROUP_APPROVED.equals(g.optString("group_status")) && !u.id.equals(owner.get(id)))
			throw new Fail(E_GROUP, "兴趣组不存在或已解散");
		if (admin && !u.id.equals(owner.get(id))) throw new Fail(E_GROUP, "只有组长可以操作");
		if (!mem(id).contains(u.id)) throw new Fail(E_GROUP, "你不是该组成员");
		return id;
	}

	static Object groupInfo(Req r) throws JSONException {
		r.user();
		String id = r.need("group_id");
		JSONObject g = groups.get(id);
		if (g == null || !GROUP_APPROVED.equals(g.optString("group_status"))) throw new Fail(E_GROUP, "兴趣组不存在或已解散");
		return groupItem(id).put("picture", album.get(id)).put("visitor", visitors(id));
	}

	static Object groupVerify(Req r) throws JSONException {
		User u = r.user();
		String id = r.need("group_id");
		JSONObject g = groups.get(id);
		if (g == null || !GROUP_APPROVED.equals(g.optString("group_status"))) throw new Fail(E_GROUP, "兴趣组不存在或已解散");
		if (mem(id).contains(u.id)) throw new Fail(E_GROUP, "你已经是该组成员");
		if (mem(id).size() >= GROUP_MAX) throw new Fail(E_GROUP, "该兴趣组人数已满");
		if (!asks.add(id + "/" + u.id)) throw new Fail(E_GROUP, "已经申请过了，请等待组长审核");
		PushServer.notice(owner.get(id), obj("group_avatar", g.optString("group_avatar"), "group_id", id, "group_name", g.optString("group_name"),
				"help_target", u.id, "help_text", u.p("user_nickname") + "申请加入", "help_type", "50", "read_status", "10", "user_id", u.id));
		return "";
	}

	static Object groupJoin(Req r) {
		String id = group(r, true), to = r.need("to_user_id");
		if (!asks.remove(id + "/" + to)) throw new Fail(E_GROUP, "该用户没有申请加入或已处理");
		if (mem(id).size() >= GROUP_MAX) throw new Fail(E_GROUP, "该兴趣组人数已满");
		mem(id).add(to);
		return "";
	}

	/** A member leaves; the owner leaving dissolves the group. */
	static Object groupLeave(Req r) {
		User u = r.user();
		String id = group(r, false);
		if (u.id.equals(owner.get(id))) {
			groups.remove(id);
			members.remove(id);
			owner.remove(id);
			album.remove(id);
			asks.removeIf(k -> k.startsWith(id + "/"));
		} else mem(id).remove(u.id);
		notice.remove(id + "/" + u.id);
		return "";
	}

	static Object groupUpdate(Req r) throws JSONException {
		JSONObject g = groups.get(group(r, true));
		String name = r.need("group_name"), profile = r.need("group_profile");
		if (name.equals(g.optString("group_name")) && profile.equals(g.optString("group_profile"))) throw new Fail(E_UNCHANGED, "没有修改");
		for (JSONObject o : groups.values()) if (o != g && o.optString("group_name").equals(name)) throw new Fail(E_GROUP, "该组名已存在");
		g.put("group_name", name).put("group_profile", profile);
		return "";
	}

	static Object groupImage(Req r, String key) throws Exception {
		JSONObject g = groups.get(group(r, true));
		if (!r.files.containsKey(key)) throw new Fail(E_PARAM, "缺少图片");
		g.put(key, store(r.files.get(key), ".jpg"));
		return obj(key, g.getString(key));
	}

	/** Adds an album picture, or replaces the one picture_id names. */
	static Object groupUpload(Req r) throws Exception {
		JSONArray a = album.get(group(r, true));
		if (!r.files.containsKey("picture")) throw new Fail(E_PARAM, "缺少图片");
		int at = r.has("picture_id") ? picture(a, r.need("picture_id")) : a.length();
		if (at >= ALBUM_MAX) throw new Fail(E_GROUP, "相册最多" + ALBUM_MAX + "张");
		String pid = r.has("picture_id") ? r.p("picture_id") : str(nextItem());
		JSONObject p = obj("picture_id", pid, "picture_order", str(at), "picture_status", "10", "picture_time", str(now()),
				"picture_url", store(r.files.get("picture"), ".jpg"));
		a.put(at, p);
		return obj("picture_id", pid, "picture_url", p.getString("picture_url"));
	}

	static Object groupDestroy(Req r) {
		JSONArray a = album.get(group(r, true));
		a.remove(picture(a, r.need("picture_id")));
		return "";
	}

	static int picture(JSONArray a, String pid) {
		for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optString("picture_id").equals(pid)) return i;
		throw new Fail(E_GROUP, "图片不存在");
	}

	static Object groupRemove(Req r) {
		User u = r.user();
		String id = group(r, true), to = r.need("to_user_id");
		if (to.equals(u.id)) throw new Fail(E_GROUP, "不能移除自己");
		if (!mem(id).remove(to)) throw new Fail(E_GROUP, "该用户不是组成员");
		notice.remove(id + "/" + to);
		return "";
	}

	/** Stores the caller's notice_status ("10" receive, "30" shielded) in a group or room. */
	static Object setNotice(Req r, String id) {
		String s = r.need("notice_status");
		if (!s.equals("10") && !s.equals("30")) throw new Fail(E_PARAM, "notice_status 无效");
		notice.put(id + "/" + r.user().id, s);
		return "";
	}

	/** The members of a group or room as the visitor lists read them, the owner first. */
	static JSONArray visitors(String id) {
		List<String> ids = new ArrayList<String>(mem(id));
		if (ids.remove(owner.get(id))) ids.add(0, owner.get(id));
		JSONArray a = new JSONArray();
		for (String uid : ids) {
			User o = users.get(uid);
			a.put(obj("user_id", uid, "user_gender", o.p("user_gender"), "notice_status", notice.getOrDefault(id + "/" + uid, "10"),
					"is_admin", uid.equals(owner.get(id)) ? "20" : "10", "weibo_nickname", o.p("weibo_nickname"),
					"user_nickname", o.p("user_nickname"), "user_constellation", o.p("user_constellation"),
					"user_signature", o.p("user_signature"), "user_avatar", o.p("user_avatar"), "qq_nickname", o.p("qq_nickname"),
					"user_age", o.p("user_age")));
		}
		return a;
	}

	// ---- Chat rooms ----

	/** The room's id, after checking that the room exists and the user is in it. */
	static String room(String id, User u) {
		if (!rooms.containsKey(id)) throw new Fail(E_GROUP, "多人对话不存在");
		if (!mem(id).contains(u.id)) throw new Fail(E_GROUP, "你不在该多人对话中");
		return id;
	}

	/** The room object as getGroupObject reads it, with its members. */
	static JSONObject roomItem(String id) {
		JSONObject room = rooms.get(id);
		return obj("room_id", id, "room_time", room.optString("room_time"), "room_avatar", room.optString("room_avatar"),
				"room_count_visitor", str(mem(id).size()), "room_name", room.optString("room_name"), "visitor", visitors(id));
	}

	static Object roomAll(Req r) {
		User u = r.user();
		JSONArray a = new JSONArray();
		for (String id : rooms.keySet()) if (mem(id).contains(u.id)) a.put(roomItem(id));
		return a;
	}

	/** Starts a room with the invitees (no room_id) or adds them to the caller's room. */
	static Object roomJoin(Req r) throws JSONException {
		User u = r.user();
		Set<String> add = new LinkedHashSet<String>();
		for (String id : r.need("to_user_ids").split(",")) {
			if (!users.containsKey(id.trim())) throw new Fail(E_NOUSER, "用户不存在");
			if (!id.trim().equals(u.id)) add.add(id.trim());
		}
		String id = r.has("room_id") ? room(r.need("room_id"), u) : nextId();
		add.removeAll(mem(id));
		if (add.isEmpty()) throw new Fail(E_GROUP, "所选好友已在对话中");
		if (mem(id).size() + add.size() + (rooms.containsKey(id) ? 0 : 1) > ROOM_MAX) throw new Fail(E_GROUP, "多人对话最多" + ROOM_MAX + "人");
		if (!rooms.containsKey(id)) {
			rooms.put(id, obj("room_id", id, "room_time", str(now()), "room_avatar", "", "room_name", ""));
			owner.put(id, u.id);
			mem(id).add(u.id);
		}
		mem(id).addAll(add);
		List<String> names = new ArrayList<String>();
		for (String a : add) names.add(users.get(a).p("user_nickname"));
		roomLine(id, u.p("user_nickname") + "邀请" + String.join("、", names) + "加入了多人对话");
		return roomItem(id);
	}

	static Object roomName(Req r) {
		User u = r.user();
		String id = room(r.need("room_id"), u), name = r.need("room_name");
		try { rooms.get(id).put("room_name", name); } catch (JSONException e) { throw new IllegalStateException(e); }
		roomLine(id, u.p("user_nickname") + "把对话名称改为“" + name + "”");
		return "";
	}

	static Object roomRemove(Req r) {
		User u = r.user();
		String id = room(r.need("room_id"), u), to = r.need("to_user_id");
		if (!u.id.equals(owner.get(id))) throw new Fail(E_GROUP, "只有发起人可以移除成员");
		if (to.equals(u.id) || !mem(id).contains(to)) throw new Fail(E_GROUP, "该用户不在对话中");
		roomLine(id, u.p("user_nickname") + "将" + users.get(to).p("user_nickname") + "移出了多人对话");
		mem(id).remove(to);
		notice.remove(id + "/" + to);
		return "";
	}

	/** The caller leaves; the owner's place passes to the next member, and an empty room is gone. */
	static Object roomLeave(Req r) {
		User u = r.user();
		String id = room(r.need("room_id"), u);
		mem(id).remove(u.id);
		notice.remove(id + "/" + u.id);
		if (mem(id).isEmpty()) {
			rooms.remove(id);
			members.remove(id);
			owner.remove(id);
			return "";
		}
		if (u.id.equals(owner.get(id))) owner.put(id, mem(id).iterator().next());
		roomLine(id, u.p("user_nickname") + "退出了多人对话");
		return "";
	}

	/** A system line (user 10000) in a room's chat, pushed to its members and kept until read. */
	static void roomLine(String id, String text) {
		JSONObject d = obj("key", "im", "uuid", UUID.randomUUID().toString(), "im_ico", "10", "im_time", str(now()), "user_id", SYSTEM,
				"user_nickname", "系统消息", "user_avatar", "", "message_from", "30", "message_target", id, "im_room_id", id, "im_msg", text);
		for (String m : mem(id)) {
			unread.add(new Pending(m, nextItem(), d));
			PushServer.push(m, d);
		}
	}

	// ---- Huhu ----

	/** Up to 20 other users, in random order, who left huhu on; filtered by city (where they logged in) and gender. */
	static Object friendshipRandom(Req r) {
		User u = r.user();
		String city = r.p("city").replaceAll("市$", ""), gender = r.p("gender");
		List<User> all = new ArrayList<User>();
		for (User o : users.values()) {
			if (o == u || !o.p("open_huhu").equals("10") || !gender.isEmpty() && !gender.equals(o.p("user_gender"))) continue;
			if (!city.isEmpty() && !o.client.optString("location").replaceAll("市$", "").equals(city)) continue;
			all.add(o);
		}
		Collections.shuffle(all);
		JSONArray a = new JSONArray();
		for (User o : all.subList(0, Math.min(20, all.size())))
			a.put(obj("user_id", o.id, "user_nickname", o.p("user_nickname"), "user_avatar", o.p("user_avatar"), "user_gender", o.p("user_gender"),
					"user_age", o.p("user_age"), "user_signature", o.p("user_signature"), "user_constellation", o.p("user_constellation"),
					"qq_nickname", o.p("qq_nickname"), "weibo_nickname", o.p("weibo_nickname")));
		return a;
	}
}
