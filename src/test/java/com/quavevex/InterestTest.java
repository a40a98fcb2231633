/*
 * Drives the app's screens under Robolectric against a local server and checks both what each
 * screen shows and what the server answers afterwards. The covered features are interest groups
 * (the create gate, applying, the group page, chat, leaving, editing, join notices), multi-user
 * chat rooms and the huhu people list. Users, groups and rooms are set up first through StubServer
 * and direct posts. A test then builds an activity, clicks through it and takes each started
 * intent from started() or open(). It builds the next screen from that intent and hands its result
 * back through result(). The static phones counter gives every new user a fresh number, and group
 * names append it so they differ from test to test.
 */
package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.quavevex.host.Device.group;
import static com.quavevex.host.Device.jpeg;
import static com.quavevex.host.Device.open;
import static com.quavevex.host.Device.post;
import static com.quavevex.host.Device.pull;
import static com.quavevex.host.Device.seasoned;
import static com.quavevex.host.Device.started;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Activity.ChatListActivity;
import com.quavevex.Activity.InterestApplyActivity;
import com.quavevex.Activity.InterestClipPictureActivity;
import com.quavevex.Activity.InterestInfoClipPictureActivity;
import com.quavevex.Activity.InterestMemberListActivity;
import com.quavevex.Activity.InterestCreateActivity;
import com.quavevex.Activity.InterestSetTextActivity;
import com.quavevex.Activity.CityListActivity;
import com.quavevex.Activity.HuluListActivity;
import com.quavevex.Activity.PersonalInfoActivity;
import com.quavevex.Activity.ChatroomBackgroundActivity;
import com.quavevex.Activity.GroupListActivity;
import com.quavevex.Activity.GroupNameSetActivity;
import com.quavevex.Activity.GroupSettingActivity;
import com.quavevex.Activity.SelectFriendsActivity;
import com.quavevex.Activity.ExitManager;
import com.quavevex.Activity.InterestHelpListActivity;
import com.quavevex.Activity.ChatRoomListActivity;
import com.quavevex.Activity.FriendsCountActivity;
import com.quavevex.Activity.InterestInfoActivity;
import com.quavevex.Activity.InterestListActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Control.IGroupImpl;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.InterestAlbum;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.host.Device;
import com.quavevex.host.DeviceProviders.Media;

import server.InterestApi;
import server.StubServer;

