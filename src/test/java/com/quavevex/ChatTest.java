/*
 * Tests the chat features under Robolectric by driving the real screens. Each test logs a fresh
 * user in against StubServer, opens screens the way the app opens them, and then clicks, touches
 * or reaches private fields by reflection. A Peer holds a second user's push socket: it sends im
 * lines to this device and collects on a daemon thread everything pushed back, so a test can check
 * both what the screen shows and what reached the partner. Waiting is done by polling.
 * Device.until and the local until run the main looper until a condition holds, and sent scans the
 * recorded broadcasts. setUp fills context, me, friend and peer before any helper runs, and chat()
 * builds a main screen first when a test has none.
 */
package com.quavevex;

import static org.junit.Assert.*;
import static com.quavevex.host.Device.group;
import static com.quavevex.host.Device.post;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavevex.Activity.ChatListActivity;
import com.quavevex.Activity.ChatRoomFilterActivity;
import com.quavevex.Activity.ChatRoomListActivity;
import com.quavevex.Activity.ChatRoomMapActivity;
import com.quavevex.Activity.ChatRoomSelectAddressActivity;
import com.quavevex.Activity.ChatroomBackgroundActivity;
import com.quavevex.Activity.FriendsCountActivity;
import com.quavevex.Activity.GIFPlayActivity;
import com.quavevex.Activity.GroupSettingActivity;
import com.quavevex.Activity.LockCheckActivity;
import com.quavevex.Activity.LockReSettingActivity;
import com.quavevex.Activity.LogoActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Activity.MultiGalleryActivity;
import com.quavevex.Activity.SelectFriendsActivity;
import com.quavevex.Activity.StoreDownloadActivity;
import com.quavevex.Activity.StoreListActivity;
import com.quavevex.Class.GPSlocation;
import com.quavevex.Class.LockPatternUtils;
import com.quavevex.Class.LockPatternView;
import com.quavevex.Class.XZip;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.Control.IStoreImpl;
import com.quavevex.CustomView.ScrollLayout;
import com.quavevex.CustomView.WheelView;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Model.ChatRoomBg;
import com.quavevex.Model.StoreProduct;
import com.quavevex.Network.RequestDao;
import com.quavevex.Service.BindMusicService;
import com.quavevex.Service.PushService;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;
import com.quavevex.host.Device;
import com.quavevex.host.DeviceProviders.Media;

import server.PushServer;
import server.StubServer;

