/*
 * Adds the account endpoints to StubServer's routing table. routes() must run before any of them
 * can answer. Each handler reads its parameters from a Req and changes the user's profile map. It
 * either returns an empty string or a small object, or it throws Fail with an error code and a
 * message. The phone flows go in three steps: send a code, check it, then a final call that
 * password() allows only with the checked code, which it then uses up. Feedback, Weibo follows and
 * closed ads live in static collections here, and the public readers copy them while holding LOCK.
 */
package server;

import static server.StubServer.*;

import com.quavevex.Util.MyConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/** The server stand-in's endpoints for account and settings: passwords, bindings, profile settings, card, feedback. */
public final class AccountApi {

	/**
	 * One error code shared by every binding and unbinding rejection in this file.
	 */
	static final String E_BIND = "10208";
	// the profile fields ACCOUNTSET takes besides open_huhu
	static final String[] PROFILE = {"user_age", "user_gender", "user_nickname", "user_location", "user_profession", "user_company",
			"user_signature", "user_area", "user_food", "user_constellation", "user_interest"};
	// feedback texts received (user id + text), users who follow the official Weibo, ad groups each user closed
	static final List<String[]> feedback = new ArrayList<String[]>();
	static final Set<String> weiboFollowers = new HashSet<String>();
	static final Map<String, Set<String>> deniedAds = new HashMap<String, Set<String>>();

	static void routes() {
		// Password recovery needs the phone to be registered already, the opposite of binding,
		// which needs it free.
		route(MyConstants.FORGETGETCODE, r -> { String phone = phone(r, "account"); if (byMobile(phone) == null) throw new Fail(E_NOUSER, "该手机号未注册"); return sendCode(phone); });
		route(MyConstants.FORGETCHECKCODE, StubServer::registerCheckCode);
		route(MyConstants.FORGETMOBILE, r -> {
			String phone = r.need("mobile");
			User u = byMobile(phone);
			if (u == null) throw new Fail(E_NOUSER, "该手机号未注册");
			u.password = password(r, phone);
			return "";
		});
		// r.user() is called before the phone checks, so whatever it requires of the request
		// applies before any code is sent.
		route(MyConstants.BINDGETCODE, r -> { r.user(); String phone = phone(r, "account"); free(phone); return sendCode(phone); });
		route(MyConstants.BINDCHECKCODE, r -> { r.user(); return registerCheckCode(r); });
		route(MyConstants.BINDMOBILE, r -> {
			User u = r.user();
			String phone = r.need("mobile");
			// The phone is checked again at the final step, since another account may have taken
			// it after the code was sent.
			free(phone);
			u.password = password(r, phone);
			u.profile.put("user_mobile", phone);
			return "";
		});
		route(MyConstants.UNBINDMOBILE, r -> {
			User u = r.user();
			// Removing the mobile is refused unless a Weibo or QQ id stays bound.
			if (u.p("user_mobile").isEmpty()) throw new Fail(E_BIND, "尚未绑定手机");
			if (u.p("weibo_id").isEmpty() && u.p("qq_id").isEmpty()) throw new Fail(E_BIND, "解除后将无法登录，请先绑定微博");
			u.profile.put("user_mobile", "");
			return "";
		});
		route(MyConstants.BINDWEIBO, r -> {
			User u = r.user();
			String id = r.need("weibo_id");
			r.need("weibo_token");
			// Only another user holding the same Weibo id blocks the binding; a user binding their
			// own id again passes.
			for (User o : users.values()) if (o != u && o.p("weibo_id").equals(id)) throw new Fail(E_BIND, "该微博已绑定其他账号");
			// Uses a known Weibo name if there is one, or else "微博用户" plus the id's last four
			// characters, as in "1000001" giving "微博用户0001". Math.max keeps ids shorter than four
			// characters whole.
			String nick = FriendsApi.weiboNames.getOrDefault(id, "微博用户" + id.substring(Math.max(0, id.length() - 4)));
			u.profile.put("weibo_id", id).put("weibo_nickname", nick);
			return obj("weibo_nickname", nick);
		});
		route(MyConstants.UNBINDWEIBO, r -> {
			User u = r.user();
			if (u.p("weibo_id").isEmpty()) throw new Fail(E_BIND, "尚未绑定微博");
			// Unbinding Weibo requires a bound mobile; a bound QQ does not count here.
			if (u.p("user_mobile").isEmpty()) throw new Fail(E_BIND, "请先绑定手机");
			u.profile.put("weibo_id", "").put("weibo_nickname", "");
			// Unbinding Weibo also clears the user's follow of the official account.
			weiboFollowers.remove(u.id);
			return "";
		});
		route(MyConstants.BINDQQ, r -> {
			User u = r.user();
			String id = r.need("qq_id");
			r.need("qq_token");
			for (User o : users.values()) if (o != u && o.p("qq_id").equals(id)) throw new Fail(E_BIND, "该QQ已绑定其他账号");
			String nick = "QQ用户" + id.substring(Math.max(0, id.length() - 4));
			u.profile.put("qq_id", id).put("qq_nickname", nick);
			return obj("qq_nickname", nick);
		});
		route(MyConstants.UNBINDQQ, r -> {
			User u = r.user();
			// Unbinding QQ needs only that a QQ id is bound.
			if (u.p("qq_id").isEmpty()) throw new Fail(E_BIND, "尚未绑定QQ");
			u.profile.put("qq_id", "").put("qq_nickname", "");
			return "";
		});
		route(MyConstants.WEIBOFOLLOW, r -> {
			User u = r.user();
			if (u.p("weibo_id").isEmpty()) throw new Fail(E_BIND, "尚未绑定微博");
			// It is a set, so following twice leaves a single entry.
			weiboFollowers.add(u.id);
			return "";
		});
		route(MyConstants.ACCOUNTSET, AccountApi::accountSet);
		route(MyConstants.ACCOUNTCODE, r -> { r.user(); return obj("user_code", FriendsApi.picture(r, "code")); });
		route(MyConstants.SERVICEFEEDBACK, r -> { feedback.add(new String[] {r.user().id, r.need("feedback_text")}); return ""; });
		// Creates the user's set the first time they close an ad, then adds the ad address;
		// repeated addresses are kept once.
		route(MyConstants.ADDENY, r -> { deniedAds.computeIfAbsent(r.user().id, k -> new HashSet<String>()).add(r.need("ad_address")); return ""; });
	}

