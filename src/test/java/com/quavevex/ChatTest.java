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

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import com.quavevex.host.Device;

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
}