/** Chat: conversations, messages through the push socket, notifications, the chat screen's actions. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Counter behind newPhone. It is static, so it keeps growing across every test in the same
	 * JVM, and no two users created in one run share a phone number.
	 */
	private static int phones;
	/**
	 * Application context that Device.setUp returns. shadowOf casts it to Application to read
	 * recorded broadcasts and to register bound services.
	 */
	private Context context;
	/**
	 * User ids that StubServer.createUser returned. me is the user logged in on this device, and
	 * friend is the partner that peer speaks for.
	 */
	private String me, friend;
	/**
	 * The partner's push connection, opened again in each setUp and closed in tearDown.
	 */
	private Peer peer;
	private MainActivity main;
	/**
	 * Set by the first main() call of a test. While it is non-null, later main() calls only
	 * rebuild the activity and neither start nor wait for the push service again.
	 */
	private ServiceController<PushService> push;

	@Before
	public void setUp() throws Exception {
		// Must come first: every later step uses this context.
		context = Device.setUp();
		String phone = newPhone();
		// Both users get the same password so the login below can reuse it; only me is logged in
		// on this device.
		me = StubServer.createUser(phone, "secret1", "阿聊", "male");
		friend = StubServer.createUser(newPhone(), "secret1", "小友", "female");
		// Logs in by account with the phone and password just created, and hands the JSON reply to
		// InitData so the profile is stored before any screen opens.
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "secret1")));
		// what the start screen stores and makes: the screen size, the app's folders
		SharedPreferencesUtil.saveInt(context, "screenwidth", 480);
		// Creates the app's folders, as the start screen would, before any test writes recordings,
		// photos or sticker packs under them.
		new FileUtils().creatSDDir();
		// the device binds the voice player the chat screen asks for
		BindMusicService music = Robolectric.buildService(BindMusicService.class).create().get();
		// Registers the created service's binder under the BindMusicService component. A later
		// bindService for that component then connects to this instance.
		shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, BindMusicService.class), music.onBind(null));
		// Opened last, once friend exists, because it logs in with friend's token.
		peer = new Peer(StubServer.tokenOf(friend));
	}

	@After
	public void tearDown() throws Exception {
		// Closing the socket makes the reader thread's readLine fail or return null, which ends
		// the thread. Extra Peers that a test opens are closed by that test itself.
		peer.s.close();
	}

	static String newPhone() {
		// The pre-increment makes the first number 13900030001. %04d pads to four digits, so up to
		// 9999 users keep the eleven-digit form.
		return String.format("1390003%04d", ++phones);
	}

	/** The partner's device, played through the stand-in's push socket. */
	static final class Peer {
		/**
		 * Kept so that tests and tearDown can close the connection.
		 */
		final Socket s;
		final PrintWriter out;
		final String token;
		/**
		 * The data object of each pushed line, in arrival order. The reader thread fills it; next
		 * drains it, and some tests read or clear it directly.
		 */
		final LinkedBlockingQueue<JSONObject> got = new LinkedBlockingQueue<JSONObject>();

		Peer(String token) throws Exception {
			this.token = token;
			// Connects to local port 8081. The constructor throws at once if nothing accepts
			// there.
			s = new Socket("localhost", 8081);
			// Autoflush is on, so every println reaches the socket at once, without an explicit
			// flush.
			out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			// The order matters here. The greeting is read before the login line is sent, and the
			// login reply is read before the reader thread starts, so neither line ends up in got.
			assertEquals("connect ok", in.readLine());
			// Login line carrying the partner's token. The reply's error.msg must be login ok, or
			// the test fails here.
			out.println(new JSONObject().put("key", "login").put("access_token", token));
			assertEquals("login ok", new JSONObject(in.readLine()).getJSONObject("error").getString("msg"));
			// Reads lines until the socket closes. Each line must be JSON with a data object; the
			// first line that is not ends the loop through the catch.
			Thread t = new Thread(() -> {
				try {
					for (String line; (line = in.readLine()) != null; ) got.add(new JSONObject(line).getJSONObject("data"));
				} catch (Exception e) {
					// closed
				}
			});
			// Daemon thread, so a thread still blocked on readLine never keeps the JVM alive after
			// the tests.
			t.setDaemon(true);
			t.start();
		}

		/** Sends an im line with these fields; returns its uuid. */
		String im(String... kv) throws Exception {
			// Every line carries the sender's token and a fresh random uuid. Callers use that uuid
			// to match stored rows and broadcasts.
			JSONObject j = new JSONObject().put("key", "im").put("access_token", token).put("uuid", UUID.randomUUID().toString());
			// kv holds name and value pairs: im("im_msg", "hi") adds im_msg=hi. An odd count reads
			// past the array and throws ArrayIndexOutOfBoundsException. A repeated name overwrites
			// the earlier value, and a pair may also replace one of the fixed fields.
			for (int i = 0; i < kv.length; i += 2) j.put(kv[i], kv[i + 1]);
			out.println(j);
			return j.getString("uuid");
		}

		/** The next chat message pushed to the partner (the main looper runs meanwhile). */
		JSONObject next() {
			// One-element array so the lambda can hand the polled object out.
			JSONObject[] m = new JSONObject[1];
			// Each round polls one item, and items whose key is not im are dropped for good. A
			// test that wants other pushes must read got itself before calling next.
			Device.until("a message to the partner", () -> (m[0] = got.poll()) != null && m[0].optString("key").equals("im"));
			return m[0];
		}
	}

	/** Logged in: the main screen, and the push service it starts, as Android would start it. */
	private MainActivity main() {
		// Builds a fresh MainActivity on each call, taken through create, start and resume by
		// setup. The field main always points at the latest one.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The push service is already running for this test: no second start and no second wait.
		if (push != null) return main;
		// Device.push starts PushService, and the controller is kept in push.
		push = Device.push();
		// online once it has fetched what came while it was away
		Device.until("the push socket", () -> sent(i -> "com.quavevex.chatActivityRefresh".equals(i.getAction())));
		return main;
	}

	/** A chat opened the way the screens open one (SkipToActivity.gotoChatroom). */
	private ChatRoomListActivity chat(String to, String nick) {
		// Opening a chat needs a main screen to start from, so one is built first if the test has
		// none.
		if (main == null) main();
		// The partner id goes in both the first and the last id slots, with the room and group
		// slots empty. The kind passed is 10, the same value that fromFriend sends as
		// message_from.
		SkipToActivity.gotoChatroom(main, main, to, "", "", nick, "", "10", to);
		// Device.next gives the ChatRoomListActivity that was started from main.
		return Device.next(main, ChatRoomListActivity.class);
	}

	private static String rows(ChatRoomListActivity a) {
		// All text of the message list joined by Device.text. Callers check it for substrings, not
		// for exact rows.
		return Device.text(a.findViewById(R.id.listview));
	}

	@Test
	public void sendTextGoesFromSendingToSent() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		EditText input = (EditText) a.findViewById(R.id.textinput_edittext);
		// Whitespace alone counts as empty: the send is refused with a toast, and nothing goes
		// out.
		input.setText("   ");
		a.findViewById(R.id.textinput_send_button).performClick();
		Device.toast("发送内容不能为空");
		input.setText("你好呀");
		ConnectivityManager net = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline attempt.
		NetworkInfo online = net.getActiveNetworkInfo();
		// A null active network makes the app see no connection at all.
		shadowOf(net).setActiveNetworkInfo(null);
		a.findViewById(R.id.textinput_send_button).performClick();
		Device.toast("网络已经断开");
		// When a send is refused offline, the typed text stays in the box, so the later click
		// sends the same text.
		assertEquals("你好呀", input.getText().toString());
		shadowOf(net).setActiveNetworkInfo(online);
		a.findViewById(R.id.textinput_send_button).performClick();
		// The row appears on screen first; peer.next then waits for the partner's pushed copy.
		Device.until("the row", () -> rows(a).contains("你好呀"));
		JSONObject got = peer.next();
		assertEquals("你好呀", got.getString("im_msg"));
		// user_id in the pushed message is the sender, which shows that it came from this device's
		// login.
		assertEquals(me, got.getString("user_id"));
		IChatRoomImpl db = new IChatRoomImpl(context);
		// The uuid comes from the partner's copy because the app chose it. uploadstauts 2 is the
		// state the stored row must reach, once the echo for that uuid has come back.
		Device.until("the echo", () -> db.queryChatRoomIntoDataBase(got.optString("uuid")).getuploadstauts() == 2);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// findViewById on the list returns the first matching view among its rows, here the only
		// sent row. A GONE spinner means the row has left its sending state.
		Device.until("the row sent", () -> list.findViewById(R.id.chatroom_nolock_myim_msg_progressbar).getVisibility() == View.GONE);
	}

	/** Runs the main looper, its clock going with real time, until the condition holds (delayed messages too). */
	private static void until(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		// Multiplied as a long, so large values cannot overflow int. For example, seconds 16 gives
		// a deadline 16000 ms from now.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			// Each round moves the looper's clock by 50 ms and then sleeps 50 ms of real time.
			// Posted delays and real background threads therefore advance together, so a timeout
			// the app posts fires at about the real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	@Test
	public void unechoedTextFailsAndIsResent() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		ListView list = (ListView) a.findViewById(R.id.listview);
		// While stalled, the test expects the partner to receive nothing and the row to end up
		// failed.
		PushServer.stall(me, true);
		((EditText) a.findViewById(R.id.textinput_edittext)).setText("在吗");
		a.findViewById(R.id.textinput_send_button).performClick();
		// Both conditions hold at once: the row is shown and its spinner is visible, so it is
		// still sending.
		Device.until("the row sending", () -> rows(a).contains("在吗") && list.findViewById(R.id.chatroom_nolock_myim_msg_progressbar).getVisibility() == View.VISIBLE);
		// The app times the failure itself. The deadline allows SENDFAILURETIME plus six seconds,
		// and the looper clock must follow real time for the failure to show, hence the local
		// until.
		until("the row failed", MyConstants.SENDFAILURETIME + 6, () -> list.findViewById(R.id.chatroom_nolock_myim_msg_failure).getVisibility() == View.VISIBLE);
		// Nothing reached the partner while the line was stalled.
		assertTrue(peer.got.isEmpty());
		PushServer.stall(me, false);
		// Tapping the failure mark opens a dialog whose second button is the resend action.
		list.findViewById(R.id.chatroom_nolock_myim_msg_failure).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("重新发送", ((TextView) d.findViewById(R.id.second_btn)).getText().toString());
		d.findViewById(R.id.second_btn).performClick();
		assertEquals("在吗", peer.next().getString("im_msg"));
		// Both marks are gone: the resend cleared the failure, and the echo ended the sending
		// state.
		Device.until("the row sent", () -> list.findViewById(R.id.chatroom_nolock_myim_msg_progressbar).getVisibility() == View.GONE
				&& list.findViewById(R.id.chatroom_nolock_myim_msg_failure).getVisibility() == View.GONE);
	}

	/** The partner sends a text to me. */
	private String fromFriend(String text) throws Exception {
		// A one-to-one text from friend to me: im_ico 10, message_from 10 and message_target 0,
		// the form every incoming text in these tests takes. Returns the uuid for delivered to
		// wait on.
		return peer.im("im_ico", "10", "im_msg", text, "to_user_id", me, "message_from", "10", "message_target", "0");
	}

	/** Waits until PushService has stored the message and told the screens. */
	private void delivered(String uuid) {
		// Matches on the uuid, so an earlier message's broadcast never satisfies the wait for a
		// later one.
		Device.until("the message stored", () -> sent(i -> "com.quavevex.ListenMessageReceive".equals(i.getAction()) && uuid.equals(i.getStringExtra("uuid"))));
	}

	/** Whether the app has sent such a broadcast (they come from background threads too). */
	private boolean sent(Predicate<Intent> which) {
		try {
			// Scans every broadcast sent so far in the test, not only new ones, so a predicate
			// must pick out the one it means.
			return shadowOf((Application) context).getBroadcastIntents().stream().anyMatch(which);
		} catch (ConcurrentModificationException e) {
			// A background thread added a broadcast while the stream was running. Returning false
			// lets the caller's polling try again.
			return false;
		}
	}

	private List<Notification> notifications() {
		// Notifications currently held by the shadow NotificationManager.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void receivedTextShowsInOpenChatOrAsNotification() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		// Device.top records ChatRoomListActivity as the activity in front. With the chat in
		// front, the test expects a row and no notification.
		Device.top(context, ChatRoomListActivity.class.getName());
		String uuid = fromFriend("在吗");
		Device.until("the row", () -> rows(a).contains("在吗"));
		delivered(uuid);
		assertTrue(notifications().isEmpty());
		// acked: nothing is left for MESSAGEUNREAD
		Device.until("the ack", () -> {
			// MESSAGEUNREAD's talk object lists one-to-one messages still waiting on the server,
			// and an empty one means this message was acknowledged. Request errors are rethrown as
			// assertion failures, since the lambda cannot throw checked exceptions.
			try { return post(MyConstants.MESSAGEUNREAD, "access_token", MyConstants.user_access_token).getJSONObject("data").getJSONObject("talk").length() == 0; } catch (Exception e) { throw new AssertionError(e); }
		});
		// elsewhere: a notification that opens the chat
		a.findViewById(R.id.title_return).performClick();
		Device.top(context, MainActivity.class.getName());
		delivered(fromFriend("晚上见"));
		// Notification id 1 is where these tests find every chat notification.
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("小友(新消息)", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("晚上见", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent's saved Intent is what a tap would start. A chat built from it shows
		// both the earlier message and the new one.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		ChatRoomListActivity b = Robolectric.buildActivity(ChatRoomListActivity.class, open).setup().get();
		Device.until("the chat", () -> rows(b).contains("在吗") && rows(b).contains("晚上见"));
		// Opening the chat that way removed the notification.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void notificationSwitchesQuietHoursAndHiddenText() throws Exception {
		main();
		Device.top(context, MainActivity.class.getName());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With new-message notifications off, a delivered message leaves no notification.
		SharedPreferencesUtil.saveBoolean(context, "user_open_newinform", false);
		delivered(fromFriend("一"));
		assertTrue(notifications().isEmpty());
		SharedPreferencesUtil.saveBoolean(context, "user_open_newinform", true);
		// Quiet hours run from the current hour to the next one, wrapped with % 24 (at 23 the end
		// is 0), so the delivery below falls inside them. Date.getHours gives the local hour.
		int hour = new Date().getHours();
		SharedPreferencesUtil.saveBoolean(context, "user_disturb", true);
		SharedPreferencesUtil.saveInt(context, "user_disturb_starttime", hour);
		SharedPreferencesUtil.saveInt(context, "user_disturb_endtime", (hour + 1) % 24);
		delivered(fromFriend("二"));
		assertTrue(notifications().isEmpty());
		SharedPreferencesUtil.saveBoolean(context, "user_disturb", false);
		// Shown text off: the notification carries a generic line instead of the message.
		SharedPreferencesUtil.saveBoolean(context, "user_open_displayinform", false);
		delivered(fromFriend("三"));
		// The same id 1 as in the other notification checks.
		assertEquals("发来一段文字", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void messagesSentWhileAwayArriveThroughMessageUnread() throws Exception {
		// Sent before main() starts the push service, so the device is offline for these messages
		// and must fetch them when it starts.
		fromFriend("你不在时发的");
		fromFriend("第二条");
		// Device.group creates a group for friend with me among its members. me's id is added to
		// the name, so the name is different in every test.
		String group = group(friend, "读书会" + me, me);
		// A group line: message_from 40, with the group id as im_group_id and as message_target.
		peer.im("im_ico", "10", "im_msg", "组里的话", "im_group_id", group, "message_from", "40", "message_target", group);
		// ROOMJOIN with friend's token and me in to_user_ids creates a room. Its id comes back in
		// data.room_id.
		String room = post(MyConstants.ROOMJOIN, "access_token", StubServer.tokenOf(friend), "to_user_ids", me).getJSONObject("data").getString("room_id");
		peer.im("im_ico", "10", "im_msg", "房间里的话", "im_room_id", room, "message_from", "30", "message_target", room);
		// Four lines were sent. The fifth echo that the wait allows for is the room's own line,
		// which the room query below counts as one of its two.
		Device.until("the partner's echoes", () -> peer.got.stream().filter(m -> m.optString("key").equals("im")).count() >= 5);
		Device.top(context, MainActivity.class.getName());
		// Starts the push service only now, after everything was sent.
		main();
		IChatRoomImpl db = new IChatRoomImpl(context);
		// Stored by kind: two one-to-one lines, one group line and two room lines.
		Device.until("the messages stored", () -> size(db.querySingleChatRoomIntoDataBase(friend, 1, 20)) == 2
				&& size(db.queryInterestChatRoomIntoDataBase(group, 1, 20)) == 1 && size(db.queryGroupChatRoomIntoDataBase(room, 1, 20)) == 2);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Device.until("the notification", () -> shadowOf(nm).getNotification(1) != null);
		// The notification shows the last fetched message, the sender's nickname and text joined
		// by a colon.
		assertEquals("小友:房间里的话", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Nothing is left under room in MESSAGEUNREAD, so the fetch acknowledged it.
		assertEquals(0, post(MyConstants.MESSAGEUNREAD, "access_token", MyConstants.user_access_token).getJSONObject("data").getJSONObject("room").length());
	}

	private static int size(List<?> l) {
		// Treats a null query result as an empty one.
		return l == null ? 0 : l.size();
	}

	/** The chat tab of the main screen. */
	private ChatListActivity chatList() {
		if (main == null) main();
		((RadioButton) main.findViewById(R.id.main_tab_chat)).setChecked(true);
		return (ChatListActivity) main.getLocalActivityManager().getActivity("chat");
	}

	/** The text of each conversation row (without its time), in order, as scrolling through shows them. */
	private static List<String> rows(ChatListActivity l) {
		// The conversation list of the chat tab.
		ListView lv = (ListView) l.findViewById(R.id.listview_chat);
		List<String> r = new ArrayList<String>();
		// Position 0 is not a conversation and is skipped. Each row is built fresh through the
		// adapter, so rows off screen count too. Newlines become | and any |今天h:mm part is cut, so
		// the check does not depend on the clock: 2|小友|还在吗|今天9:05 would become 2|小友|还在吗.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) r.add(Device.text(lv.getAdapter().getView(i, null, lv)).trim().replace('\n', '|').replaceAll("\\|今天\\d+:\\d+", ""));
		return r;
	}

	/** A group helper notice to me, as the stand-in sends one for a join request. */
	private void notice(String text) throws Exception {
		// The item goes through PushServer.notice to me. The helper row later shows help_text, and
		// the expected rows list it under the group helper.
		PushServer.notice(me, new JSONObject().put("group_avatar", "").put("group_id", "1").put("group_name", "摄影组")
				.put("help_target", friend).put("help_text", text).put("help_type", "50").put("read_status", "10").put("user_id", friend));
	}

	@Test
	public void conversationListNewestFirstWithUnreadCountsAndPreviews() throws Exception {
		// A third user with a socket of their own, used for a place message. The test closes it
		// itself, because tearDown closes only peer.
		Peer third = new Peer(StubServer.tokenOf(StubServer.createUser(newPhone(), "secret1", "阿三", "male")));
		ChatListActivity l = chatList();
		Device.top(context, MainActivity.class.getName());
		delivered(fromFriend("你好"));
		delivered(fromFriend("还在吗"));
		// Waits more than a second between conversations, so each last time is different and the
		// newest-first order is fixed.
		Thread.sleep(1100);
		// im_ico 40 with lat, lng and address is a place message. Its preview in the list is a
		// bracketed label, not the address.
		delivered(third.im("im_ico", "40", "lat", "23.1", "lng", "113.3", "address", "广州塔", "to_user_id", me, "message_from", "10", "message_target", "0"));
		Thread.sleep(1100);
		String room = post(MyConstants.ROOMJOIN, "access_token", StubServer.tokenOf(friend), "to_user_ids", me).getJSONObject("data").getString("room_id");
		Thread.sleep(1100);
		notice("小友申请加入");
		Device.until("four rows", () -> rows(l).size() == 4);
		// Newest first, each row led by its unread count: the helper notice, the room's invite
		// line, the place, and then friend's two texts.
		assertEquals(List.of("1|小组助手|小友申请加入", "1|多人对话(" + room + ")|小友邀请阿聊加入了多人对话", "1|阿三|[阿三的地点]", "2|小友|还在吗"), rows(l));
		Thread.sleep(1100);
		delivered(fromFriend("新消息"));
		// A new message moves friend's row to the top with count 3. The wait shows the list was
		// rebuilt, not appended to.
		Device.until("the list rebuilt", () -> rows(l).get(0).equals("3|小友|新消息"));
		third.s.close();
		ListView lv = (ListView) l.findViewById(R.id.listview_chat);
		// Child 1 is the first conversation row, now friend's. Clicking it opens that chat with
		// to_user_id set to friend.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		ChatRoomListActivity a = Device.next(main, ChatRoomListActivity.class);
		assertEquals(friend, a.getIntent().getStringExtra("to_user_id"));
		Device.until("its messages", () -> rows(a).contains("新消息"));
	}

	/** Long-presses a conversation row. */
	private static void longPress(ChatListActivity l, int row) {
		ListView lv = (ListView) l.findViewById(R.id.listview_chat);
		// Calls the long-click listener directly with position row + 1, since position 0 is not a
		// conversation.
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
		// Row 1 is friend's conversation; the helper notice, which came later, is row 0.
		longPress(l, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("删除该聊天", ((TextView) d.findViewById(R.id.first_btn)).getText().toString());
		d.findViewById(R.id.first_btn).performClick();
		Device.until("one row", () -> rows(l).size() == 1);
		// assertNull passes only when the query returns an empty list; otherwise the word left is
		// reported.
		assertNull(new IChatRoomImpl(context).querySingleChatRoomIntoDataBase(friend, 1, 20).isEmpty() ? null : "left");
		longPress(l, 0);
		d = ShadowDialog.getLatestDialog();
		assertEquals("删除该小助手", ((TextView) d.findViewById(R.id.first_btn)).getText().toString());
		// The helper notice also raised a notification, and deleting the helper row removes it.
		assertFalse(notifications().isEmpty());
		d.findViewById(R.id.first_btn).performClick();
		Device.until("no rows", () -> rows(l).isEmpty());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void earpieceOrSpeakerWithBanner() {
		ChatListActivity l = chatList();
		View banner = l.findViewById(R.id.chatlist_headphone_layout);
		// Tapping the speaker icon swaps in the headphone icon, shows the banner and its text, and
		// saves the earpiece choice as true.
		l.findViewById(R.id.title_speaker).performClick();
		assertEquals(View.VISIBLE, l.findViewById(R.id.title_headphone).getVisibility());
		assertEquals("开启听筒模式", ((TextView) l.findViewById(R.id.chatlist_headphone_text)).getText().toString());
		assertTrue(SharedPreferencesUtil.getBoolean(context, "user_isshowheadphone", false));
		// The banner hides by itself after a while, so the wait runs the looper.
		Device.until("the banner hidden", () -> banner.getVisibility() == View.GONE);
		l.findViewById(R.id.title_headphone).performClick();
		assertEquals("开启扬声器模式", ((TextView) l.findViewById(R.id.chatlist_headphone_text)).getText().toString());
		assertFalse(SharedPreferencesUtil.getBoolean(context, "user_isshowheadphone", true));
		assertEquals(View.VISIBLE, l.findViewById(R.id.title_speaker).getVisibility());
	}

	@Test
	public void headerNewFansAdsHiddenAndStartRoom() throws Exception {
		// friend follows me before the chat tab loads, so the header shows one new fan.
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", StubServer.tokenOf(friend), "to_user_id", me);
		ChatListActivity l = chatList();
		TextView fans = (TextView) l.findViewById(R.id.friendscount_newfans_count);
		Device.until("the new fans mark", () -> fans.getVisibility() == View.VISIBLE);
		assertEquals("1", fans.getText().toString());
		// The ad area in the header stays hidden.
		assertEquals(View.GONE, l.findViewById(R.id.chatlist_header_ad_layout).getVisibility());
		l.findViewById(R.id.chatlist_header_layout).performClick();
		Device.next(main, FriendsCountActivity.class);
		// The group icon opens friend selection, with the title passed in the intent.
		l.findViewById(R.id.title_group).performClick();
		SelectFriendsActivity select = Device.next(main, SelectFriendsActivity.class);
		assertEquals("选择好友", select.getIntent().getStringExtra("title"));
	}

	private static int shown(ChatRoomListActivity a) {
		// Adapter count less position 0, which holds no message; the tests read messages starting
		// at position 1.
		return ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount() - 1;
	}

	@Test
	public void openPartnerChatWithOlderPagesAndMutualFollowCheck() throws Exception {
		// Twenty-five texts are queued before the push service runs. Counting the partner's echoes
		// confirms that the server has all of them.
		for (int i = 1; i <= 25; i++) fromFriend("第" + i + "条");
		Device.until("the partner's echoes", () -> peer.got.size() == 25);
		main();
		IChatRoomImpl db = new IChatRoomImpl(context);
		// A page size of 30 lets all 25 fit in one query. A null result means nothing has been
		// stored yet.
		Device.until("the messages stored", () -> { List<ChatRoom> l = db.querySingleChatRoomIntoDataBase(friend, 1, 30); return l != null && l.size() == 25; });
		ChatRoomListActivity a = chat(friend, "小友");
		// The chat shows the newest 20 first.
		Device.until("the first page", () -> shown(a) == 20);
		ListView lv = (ListView) a.findViewById(R.id.listview);
		lv.setSelection(0);
		// Reports the list as scrolled to its top (first visible item 0) and then idle. That pair
		// of calls loads the five older messages.
		a.onScroll(lv, 0, 5, 26);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Device.until("the older page", () -> shown(a) == 25);
		// lines of the same second keep their order, across the pages too
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i) instanceof ChatRoom) texts.add(((ChatRoom) lv.getAdapter().getItem(i)).getim_msg());
		// Oldest first and in the order they were sent, even though many share the same second.
		for (int i = 0; i < 25; i++) assertEquals("第" + (i + 1) + "条", texts.get(i));
		// not following each other: no pictures yet
		a.findViewById(R.id.select_photo_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("和对方互相关注后才能发照片!", ((TextView) d.findViewById(R.id.Dialog_text)).getText().toString());
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", StubServer.tokenOf(friend), "to_user_id", me);
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", MyConstants.user_access_token, "to_user_id", friend);
		// Yes checks the follow state again. It is now mutual, and a toast confirms it.
		d.findViewById(R.id.Dialog_yes).performClick();
		Device.toast("已经相互关注，可以互发图片了");
	}

	@Test
	public void roomChatTakesItsNameAndReachesItsMembers() throws Exception {
		main();
		String ft = StubServer.tokenOf(friend);
		String room = post(MyConstants.ROOMJOIN, "access_token", ft, "to_user_ids", me).getJSONObject("data").getString("room_id");
		// The rename adds a system line to the room, which the chat shows.
		post(MyConstants.ROOMNAME, "access_token", ft, "room_id", room, "room_name", "周末约饭");
		SkipToActivity.gotoChatroom(main, main, "", room, "", "多人对话", "", "30", room);
		ChatRoomListActivity a = Device.next(main, ChatRoomListActivity.class);
		TextView title = (TextView) a.findViewById(R.id.title_text);
		Device.until("the room's name", () -> "周末约饭".equals(title.getText().toString()));
		Device.until("the room's lines", () -> rows(a).contains("把对话名称改为“周末约饭”"));
		((EditText) a.findViewById(R.id.textinput_edittext)).setText("大家好");
		a.findViewById(R.id.textinput_send_button).performClick();
		JSONObject got;
		// Skips the room's system lines, which also reach the partner as im, until the sent text
		// arrives.
		while (!(got = peer.next()).optString("im_msg").equals("大家好")) { /* the room's system lines */ }
		assertEquals("30", got.getString("message_from"));
		assertEquals(room, got.getString("im_room_id"));
		// The pushed line carries message_from 30, the room id and the sender's nickname given in
		// setUp.
		assertEquals("阿聊", got.getString("user_nickname"));
		// someone who left: told so in the echo, and nobody gets it
		post(MyConstants.ROOMLEAVE, "access_token", ft, "room_id", room);
		// Cleared so that next reads the echo of the line below and nothing older.
		peer.got.clear();
		peer.im("im_ico", "10", "im_msg", "还在吗", "im_room_id", room, "message_from", "30", "message_target", room);
		// The line comes from a user who has left the room, so the echo carries member no.
		assertEquals("no", peer.next().getString("member"));
	}

	@Test
	public void messageActionsDeleteAndCopy() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		Device.top(context, ChatRoomListActivity.class.getName());
		// Leading and trailing spaces: the copy below puts the trimmed text on the clipboard.
		delivered(fromFriend(" 抄下这句 "));
		delivered(fromFriend("删掉这句"));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Two messages plus position 0 make three children once the list is laid out.
		Device.until("the rows", () -> shown(a) == 2 && lv.getChildCount() == 3);
		// Child 1 is the older message and child 2 the newer one. A long press opens the action
		// dialog, whose second button copies and first button deletes.
		lv.getChildAt(1).findViewById(R.id.chatroom_nolock_oppim_msg_layout).performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.second_btn).performClick();
		Device.toast("复制成功");
		assertEquals("抄下这句", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		lv.getChildAt(2).findViewById(R.id.chatroom_nolock_oppim_msg_layout).performLongClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("删除该消息", ((TextView) d.findViewById(R.id.first_btn)).getText().toString());
		d.findViewById(R.id.first_btn).performClick();
		Device.until("the row gone", () -> !rows(a).contains("删掉这句"));
		// The database keeps exactly one message for friend.
		assertEquals(1, new IChatRoomImpl(context).querySingleChatRoomIntoDataBase(friend, 1, 20).size());
	}

	@Test
	public void clearHistoryAndBlockPartner() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		Device.top(context, ChatRoomListActivity.class.getName());
		delivered(fromFriend("一句话"));
		Device.until("the row", () -> rows(a).contains("一句话"));
		// title_right opens the chat's settings, which hold clearing the history and blocking the
		// partner.
		a.findViewById(R.id.title_right).performClick();
		a.findViewById(R.id.clear_message_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("是否要清空记录?", ((TextView) d.findViewById(R.id.Dialog_text)).getText().toString());
		d.findViewById(R.id.Dialog_yes).performClick();
		Device.until("the history cleared", () -> shown(a) == 0);
		assertTrue(new IChatRoomImpl(context).querySingleChatRoomIntoDataBase(friend, 1, 20).isEmpty());
		a.findViewById(R.id.pull_black_layout).performClick();
		// Blocking takes two steps: the action dialog's second button, then yes on the
		// confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_yes).performClick();
		Device.toast("加入黑名单成功");
		// The blacklist reply contains friend's id in quotes.
		assertTrue(post(MyConstants.FRIENDSHIPDENY, "access_token", MyConstants.user_access_token).toString().contains("\"" + friend + "\""));
	}

	/**
	 * Two four-cell patterns that share their first cell: L is saved as the lock, and Z is drawn
	 * as the wrong pattern.
	 */
	private static final List<LockPatternView.Cell> L = List.of(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));
	private static final List<LockPatternView.Cell> Z = List.of(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2));

	/** The user draws a pattern on the lock screen. */
	private static void draw(Activity a, List<LockPatternView.Cell> cells) {
		LockPatternView v = (LockPatternView) a.findViewById(R.id.lpv_lock);
		((LockPatternView.OnPatternListener) ReflectionHelpers.getField(v, "mListener")).onPatternDetected(new ArrayList<LockPatternView.Cell>(cells));
		// Runs whatever the listener posted before the test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void lockSet() {
		LockPatternUtils lock = new LockPatternUtils(context);
		// Saves L and turns the lock on, so chats opened afterwards ask for it.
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
		// One wrong pattern leaves four tries.
		assertEquals("密码错误,你还有4次机会!", ((TextView) check.findViewById(R.id.lock_switch_text)).getText().toString());
		draw(check, L);
		// The right pattern finishes the check, and user_isshowlock is false afterwards.
		assertTrue(check.isFinishing());
		assertFalse(SharedPreferencesUtil.getBoolean(context, "user_isshowlock", true));
	}

	@Test
	public void fiveWrongPatternsLogOutThenResetIsForced() {
		main();
		lockSet();
		LockCheckActivity check = Device.next(chat(friend, "小友"), LockCheckActivity.class);
		// After four wrong patterns one try is left. The fifth opens the log-out dialog.
		for (int i = 0; i < 4; i++) draw(check, Z);
		assertEquals("密码错误,你还有1次机会!", ((TextView) check.findViewById(R.id.lock_switch_text)).getText().toString());
		draw(check, Z);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("输入错误次数太多,确保帐号安全,请重新登录", ((TextView) d.findViewById(R.id.Dialog_text)).getText().toString());
		d.findViewById(R.id.Dialog_yes).performClick();
		Intent[] logo = new Intent[1];
		// The polling keeps the first started activity it sees, so the next lines can check which
		// screen it is.
		Device.until("the log-in screen", () -> (logo[0] = shadowOf(check).getNextStartedActivity()) != null);
		assertEquals(LogoActivity.class.getName(), logo[0].getComponent().getClassName());
		assertFalse(SharedPreferencesUtil.getBoolean(context, "already_login", true));
		// logged in again: the chat asks for a new pattern first
		SharedPreferencesUtil.saveBoolean(context, "already_login", true);
		main();
		LockReSettingActivity reset = Device.next(chat(friend, "小友"), LockReSettingActivity.class);
		draw(reset, Z);
		// Drawn twice: once to set the pattern and once to confirm it.
		draw(reset, Z);
		assertEquals("密码已设置", ((TextView) reset.findViewById(R.id.lock_switch_text)).getText().toString());
		// The saved pattern now matches Z, for which checkPattern gives 1.
		assertEquals(1, new LockPatternUtils(context).checkPattern(Z));
	}

	/** Both follow each other, so pictures may be sent. */
	private void mutual() throws Exception {
		// Follows both ways, friend to me and me to friend.
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", StubServer.tokenOf(friend), "to_user_id", me);
		post(MyConstants.FRIENDSHIPFOLLOW, "access_token", MyConstants.user_access_token, "to_user_id", friend);
	}

	/** The camera answers the capture intent: a photo at EXTRA_OUTPUT, then RESULT_OK. */
	private static void takePhoto(Activity a) throws Exception {
		// The capture intent that the camera button started. Its EXTRA_OUTPUT is where the app
		// expects the photo.
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Parent folders are created first, since ImageIO.write does not create them.
		new File(out.getPath()).getParentFile().mkdirs();
		// Writes a blank 1000 by 750 RGB image as JPEG at that path, so the app's later decode
		// finds a real file.
		ImageIO.write(new BufferedImage(1000, 750, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		// RESULT_OK with no data: the app reads the photo from the path it chose itself.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** The background a filter thumbnail shows (its selected mark or its plain picture). */
	private static int mark(LinearLayout filters, int i) {
		// The resource id the thumbnail's background was made from tells whether that filter is
		// marked as selected.
		return shadowOf(filters.getChildAt(i).findViewById(R.id.filter_pic_item).getBackground()).getCreatedFromResId();
	}

	/** Hands the finished activity's result back to the one that started it. */
	private static void result(Activity from, Activity to, Intent started) {
		assertTrue(from.isFinishing());
		// Passes the intent that started from, so the shadow can match it to the request code the
		// starter used.
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void pictureFromCameraFilteredUploadedSentAndViewed() throws Exception {
		mutual();
		ChatRoomListActivity a = chat(friend, "小友");
		// isfriends starts empty and is set by the follow check. A picture sent before then would
		// stop at the dialog.
		Device.until("the follow check", () -> !"".equals(ReflectionHelpers.getField(a, "isfriends")));
		// Registers Device's Media provider under MediaStore's authority so the app's media
		// queries get answers.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.select_camera_layout).performClick();
		takePhoto(a);
		ChatRoomFilterActivity f = Device.next(a, ChatRoomFilterActivity.class);
		Intent started = f.getIntent();
		LinearLayout filters = (LinearLayout) f.findViewById(R.id.chatroom_filter_linearlayout);
		// Seven filters. At the start the first one is marked as selected.
		assertEquals(7, filters.getChildCount());
		assertEquals(R.drawable.yuantuselect, mark(filters, 0));
		// Selecting filter 2 marks it and unmarks the first one, while filter 1 keeps its plain
		// picture.
		filters.getChildAt(2).findViewById(R.id.filter_item).performClick();
		assertEquals(R.drawable.heibaiselect, mark(filters, 2));
		assertEquals(R.drawable.yuantu, mark(filters, 0));
		assertEquals(R.drawable.lomo, mark(filters, 1));
		// Round crop on, then the picture tapped, then a caption typed before sending.
		f.findViewById(R.id.chatroom_filter_round).performClick();
		f.findViewById(R.id.chatroom_pictrue).performClick();
		((EditText) f.findViewById(R.id.chatroom_filter_text)).setText("海边");
		f.findViewById(R.id.chatroom_filter_send).performClick();
		// Handing the filter screen's result to the chat makes it upload and send the picture.
		result(f, a, started);
		JSONObject got = peer.next();
		assertEquals("20", got.getString("im_ico"));
		// im_image_b ends in .b.jpg, and both URLs must answer 200 with image/jpeg.
		assertTrue(got.getString("im_image_b").endsWith(".b.jpg"));
		for (String url : new String[] {got.getString("im_image"), got.getString("im_image_b")}) {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, c.getResponseCode());
			assertEquals("image/jpeg", c.getContentType());
		}
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// The sent state hides the picture row's layout3. The view may not exist yet, hence the
		// null check.
		Device.until("the picture sent", () -> lv.findViewById(R.id.chatroom_nolock_myim_pic_layout3) != null && lv.findViewById(R.id.chatroom_nolock_myim_pic_layout3).getVisibility() == View.GONE);
		lv.findViewById(R.id.chatroom_nolock_myim_pic_layout).performClick();
		MultiGalleryActivity g = Device.next(a, MultiGalleryActivity.class);
		// The gallery gets the messages as JSON, where each slash appears escaped as \/.
		assertTrue(g.getIntent().getStringExtra("json").contains(got.getString("im_image_b").replace("/", "\\/")));
	}

	@Test
	public void failedPictureIsUploadedAgainOnResend() throws Exception {
		mutual();
		ChatRoomListActivity a = chat(friend, "小友");
		Device.until("the follow check", () -> !"".equals(ReflectionHelpers.getField(a, "isfriends")));
		// Stalled before the send, so the picture message fails.
		PushServer.stall(me, true);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.select_camera_layout).performClick();
		takePhoto(a);
		ChatRoomFilterActivity f = Device.next(a, ChatRoomFilterActivity.class);
		f.findViewById(R.id.chatroom_filter_send).performClick();
		result(f, a, f.getIntent());
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Ten seconds beyond SENDFAILURETIME, since the upload comes before the message.
		until("the picture failed", MyConstants.SENDFAILURETIME + 10, () -> lv.findViewById(R.id.chatroom_nolock_myim_pic_failure) != null
				&& lv.findViewById(R.id.chatroom_nolock_myim_pic_failure).getVisibility() == View.VISIBLE);
		PushServer.stall(me, false);
		lv.findViewById(R.id.chatroom_nolock_myim_pic_failure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
		// The resend uploads again, and the partner gets a picture message.
		assertEquals("20", peer.next().getString("im_ico"));
	}

	@Test
	public void aPictureThatCannotBeUploadedIsReportedAsFailed() throws Exception {
		List<String> failed = new ArrayList<String>();
		// Collects the uuid of each httptimeout broadcast.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) { failed.add(i.getStringExtra("uuid")); }
		}, new IntentFilter("com.quavevex.httptimeout"));
		// every attempt fails at once: the file is gone
		new RequestDao(context, null, 0).requestData(MyConstants.SERVICEIMAGE, RequestDatabyMultipartEntity.requestPictrueData(
				new ArrayList<String>(List.of("access_token")), new ArrayList<String>(List.of(MyConstants.user_access_token)), "image", MyConstants.path_image + "gone.jpg"), false, "u1");
		Device.until("the failure", () -> failed.contains("u1"));
	}

	/** A touch on the record button, at this height (above the button is negative). */
	private static void touch(View v, int action, float y) {
		// Down time 0, event time now and x fixed at 10. The looper runs afterwards so posted work
		// happens before the test's checks.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the record button; the device's microphone writes what it records; waits the seconds. */
	private static void record(ChatRoomListActivity a, int seconds) {
		// A new recording cannot begin while startrecord is still true from the last one.
		Device.until("the button free", () -> !(Boolean) ReflectionHelpers.getField(a, "startrecord"));
		touch(a.findViewById(R.id.textinput_record), MotionEvent.ACTION_DOWN, 10);
		Object util = ReflectionHelpers.getField(a, "recordutil");
		// this recording's file (the recorder starts on a thread of its own and keeps the last one's until then)
		Device.until("the microphone", () -> ReflectionHelpers.getField(util, "mMediaRecorder") != null && ReflectionHelpers.getField(util, "mRecAudioFile") != null
				&& ((File) ReflectionHelpers.getField(util, "mRecAudioFile")).getName().equals(ReflectionHelpers.getField(a, "recordname")));
		try {
			// A few bytes led by the AMR header, so the file exists with content when the app
			// reads it.
			Files.write(((File) ReflectionHelpers.getField(util, "mRecAudioFile")).toPath(), "#!AMR\n0123456789".getBytes());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// recordtime counts the seconds held; a value of 0 returns at once.
		Device.until("the recording time", () -> (Integer) ReflectionHelpers.getField(a, "recordtime") >= seconds);
	}

	@Test
	public void voiceRecordedSentAndReceivedVoicePlayed() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		Device.top(context, ChatRoomListActivity.class.getName());
		a.findViewById(R.id.textinput_switch_button).performClick();
		View button = a.findViewById(R.id.textinput_record);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Released with no time recorded: a too-short toast and nothing sent.
		record(a, 0);
		touch(button, MotionEvent.ACTION_UP, 10);
		Device.toast("时间太短，请重新录音");
		record(a, 1);
		// Moving 40 above the button shows the cancel area. Releasing there drops the recording,
		// so the list stays empty.
		touch(button, MotionEvent.ACTION_MOVE, -40);
		assertEquals(View.VISIBLE, a.findViewById(R.id.record_panle_remove_layout).getVisibility());
		touch(button, MotionEvent.ACTION_UP, -40);
		assertEquals(0, shown(a));
		record(a, 1);
		touch(button, MotionEvent.ACTION_UP, 10);
		JSONObject got = peer.next();
		// The voice message carries im_ico 30 and an im_sound_time of 2 for this recording.
		assertEquals("30", got.getString("im_ico"));
		assertEquals("2", got.getString("im_sound_time"));
		// the partner's voice: downloaded, unread until played, played through the earpiece
		SharedPreferencesUtil.saveBoolean(context, "user_isshowheadphone", true);
		String sound = got.getString("im_sound");
		// Reuses the uploaded sound's URL as the partner's voice, with a stated time of 3.
		delivered(peer.im("im_ico", "30", "im_sound", sound, "im_sound_time", "3", "to_user_id", me, "message_from", "10", "message_target", "0"));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		Device.until("the voice row", () -> shown(a) == 2 && lv.getChildCount() == 3);
		View row = lv.getChildAt(2);
		// The download spinner hides once the file is in, and the unread dot stays until the voice
		// is played.
		until("the download", 20, () -> row.findViewById(R.id.chatroom_nolock_oppim_sound_progressbar).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chatroom_nolock_oppim_unread_sound_icon).getVisibility());
		String file = MyConstants.path_record + MyMethods.getSoundName(sound, 0);
		// Tells ShadowMediaPlayer that the downloaded file lasts 3000 ms, so playback can
		// complete.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
		row.findViewById(R.id.chatroom_nolock_oppim_sound_layout).performClick();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Device.until("playing", () -> audio.getMode() == AudioManager.MODE_IN_CALL);
		assertEquals(View.VISIBLE, a.findViewById(R.id.chatroom_headphone_layout).getVisibility());
		Device.until("the dot gone", () -> lv.getChildAt(2).findViewById(R.id.chatroom_nolock_oppim_unread_sound_icon).getVisibility() == View.GONE);
		// Four seconds on the looper clock carry playback past its 3000 ms end, after which the
		// audio mode returns to normal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Device.until("played", () -> audio.getMode() == AudioManager.MODE_NORMAL);
		// at 60 s the recording ends and is sent; lifting the finger afterwards sends nothing more
		peer.got.clear();
		record(a, 1);
		// Sets recordtime to 59 on the recording util rather than on the activity, so the limit
		// comes after a moment. The panel then closes and the recording is sent.
		ReflectionHelpers.setField(ReflectionHelpers.getField(a, "recordutil"), "recordtime", 59);
		Device.until("the recording ended", () -> a.findViewById(R.id.record_panle).getVisibility() == View.GONE);
		// Lifting the finger after the limit adds nothing: the partner gets one message, and the
		// list holds three.
		touch(button, MotionEvent.ACTION_UP, 10);
		assertEquals("61", peer.next().getString("im_sound_time"));
		assertEquals(3, shown(a));
	}

	/** A finger drag across a view: down, two moves, up a second later (no fling). */
	private static void drag(View v, float x1, float y1, float x2, float y2) {
		// All events share this down time. The moves at 250, 500, 750 and 1000 ms and the up at
		// 2000 ms keep the speed low, so the view scrolls by dragging and does not fling.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Each move goes a quarter of the way. On a 480-wide view, dragging from 470 to 10 gives x
		// values of 355, 240, 125 and 10.
		for (int i = 1; i <= 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x2, y2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void emotionPanelPagesInsertAndDeleteWholeToken() {
		ChatRoomListActivity a = chat(friend, "小友");
		a.findViewById(R.id.textinput_emotion).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.emotion_panle_layout).getVisibility());
		ScrollLayout pages = (ScrollLayout) a.findViewById(R.id.chatroom_emotion_scrollLayout);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.chatroom_emotion_guide_round);
		// 100 ms lets the panel lay out, so the pages have a width before the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(pages.getWidth() > 0);
		assertEquals(3, pages.getChildCount());
		assertEquals(3, dots.getChildCount());
		// A disabled dot marks the current page.
		assertFalse(dots.getChildAt(0).isEnabled());
		// Dragging from the right edge to the left moves to page two.
		drag(pages, pages.getWidth() - 10, 50, 10, 50);
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		EditText input = (EditText) a.findViewById(R.id.textinput_edittext);
		input.setText("你好");
		// Cursor after the two characters, where the emoticon's token goes.
		input.setSelection(2);
		GridView page = (GridView) pages.getChildAt(1);
		// The first cell of page two inserts the token asserted below at the cursor.
		page.performItemClick(null, 0, 0);
		String token = EmotionContants.mSmileyTexts[471 + 28];
		assertEquals("你好" + token, input.getText().toString());
		// The first delete removes the whole token at once; the second removes a single character.
		a.findViewById(R.id.chatroom_emotion_delete).performClick();
		assertEquals("你好", input.getText().toString());
		a.findViewById(R.id.chatroom_emotion_delete).performClick();
		assertEquals("你", input.getText().toString());
	}

	@Test
	public void selfDestroyTimePerPartnerCarriedByMessages() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		TextView sub = (TextView) a.findViewById(R.id.title_sub);
		// No destroy time is set for this partner yet.
		assertEquals("", sub.getText().toString());
		a.findViewById(R.id.title_right).performClick();
		a.findViewById(R.id.settime_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The wheel starts at item 4, which the subtitle shows as 7 seconds after yes.
		assertEquals(4, ((WheelView) d.findViewById(R.id.empty)).getCurrentItem());
		d.findViewById(R.id.wheelDialog_yes).performClick();
		assertEquals("(7 秒)", sub.getText().toString());
		((EditText) a.findViewById(R.id.textinput_edittext)).setText("看完就没");
		a.findViewById(R.id.textinput_send_button).performClick();
		JSONObject got = peer.next();
		// The message carries time_see 7 and paopaoxin yes.
		assertEquals("7", got.getString("time_see"));
		assertEquals("yes", got.getString("paopaoxin"));
		// kept for this partner only
		a.findViewById(R.id.title_return).performClick();
		// Reopening friend's chat keeps 7 seconds, while another partner has none.
		assertEquals("(7 秒)", ((TextView) chat(friend, "小友").findViewById(R.id.title_sub)).getText().toString());
		String other = StubServer.createUser(newPhone(), "secret1", "阿四", "male");
		assertEquals("", ((TextView) chat(other, "阿四").findViewById(R.id.title_sub)).getText().toString());
		ChatRoomListActivity b = chat(friend, "小友");
		b.findViewById(R.id.settime_layout).performClick();
		d = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) d.findViewById(R.id.empty);
		// Item height is read by reflection so the drag moves exactly four items.
		int item = (Integer) ReflectionHelpers.getField(wheel, "itemHeight");
		// Dragging down four items goes from item 4 to item 0, which clears the time.
		drag(wheel, 20, 20, 20, 20 + 4 * item);
		assertEquals(0, wheel.getCurrentItem());
		d.findViewById(R.id.wheelDialog_yes).performClick();
		assertEquals("", ((TextView) b.findViewById(R.id.title_sub)).getText().toString());
	}

	@Test
	public void placePickedOnMapSentAndOpened() throws Exception {
		// the start screen locates the device (the location stand-in's fix) and keeps the place
		new GPSlocation(context, new Handler(Looper.getMainLooper()), 0).GetGPS();
		Device.until("the fix", () -> !SharedPreferencesUtil.getString(context, "user_address", "").isEmpty());
		ChatRoomListActivity a = chat(friend, "小友");
		a.findViewById(R.id.select_address_layout).performClick();
		ChatRoomSelectAddressActivity s = Device.next(a, ChatRoomSelectAddressActivity.class);
		TextView address = (TextView) s.findViewById(R.id.select_address_text);
		// Tapping the marker looks up the address, which then shows in the text.
		s.findViewById(R.id.select_address_marker).performClick();
		Device.until("the address", () -> address.getVisibility() == View.VISIBLE && address.getText().length() > 0);
		// title_next finishes with the place as the result.
		s.findViewById(R.id.title_next).performClick();
		result(s, a, s.getIntent());
		JSONObject got = peer.next();
		// A place message: im_ico 40, with the address the picker showed and its coordinates.
		assertEquals("40", got.getString("im_ico"));
		assertEquals(address.getText().toString(), got.getString("address"));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		String place = got.getString("address");
		// Item 1 is the first message, and uploadstauts 2 means its echo has come back.
		Device.until("the place sent", () -> rows(a).contains(place) && ((ChatRoom) lv.getAdapter().getItem(1)).getuploadstauts() == 2);
		lv.findViewById(R.id.chatroom_nolock_myim_address_layout).performClick();
		ChatRoomMapActivity map = Device.next(a, ChatRoomMapActivity.class);
		assertEquals(got.getString("address"), ((TextView) map.findViewById(R.id.popview_address)).getText().toString());
		// Opening the place row passes the address and lat to the map.
		assertEquals(got.getString("lat"), map.getIntent().getStringExtra("lat"));
	}

	@Test
	public void burnAfterReadingCountsDownWhileHeldThenDestroyed() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		Device.top(context, ChatRoomListActivity.class.getName());
		// time_see 3 with paopaoxin yes gives a text that is shown only while held.
		String uuid = peer.im("im_ico", "10", "im_msg", "阅后即焚", "time_see", "3", "paopaoxin", "yes", "to_user_id", me, "message_from", "10", "message_target", "0");
		delivered(uuid);
		ListView lv = (ListView) a.findViewById(R.id.listview);
		Device.until("the locked row", () -> lv.findViewById(R.id.chatroom_lock_oppim_text_layout) != null && lv.findViewById(R.id.chatroom_lock_oppim_text_layout).isShown());
		// The locked row hides the text and shows its time as 3''.
		assertFalse(rows(a).contains("阅后即焚"));
		assertEquals("3''", ((TextView) lv.findViewById(R.id.chatroom_lock_oppim_text_time)).getText().toString());
		// Holding the row shows an overlay with the text and a countdown.
		touch(lv.findViewById(R.id.chatroom_lock_oppim_text_layout), MotionEvent.ACTION_DOWN, 10);
		View overlay = a.findViewById(R.id.bubble_content_layout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("阅后即焚", ((TextView) a.findViewById(R.id.bubble_text)).getText().toString());
		TextView left = (TextView) a.findViewById(R.id.bubble_time);
		// The touch is never lifted, and the countdown reaches 1 second while the row is held.
		Device.until("the countdown", () -> left.getText().toString().equals("1秒"));
		Device.until("destroyed", () -> overlay.getVisibility() == View.GONE && lv.findViewById(R.id.chatroom_oppdestroy_layout).isShown());
		// A destroyed message is stored with im_ico 0.
		assertEquals(0, new IChatRoomImpl(context).queryChatRoomIntoDataBase(uuid).getim_ico());
	}

	private static Bitmap picture(ImageView v) {
		// Null when no bitmap is shown, as in a chat without a background.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	@Test
	public void chatBackgroundFromTheServerOrAPhotoKeptPerPartner() throws Exception {
		ChatRoomListActivity a = chat(friend, "小友");
		a.findViewById(R.id.title_right).performClick();
		a.findViewById(R.id.chatroom_setbg_layout).performClick();
		ChatroomBackgroundActivity bg = Device.next(a, ChatroomBackgroundActivity.class);
		GridView grid = (GridView) bg.findViewById(R.id.gridview0);
		// Five tiles once the background list has loaded.
		until("the backgrounds", 20, () -> grid.getChildCount() == 5);
		View tile = grid.getChildAt(2).findViewById(R.id.chatroom_bg_image);
		// The first tap downloads the tile, which reaches status 2 when done. The second tap
		// chooses it and finishes the screen.
		tile.performClick();
		until("the download", 20, () -> ((ChatRoomBg) grid.getAdapter().getItem(2)).getstauts() == 2);
		tile.performClick();
		Device.until("chosen", bg::isFinishing);
		result(bg, a, bg.getIntent());
		String chosen = new IChatRoomImpl(context).queryChatRoomBgIntoDataBase(me, friend);
		// The stored choice is entry 1 of the server's background list with .jpg replaced by
		// .b.jpg, kept for the pair me and friend.
		assertEquals(((JSONArray) post(MyConstants.SERVICEBACKGROUND).getJSONObject("data").get("background")).getString(1).replace(".jpg", ".b.jpg"), chosen);
		ImageView shown = (ImageView) a.findViewById(R.id.chatroom_bg_image);
		until("the background shown", 20, () -> picture(shown) != null);
		// a photo of one's own for another partner
		String other = StubServer.createUser(newPhone(), "secret1", "阿四", "male");
		ChatRoomListActivity b = chat(other, "阿四");
		// Another partner starts with no background.
		assertNull(picture((ImageView) b.findViewById(R.id.chatroom_bg_image)));
		b.findViewById(R.id.chatroom_setbg_layout).performClick();
		ChatroomBackgroundActivity bg2 = Device.next(b, ChatroomBackgroundActivity.class);
		bg2.findViewById(R.id.title_right).performClick();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// first_btn of the source dialog opens the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		takePhoto(bg2);
		Device.until("chosen", bg2::isFinishing);
		result(bg2, b, bg2.getIntent());
		until("the photo shown", 20, () -> picture((ImageView) b.findViewById(R.id.chatroom_bg_image)) != null);
		// friend's background is unchanged: each pair of users keeps its own.
		assertEquals(chosen, new IChatRoomImpl(context).queryChatRoomBgIntoDataBase(me, friend));
	}

	/** A sticker pack downloaded from the store earlier: listed by the store screen, its zip fetched and unpacked. */
	private void pack(String id) throws Exception {
		// Finds the product on the first store page of category 1 and stores its info, as a
		// download from the store would.
		for (StoreProduct p : ResponseDataByJson.respondgetStoreProductList(post(MyConstants.STOREPRODUCT, "access_token", MyConstants.user_access_token, "page", "1", "category_id", "1"))) {
			if (p.getproduct_id().equals(id)) new IStoreImpl(context).updateProductInfoIntoDataBase(p);
		}
		String zip = MyConstants.path_tietu + id + ".zip";
		new File(MyConstants.path_tietu).mkdirs();
		// Fetched over HTTP from port 8080 of HTTP_PATH, replacing any earlier file.
		try (InputStream in = new URL("http://" + MyConstants.HTTP_PATH + ":8080/store/" + id + "/" + id + ".zip").openStream()) {
			Files.copy(in, Paths.get(zip), StandardCopyOption.REPLACE_EXISTING);
		}
		FileUtils.createTietuSDDir(id);
		// Unpacks into a folder named after the id, and must succeed.
		assertTrue(XZip.UnZipFolder(zip, MyConstants.path_tietu + id));
	}

	@Test
	public void stickersBuiltInDownloadedGifAndStore() throws Exception {
		// Starts with no packs downloaded, so pack 7 is the only one added.
		FileUtils.deleteDirectory(MyConstants.path_tietu);
		pack("7");
		ChatRoomListActivity a = chat(friend, "小友");
		a.findViewById(R.id.textinput_emotion).performClick();
		a.findViewById(R.id.emotion_tietu_tab).performClick();
		ScrollLayout pages = (ScrollLayout) a.findViewById(R.id.chatroom_tietu_scrollLayout);
		// The built-in stickers span three pages.
		assertEquals(3, pages.getChildCount());
		((GridView) pages.getChildAt(0)).performItemClick(null, 0, 0);
		JSONObject got = peer.next();
		assertEquals("50", got.getString("im_ico"));
		// The built-in sticker's URL points into pack 3 on the server and answers 200.
		assertTrue(got.getString("tietu_image"), got.getString("tietu_image").endsWith("/3/3_tt01.png"));
		assertEquals(200, ((HttpURLConnection) new URL(got.getString("tietu_image")).openConnection()).getResponseCode());
		// the downloaded pack's tab, with its stickers
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.tietu_emotion_addtab_layout);
		// One added tab, for pack 7, with eight stickers on a single page.
		assertEquals(1, tabs.getChildCount());
		tabs.getChildAt(0).findViewById(R.id.tietu_tab).performClick();
		assertEquals(1, pages.getChildCount());
		assertEquals(8, ((GridView) pages.getChildAt(0)).getAdapter().getCount());
		// the GIF pack is not there yet: to the store's page of it; "+" to the store
		a.findViewById(R.id.emotion_gif_tab).performClick();
		// Without pack 6, the GIF tab opens the store page for product 6.
		assertEquals("6", Device.next(a, StoreDownloadActivity.class).getIntent().getStringExtra("product_id"));
		a.findViewById(R.id.tietu_add_tab).performClick();
		Device.next(a, StoreListActivity.class);
		// with it: a GIF sticker sent, then played
		pack("6");
		// A new chat screen reads the packs again, now including pack 6.
		ChatRoomListActivity b = chat(friend, "小友");
		b.findViewById(R.id.textinput_emotion).performClick();
		b.findViewById(R.id.emotion_gif_tab).performClick();
		((GridView) ((ScrollLayout) b.findViewById(R.id.chatroom_tietu_scrollLayout)).getChildAt(0)).performItemClick(null, 0, 0);
		assertTrue(peer.next().getString("tietu_image").endsWith("/6/6_tt01.gif"));
		ListView lv = (ListView) b.findViewById(R.id.listview);
		View[] gif = new View[1];
		Device.until("the GIF row", () -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				View g = lv.getChildAt(i).findViewById(R.id.chatroom_nolock_myim_tietu_gif);
				// Keeps the last shown GIF view among the rows.
				if (g != null && g.isShown()) gif[0] = g;
			}
			return gif[0] != null;
		});
		gif[0].performClick();
		// The player gets the local file path with a trailing underscore.
		assertEquals(MyConstants.path_tietu + "6/6_tt01.gif_", Device.next(b, GIFPlayActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void mutedRoomNotifiesWithoutSoundOrVibration() throws Exception {
		main();
		Device.top(context, MainActivity.class.getName());
		delivered(fromFriend("你好"));
		Notification plain = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// A plain chat notification has a sound.
		assertNotNull(plain.sound);
		String room = post(MyConstants.ROOMJOIN, "access_token", StubServer.tokenOf(friend), "to_user_ids", me).getJSONObject("data").getString("room_id");
		SkipToActivity.gotoChatroom(main, main, "", room, "", "多人对话", "", "30", room);
		ChatRoomListActivity a = Device.next(main, ChatRoomListActivity.class);
		a.findViewById(R.id.title_right).performClick();
		a.findViewById(R.id.group_setting_layout).performClick();
		GroupSettingActivity g = Device.next(a, GroupSettingActivity.class);
		// Waits until the room settings have loaded with reminders on before switching them off.
		Device.until("the room's settings", () -> (Boolean) ReflectionHelpers.getField(g, "isRemind"));
		g.findViewById(R.id.open_remind_layout).performClick();
		a.findViewById(R.id.title_return).performClick();
		delivered(peer.im("im_ico", "10", "im_msg", "开饭了", "im_room_id", room, "message_from", "30", "message_target", room));
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("小友:开饭了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Muted: no sound, and the default vibration is not set.
		assertNull(n.sound);
		assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
	}

	@Test
	public void interestGroupChatTakesItsNameAndReachesItsMembers() throws Exception {
		String third = StubServer.createUser(newPhone(), "secret1", "阿三", "male");
		Peer p3 = new Peer(StubServer.tokenOf(third));
		// A group with friend, me and the third user as members.
		String group = group(friend, "摄影组" + me, me, third);
		main();
		SkipToActivity.gotoChatroom(main, main, "", "", group, "兴趣组", "", "40", group);
		ChatRoomListActivity a = Device.next(main, ChatRoomListActivity.class);
		TextView title = (TextView) a.findViewById(R.id.title_text);
		Device.until("the group's name", () -> ("摄影组" + me).equals(title.getText().toString()));
		((EditText) a.findViewById(R.id.textinput_edittext)).setText("周六拍照");
		a.findViewById(R.id.textinput_send_button).performClick();
		// Both members get the line with the group id and the group name.
		for (Peer p : new Peer[] {peer, p3}) {
			JSONObject got = p.next();
			assertEquals("40", got.getString("message_from"));
			assertEquals(group, got.getString("im_group_id"));
			assertEquals("摄影组" + me, got.getString("group_name"));
			assertEquals("周六拍照", got.getString("im_msg"));
		}
		// Item 1 is the sent line, and uploadstauts 2 means its echo has come back.
		Device.until("sent", () -> ((ChatRoom) ((ListView) a.findViewById(R.id.listview)).getAdapter().getItem(1)).getuploadstauts() == 2);
		// The third user's socket is closed here, because tearDown closes only peer.
		p3.s.close();
	}
}
