package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Activity.ChatListActivity;
import com.quavevex.Activity.ChatRoomFilterActivity;
import com.quavevex.Activity.ChatRoomListActivity;
import com.quavevex.Activity.MultiGalleryActivity;
import com.quavevex.Activity.FriendsCountActivity;
import com.quavevex.Activity.LockCheckActivity;
import com.quavevex.Activity.LockReSettingActivity;
import com.quavevex.Activity.LogoActivity;
import com.quavevex.Class.LockPatternUtils;
import com.quavevex.Class.LockPatternView;
import com.quavevex.Activity.SelectFriendsActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Service.BindMusicService;
import com.quavevex.Service.PushService;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SkipToActivity;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.host.Device;

import server.PushServer;
import server.StubServer;

/** Chat: conversations, messages through the push socket, notifications, the chat screen's actions. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private static int phones;
	private Context context;
	private String me, friend;
	private Peer peer;
	private MainActivity main;
	private ServiceController<PushService> push;

	@Before
	public void setUp() throws Exception {
		context = Device.setUp();
		String phone = newPhone();
		me = StubServer.createUser(phone, "secret1", "阿聊", "male");
		friend = StubServer.createUser(newPhone(), "secret1", "小友", "female");
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "secret1")));
		// the screen size the start screen stores
		SharedPreferencesUtil.saveInt(context, "screenwidth", 480);
		// the device binds the voice player the chat screen asks for
		BindMusicService music = Robolectric.buildService(BindMusicService.class).create().get();
		shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, BindMusicService.class), music.onBind(null));
		peer = new Peer(StubServer.tokenOf(friend));
	}

	@After
	public void tearDown() throws Exception {
		peer.s.close();
	}

	static String newPhone() {
		return String.format("1390003%04d", ++phones);
	}

	static JSONObject post(String url, String... kv) throws Exception {
		HttpPost p = new HttpPost(url);
		List<String> k = new ArrayList<String>(), v = new ArrayList<String>();
		for (int i = 0; i < kv.length; i += 2) { k.add(kv[i]); v.add(kv[i + 1]); }
		p.setEntity(RequestDatabyMultipartEntity.requestData(k, v));
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8"));
	}

	/** The partner's device, played through the stand-in's push socket. */
	static final class Peer {
		final Socket s;
		final PrintWriter out;
		final String token;
		final LinkedBlockingQueue<JSONObject> got = new LinkedBlockingQueue<JSONObject>();

		Peer(String token) throws Exception {
			this.token = token;
			s = new Socket("localhost", 8081);
			out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			assertEquals("connect ok", in.readLine());
			out.println(new JSONObject().put("key", "login").put("access_token", token));
			assertEquals("login ok", new JSONObject(in.readLine()).getJSONObject("error").getString("msg"));
			Thread t = new Thread(() -> {
				try {
					for (String line; (line = in.readLine()) != null; ) got.add(new JSONObject(line).getJSONObject("data"));
				} catch (Exception e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
		}

		/** Sends an im line with these fields; returns its uuid. */
		String im(String... kv) throws Exception {
			JSONObject j = new JSONObject().put("key", "im").put("access_token", token).put("uuid", java.util.UUID.randomUUID().toString());
			for (int i = 0; i < kv.length; i += 2) j.put(kv[i], kv[i + 1]);
			out.println(j);
			return j.getString("uuid");
		}

		/** The next message pushed to the partner (the main looper runs meanwhile). */
		JSONObject next() {
			JSONObject[] m = new JSONObject[1];
			Device.until("a message to the partner", () -> (m[0] = got.poll()) != null);
			return m[0];
		}
	}

	/** Logged in: the main screen, and the push service it starts, as Android would start it. */
	private MainActivity main() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (push != null) return main;
		Intent start;
		while (!PushService.class.getName().equals((start = shadowOf((Application) context).getNextStartedService()).getComponent().getClassName())) { /* others */ }
		push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		// online once it has fetched what came while it was away
		Device.until("the push socket", () -> sent(i -> "com.quavevex.chatActivityRefresh".equals(i.getAction())));
		return main;
	}

	/** A chat opened the way the screens open one (SkipToActivity.gotoChatroom). */
	private ChatRoomListActivity chat(String to, String nick) {
		if (main == null) main();
		SkipToActivity.gotoChatroom(main, main, to, "", "", nick, "", "10", to);
		return Device.next(main, ChatRoomListActivity.class);
	}

	private static String rows(ChatRoomListActivity a) {
		return Device.text(a.findViewById(R.id.listview));
	}

	@Test
	public void sendTextGoesFromSendingToSent() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		EditText input = (EditText) a.findViewById(R.id.textinput_edittext);
		input.setText("   ");
		a.findViewById(R.id.textinput_send_button).performClick();
		Device.toast("发送内容不能为空");
		input.setText("你好呀");
		a.findViewById(R.id.textinput_send_button).performClick();
		Device.until("the row", () -> rows(a).contains("你好呀"));
		JSONObject got = peer.next();
		assertEquals("你好呀", got.getString("im_msg"));
		assertEquals(me, got.getString("user_id"));
		IChatRoomImpl db = new IChatRoomImpl(context);
		Device.until("the echo", () -> db.queryChatRoomIntoDataBase(got.optString("uuid")).getuploadstauts() == 2);
		ListView list = (ListView) a.findViewById(R.id.listview);
		Device.until("the row sent", () -> list.findViewById(R.id.chatroom_nolock_myim_msg_progressbar).getVisibility() == View.GONE);
	}

	/** Runs the main looper until the condition holds, for longer waits than Device.until. */
	private static void until(String what, int seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void unechoedTextFailsAndIsResent() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		ListView list = (ListView) a.findViewById(R.id.listview);
		PushServer.stall(me, true);
		((EditText) a.findViewById(R.id.textinput_edittext)).setText("在吗");
		a.findViewById(R.id.textinput_send_button).performClick();
		Device.until("the row sending", () -> rows(a).contains("在吗") && list.findViewById(R.id.chatroom_nolock_myim_msg_progressbar).getVisibility() == View.VISIBLE);
		until("the row failed", MyConstants.SENDFAILURETIME + 6, () -> list.findViewById(R.id.chatroom_nolock_myim_msg_failure).getVisibility() == View.VISIBLE);
		assertTrue(peer.got.isEmpty());
		PushServer.stall(me, false);
		list.findViewById(R.id.chatroom_nolock_myim_msg_failure).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("重新发送", ((TextView) d.findViewById(R.id.second_btn)).getText().toString());
		d.findViewById(R.id.second_btn).performClick();
		assertEquals("在吗", peer.next().getString("im_msg"));
		Device.until("the row sent", () -> list.findViewById(R.id.chatroom_nolock_myim_msg_progressbar).getVisibility() == View.GONE
				&& list.findViewById(R.id.chatroom_nolock_myim_msg_failure).getVisibility() == View.GONE);
	}

	/** The partner sends a text to me. */
	private String fromFriend(String text) throws Exception {
		return peer.im("im_ico", "10", "im_msg", text, "to_user_id", me, "message_from", "10", "message_target", "0");
	}

	/** Waits until PushService has stored the message and told the screens. */
	private void delivered(String uuid) {
		Device.until("the message stored", () -> sent(i -> "com.quavevex.ListenMessageReceive".equals(i.getAction()) && uuid.equals(i.getStringExtra("uuid"))));
	}

	/** Whether the app has sent such a broadcast (they come from background threads too). */
	private boolean sent(java.util.function.Predicate<Intent> which) {
		try {
			return shadowOf((Application) context).getBroadcastIntents().stream().anyMatch(which);
		} catch (java.util.ConcurrentModificationException e) {
			return false;
		}
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void receivedTextShowsInOpenChatOrAsNotification() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		Device.top(context, ChatRoomListActivity.class.getName());
		String uuid = fromFriend("在吗");
		Device.until("the row", () -> rows(a).contains("在吗"));
		delivered(uuid);
		assertTrue(notifications().isEmpty());
		// acked: nothing is left for MESSAGEUNREAD
		Device.until("the ack", () -> {
			try { return post(MyConstants.MESSAGEUNREAD, "access_token", MyConstants.user_access_token).getJSONObject("data").getJSONObject("talk").length() == 0; } catch (Exception e) { throw new AssertionError(e); }
		});
		// elsewhere: a notification that opens the chat
		a.findViewById(R.id.title_return).performClick();
		Device.top(context, MainActivity.class.getName());
		delivered(fromFriend("晚上见"));
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("小友(新消息)", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("晚上见", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		ChatRoomListActivity b = Robolectric.buildActivity(ChatRoomListActivity.class, open).setup().get();
		Device.until("the chat", () -> rows(b).contains("在吗") && rows(b).contains("晚上见"));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void notificationSwitchesQuietHoursAndHiddenText() throws Exception {
		main();
		Device.top(context, MainActivity.class.getName());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferencesUtil.saveBoolean(context, "user_open_newinform", false);
		delivered(fromFriend("一"));
		assertTrue(notifications().isEmpty());
		SharedPreferencesUtil.saveBoolean(context, "user_open_newinform", true);
		int hour = new java.util.Date().getHours();
		SharedPreferencesUtil.saveBoolean(context, "user_disturb", true);
		SharedPreferencesUtil.saveInt(context, "user_disturb_starttime", hour);
		SharedPreferencesUtil.saveInt(context, "user_disturb_endtime", (hour + 1) % 24);
		delivered(fromFriend("二"));
		assertTrue(notifications().isEmpty());
		SharedPreferencesUtil.saveBoolean(context, "user_disturb", false);
		SharedPreferencesUtil.saveBoolean(context, "user_open_displayinform", false);
		delivered(fromFriend("三"));
		assertEquals("发来一段文字", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void messagesSentWhileAwayArriveThroughMessageUnread() throws Exception {
		fromFriend("你不在时发的");
		fromFriend("第二条");
		Device.until("the partner's echo", () -> peer.got.size() == 2);
		Device.top(context, MainActivity.class.getName());
		main();
		IChatRoomImpl db = new IChatRoomImpl(context);
		Device.until("the messages stored", () -> { List<ChatRoom> l = db.querySingleChatRoomIntoDataBase(friend, 1, 20); return l != null && l.size() == 2; });
		Device.until("the notification", () -> shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1) != null);
		assertEquals("第二条", shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** The chat tab of the main screen. */
	private ChatListActivity chatList() {
		if (main == null) main();
		((android.widget.RadioButton) main.findViewById(R.id.main_tab_chat)).setChecked(true);
		return (ChatListActivity) main.getLocalActivityManager().getActivity("chat");
	}

	/** The text of each conversation row (without its time), in order, as scrolling through shows them. */
	private static List<String> rows(ChatListActivity l) {
		ListView lv = (ListView) l.findViewById(R.id.listview_chat);
		List<String> r = new ArrayList<String>();
		for (int i = 1; i < lv.getAdapter().getCount(); i++) r.add(Device.text(lv.getAdapter().getView(i, null, lv)).trim().replace('\n', '|').replaceAll("\\|今天\\d+:\\d+", ""));
		return r;
	}

	/** A group helper notice to me, as the stand-in sends one for a join request. */
	private void notice(String text) throws Exception {
		PushServer.notice(me, new JSONObject().put("group_avatar", "").put("group_id", "1").put("group_name", "摄影组")
				.put("help_target", friend).put("help_text", text).put("help_type", "50").put("read_status", "10").put("user_id", friend));
	}

	@Test
	public void conversationListNewestFirstWithUnreadCountsAndPreviews() throws Exception {
		Peer third = new Peer(StubServer.tokenOf(StubServer.createUser(newPhone(), "secret1", "阿三", "male")));
		ChatListActivity l = chatList();
		Device.top(context, MainActivity.class.getName());
		delivered(fromFriend("你好"));
		delivered(fromFriend("还在吗"));
		Thread.sleep(1100);
		delivered(third.im("im_ico", "40", "lat", "23.1", "lng", "113.3", "address", "广州塔", "to_user_id", me, "message_from", "10", "message_target", "0"));
		Thread.sleep(1100);
		String room = post(MyConstants.ROOMJOIN, "access_token", StubServer.tokenOf(friend), "to_user_ids", me).getJSONObject("data").getString("room_id");
		Thread.sleep(1100);
		notice("小友申请加入");
		Device.until("four rows", () -> rows(l).size() == 4);
		assertEquals(List.of("1|小组助手|小友申请加入", "1|多人对话(" + room + ")|小友邀请阿聊加入了多人对话", "1|阿三|[阿三的地点]", "2|小友|还在吗"), rows(l));
		Thread.sleep(1100);
		delivered(fromFriend("新消息"));
		Device.until("the list rebuilt", () -> rows(l).get(0).equals("3|小友|新消息"));
		third.s.close();
	}

	/** Long-presses a conversation row. */
	private static void longPress(ChatListActivity l, int row) {
		ListView lv = (ListView) l.findViewById(R.id.listview_chat);
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row + 1), row + 1, row + 1);
	}

	@Test
	public void deleteConversationAndHelperRow() throws Exception {
		ChatListActivity l = chatList();
		Device.top(context, MainActivity.class.getName());
		delivered(fromFriend("你好"));
		Thread.sleep(1100);
		notice("小友申请加入");
		Device.until("two rows", () -> rows(l).size() == 2);
		longPress(l, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("删除该聊天", ((TextView) d.findViewById(R.id.first_btn)).getText().toString());
		d.findViewById(R.id.first_btn).performClick();
		Device.until("one row", () -> rows(l).size() == 1);
		assertNull(new IChatRoomImpl(context).querySingleChatRoomIntoDataBase(friend, 1, 20).isEmpty() ? null : "left");
		longPress(l, 0);
		d = ShadowDialog.getLatestDialog();
		assertEquals("删除该小助手", ((TextView) d.findViewById(R.id.first_btn)).getText().toString());
		d.findViewById(R.id.first_btn).performClick();
		Device.until("no rows", () -> rows(l).isEmpty());
	}

	@Test
	public void earpieceOrSpeakerWithBanner() {
		ChatListActivity l = chatList();
		View banner = l.findViewById(R.id.chatlist_headphone_layout);
		l.findViewById(R.id.title_speaker).performClick();
		assertEquals(View.VISIBLE, l.findViewById(R.id.title_headphone).getVisibility());
		assertEquals("开启听筒模式", ((TextView) l.findViewById(R.id.chatlist_headphone_text)).getText().toString());
		assertTrue(SharedPreferencesUtil.getBoolean(context, "user_isshowheadphone", false));
		Device.until("the banner hidden", () -> banner.getVisibility() == View.GONE);
		l.findViewById(R.id.title_headphone).performClick();
		assertEquals("开启扬声器模式", ((TextView) l.findViewById(R.id.chatlist_headphone_text)).getText().toString());
		assertFalse(SharedPreferencesUtil.getBoolean(context, "user_isshowheadphone", true));
		assertEquals(View.VISIBLE, l.findViewById(R.id.title_speaker).getVisibility());
	}

	@Test
	public void headerNewFansAdsHiddenAndStartRoom() throws Exception {
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", StubServer.tokenOf(friend), "to_user_id", me);
		ChatListActivity l = chatList();
		TextView fans = (TextView) l.findViewById(R.id.friendscount_newfans_count);
		Device.until("the new fans mark", () -> fans.getVisibility() == View.VISIBLE);
		assertEquals("1", fans.getText().toString());
		assertEquals(View.GONE, l.findViewById(R.id.chatlist_header_ad_layout).getVisibility());
		l.findViewById(R.id.chatlist_header_layout).performClick();
		Device.next(main, FriendsCountActivity.class);
		l.findViewById(R.id.title_group).performClick();
		SelectFriendsActivity select = Device.next(main, SelectFriendsActivity.class);
		assertEquals("选择好友", select.getIntent().getStringExtra("title"));
	}

	private static int shown(ChatRoomListActivity a) {
		return ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount() - 1;
	}

	@Test
	public void openPartnerChatWithOlderPagesAndMutualFollowCheck() throws Exception {
		for (int i = 1; i <= 25; i++) fromFriend("第" + i + "条");
		Device.until("the partner's echoes", () -> peer.got.size() == 25);
		main();
		IChatRoomImpl db = new IChatRoomImpl(context);
		Device.until("the messages stored", () -> { List<ChatRoom> l = db.querySingleChatRoomIntoDataBase(friend, 1, 30); return l != null && l.size() == 25; });
		ChatRoomListActivity a = chat(friend, "小友");
		Device.until("the first page", () -> shown(a) == 20);
		ListView lv = (ListView) a.findViewById(R.id.listview);
		lv.setSelection(0);
		a.onScroll(lv, 0, 5, 26);
		a.onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Device.until("the older page", () -> shown(a) == 25);
		// not following each other: no pictures yet
		a.findViewById(R.id.select_photo_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("和对方互相关注后才能发照片!", ((TextView) d.findViewById(R.id.Dialog_text)).getText().toString());
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", StubServer.tokenOf(friend), "to_user_id", me);
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", MyConstants.user_access_token, "to_user_id", friend);
		d.findViewById(R.id.Dialog_yes).performClick();
		Device.toast("已经相互关注，可以互发图片了");
	}

	@Test
	public void roomChatTakesItsNameAndReachesItsMembers() throws Exception {
		main();
		String ft = StubServer.tokenOf(friend);
		String room = post(MyConstants.ROOMJOIN, "access_token", ft, "to_user_ids", me).getJSONObject("data").getString("room_id");
		post(MyConstants.ROOMNAME, "access_token", ft, "room_id", room, "room_name", "周末约饭");
		SkipToActivity.gotoChatroom(main, main, "", room, "", "多人对话", "", "30", room);
		ChatRoomListActivity a = Device.next(main, ChatRoomListActivity.class);
		TextView title = (TextView) a.findViewById(R.id.title_text);
		Device.until("the room's name", () -> "周末约饭".equals(title.getText().toString()));
		Device.until("the room's lines", () -> rows(a).contains("把对话名称改为“周末约饭”"));
		((EditText) a.findViewById(R.id.textinput_edittext)).setText("大家好");
		a.findViewById(R.id.textinput_send_button).performClick();
		JSONObject got;
		while (!(got = peer.next()).optString("im_msg").equals("大家好")) { /* the room's system lines */ }
		assertEquals("30", got.getString("message_from"));
		assertEquals(room, got.getString("im_room_id"));
		assertEquals("阿聊", got.getString("user_nickname"));
		// someone who left: told so in the echo, and nobody gets it
		post(MyConstants.ROOMLEAVE, "access_token", ft, "room_id", room);
		peer.got.clear();
		peer.im("im_ico", "10", "im_msg", "还在吗", "im_room_id", room, "message_from", "30", "message_target", room);
		assertEquals("no", peer.next().getString("member"));
	}

	@Test
	public void messageActionsDeleteAndCopy() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		Device.top(context, ChatRoomListActivity.class.getName());
		delivered(fromFriend(" 抄下这句 "));
		delivered(fromFriend("删掉这句"));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		Device.until("the rows", () -> shown(a) == 2 && lv.getChildCount() == 3);
		lv.getChildAt(1).findViewById(R.id.chatroom_nolock_oppim_msg_layout).performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.second_btn).performClick();
		Device.toast("复制成功");
		assertEquals("抄下这句", ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		lv.getChildAt(2).findViewById(R.id.chatroom_nolock_oppim_msg_layout).performLongClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("删除该消息", ((TextView) d.findViewById(R.id.first_btn)).getText().toString());
		d.findViewById(R.id.first_btn).performClick();
		Device.until("the row gone", () -> !rows(a).contains("删掉这句"));
		assertEquals(1, new IChatRoomImpl(context).querySingleChatRoomIntoDataBase(friend, 1, 20).size());
	}

	@Test
	public void clearHistoryAndBlockPartner() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		Device.top(context, ChatRoomListActivity.class.getName());
		delivered(fromFriend("一句话"));
		Device.until("the row", () -> rows(a).contains("一句话"));
		a.findViewById(R.id.title_right).performClick();
		a.findViewById(R.id.clear_message_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("是否要清空记录?", ((TextView) d.findViewById(R.id.Dialog_text)).getText().toString());
		d.findViewById(R.id.Dialog_yes).performClick();
		Device.until("the history cleared", () -> shown(a) == 0);
		assertTrue(new IChatRoomImpl(context).querySingleChatRoomIntoDataBase(friend, 1, 20).isEmpty());
		a.findViewById(R.id.pull_black_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_yes).performClick();
		Device.toast("加入黑名单成功");
		assertTrue(post(MyConstants.FRIENDSHIPDENY, "access_token", MyConstants.user_access_token).toString().contains("\"" + friend + "\""));
	}

	private static final List<LockPatternView.Cell> L = List.of(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));
	private static final List<LockPatternView.Cell> Z = List.of(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2));

	/** The user draws a pattern on the lock screen. */
	private static void draw(android.app.Activity a, List<LockPatternView.Cell> cells) {
		LockPatternView v = (LockPatternView) a.findViewById(R.id.lpv_lock);
		((LockPatternView.OnPatternListener) ReflectionHelpers.getField(v, "mListener")).onPatternDetected(new ArrayList<LockPatternView.Cell>(cells));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void lockSet() {
		LockPatternUtils lock = new LockPatternUtils(context);
		lock.saveLockPattern(L);
		lock.saveIsLock(true);
	}

	@Test
	public void gestureLockWhenChatOpens() {
		main();
		lockSet();
		ChatRoomListActivity a = chat(friend, "小友");
		LockCheckActivity check = Device.next(a, LockCheckActivity.class);
		draw(check, Z);
		assertEquals("密码错误,你还有4次机会!", ((TextView) check.findViewById(R.id.lock_switch_text)).getText().toString());
		draw(check, L);
		assertTrue(check.isFinishing());
		assertFalse(SharedPreferencesUtil.getBoolean(context, "user_isshowlock", true));
	}

	@Test
	public void fiveWrongPatternsLogOutThenResetIsForced() {
		main();
		lockSet();
		LockCheckActivity check = Device.next(chat(friend, "小友"), LockCheckActivity.class);
		for (int i = 0; i < 4; i++) draw(check, Z);
		assertEquals("密码错误,你还有1次机会!", ((TextView) check.findViewById(R.id.lock_switch_text)).getText().toString());
		draw(check, Z);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("输入错误次数太多,确保帐号安全,请重新登录", ((TextView) d.findViewById(R.id.Dialog_text)).getText().toString());
		d.findViewById(R.id.Dialog_yes).performClick();
		Intent[] logo = new Intent[1];
		Device.until("the log-in screen", () -> (logo[0] = shadowOf(check).getNextStartedActivity()) != null);
		assertEquals(LogoActivity.class.getName(), logo[0].getComponent().getClassName());
		assertFalse(SharedPreferencesUtil.getBoolean(context, "already_login", true));
		// logged in again: the chat asks for a new pattern first
		SharedPreferencesUtil.saveBoolean(context, "already_login", true);
		main();
		LockReSettingActivity reset = Device.next(chat(friend, "小友"), LockReSettingActivity.class);
		draw(reset, Z);
		draw(reset, Z);
		assertEquals("密码已设置", ((TextView) reset.findViewById(R.id.lock_switch_text)).getText().toString());
		assertEquals(1, new LockPatternUtils(context).checkPattern(Z));
	}

	/** Both follow each other, so pictures may be sent. */
	private void mutual() throws Exception {
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", StubServer.tokenOf(friend), "to_user_id", me);
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", MyConstants.user_access_token, "to_user_id", friend);
	}

	/** The device's media provider, as far as the framework asks it: a scanned file keeps its file URI. */
	public static class Media extends android.content.ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(android.net.Uri u) { return null; }
		@Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		@Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
			return out;
		}
	}

	/** The camera answers the capture intent: a photo at EXTRA_OUTPUT, then RESULT_OK. */
	private static void takePhoto(android.app.Activity a) throws Exception {
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		android.net.Uri out = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		new java.io.File(out.getPath()).getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1000, 750, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new java.io.File(out.getPath()));
		shadowOf(a).receiveResult(capture, android.app.Activity.RESULT_OK, null);
	}

	/** Hands the finished activity's result back to the one that started it. */
	private static void result(android.app.Activity from, android.app.Activity to, Intent started) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void pictureFromCameraFilteredUploadedSentAndViewed() throws Exception {
		mutual();
		ChatRoomListActivity a = chat(friend, "小友");
		Device.until("the follow check", () -> !"".equals(ReflectionHelpers.getField(a, "isfriends")));
		Robolectric.setupContentProvider(Media.class, android.provider.MediaStore.AUTHORITY);
		a.findViewById(R.id.select_camera_layout).performClick();
		takePhoto(a);
		ChatRoomFilterActivity f = Device.next(a, ChatRoomFilterActivity.class);
		Intent started = f.getIntent();
		LinearLayout filters = (LinearLayout) f.findViewById(R.id.chatroom_filter_linearlayout);
		assertEquals(7, filters.getChildCount());
		filters.getChildAt(2).findViewById(R.id.filter_item).performClick();
		f.findViewById(R.id.chatroom_filter_round).performClick();
		f.findViewById(R.id.chatroom_pictrue).performClick();
		((EditText) f.findViewById(R.id.chatroom_filter_text)).setText("海边");
		f.findViewById(R.id.chatroom_filter_send).performClick();
		result(f, a, started);
		JSONObject got = peer.next();
		assertEquals("20", got.getString("im_ico"));
		assertTrue(got.getString("im_image_b").endsWith(".b.jpg"));
		for (String url : new String[] {got.getString("im_image"), got.getString("im_image_b")}) {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			assertEquals(200, c.getResponseCode());
			assertEquals("image/jpeg", c.getContentType());
		}
		ListView lv = (ListView) a.findViewById(R.id.listview);
		Device.until("the picture sent", () -> lv.findViewById(R.id.chatroom_nolock_myim_pic_layout3) != null && lv.findViewById(R.id.chatroom_nolock_myim_pic_layout3).getVisibility() == View.GONE);
		lv.findViewById(R.id.chatroom_nolock_myim_pic_layout).performClick();
		MultiGalleryActivity g = Device.next(a, MultiGalleryActivity.class);
		assertTrue(g.getIntent().getStringExtra("json").contains(got.getString("im_image_b").replace("/", "\\/")));
	}
}
