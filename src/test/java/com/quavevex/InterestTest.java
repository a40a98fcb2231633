package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ClipboardManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Activity.ChatListActivity;
import com.quavevex.Activity.ChatRoomListActivity;
import com.quavevex.Activity.FriendsCountActivity;
import com.quavevex.Activity.InterestInfoActivity;
import com.quavevex.Activity.InterestListActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.host.Device;

import server.FriendsApi;
import server.InterestApi;
import server.StubServer;

/** Interest groups, chat rooms and huhu, with several users on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {

	private static int phones;
	private Context context;
	private String me;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		context = Device.setUp();
		SharedPreferencesUtil.saveInt(context, "screenwidth", context.getResources().getDisplayMetrics().widthPixels);
		String phone = phone();
		me = StubServer.createUser(phone, "secret1", "阿组", "male");
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "secret1")));
	}

	static String phone() {
		return String.format("1390004%04d", ++phones);
	}

	static String user(String nick, String gender) {
		return StubServer.createUser(phone(), "secret1", nick, gender);
	}

	/** A stand-in answer fetched as the app would; a value starting with "/" is sent as a file. */
	static JSONObject post(String url, String... kv) throws Exception {
		HttpPost p = new HttpPost(url);
		MultipartEntity e = new MultipartEntity();
		for (int i = 0; i < kv.length; i += 2) {
			e.addPart(kv[i], kv[i + 1].startsWith("/") ? new FileBody(new File(kv[i + 1])) : new StringBody(kv[i + 1], java.nio.charset.StandardCharsets.UTF_8));
		}
		p.setEntity(e);
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8"));
	}

	static String as(String userId) {
		return StubServer.tokenOf(userId);
	}

	/** An account old enough, with phone and Weibo bound, as creating a group asks. */
	static void seasoned(String userId) {
		InterestApi.age(userId, 3);
		FriendsApi.weibo("wb" + userId, "微博" + userId, userId);
	}

	static String jpeg() throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
		return f.getAbsolutePath();
	}

	/** A group this user applied for (GROUPAPPLY) and the operators passed; the others join it. */
	static String group(String owner, String name, String... joiners) throws Exception {
		seasoned(owner);
		String pic = jpeg();
		JSONObject a = post(MyConstants.GROUPAPPLY, "access_token", as(owner), "group_name", name, "group_profile", name + "的介绍",
				"group_city", "广州", "group_tag", "户外", "group_avatar", pic, "group_cover", pic);
		assertEquals(a.toString(), "0", a.getJSONObject("error").getString("no"));
		String id = InterestApi.groupOf(owner);
		InterestApi.approve(id);
		for (String j : joiners) {
			post(MyConstants.GROUPVERIFY, "access_token", as(j), "group_id", id);
			assertEquals("0", post(MyConstants.GROUPJOIN, "access_token", as(owner), "group_id", id, "to_user_id", j).getJSONObject("error").getString("no"));
		}
		return id;
	}

	/** The intent the app started for this activity (from any screen). */
	static Intent started(Class<? extends Activity> cls) {
		Intent[] i = new Intent[1];
		Device.until(cls.getSimpleName() + " to be started", () -> {
			while ((i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (cls.getName().equals(i[0].getComponent().getClassName())) return true;
			}
			return false;
		});
		return i[0];
	}

	static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	private ChatListActivity chatList() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_chat).performClick();
		return (ChatListActivity) main.getLocalActivityManager().getActivity("chat");
	}

	/** My groups: chat list header → friend counts → 兴趣组. */
	private InterestListActivity interestList() {
		chatList().findViewById(R.id.chatlist_header_layout).performClick();
		open(FriendsCountActivity.class).findViewById(R.id.friendscount_interest_layout).performClick();
		return open(InterestListActivity.class);
	}

	private static View row(ListView list, String text) {
		Device.until("a row with " + text, () -> {
			for (int i = 0; i < list.getChildCount(); i++) if (Device.text(list.getChildAt(i)).contains(text)) return true;
			return false;
		});
		for (int i = 0; ; i++) if (Device.text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---- 3. the group page ----

	@Test
	public void groupPageShowsWhatMemberAndLeaderSee() throws Exception {
		String leader = user("老大", "female"), other = user("小二", "male");
		String id = group(leader, "读书会" + phones, me, other);
		post(MyConstants.GROUPUPLOAD, "access_token", as(leader), "group_id", id, "picture", jpeg());
		String mine = group(me, "阿组的会" + phones);
		ListView lv = (ListView) interestList().findViewById(R.id.listview);
		row(lv, "读书会").findViewById(R.id.group_avatar).performClick();
		InterestInfoActivity page = info();
		assertEquals(id, text(page, R.id.interest_id_text));
		assertEquals("老大", text(page, R.id.interest_leader_text));
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.interest_member_layout)).getChildCount());
		assertEquals(1, ((GridView) page.findViewById(R.id.album_gallery)).getAdapter().getCount());
		assertEquals("退出兴趣组", text(page, R.id.interest_dissolve_text));
		assertEquals("进入聊天", text(page, R.id.interest_bottom_text));
		assertEquals(View.GONE, page.findViewById(R.id.title_next_layout).getVisibility());
		// the id is copied from its long-press menu
		page.findViewById(R.id.interest_id_layout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		assertEquals(id, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// the leader may edit and dissolve
		row(lv, "阿组的会").findViewById(R.id.group_avatar).performClick();
		InterestInfoActivity own = info();
		assertEquals(mine, text(own, R.id.interest_id_text));
		assertEquals("解散兴趣组", text(own, R.id.interest_dissolve_text));
		assertEquals(View.VISIBLE, own.findViewById(R.id.title_next_layout).getVisibility());
		assertTrue(page.isFinishing());
	}

	private static InterestInfoActivity info() {
		InterestInfoActivity page = open(InterestInfoActivity.class);
		Device.until("the group page", () -> page.findViewById(R.id.interest_bottom_layout).getVisibility() == View.VISIBLE);
		return page;
	}

	// ---- 8. my groups ----

	@Test
	public void myGroupsInPinyinOrderRefreshedByPullOpenTheChat() throws Exception {
		group(user("组长八", "female"), "足球" + phones, me);
		group(user("组长九", "male"), "爱猫" + phones, me);
		InterestListActivity list = interestList();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		row(lv, "足球");
		String t = Device.text(lv);
		assertTrue(t, t.indexOf("爱猫") < t.indexOf("足球") && t.contains("2/100"));
		String later = group(user("组长十", "male"), "草地" + phones, me);
		assertFalse(Device.text(lv).contains("草地"));
		pull(lv);
		View row = row(lv, "草地");
		lv.performItemClick(row, lv.indexOfChild(row) + lv.getFirstVisiblePosition(), 0);
		Intent chat = started(ChatRoomListActivity.class);
		assertEquals(later, chat.getStringExtra("im_interest_id"));
		assertEquals("40", chat.getStringExtra("message_from"));
	}

	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 30, 900, 900};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) list.onTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
	}
}
