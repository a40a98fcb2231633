/*
 * Drives the start-up screens under Robolectric against the StubServer as a user would:
 * registration, phone and Weibo log-in, stored sessions, the main screen's tabs and badges, and
 * the end of a session. Each test builds screens itself and follows the intents they start through
 * Device.next, running the main looper while background requests finish; toasts and dialogs are
 * checked by their text. Users are created directly on StubServer with fresh phone numbers from
 * newPhone. Preferences are saved before the logo screen is built, because that screen reads them
 * to decide whether to show the log-in choices or move on.
 */
package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.quavevex.host.Device.logIn;
import static com.quavevex.host.Device.post;
import static com.quavevex.host.Device.type;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavevex.Activity.AddFriendsActivity;
import com.quavevex.Activity.ChatListActivity;
import com.quavevex.Activity.GridViewActivity;
import com.quavevex.Activity.GuideActivity;
import com.quavevex.Activity.HomeActivity;
import com.quavevex.Activity.LoginActivity;
import com.quavevex.Activity.LogoActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Activity.RegisterInfoActivity;
import com.quavevex.Activity.RegisterPhoneActivity;
import com.quavevex.Activity.RegisterVerifyActivity;
import com.quavevex.Activity.SampleActivity;
import com.quavevex.Activity.SettingActivity;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.host.Device;
import com.weibo.sdk.android.sso.SsoHandler;

import server.StubServer;