	/** open_huhu ("10" visible, "20" stealth) and the profile fields, each only when sent. */
	static Object accountSet(Req r) throws JSONException {
		User u = r.user();
		if (r.has("open_huhu")) {
			String v = r.p("open_huhu");
			if (!v.equals("10") && !v.equals("20")) throw new Fail(E_PARAM, "参数错误 open_huhu");
			u.profile.put("open_huhu", v);
		}
		if (r.has("user_nickname") && r.p("user_nickname").trim().isEmpty()) throw new Fail(E_PARAM, "昵称不能为空");
		// matches() must cover the whole string, so only exactly "male" or "female" is accepted.
		if (r.has("user_gender") && !r.p("user_gender").matches("male|female")) throw new Fail(E_PARAM, "参数错误 user_gender");
		// Only the nickname is trimmed before it is stored; other fields are stored as sent, empty
		// strings included.
		for (String key : PROFILE) if (r.has(key)) u.profile.put(key, key.equals("user_nickname") ? r.p(key).trim() : r.p(key));
		return "";
	}

	private static String phone(Req r, String key) {
		String phone = r.need(key);
		// Accepts exactly 11 digits starting with 1, such as 13700000001; a +86 prefix or a space
		// fails.
		if (!phone.matches("1\\d{10}")) throw new Fail(E_MOBILE, "手机号格式不正确");
		return phone;
	}

	private static void free(String phone) {
		if (byMobile(phone) != null) throw new Fail(E_MOBILE, "该手机号已被使用");
	}

	/** An SMS code for the phone (kept, logged: there is no SMS gateway). */
	private static Object sendCode(String phone) {
		// Math.random() stays below 1, so the value runs from 0 to 999999, zero-padded to six
		// digits, as in 4821 giving "004821".
		String code = String.format("%06d", (int) (Math.random() * 1000000));
		// Replaces any earlier code for this phone, so only the latest one sent can pass.
		codes.put(phone, new Code(code, now(), false));
		log("SMS code for " + phone + ": " + code);
		return "";
	}

	/** The new password, once the phone's checked code is sent with it; the code is used up. */
	private static String password(Req r, String phone) {
		Code c = codes.get(phone);
		// The code must exist, have been checked, and equal the sent code after trimming;
		// otherwise E_CODE is thrown.
		if (c == null || !c.checked() || !c.code().equals(r.p("code").trim())) throw new Fail(E_CODE, "请先验证手机号");
		String password = r.need("password");
		if (password.length() < 6) throw new Fail(E_PARAM, "密码至少为6位");
		// The code is removed once the password is accepted, so it cannot set a password a second
		// time.
		codes.remove(phone);
		return password;
	}

	/** What users sent as feedback: {user id, text}. */
	public static List<String[]> feedback() { synchronized (LOCK) { return new ArrayList<String[]>(feedback); } }

	/** Whether the user follows the official Weibo. */
	public static boolean followsWeibo(String userId) { synchronized (LOCK) { return weiboFollowers.contains(userId); } }
}