/** Interest groups, chat rooms and huhu, with several users on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {

	/**
	 * Static and never reset in setUp, so it keeps growing across all tests in the run; it feeds
	 * both phone() and the suffix on group names.
	 */
	private static int phones;
	private Context context;
	/**
	 * The id the server gave the logged-in user, and the phone number used to log that user in.
	 */
	private String me, myPhone;
	/**
	 * The MainActivity built most recently; chatList, gate, online and some tests replace it with
	 * a fresh one.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		context = Device.setUp();
		// Saves the display width in preferences under "screenwidth", before any screen is built.
		SharedPreferencesUtil.saveInt(context, "screenwidth", context.getResources().getDisplayMetrics().widthPixels);
		myPhone = phone();
		me = StubServer.createUser(myPhone, "secret1", "阿组", "male");
		// Logging in last means the profile the app keeps on the device belongs to the user just
		// created.
		logIn();
	}

	/**
	 * Pre-increments, so the first call gives "13900040001". %04d only sets a minimum width, so
	 * from the 10000th call the number is one digit longer.
	 */
	static String phone() {
		return String.format("1390004%04d", ++phones);
	}

	/**
	 * Creates a server user with a fresh phone number and the shared password; returns the id,
	 * which other helpers turn into a token through as().
	 */
	static String user(String nick, String gender) {
		return StubServer.createUser(phone(), "secret1", nick, gender);
	}

	/**
	 * Looks up the access token of a user created through StubServer, so requests can be posted as
	 * that user.
	 */
	static String as(String userId) {
		return StubServer.tokenOf(userId);
	}

	/**
	 * Builds a new MainActivity each time, switches to the chat tab and returns the child activity
	 * the LocalActivityManager keeps under "chat".
	 */
	private ChatListActivity chatList() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_chat).performClick();
		// The cast relies on the "chat" tab hosting a ChatListActivity; a different class there
		// would throw ClassCastException.
		return (ChatListActivity) main.getLocalActivityManager().getActivity("chat");
	}

	/** My groups: chat list header → friend counts → 兴趣组. */
	private InterestListActivity interestList() {
		// Each hop goes through open(), which hands back the screen the previous click started, so
		// the three steps must run in this order.
		chatList().findViewById(R.id.chatlist_header_layout).performClick();
		open(FriendsCountActivity.class).findViewById(R.id.friendscount_interest_layout).performClick();
		return open(InterestListActivity.class);
	}

	/**
	 * Only the ListView's current child views are searched, not every adapter item, so the row
	 * must be laid out to be found.
	 */
	private static View row(ListView list, String text) {
		// Waits for the match before the unbounded loop below; that loop never checks a bound, so
		// it depends on this wait having found the row.
		Device.until("a row with " + text, () -> {
			for (int i = 0; i < list.getChildCount(); i++) if (Device.text(list.getChildAt(i)).contains(text)) return true;
			return false;
		});
		// Returns the first child whose text contains the fragment, so a fragment shared by two
		// rows yields the upper one.
		for (int i = 0; ; i++) if (Device.text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
	}

	/**
	 * Casts the view to TextView and returns its text as a String; a missing id gives a
	 * NullPointerException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---- 1, 2. the create gate and the application ----

	private void logIn() throws Exception {
		// Posts the account login as myPhone and stores the parsed reply with setProfileInfo.
		// Tests call it again after changing the user on the server, so the kept profile is
		// fetched anew.
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", myPhone, "password", "secret1")));
	}

	/** The create gate, from the home screen's title button. */
	private InterestApplyActivity gate() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The button is looked up inside the "home" child activity rather than in MainActivity's
		// own layout.
		main.getLocalActivityManager().getActivity("home").findViewById(R.id.title_next).performClick();
		return open(InterestApplyActivity.class);
	}

	/**
	 * Returns the drawable resource id that Robolectric recorded for the ImageView's current
	 * image; tests compare it with the drawables that mark a state.
	 */
	static int shown(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void createGateTurnsEachMarkThenAsksTheServer() throws Exception {
		// A fresh user logged in by phone has only the phone mark set; the three-days and Weibo
		// marks are not.
		InterestApplyActivity gate = gate();
		assertEquals(R.drawable.interest_apply_ok, shown(gate, R.id.bindphone_status));
		assertNotEquals(R.drawable.interest_apply_ok, shown(gate, R.id.threedays_status));
		assertNotEquals(R.drawable.interest_apply_ok, shown(gate, R.id.bindweibo_status));
		gate.findViewById(R.id.apply).performClick();
		// Lets queued work run before the assertion that the apply tap started no screen.
		Device.until("a while", () -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// seasoned(me) changes the user on the server; only the log-in that follows brings the
		// change into the device profile, which is why a new gate is built.
		seasoned(me);
		logIn();
		gate = gate();
		assertEquals(R.drawable.interest_apply_ok, shown(gate, R.id.threedays_status));
		assertEquals(R.drawable.interest_apply_ok, shown(gate, R.id.bindweibo_status));
		gate.findViewById(R.id.apply).performClick();
		// Once every mark is set, the create screen starts, and its "json" extra holds the server
		// reply with data.create_enable "yes".
		assertEquals("yes", new JSONObject(started(InterestCreateActivity.class).getStringExtra("json")).getJSONObject("data").getString("create_enable"));
	}

	@Test
	public void ownerOfAGroupIsToldOnlyOneIsAllowed() throws Exception {
		// Making me the leader of a group first; the log-in after it refreshes the profile before
		// the gate is opened.
		group(me, "唯一" + phones);
		logIn();
		// The tap shows a dialog instead of a screen; the test waits until the latest dialog's
		// window contains the one-group message.
		gate().findViewById(R.id.apply).performClick();
		Device.until("the dialog", () -> ShadowDialog.getLatestDialog() != null
				&& Device.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("普通用户只能创建一个群"));
	}

	/** Fills a field through the text screen it opens; returns what the screen kept. */
	private String edit(Activity from, int layout, String text) {
		// The field's row starts InterestSetTextActivity; building that activity from the captured
		// intent copies what Android would deliver.
		from.findViewById(layout).performClick();
		Intent it = started(InterestSetTextActivity.class);
		InterestSetTextActivity t = Robolectric.buildActivity(InterestSetTextActivity.class, it).setup().get();
		((EditText) t.findViewById(R.id.edittext)).setText(text);
		// Pressing back is what ends the text screen here. The result intent's "text" extra is
		// then read as the value that was kept.
		t.onBackPressed();
		result(from, it, t);
		return shadowOf(t).getResultIntent().getStringExtra("text");
	}

	@Test
	public void applyForAGroupWithAPickedAvatarThenSeeItPending() throws Exception {
		// The seasoned user logs in again so the gate lets the application through to the create
		// screen.
		seasoned(me);
		logIn();
		gate().findViewById(R.id.apply).performClick();
		InterestCreateActivity create = open(InterestCreateActivity.class);
		// Each empty required field shows its own toast. Name, then city, then interest tag are
		// checked, and the introduction gets no toast here.
		create.findViewById(R.id.create).performClick();
		Device.toast("请填写组名称");
		// The input is 22 characters. The test expects 20 back, so the text screen keeps only the
		// first 20.
		String name = edit(create, R.id.name_layout, "一二三四五六七八九十一二三四五六七八九十超出");
		assertEquals(20, name.length());
		create.findViewById(R.id.create).performClick();
		Device.toast("请填写城市");
		edit(create, R.id.city_layout, "杭州");
		edit(create, R.id.introduction_layout, "每周六在西湖边一起拍日落，欢迎新手加入");
		create.findViewById(R.id.create).performClick();
		Device.toast("请填写兴趣标签");
		edit(create, R.id.interest_layout, "摄影");
		// an avatar picked from the gallery and clipped
		create.findViewById(R.id.avatar_image).performClick();
		// In this picture dialog second_btn is the gallery and first_btn the camera, as in
		// photo().
		ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
		Intent pick = started(Intent.ACTION_PICK);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The content URI is registered with the bytes of a JPEG, so the app can read the picked
		// image through its ContentResolver.
		shadowOf(context.getContentResolver()).registerInputStream(photo, new java.io.FileInputStream(jpeg()));
		// A gallery pick returns the chosen image's URI as the result intent's data.
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent it = started(InterestClipPictureActivity.class);
		InterestClipPictureActivity clip = Robolectric.buildActivity(InterestClipPictureActivity.class, it).setup().get();
		clip.findViewById(R.id.clip_btn_ok).performClick();
		// The clip screen finishes on its own after OK is tapped; result() asserts it is finishing
		// before passing its result back.
		Device.until("clipped", clip::isFinishing);
		result(create, it, clip);
		create.findViewById(R.id.create).performClick();
		// The create button's text turns into the submitted message, which is the signal that the
		// server accepted it.
		Device.until("sent", () -> "申请成功，请等待审核!".equals(text(create, R.id.create)));
		// GROUPENABLE now says no more creating, and its group object carries the name that was
		// kept, truncated to 20 characters.
		JSONObject g = post(MyConstants.GROUPENABLE, "access_token", as(me)).getJSONObject("data");
		assertEquals("no", g.getString("create_enable"));
		assertEquals(name, g.getJSONObject("group").getString("group_name"));
		// the pending application is shown read-only
		gate().findViewById(R.id.apply).performClick();
		// With an application pending, the same gate opens the create screen filled in and
		// read-only.
		InterestCreateActivity pending = open(InterestCreateActivity.class);
		assertEquals(name, text(pending, R.id.name_text));
		// The arrow hides to show the row cannot be edited. Tapping the row afterwards starts no
		// screen.
		assertEquals(View.GONE, pending.findViewById(R.id.name_arrow).getVisibility());
		pending.findViewById(R.id.name_layout).performClick();
		Device.until("a while", () -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void applyingWithATakenNameShowsTheServerMessage() throws Exception {
		// The phones suffix keeps the clashing name unique to this test while the other user takes
		// it first.
		String name = "重名" + phones;
		group(user("先来", "male"), name);
		seasoned(me);
		logIn();
		gate().findViewById(R.id.apply).performClick();
		InterestCreateActivity create = open(InterestCreateActivity.class);
		edit(create, R.id.name_layout, name);
		edit(create, R.id.city_layout, "杭州");
		edit(create, R.id.introduction_layout, "同名的组已经有了，应当被拒绝");
		edit(create, R.id.interest_layout, "测试");
		create.findViewById(R.id.create).performClick();
		Device.toast("该组名已存在");
		// The refused application leaves me with no group on the server.
		assertNull(InterestApi.groupOf(me));
		// The arrow stays visible, so the name is still editable after the refusal.
		assertEquals(View.VISIBLE, create.findViewById(R.id.name_arrow).getVisibility());
	}

	// ---- 3. the group page ----

	@Test
	public void groupPageShowsWhatMemberAndLeaderSee() throws Exception {
		// Three members in the end: the leader plus me and the other, passed as group's extra
		// arguments.
		String leader = user("老大", "female"), other = user("小二", "male");
		String id = group(leader, "读书会" + phones, me, other);
		// One picture uploaded to the group; a member's album then shows exactly one tile, with no
		// add tile.
		post(MyConstants.GROUPUPLOAD, "access_token", as(leader), "group_id", id, "picture", jpeg());
		String mine = group(me, "阿组的会" + phones);
		ListView lv = (ListView) interestList().findViewById(R.id.listview);
		row(lv, "读书会").findViewById(R.id.group_avatar).performClick();
		InterestInfoActivity page = info();
		assertEquals(id, text(page, R.id.interest_id_text));
		assertEquals("老大", text(page, R.id.interest_leader_text));
		// One child view per member in the page's member strip.
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.interest_member_layout)).getChildCount());
		assertEquals(1, ((GridView) page.findViewById(R.id.album_gallery)).getAdapter().getCount());
		assertEquals("退出兴趣组", text(page, R.id.interest_dissolve_text));
		assertEquals("进入聊天", text(page, R.id.interest_bottom_text));
		assertEquals(View.GONE, page.findViewById(R.id.title_next_layout).getVisibility());
		// the id is copied from its long-press menu
		page.findViewById(R.id.interest_id_layout).performLongClick();
		// first_btn in the long-press menu copies the group id to the clipboard, as the clipboard
		// assertion shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		assertEquals(id, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// the leader may edit and dissolve
		row(lv, "阿组的会").findViewById(R.id.group_avatar).performClick();
		// Opening a second group's page from the same list leaves the first page finishing, as the
		// last assertion checks.
		InterestInfoActivity own = info();
		assertEquals(mine, text(own, R.id.interest_id_text));
		assertEquals("解散兴趣组", text(own, R.id.interest_dissolve_text));
		assertEquals(View.VISIBLE, own.findViewById(R.id.title_next_layout).getVisibility());
		assertTrue(page.isFinishing());
	}

	/**
	 * Returns the page only once its bottom bar is visible. The bar appears only after the page
	 * has loaded the group, so the other views can be read.
	 */
	private static InterestInfoActivity info() {
		InterestInfoActivity page = open(InterestInfoActivity.class);
		// Waiting on the bottom bar rather than a fixed delay keeps the assertions that follow off
		// a half-filled page.
		Device.until("the group page", () -> page.findViewById(R.id.interest_bottom_layout).getVisibility() == View.VISIBLE);
		return page;
	}

	/** A group's page, from my groups (its avatar). */
	private InterestInfoActivity page(String name) {
		// Opens my groups anew on each call, which builds another MainActivity, and taps the named
		// row's avatar, not the row itself.
		ListView lv = (ListView) interestList().findViewById(R.id.listview);
		row(lv, name).findViewById(R.id.group_avatar).performClick();
		return info();
	}

	// ---- 5. the group chat, mute and sound ----

	@Test
	public void memberEntersTheChatMutesAndSilencesTheGroup() throws Exception {
		String leader = user("组长五", "male"), other = user("五号", "female");
		String id = group(leader, "跑团" + phones, me, other);
		InterestInfoActivity page = page("跑团");
		// The shield switch starts open, meaning messages come through; closing it sets
		// notice_status "30" for me on the server.
		assertEquals(R.drawable.switch_open, shown(page, R.id.interest_shield_switch));
		page.findViewById(R.id.interest_shield_switch).performClick();
		Device.toast("操作成功");
		assertEquals(R.drawable.switch_close, shown(page, R.id.interest_shield_switch));
		assertTrue(post(MyConstants.GROUPINFO, "access_token", as(me), "group_id", id).toString().contains("\"notice_status\":\"30\""));
		// the leader's next message reaches the others but not me
		say(leader, "message_from", "40", "im_group_id", id, "im_ico", "10", "im_msg", "今晚跑步");
		// Another member getting the message proves it was delivered, so its absence from my
		// unread list is down to the closed switch.
		Device.until("the message to the others", () -> unread(other).contains("今晚跑步"));
		assertFalse(unread(me).contains("今晚跑步"));
		page.findViewById(R.id.interest_sound_switch).performClick();
		assertEquals(R.drawable.switch_close, shown(page, R.id.interest_sound_switch));
		// The sound switch is kept only on the device: the member row in the local database gets
		// remind_status "0".
		Device.until("kept on the device", () -> "0".equals(new IInterestImpl(context).queryInterestMemberIntoDataBase(id, me).getRemind_status()));
		// The bottom bar of a member's page opens the group chat, with message_from "40" marking a
		// group conversation.
		page.findViewById(R.id.interest_bottom_layout).performClick();
		Intent chat = started(ChatRoomListActivity.class);
		assertEquals(id, chat.getStringExtra("im_interest_id"));
		assertEquals("40", chat.getStringExtra("message_from"));
	}

	/** Sends an im line over the push socket as this user. */
	static void say(String userId, String... kv) throws Exception {
		// Opens a plain socket to the local push port; try-with-resources closes it once the reply
		// line is read.
		try (java.net.Socket sock = new java.net.Socket("localhost", 8081)) {
			// Autoflush is on, so each println is sent at once.
			java.io.PrintWriter out = new java.io.PrintWriter(new java.io.OutputStreamWriter(sock.getOutputStream(), "UTF-8"), true);
			// The key, token and uuid are set first; a pair in kv with the same key replaces them,
			// since JSONObject.put overwrites. A random uuid gives each message its own id.
			JSONObject j = new JSONObject().put("key", "im").put("access_token", as(userId)).put("uuid", java.util.UUID.randomUUID().toString());
			// kv alternates name and value. An odd count throws ArrayIndexOutOfBoundsException on
			// the last name.
			for (int i = 0; i < kv.length; i += 2) j.put(kv[i], kv[i + 1]);
			// The log-in line goes out before the im line on the same connection, so the message
			// is sent as this user.
			out.println(new JSONObject().put("key", "login").put("access_token", as(userId)));
			out.println(j);
			// Blocks until the server writes a line or closes, so say() returns only after the
			// server answered.
			new java.io.BufferedReader(new java.io.InputStreamReader(sock.getInputStream(), "UTF-8")).readLine();
		}
	}

	static String unread(String userId) {
		// Turns any checked exception into an AssertionError, which fails the test. It is called
		// inside conditions passed to Device.until.
		try { return post(MyConstants.MESSAGEUNREAD, "access_token", as(userId)).toString(); } catch (Exception e) { throw new AssertionError(e); }
	}

	// ---- 6. leave or dissolve ----

	@Test
	public void memberLeavesAndLeaderDissolves() throws Exception {
		String leader = user("组长六", "female");
		// Two groups: one led by the other user with me as member, and one led by me with that
		// user as member.
		String theirs = group(leader, "桌游" + phones, me), mine = group(me, "书法" + phones, leader);
		InterestInfoActivity page = page("桌游");
		page.findViewById(R.id.interest_dissolve_layout).performClick();
		// The member's bottom-row action asks to leave; the leader's same row asks to dissolve.
		yes("是否要退出该兴趣组？");
		Device.toast("操作成功");
		Device.until("closed", page::isFinishing);
		// The leader's view of the group no longer contains my user id.
		assertFalse(post(MyConstants.GROUPINFO, "access_token", as(leader), "group_id", theirs).toString().contains(me));
		InterestInfoActivity own = page("书法");
		own.findViewById(R.id.interest_dissolve_layout).performClick();
		yes("是否要解散该兴趣组？");
		Device.until("closed", own::isFinishing);
		// A dissolved group answers GROUPINFO with error number "10500" instead of data.
		assertEquals("10500", post(MyConstants.GROUPINFO, "access_token", as(leader), "group_id", mine).getJSONObject("error").getString("no"));
		// The group is also gone from the leader's GROUPALL list.
		assertFalse(post(MyConstants.GROUPALL, "access_token", as(leader)).toString().contains("书法"));
	}

	// ---- 7. the leader edits ----

	@Test
	public void leaderEditsNameAndIntro() throws Exception {
		String id = group(me, "棋社" + phones);
		InterestInfoActivity page = page("棋社");
		// The title button toggles editing: "保存" while editing, and "编辑" again after a save.
		page.findViewById(R.id.title_next).performClick();
		assertEquals("保存", text(page, R.id.title_next));
		assertEquals(View.VISIBLE, page.findViewById(R.id.interest_name_arrow).getVisibility());
		edit(page, R.id.interest_name_layout, "新棋社" + phones);
		edit(page, R.id.interest_introduction_layout, "每晚八点线上对弈，新手老手都欢迎");
		// back from the member list, still editing: the name row and the album's add tile stay
		InterestMemberListActivity members = members(page, id, 1);
		members.onBackPressed();
		result(page, members.getIntent(), members);
		assertEquals(View.VISIBLE, page.findViewById(R.id.interest_name_alllayout).getVisibility());
		// While editing, the album's first item has type 1; it is the add tile, put before any
		// picture.
		assertEquals(1, ((InterestAlbum) ((GridView) page.findViewById(R.id.album_gallery)).getAdapter().getItem(0)).gettype());
		// Saving sends both edits; the server's group_name and group_profile then match what the
		// text screens kept.
		page.findViewById(R.id.title_next).performClick();
		Device.toast("修改成功");
		assertEquals("编辑", text(page, R.id.title_next));
		JSONObject g = post(MyConstants.GROUPINFO, "access_token", as(me), "group_id", id).getJSONObject("data");
		assertEquals("新棋社" + phones, g.getString("group_name"));
		assertEquals("每晚八点线上对弈，新手老手都欢迎", g.getString("group_profile"));
		// saving without a change (10300) ends the edit as well
		page.findViewById(R.id.title_next).performClick();
		page.findViewById(R.id.title_next).performClick();
		// The wait ends only when the title button reads "编辑" again.
		Device.until("the edit ended", () -> "编辑".equals(text(page, R.id.title_next)));
	}

	/** Picks a photo from the gallery (or takes one with the camera) in the dialog this tap opened, then clips it. */
	private <T extends Activity> void photo(Activity from, boolean camera, Class<T> clipper) throws Exception {
		// The tap that opened the dialog happened before this call; waiting for it to show avoids
		// clicking a button that is not yet there.
		Device.until("the picture dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The camera path needs a MediaStore provider registered before the tap, for the app to
		// resolve the capture's output URI.
		if (camera) Robolectric.setupContentProvider(Media.class, android.provider.MediaStore.AUTHORITY);
		// first_btn is the camera and second_btn the gallery in this dialog.
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.first_btn : R.id.second_btn).performClick();
		Intent got = new Intent();
		if (camera) {
			Intent shot = started(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// Copies a JPEG to the file path the app put in EXTRA_OUTPUT, standing where a camera
			// would save the shot.
			java.nio.file.Files.copy(new File(jpeg()).toPath(), new File(((Uri) shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			// A camera result carries no data: the app reads the file it named itself, so the
			// returned intent stays empty.
			shadowOf(from).receiveResult(shot, Activity.RESULT_OK, got);
		} else {
			Intent pick = started(Intent.ACTION_PICK);
			// The URI ends in phones, so each test picks a different media URI.
			Uri uri = Uri.parse("content://media/external/images/media/" + phones);
			shadowOf(context.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(jpeg()));
			shadowOf(from).receiveResult(pick, Activity.RESULT_OK, got.setData(uri));
		}
		// Both paths end in the clip screen; its OK tap finishes it, and its result goes back to
		// the screen that started it.
		Intent it = started(clipper);
		T clip = Robolectric.buildActivity(clipper, it).setup().get();
		clip.findViewById(R.id.clip_btn_ok).performClick();
		Device.until("clipped", clip::isFinishing);
		result(from, it, clip);
	}

	/**
	 * Covers gallery and camera for the avatar and cover, then adds, replaces and deletes an album
	 * picture, checking the server after each.
	 */
	@Test
	public void leaderChangesAvatarCoverAndAlbum() throws Exception {
		String id = group(me, "花艺" + phones);
		String avatar = post(MyConstants.GROUPINFO, "access_token", as(me), "group_id", id).getJSONObject("data").getString("group_avatar");
		InterestInfoActivity page = page("花艺");
		page.findViewById(R.id.title_next).performClick();
		page.findViewById(R.id.avatar_image).performClick();
		photo(page, false, InterestInfoClipPictureActivity.class);
		Device.toast("上传头像成功");
		page.findViewById(R.id.cover_image).performClick();
		photo(page, true, InterestInfoClipPictureActivity.class);
		Device.toast("上传背景成功");
		JSONObject g = post(MyConstants.GROUPINFO, "access_token", as(me), "group_id", id).getJSONObject("data");
		assertNotEquals(avatar, g.getString("group_avatar"));
		GridView album = (GridView) page.findViewById(R.id.album_gallery);
		// Tile 0 is the add tile while editing; tapping it uploads a new picture.
		tile(album, 0, R.id.detail_img).performClick();
		photo(page, false, InterestInfoClipPictureActivity.class);
		Device.toast("上传成功");
		// Two items now: the add tile and one picture.
		Device.until("the add tile and a picture", () -> album.getAdapter().getCount() == 2);
		String first = post(MyConstants.GROUPINFO, "access_token", as(me), "group_id", id).getJSONObject("data").getJSONArray("picture").getJSONObject(0).getString("picture_url");
		// The picture sits at grid position 1 but at index 0 of the server's picture array, behind
		// the add tile.
		tile(album, 1, R.id.detail_img).performClick();
		photo(page, true, InterestInfoClipPictureActivity.class);
		Device.toast("替换成功");
		JSONObject pic = post(MyConstants.GROUPINFO, "access_token", as(me), "group_id", id).getJSONObject("data").getJSONArray("picture").getJSONObject(0);
		assertNotEquals(first, pic.getString("picture_url"));
		// The same picture's dialog offers delete as third_btn.
		tile(album, 1, R.id.detail_img).performClick();
		Device.until("the picture dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The deletion leaves the server's picture array empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.third_btn).performClick();
		Device.toast("删除成功");
		assertEquals(0, post(MyConstants.GROUPINFO, "access_token", as(me), "group_id", id).getJSONObject("data").getJSONArray("picture").length());
	}

	/** The member list, opened from a group's page once its members are kept. */
	private InterestMemberListActivity members(InterestInfoActivity page, String id, int count) {
		// Opening the list before every member is kept in the local database would show a short
		// list.
		Device.until("the members kept", () -> new IInterestImpl(context).queryInterestMemberIntoDataBase(id).size() == count);
		page.findViewById(R.id.interest_member_layout).performClick();
		// The list is built from the intent the member strip's tap started.
		return Robolectric.buildActivity(InterestMemberListActivity.class, started(InterestMemberListActivity.class)).setup().get();
	}

	/**
	 * Only the leader can mark members for removal; the leader's own row gets no delete mark.
	 */
	@Test
	public void leaderRemovesAMember() throws Exception {
		String other = user("被踢", "male");
		String id = group(me, "钓鱼" + phones, other);
		InterestInfoActivity page = page("钓鱼");
		InterestMemberListActivity members = members(page, id, 2);
		ListView lv = (ListView) members.findViewById(R.id.listview);
		row(lv, "被踢");
		members.findViewById(R.id.title_next).performClick();
		// The title button switches the list into delete mode, where the delete mark on other
		// members' rows becomes visible.
		Device.until("the delete mark", () -> row(lv, "被踢").findViewById(R.id.user_delete).getVisibility() == View.VISIBLE);
		// The leader's own row keeps its mark hidden.
		assertEquals(View.GONE, row(lv, "阿组").findViewById(R.id.user_delete).getVisibility());
		row(lv, "被踢").findViewById(R.id.user_delete).performClick();
		yes("你确定踢出该用户？");
		Device.toast("操作成功");
		assertFalse(Device.text(lv).contains("被踢"));
		assertFalse(post(MyConstants.GROUPINFO, "access_token", as(me), "group_id", id).toString().contains(other));
		members.onBackPressed();
		// The page reloads from the list's result; one member, the leader, remains in the strip.
		result(page, members.getIntent(), members);
		// The strip has one child per member.
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.interest_member_layout)).getChildCount());
	}

	// ---- 8. my groups ----

	@Test
	public void myGroupsInPinyinOrderRefreshedByPullOpenTheChat() throws Exception {
		// Both groups are created before the list is opened.
		group(user("组长八", "female"), "足球" + phones, me);
		group(user("组长九", "male"), "爱猫" + phones, me);
		InterestListActivity list = interestList();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		row(lv, "足球");
		String t = Device.text(lv);
		// 爱猫 comes before 足球 by pinyin (ai before zu), and each row's text includes "2/100" for
		// its two members.
		assertTrue(t, t.indexOf("爱猫") < t.indexOf("足球") && t.contains("2/100"));
		String later = group(user("组长十", "male"), "草地" + phones, me);
		assertFalse(Device.text(lv).contains("草地"));
		// A group made after the list loaded appears only after the pull to refresh.
		pull(lv);
		View row = row(lv, "草地");
		// The list position is the child index plus the first visible position. Child 2 with the
		// list scrolled to 5 gives position 7.
		lv.performItemClick(row, lv.indexOfChild(row) + lv.getFirstVisiblePosition(), 0);
		Intent chat = started(ChatRoomListActivity.class);
		assertEquals(later, chat.getStringExtra("im_interest_id"));
		assertEquals("40", chat.getStringExtra("message_from"));
	}

	// ---- 4. apply to join, the leader's notices ----

	@Test
	public void visitorAppliesFromTheHomeFeedAndTheLeaderIsTold() throws Exception {
		String leader = user("组长四", "female");
		String id = group(leader, "摄影" + phones);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView feed = (ListView) main.getLocalActivityManager().getActivity("home").findViewById(R.id.listview);
		// The position must be above 0 before the click, so the tap lands on the group item in the
		// feed.
		Device.until("the group in the feed", () -> position(feed, id) > 0);
		feed.performItemClick(null, position(feed, id), 0);
		InterestInfoActivity page = info();
		// A visitor sees neither the member section nor the edit button; the bottom bar offers to
		// apply.
		assertEquals(View.GONE, page.findViewById(R.id.interest_other_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.title_next_layout).getVisibility());
		assertEquals("申请加入", text(page, R.id.interest_bottom_text));
		page.findViewById(R.id.interest_bottom_layout).performClick();
		Device.toast("申请成功");
		// After the apply toast the bar reads "已经申请", the application-sent state.
		assertEquals("已经申请", text(page, R.id.interest_bottom_text));
		// The leader's first help notice has type "50" and names me as help_target.
		JSONObject help = post(MyConstants.GROUPENHELP, "access_token", as(leader)).getJSONArray("data").getJSONObject(0);
		assertEquals("50", help.getString("help_type"));
		assertEquals(me, help.getString("help_target"));
	}

	/**
	 * Scans every adapter item, not only laid-out rows, and returns the index of the first
	 * Interest with that group id, or -1 when none has it.
	 */
	private static int position(ListView list, String groupId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof com.quavevex.Model.Interest && groupId.equals(((com.quavevex.Model.Interest) o).getgroup_id())) return i;
		}
		return -1;
	}

	/** Logged in: the main screen and the push service it starts, as Android would start it. */
	private void online() {
		// Builds the main screen as a logged-in user reaches it, then Device.push() brings up its
		// push service.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.push();
	}

	@Test
	public void leaderGetsJoinNoticesAgreesRefusesAndClears() throws Exception {
		String id = group(me, "围棋" + phones), early = user("早到", "male"), late = user("晚到", "female");
		post(MyConstants.GROUPVERIFY, "access_token", as(early), "group_id", id);
		online();
		IInterestImpl db = new IInterestImpl(context);
		// the one waiting comes with GROUPENHELP at the socket's log-in, the next one is pushed
		Device.until("the waiting notice", () -> db.queryInterestHelpIntoDataBase().size() == 1);
		post(MyConstants.GROUPVERIFY, "access_token", as(late), "group_id", id);
		Device.until("the pushed notice", () -> db.queryInterestHelpIntoDataBase().size() == 2);
		// The notices live in the chat tab, under the "小组助手" row.
		main.findViewById(R.id.main_tab_chat).performClick();
		ListView chats = (ListView) main.getLocalActivityManager().getActivity("chat").findViewById(R.id.listview_chat);
		View helper = row(chats, "小组助手");
		chats.performItemClick(helper, chats.indexOfChild(helper) + chats.getFirstVisiblePosition(), 0);
		InterestHelpListActivity notices = open(InterestHelpListActivity.class);
		ListView lv = (ListView) notices.findViewById(R.id.listview);
		row(lv, "早到申请加入").findViewById(R.id.agree).performClick();
		// Agreeing is checked after a wait; the pass mark shows once the server accepted it.
		Device.until("agreed", () -> row(lv, "早到申请加入").findViewById(R.id.pass).getVisibility() == View.VISIBLE);
		row(lv, "晚到申请加入").findViewById(R.id.reject).performClick();
		// Refusing shows the pass mark right away, with no wait.
		assertEquals(View.VISIBLE, row(lv, "晚到申请加入").findViewById(R.id.pass).getVisibility());
		String members = post(MyConstants.GROUPINFO, "access_token", as(me), "group_id", id).getJSONObject("data").getJSONArray("visitor").toString();
		// Only the agreed user became a member on the server.
		assertTrue(members.contains(early) && !members.contains(late));
		// Clearing asks first. Afterwards the list hides and the local notice table is empty.
		notices.findViewById(R.id.title_next).performClick();
		yes("你确定清空小助手通知？");
		Device.until("an empty list", () -> lv.getVisibility() == View.GONE);
		assertEquals(0, db.queryInterestHelpIntoDataBase().size());
	}

	@Test
	public void noticesOpenedFromTheNotificationReturnToTheMainScreen() throws Exception {
		String id = group(me, "茶艺" + phones);
		online();
		post(MyConstants.GROUPVERIFY, "access_token", as(user("茶友", "male")), "group_id", id);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The join notice shows as notification id 1.
		Device.until("the notification", () -> shadowOf(nm).getNotification(1) != null);
		// the screens are gone (the app was closed) when the notification is tapped
		ExitManager.getInstance().exit();
		// The notification's PendingIntent holds the intent a tap would start; the notice screen
		// is built from it.
		Intent tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		InterestHelpListActivity notices = Robolectric.buildActivity(InterestHelpListActivity.class, tap).setup().get();
		// Opening the notice screen removes notification 1.
		assertNull(shadowOf(nm).getNotification(1));
		assertTrue(Device.text(notices.findViewById(R.id.listview)).contains("茶友申请加入"));
		notices.onBackPressed();
		// With no screen left, going back from the notices starts MainActivity instead of just
		// closing.
		started(MainActivity.class);
		assertTrue(notices.isFinishing());
	}

	// ---- chat rooms ----

	/** Friends both ways (each follows the other). */
	static void friends(String a, String b) throws Exception {
		// Each user follows the other, so each appears in the other's friend list.
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", as(a), "to_user_id", b);
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", as(b), "to_user_id", a);
	}

	/** A room I started with these users (ROOMJOIN as SelectFriendsActivity sends it). */
	static String room(String owner, String... others) throws Exception {
		// Posts ROOMJOIN as the owner with the other ids joined by commas and returns
		// data.room_id. With no others the list is an empty string.
		return post(MyConstants.ROOMJOIN, "access_token", as(owner), "to_user_ids", String.join(",", others)).getJSONObject("data").getString("room_id");
	}

	static void click(ListView lv, View row) {
		// Same position arithmetic as in the group list test: child index plus first visible
		// position.
		lv.performItemClick(row, lv.indexOfChild(row) + lv.getFirstVisiblePosition(), 0);
	}

	@Test
	public void roomStartedFromTheChatListOpensItsChat() throws Exception {
		// Both must be my friends to appear in the select screen.
		String a = user("甲友", "male"), b = user("乙友", "female");
		friends(me, a);
		friends(me, b);
		chatList().findViewById(R.id.title_group).performClick();
		SelectFriendsActivity select = open(SelectFriendsActivity.class);
		ListView lv = (ListView) select.findViewById(R.id.listview);
		click(lv, row(lv, "甲友"));
		click(lv, row(lv, "乙友"));
		select.findViewById(R.id.title_next).performClick();
		Intent chat = started(ChatRoomListActivity.class);
		String id = chat.getStringExtra("im_room_id");
		// A room chat carries an empty im_interest_id and message_from "30"; group chats use "40".
		assertEquals("", chat.getStringExtra("im_interest_id"));
		// "30" marks a room conversation.
		assertEquals("30", chat.getStringExtra("message_from"));
		JSONObject room = post(MyConstants.ROOMINFO, "access_token", as(b), "room_id", id).getJSONObject("data");
		// Three people: me and the two picked friends.
		assertEquals("3", room.getString("room_count_visitor"));
		// the others are told by a system line from user 10000
		JSONObject line = post(MyConstants.MESSAGEUNREAD, "access_token", as(a)).getJSONObject("data").getJSONObject("room").getJSONArray(id).getJSONObject(0);
		// The invited users' first unread line in the room comes from user "10000" and names me
		// and both of them.
		assertEquals("10000", line.getString("by_user_id"));
		assertEquals("阿组邀请甲友、乙友加入了多人对话", line.getString("message_text"));
	}

	/** My rooms: chat list header → friend counts → 多人对话. */
	private GroupListActivity roomList() {
		// The same path as interestList, except the friend counts screen's group row leads to the
		// room list.
		chatList().findViewById(R.id.chatlist_header_layout).performClick();
		open(FriendsCountActivity.class).findViewById(R.id.friendscount_group_layout).performClick();
		return open(GroupListActivity.class);
	}

	@Test
	public void myRoomsShowMemberCollagesAndOpenChatOrSettings() throws Exception {
		// Three other users, for a three-person room and a four-person room.
		String a = user("丙友", "male"), b = user("丁友", "female"), c = user("戊友", "male");
		String three = room(a, me, b), four = room(me, a, b, c);
		post(MyConstants.ROOMNAME, "access_token", as(a), "room_id", three, "room_name", "三人行");
		ListView lv = (ListView) roomList().findViewById(R.id.listview0);
		// An unnamed room is listed under its members' nicknames joined by commas, the starter
		// first.
		View row3 = row(lv, "三人行"), row4 = row(lv, "阿组,丙友,丁友,戊友");
		// Three members leave the collage's fourth image hidden; four members fill all four.
		assertEquals(View.GONE, row3.findViewById(R.id.group_avatar_img04).getVisibility());
		assertEquals(View.VISIBLE, row3.findViewById(R.id.group_avatar_bottom_layout).getVisibility());
		assertEquals(View.VISIBLE, row4.findViewById(R.id.group_avatar_bottom_layout).getVisibility());
		// new users: one (default) avatar per member
		for (int img : new int[] {R.id.group_avatar_img01, R.id.group_avatar_img02, R.id.group_avatar_img03, R.id.group_avatar_img04})
			assertEquals(View.VISIBLE, row4.findViewById(img).getVisibility());
		// Tapping the row opens the chat, while tapping the collage opens the room settings.
		click(lv, row3);
		assertEquals(three, started(ChatRoomListActivity.class).getStringExtra("im_room_id"));
		// The collage's click carries room_id to GroupSettingActivity.
		row4.findViewById(R.id.group_avatar_layout).performClick();
		assertEquals(four, started(GroupSettingActivity.class).getStringExtra("room_id"));
	}

	/** The settings of the room shown under this name, opened from its collage. */
	private GroupSettingActivity settings(String name, String id, int members) {
		// Builds the room list anew, waits for the local member cache, then opens the settings
		// from the collage.
		ListView lv = (ListView) roomList().findViewById(R.id.listview0);
		View row = row(lv, name);
		// the list caches the members on threads of their own before the user taps on
		Device.until("the cached members", () -> new IGroupImpl(context).queryGroupMemberIntoDataBase(id).size() == members);
		row.findViewById(R.id.group_avatar_layout).performClick();
		GroupSettingActivity s = open(GroupSettingActivity.class);
		// The scroll view turns visible once the settings have loaded.
		Device.until("the settings", () -> s.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		return s;
	}

	/** Hands a finished screen's result back to the screen that started it, as Android does. */
	static void result(Activity parent, Intent started, Activity child) {
		// Fails the test if the child has not finished, since an unfinished screen has no final
		// result to pass back.
		assertTrue(child.isFinishing());
		// Delivers the child's result code and intent to the parent, as if Android returned from
		// the child.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void roomSettingsRenameMuteAndClear() throws Exception {
		String a = user("己友", "female");
		String id = room(a, me);
		GroupSettingActivity s = settings("己友,阿组", id, 2);
		// Member count out of 20, with full-width brackets.
		assertEquals("（2/20）", text(s, R.id.group_memeber_quantity));
		assertEquals("己友", text(s, R.id.group_master_name));
		// not the owner: members and the add tile, no remove tile
		assertEquals(3, ((GridView) s.findViewById(R.id.member_gallery)).getAdapter().getCount());
		s.findViewById(R.id.group_name_layout).performClick();
		Intent it = started(GroupNameSetActivity.class);
		GroupNameSetActivity name = Robolectric.buildActivity(GroupNameSetActivity.class, it).setup().get();
		((EditText) name.findViewById(R.id.group_edittext)).setText("");
		// An empty name disables the save button.
		assertFalse(name.findViewById(R.id.title_next).isEnabled());
		((EditText) name.findViewById(R.id.group_edittext)).setText("周末局");
		// Saving renames the room on the server and finishes the name screen.
		name.findViewById(R.id.title_next).performClick();
		Device.until("saved", name::isFinishing);
		result(s, it, name);
		assertEquals("周末局", text(s, R.id.group_name_text));
		assertEquals("周末局", post(MyConstants.ROOMINFO, "access_token", as(a), "room_id", id).getJSONObject("data").getString("room_name"));
		// The mute switch turns the room's notice_status to "30" on the server.
		s.findViewById(R.id.shield_message_layout).performClick();
		Device.until("the switch closed", () -> shadowOf(((ImageView) s.findViewById(R.id.shield_message_img)).getDrawable()).getCreatedFromResId() == R.drawable.switch_close);
		// Read as the other member, the room info includes my notice_status.
		assertTrue(post(MyConstants.ROOMINFO, "access_token", as(a), "room_id", id).toString().contains("\"notice_status\":\"30\""));
		s.findViewById(R.id.clear_record_layout).performClick();
		yes("是否要清空记录?");
		Device.toast("清空成功");
		// The background row only starts ChatroomBackgroundActivity.
		s.findViewById(R.id.set_background_layout).performClick();
		started(ChatroomBackgroundActivity.class);
	}

	/** Answers "yes" in the dialog that asks this. */
	static void yes(String question) {
		// Waits for a dialog whose window text contains the question, so a dialog that is already
		// gone or still to come is never answered.
		Device.until("the dialog " + question, () -> ShadowDialog.getLatestDialog() != null && Device.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(question));
		// Dialog_yes is the confirm button of these dialogs.
		ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_yes).performClick();
	}

	/**
	 * Defaults to the image view of a member tile.
	 */
	private static View tile(GridView grid, int position) {
		return tile(grid, position, R.id.group_member_image);
	}

	private static View tile(GridView grid, int position, int image) {
		// Waits until the grid has laid out more child views than the position.
		Device.until("tile " + position, () -> grid.getChildCount() > position);
		// Reads only laid-out children; a position beyond them would never satisfy the wait.
		return grid.getChildAt(position).findViewById(image);
	}

	@Test
	public void ownerInvitesRemovesAndLeaves() throws Exception {
		// One member to start, and one friend to invite later.
		String a = user("庚友", "male"), b = user("辛友", "female");
		friends(me, b);
		String id = room(me, a);
		GroupSettingActivity s = settings("阿组,庚友", id, 2);
		GridView grid = (GridView) s.findViewById(R.id.member_gallery);
		// As owner, the grid holds two members, the add tile and the remove tile.
		Device.until("two members, add and remove", () -> grid.getAdapter().getCount() == 4);
		// Position 2 is the add tile, right after the two members.
		tile(grid, 2).performClick();
		Intent it = started(SelectFriendsActivity.class);
		// The select screen is opened with type "2" for inviting into an existing room.
		assertEquals("2", it.getStringExtra("type"));
		SelectFriendsActivity select = Robolectric.buildActivity(SelectFriendsActivity.class, it).setup().get();
		ListView lv = (ListView) select.findViewById(R.id.listview);
		click(lv, row(lv, "辛友"));
		select.findViewById(R.id.title_next).performClick();
		Device.until("invited", select::isFinishing);
		result(s, it, select);
		// Three members, add and remove make five items.
		Device.until("three members", () -> grid.getAdapter().getCount() == 5);
		// the owner marks members for removal and removes one
		tile(grid, 4).performClick();
		// Finds the removed user's position by scanning GroupMember items; the remove tile at 4
		// put the grid into removal mode.
		int at = 0;
		while (!a.equals(((com.quavevex.Model.GroupMember) grid.getAdapter().getItem(at)).getuser_id())) at++;
		// Tapping a marked member asks before removing.
		tile(grid, at).performClick();
		yes("是否要将该用户移出多人对话？");
		// Back to four items: two members, add and remove.
		Device.until("removed", () -> grid.getAdapter().getCount() == 4);
		// b, not in the room when it started, sees the count drop to 2.
		assertEquals("2", post(MyConstants.ROOMINFO, "access_token", as(b), "room_id", id).getJSONObject("data").getString("room_count_visitor"));
		s.findViewById(R.id.exit_group_layout).performClick();
		yes("是否要退出当前多人对话？");
		Device.until("left", s::isFinishing);
		// The settings screen finishes with "where" 4 in its result after leaving.
		assertEquals(4, shadowOf(s).getResultIntent().getIntExtra("where", 0));
		JSONObject room = post(MyConstants.ROOMINFO, "access_token", as(b), "room_id", id).getJSONObject("data");
		assertEquals("1", room.getString("room_count_visitor"));
		// b is left alone in the room, listed with is_admin "20".
		assertEquals(b, room.getJSONArray("visitor").getJSONObject(0).getString("user_id"));
		assertEquals("20", room.getJSONArray("visitor").getJSONObject(0).getString("is_admin"));
	}

	// ---- 12. huhu ----

	/** A user last logged in at this city. */
	static String huhu(String nick, String gender, String city) throws Exception {
		// Creates the user, then logs in with a location, which sets the city huhu lists them
		// under.
		String phone = phone(), id = StubServer.createUser(phone, "secret1", nick, gender);
		// The login reply is not used; the post matters only for the location it records.
		post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "secret1", "location", city);
		return id;
	}

	@Test
	public void huhuListsOthersByCityAndGenderAndOpensChatOrProfile() throws Exception {
		String she = huhu("呼女", "female", "无锡");
		huhu("呼男", "male", "无锡");
		// This user sets open_huhu "20", and is then left out of the list.
		post(MyConstants.ACCOUNTSET, "access_token", as(huhu("隐身女", "female", "无锡")), "open_huhu", "20");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_addfriends).performClick();
		main.getLocalActivityManager().getActivity("addfriends").findViewById(R.id.huhu_linearlayout).performClick();
		HuluListActivity hulu = open(HuluListActivity.class);
		ListView lv = (ListView) hulu.findViewById(R.id.listview);
		Device.until("the people", () -> lv.getVisibility() == View.VISIBLE);
		// With no city chosen, the subtitle reads all cities.
		assertEquals("( 全部城市", text(hulu, R.id.title_sub));
		hulu.findViewById(R.id.hululist_header_city_layout).performClick();
		Intent it = started(CityListActivity.class);
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, it).setup().get();
		ListView cl = (ListView) cities.findViewById(R.id.listview0);
		// Finds 无锡's position by scanning City items in the city list's adapter.
		int at = 0;
		while (!"无锡".equals(((com.quavevex.Model.City) cl.getAdapter().getItem(at)).getCityName())) at++;
		// Picking the city finishes the city screen; its result goes back to the huhu list.
		cl.performItemClick(null, at, 0);
		result(hulu, it, cities);
		// Both the man and woman from 无锡 show; the hidden user does not.
		Device.until("the people of 无锡", () -> Device.text(lv).contains("呼男") && Device.text(lv).contains("呼女"));
		assertFalse(Device.text(lv).contains("隐身女"));
		assertEquals("( 无锡", text(hulu, R.id.title_sub));
		hulu.findViewById(R.id.hululist_header_gender_layout).performClick();
		// third_btn in the gender dialog keeps only women; the subtitle gains "·" after the city.
		ShadowDialog.getLatestDialog().findViewById(R.id.third_btn).performClick();
		Device.until("only women", () -> lv.getVisibility() == View.VISIBLE && !Device.text(lv).contains("呼男"));
		// Subtitle after the city and gender filters are both set.
		assertEquals("( 无锡·", text(hulu, R.id.title_sub));
		String later = huhu("后来女", "female", "无锡");
		// The title's right button reloads the list, bringing in a user added after it loaded.
		hulu.findViewById(R.id.title_right).performClick();
		Device.until("the refreshed people", () -> Device.text(lv).contains("后来女"));
		click(lv, row(lv, "后来女"));
		assertEquals(later, started(ChatRoomListActivity.class).getStringExtra("to_user_id"));
		// Tapping a row opens a chat, while tapping the avatar opens the profile with user_id.
		row(lv, "呼女").findViewById(R.id.user_avatar).performClick();
		assertEquals(she, started(PersonalInfoActivity.class).getStringExtra("user_id"));
	}
}