/** The start: log-in and registration to the main screen, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Counter behind newPhone; being static, it keeps rising across the tests of a run, so each
	 * test's phone number differs from the earlier ones.
	 */
	private static int phones;
	private Context context;

	@Before
	public void setUp() {
		// Before each test, Device.setUp starts the StubServer, gives the device its id and
		// reports the logo screen as the top task.
		context = Device.setUp();
	}

	static String newPhone() {
		// Gives 1380000 followed by four digits, so the third call yields 13800000003; the numbers
		// keep the 138 prefix and eleven digits only up to 9999 calls.
		return String.format("1380000%04d", ++phones);
	}

	static void next(android.app.Activity a, String message) {
		// Presses the title bar's next button; when a message is given, waits for a toast showing
		// that text, otherwise returns at once.
		a.findViewById(R.id.title_next).performClick();
		if (message != null) Device.toast(message);
	}

	@Test
	public void firstStartShowsTheLogInChoices() {
		// With no stored session, the logo screen shows its log-in layout and all three choices.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(View.VISIBLE, logo.findViewById(R.id.login_layout).getVisibility());
		for (int id : new int[] {R.id.loginbyweibo, R.id.login, R.id.register}) {
			assertTrue(logo.findViewById(id).isShown());
		}
	}

	@Test
	public void registerByPhoneInThreeSteps() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.register).performClick();
		RegisterPhoneActivity phoneStep = Device.next(logo, RegisterPhoneActivity.class);
		// Five digits fail the phone check, so the screen stays and shows a toast.
		type(phoneStep, R.id.register_phone_edittext, "12345");
		next(phoneStep, "请输入正确的手机号码");
		String phone = newPhone();
		type(phoneStep, R.id.register_phone_edittext, phone);
		// A valid fresh number moves on to the verification screen with no toast.
		next(phoneStep, null);
		RegisterVerifyActivity verify = Device.next(phoneStep, RegisterVerifyActivity.class);
		// An empty code is refused before anything is sent.
		next(verify, "请输入正确的验证码");
		// Types a code sure to differ from the one StubServer sent: 111111 if the real code is
		// 000000, otherwise 000000; the refusal toast contains the verification-code word.
		type(verify, R.id.register_verify_edittext, "000000".equals(StubServer.lastCode(phone)) ? "111111" : "000000");
		next(verify, "验证码");
		// The code StubServer recorded for this phone passes.
		type(verify, R.id.register_verify_edittext, StubServer.lastCode(phone));
		next(verify, null);
		RegisterInfoActivity info = Device.next(verify, RegisterInfoActivity.class);
		// The info screen checks its fields one at a time in this order: a password of at least
		// six characters, a confirmation, matching passwords, a nickname, then a gender; each
		// press of next shows the first rule still unmet.
		type(info, R.id.firstpassword, "12345");
		next(info, "输入密码长度至少为6位");
		type(info, R.id.firstpassword, "secret1");
		next(info, "请输入确认密码");
		type(info, R.id.confirmpassword, "secret2");
		next(info, "两次输入密码不相同，请重新输入");
		type(info, R.id.confirmpassword, "secret1");
		next(info, "请输入昵称");
		type(info, R.id.user_nickname, "新呼友");
		next(info, "请选择性别");
		// Choosing a gender fills the last missing field, so the next press registers the account
		// and opens the main screen.
		info.findViewById(R.id.sex_woman_layout).performClick();
		next(info, null);
		MainActivity main = Device.next(info, MainActivity.class);
		assertEquals("新呼友", MyConstants.user_nickname);
		// A new account's main screen opens the guide.
		GuideActivity guide = Device.next(main, GuideActivity.class);
		guide.findViewById(R.id.next).performClick();
		Device.until("the guide to close", () -> guide.isFinishing());
		// Closing the guide stores isshowguide as false.
		assertFalse(SharedPreferencesUtil.getBoolean(context, "isshowguide", true));
		// the guide shows once: the main screen opened again does not open it
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The condition holds at once, so this only runs the main looper, letting the new main
		// screen finish its start-up before the check that it started nothing.
		Device.until("the main screen's start", () -> true);
		assertNull(shadowOf((android.app.Activity) again).getNextStartedActivity());
	}

	@Test
	public void logInWithPhoneAndPassword() {
		String phone = newPhone();
		// The account exists on StubServer before the log-in screen is used.
		StubServer.createUser(phone, "secret1", "阿呼", "male");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.login).performClick();
		LoginActivity login = Device.next(logo, LoginActivity.class);
		// The checks run in order: an empty account, a password of 123 rejected locally for its
		// format, a wrong password refused by the server, and finally the right one.
		next(login, "请输入账号");
		type(login, R.id.account_edittext, phone);
		type(login, R.id.password_edittext, "123");
		next(login, "输入密码格式不对");
		type(login, R.id.password_edittext, "wrong-pw");
		next(login, "账号或密码错误");
		type(login, R.id.password_edittext, "secret1");
		next(login, null);
		Device.next(login, MainActivity.class);
		assertEquals("阿呼", MyConstants.user_nickname);
		// A successful log-in stores already_login.
		assertTrue(SharedPreferencesUtil.getBoolean(context, "already_login", false));
	}

	@Test
	public void aSavedSessionGoesStraightToTheMainScreen() {
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "阿呼", "male");
		// logIn leaves already_login stored, so the next logo screen hides the choices and goes
		// straight to the main screen.
		logIn(phone, "secret1");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(View.GONE, logo.findViewById(R.id.login_layout).getVisibility());
		Device.next(logo, MainActivity.class);
	}

	@Test
	public void logInWithWeibo() {
		// The Weibo authorisation on this classpath takes its uid and token from these static
		// fields, so they must be set before the button is pressed.
		SsoHandler.uid = "5550001";
		SsoHandler.token = "weibo-token-5550001";
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.loginbyweibo).performClick();
		Device.next(logo, MainActivity.class);
		// A Weibo log-in stores the Weibo id and fetches a Weibo nickname.
		assertEquals("5550001", SharedPreferencesUtil.getString(context, "login_weibo_id", ""));
		assertFalse(MyConstants.weibo_nickname.isEmpty());
	}

	@Test
	public void afterAVersionChangeTheStoredCredentialsLogInAgain() {
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "阿呼", "male");
		// A stored version other than the manifest's 1.0.0, with a stored phone and password but
		// no already_login flag, makes the logo screen log in again with those credentials.
		SharedPreferencesUtil.saveString(context, "version", "0.9.0");
		SharedPreferencesUtil.saveString(context, "login_phone_number", phone);
		SharedPreferencesUtil.saveString(context, "login_password", "secret1");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Device.next(logo, MainActivity.class);
		// Afterwards the stored version is updated to the manifest's.
		assertEquals("1.0.0", SharedPreferencesUtil.getString(context, "version", ""));
	}

	@Test
	public void aRefusedLogInAgainShowsTheReasonAndTheLogInChoices() {
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "阿呼", "male");
		// already_login is set with a password the server now refuses, so the logo screen tries
		// it, shows the server's refusal and falls back to its choices, starting no other screen.
		SharedPreferencesUtil.saveBoolean(context, "already_login", true);
		SharedPreferencesUtil.saveString(context, "login_phone_number", phone);
		SharedPreferencesUtil.saveString(context, "login_password", "changed");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Device.toast("账号或密码错误");
		assertEquals(View.VISIBLE, logo.findViewById(R.id.login_layout).getVisibility());
		assertNull(shadowOf(logo).getNextStartedActivity());
	}

	@Test
	public void aSavedSessionWithoutCredentialsStillStartsAfterAVersionChange() {
		// Only already_login is saved here, with no version or credentials, yet the logo screen
		// still opens the main screen.
		SharedPreferencesUtil.saveBoolean(context, "already_login", true);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Device.next(logo, MainActivity.class);
	}

	@Test
	public void theMainScreenSwitchesTabsAndShowsBadges() {
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "阿呼", "male");
		MainActivity main = logIn(phone, "secret1");
		assertTrue(main.getCurrentActivity() instanceof HomeActivity);
		// Each tab's radio button is paired with the activity it should host; ending on home
		// leaves the main screen as it started.
		Object[][] tabs = {{R.id.main_tab_chat, ChatListActivity.class}, {R.id.main_tab_addfriends, AddFriendsActivity.class},
				{R.id.main_tab_setting, SettingActivity.class}, {R.id.main_tab_home, HomeActivity.class}};
		for (Object[] tab : tabs) {
			((RadioButton) main.findViewById((Integer) tab[0])).setChecked(true);
			Device.until("the tab " + tab[1], () -> ((Class<?>) tab[1]).isInstance(main.getCurrentActivity()));
		}
		TextView newFriends = (TextView) main.findViewById(R.id.newfriends_num);
		// The new-friends count arrives by broadcast: 3 shows the badge with 3, and 0 hides it
		// again.
		context.sendBroadcast(new Intent("com.quavevex.NewFriendsReceive").putExtra("newfriends", 3));
		Device.until("the new-friends badge", () -> newFriends.getVisibility() == View.VISIBLE && "3".equals(newFriends.getText().toString()));
		context.sendBroadcast(new Intent("com.quavevex.NewFriendsReceive").putExtra("newfriends", 0));
		Device.until("the badge to go", () -> newFriends.getVisibility() != View.VISIBLE);
	}

	@Test
	public void theUnreadBadgeFollowsTheMessagesThatArrive() throws Exception {
		String phone = newPhone();
		String me = StubServer.createUser(phone, "secret1", "阿呼", "male");
		String friend = StubServer.createUser(newPhone(), "secret1", "小蓝", "female");
		MainActivity main = logIn(phone, "secret1");
		// Runs PushService by hand, because Robolectric only records that the main screen asked
		// for it.
		Device.push();
		// online once it has fetched what came while it was away
		Device.until("the push socket", () -> shadowOf((Application) context).getBroadcastIntents().stream()
				.anyMatch(i -> "com.quavevex.chatActivityRefresh".equals(i.getAction())));
		// the friend's phone writes on the push socket
		try (Socket socket = new Socket("localhost", 8081)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			String token = StubServer.tokenOf(friend);
			// The first line read is the socket's greeting; the friend then logs in with its
			// token, and the reply is read before any messages are sent.
			in.readLine();
			out.println(new JSONObject().put("key", "login").put("access_token", token));
			in.readLine();
			// Two messages to me, each with its own random uuid, should raise the unread badge to
			// 2.
			for (String text : new String[] {"你好", "在吗"}) {
				out.println(new JSONObject().put("key", "im").put("access_token", token).put("uuid", UUID.randomUUID().toString())
						.put("im_ico", "10").put("message_from", "10").put("message_target", "0").put("to_user_id", me).put("im_msg", text));
			}
			// The socket stays open inside the try block until the badge has updated.
			TextView unread = (TextView) main.findViewById(R.id.unreadmsg_num);
			Device.until("the unread badge", () -> unread.getVisibility() == View.VISIBLE && "2".equals(unread.getText().toString()));
		}
	}

	@Test
	public void anAnswerThatTheSessionEndedLeadsBackToTheLogoScreen() throws Exception {
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "阿呼", "male");
		MainActivity main = logIn(phone, "secret1");
		// the same account logs in on another phone
		post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "secret1", "client_mcode", "another-phone");
		((RadioButton) main.findViewById(R.id.main_tab_chat)).setChecked(true);
		// Logging the same phone in with another client_mcode ends this device's session; after
		// the switch to the chat tab, the main screen shows a dialog with a yes button.
		Device.until("the logged-in-elsewhere dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_yes) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.Dialog_text)).getText().toString().contains("其他地方登录"));
		dialog.findViewById(R.id.Dialog_yes).performClick();
		// Confirming the dialog clears already_login and starts the logo screen.
		assertFalse(SharedPreferencesUtil.getBoolean(context, "already_login", true));
		Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
		// Other activities may have been started first, so started intents are drained until the
		// logo screen's one is found; null means it was never started.
		while (next != null && !LogoActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(main.getApplication()).getNextStartedActivity();
		}
		assertNotNull(next);
	}

	@Test
	public void theTemplateScreensOpenWithTheirTitleBar() {
		SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
		assertNotNull(sample.findViewById(R.id.title_return));
		// GridViewActivity reads TabId from its intent; with 0, its grid becomes visible once
		// loaded.
		GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class, new Intent().putExtra("TabId", 0)).setup().get();
		Device.until("the grid", () -> grid.findViewById(R.id.gridview).getVisibility() == View.VISIBLE);
	}
}
