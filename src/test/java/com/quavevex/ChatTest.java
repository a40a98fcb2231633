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

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Activity.ChatRoomListActivity;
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
		Intent start = shadowOf((Application) context).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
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
		Device.until("the message stored", () -> {
			for (Intent i : shadowOf((Application) context).getBroadcastIntents()) {
				if ("com.quavevex.ListenMessageReceive".equals(i.getAction()) && uuid.equals(i.getStringExtra("uuid"))) return true;
			}
			return false;
		});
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
}
