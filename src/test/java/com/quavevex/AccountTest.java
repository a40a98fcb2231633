/*
 * Robolectric tests that drive the account and settings screens by clicking their views, as a user
 * would. Device supplies typing, toast checks, waiting and the next started activity. StubServer,
 * AccountApi and FriendsApi create server-side users and read back what the app sent. Most tests
 * check several stores at once: the on-screen state, the preferences through
 * SharedPreferencesUtil, the local database through IOtherImpl, IProfileImpl and MyDataBase, and
 * the server's own replies through post. SsoHandler.uid and the phone counter are static, so they
 * are shared between tests; tearDown resets the uid after each one.
 */
package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.quavevex.host.Device.post;
import static com.quavevex.host.Device.type;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevex.Activity.*;
import com.quavevex.Class.LockPatternUtils;
import com.quavevex.Class.LockPatternView;
import com.quavevex.Control.IOtherImpl;
import com.quavevex.Control.IProfileImpl;
import com.quavevex.DataManage.MyDataBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.host.Device;

import com.weibo.sdk.android.sso.SsoHandler;

import server.AccountApi;
import server.FriendsApi;
import server.StubServer;

/** Account and settings: passwords, bindings, the settings tab and its screens, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Never reset, so every test in the run gets phone numbers no other test has used, and
	 * server-side users never collide.
	 */
	private static int phones;
	/**
	 * Set fresh before each test and used for every preferences and database check.
	 */
	private Context context;

	@Before
	public void setUp() {
		// This must run before any screen is built, since every helper below depends on it.
		context = Device.setUp();
	}

	static String newPhone() {
		// The counter is incremented before formatting: the first call gives 13900010001, the
		// tenth 13900010010. Numbers keep eleven digits for the first 9999 calls.
		return String.format("1390001%04d", ++phones);
	}

	/** A new user (password secret1) logged in through the log-in screen: the main screen. */
	private MainActivity logIn(String phone) {
		// The account must exist on the server before the log-in screen can succeed. Its nickname
		// is the one that later settings and card checks expect.
		StubServer.createUser(phone, "secret1", "阿噜", "male");
		return Device.logIn(phone, "secret1");
	}

	/** The settings tab of the main screen. */
	private static SettingActivity settings(MainActivity main) {
		// Clicking the tab makes the main screen host the settings screen under the id "setting".
		// The cast depends on that id.
		main.findViewById(R.id.main_tab_setting).performClick();
		return (SettingActivity) main.getLocalActivityManager().getActivity("setting");
	}

	/** Opens a settings row: the screen it starts through the main screen. */
	private static <T extends Activity> T row(MainActivity main, int row, Class<T> screen) {
		// Settings rows start their screen from inside the tab, so the started activity is taken
		// from the main screen.
		settings(main).findViewById(row).performClick();
		return Device.next(main, screen);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d) {
		// Reads the dialog's whole window, so contains() checks can match text in any of its
		// views.
		return Device.text(d.getWindow().getDecorView());
	}

	private static int image(View v) {
		// Compares the resource id the shown drawable was built from, rather than its pixels.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	static String no(JSONObject answer) {
		// optJSONObject returns null when "error" is missing, so a reply without it makes this
		// throw. A successful reply carries "0", as bindAPhoneInThreeSteps shows.
		return answer.optJSONObject("error").optString("no");
	}

	// ---- jobs ----

	@Test
	public void recoverThePasswordInThreeSteps() {
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "阿噜", "male");
		// Starts from the logo screen as a logged-out user.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.login).performClick();
		LoginActivity login = Device.next(logo, LoginActivity.class);
		login.findViewById(R.id.forget_password).performClick();
		FindPasswordGetCodeActivity getCode = Device.next(login, FindPasswordGetCodeActivity.class);
		// Next with an empty phone field must stay on this screen and only show a toast.
		getCode.findViewById(R.id.title_next).performClick();
		Device.toast("请输入正确的手机号码");
		type(getCode, R.id.phone_edittext, phone);
		getCode.findViewById(R.id.title_next).performClick();
		FindPasswordCheckCodeActivity checkCode = Device.next(getCode, FindPasswordCheckCodeActivity.class);
		assertEquals(phone, text(checkCode, R.id.checkcode_phone_text));
		checkCode.findViewById(R.id.title_next).performClick();
		Device.toast("请输入验证码");
		// Builds a wrong code of the same length by dropping the first digit and appending a new
		// last one. That last digit is 0 if the code starts with 9, else 9. Example: 123456
		// becomes 234569. It can never equal the code: equality would need all six digits to be
		// the same digit, and the appended digit always differs from it.
		String code = StubServer.lastCode(phone);
		type(checkCode, R.id.phone_edittext, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
		checkCode.findViewById(R.id.title_next).performClick();
		Device.toast("验证码错误");
		type(checkCode, R.id.phone_edittext, code);
		checkCode.findViewById(R.id.title_next).performClick();
		FindPasswordResetPswActivity reset = Device.next(checkCode, FindPasswordResetPswActivity.class);
		// Three failing attempts come first: two different passwords, then matching ones that are
		// too short.
		type(reset, R.id.password_edittext1, "newpass1");
		type(reset, R.id.password_edittext2, "newpass2");
		reset.findViewById(R.id.title_next).performClick();
		Device.toast("两次输入的密码不一致");
		type(reset, R.id.password_edittext1, "abc");
		type(reset, R.id.password_edittext2, "abc");
		reset.findViewById(R.id.title_next).performClick();
		Device.toast("密码必须六位以上的数字或字母");
		type(reset, R.id.password_edittext1, "newpass1");
		type(reset, R.id.password_edittext2, "newpass1");
		reset.findViewById(R.id.title_next).performClick();
		// A successful reset logs straight in. The phone lands in MyConstants and the login flag
		// in the preferences.
		Device.next(reset, MainActivity.class);
		Device.toast("密码重置成功");
		assertEquals(phone, MyConstants.user_mobile);
		assertTrue(SharedPreferencesUtil.getBoolean(context, "already_login", false));
	}

	@Test
	public void logOutFromTheSettingsTab() throws Exception {
		MainActivity main = logIn(newPhone());
		// Kept before logging out, so the server can be asked afterwards whether the old token
		// still works.
		String token = MyConstants.user_access_token;
		settings(main).findViewById(R.id.exit_app_layout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(text(confirm).contains("是否要退出当前账户？"));
		confirm.findViewById(R.id.Dialog_yes).performClick();
		// Log-out finishes the main screen asynchronously, so the test waits for it instead of
		// asserting at once.
		Device.until("the main screen to close", main::isFinishing);
		// The old token is now refused with the same error number that an unknown token gets in
		// theServerRefusesWrongAccountRequests.
		assertEquals("10100", no(post(MyConstants.WEIBOFOLLOW, "access_token", token)));
		assertEquals("", SharedPreferencesUtil.getString(context, "user_access_token", ""));
		assertFalse(SharedPreferencesUtil.getBoolean(context, "already_login", false));
		// A fresh logo screen must offer the log-in buttons again, since nothing is remembered.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(View.VISIBLE, logo.findViewById(R.id.login_layout).getVisibility());
	}

	@Test
	public void myAccountShowsTheBindings() {
		String phone = newPhone();
		MyAccountActivity account = row(logIn(phone), R.id.my_account_layout, MyAccountActivity.class);
		assertEquals(phone, text(account, R.id.text_phone));
		// A user made by phone has no Weibo binding.
		assertEquals("暂未绑定", text(account, R.id.text_weibo));
	}

	@Test
	public void settingsOverviewShowsTheStates() {
		MainActivity main = logIn(newPhone());
		// Written before the tab is first opened, so the tab shows these values when it is built.
		SharedPreferencesUtil.saveBoolean(context, "user_disturb", true);
		SharedPreferencesUtil.saveInt(context, "user_disturb_starttime", 22);
		SharedPreferencesUtil.saveInt(context, "user_disturb_endtime", 6);
		SharedPreferencesUtil.saveBoolean(context, "user_key_audio", false);
		SharedPreferencesUtil.saveBoolean(context, "isnewversion", true);
		new LockPatternUtils(context).saveIsLock(true);
		SettingActivity s = settings(main);
		// Lock on shows safe_lock_open. Key sound off shows safe_lock_close, so both rows reuse
		// the same pair of images.
		assertEquals(R.drawable.safe_lock_open, image(s.findViewById(R.id.safe_lock_img)));
		assertEquals("阿噜", text(s, R.id.my_account_nickename));
		// Hours are shown as given: 22 becomes "22:00" and 6 becomes "6:00", with no zero padding.
		assertEquals("22:00-6:00", text(s, R.id.disturb_text));
		assertEquals(R.drawable.safe_lock_close, image(s.findViewById(R.id.key_audio_img)));
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_new_version).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.setting_new_tietu).getVisibility());
	}

	@Test
	public void aboutShowsTheVersionAndChecksForANewOne() {
		MainActivity main = logIn(newPhone());
		AboutAppActivity about = row(main, R.id.about_app_layout, AboutAppActivity.class);
		assertEquals("1.0.0", text(about, R.id.about_app_version));
		about.findViewById(R.id.check_new_version_layout).performClick();
		Device.toast("现在已经是最新版了");
		// The server version is raised only inside try/finally, so later tests see 1.0.0 again
		// even if this wait fails.
		StubServer.setVersion("1.0.1");
		try {
			about.findViewById(R.id.check_new_version_layout).performClick();
			// The check answers asynchronously, so the test polls until the update dialog names
			// the new version.
			Device.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains("检测到有新版本1.0.1"));
		} finally {
			StubServer.setVersion("1.0.0");
		}
		assertEquals(View.VISIBLE, about.findViewById(R.id.check_new_version_img).getVisibility());
		assertTrue(SharedPreferencesUtil.getBoolean(context, "isnewversion", false));
		ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_yes).performClick();
		// Confirming the dialog opens the download page as a view intent.
		assertEquals("http://localhost:8080/page/download.html", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.guide_layout).performClick();
		Device.next(about, GuideActivity.class);
		about.findViewById(R.id.about_app_text).performClick();
		BrowserActivity agreement = Device.next(about, BrowserActivity.class);
		assertEquals(MyConstants.HTTP_USER_AGREEMENT, agreement.getIntent().getStringExtra("url"));
	}

	/** Draws cells (row * 3 + column) on a pattern pad as a finger would. */
	private static void draw(LockPatternView pad, int... cells) {
		// Cell size is the content area without padding, split into a 3 by 3 grid.
		float w = (pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight()) / 3f;
		float h = (pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom()) / 3f;
		long t = SystemClock.uptimeMillis();
		// Runs cells.length + 1 times: DOWN on the first cell, MOVE on each later one, then an
		// extra UP on the last cell, whose index is clamped by Math.min. For 0, 1, 2, 5 that is
		// DOWN 0, MOVE 1, MOVE 2, MOVE 5, UP 5. An empty cells array would index -1 and throw.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Cell c sits at column c % 3 and row c / 3, and adding 0.5 hits the centre of the
			// cell: cell 5 is column 2, row 1. Events are 50 ms apart.
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, pad.getPaddingLeft() + (c % 3 + 0.5f) * w, pad.getPaddingTop() + (c / 3 + 0.5f) * h, 0));
		}
		// Runs the callbacks the pad posted, such as toasts and text updates, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int islock() {
		// Reads the lock flag from the local database for the current user; these tests expect 0
		// for off and 1 for on.
		return new IOtherImpl(context).queryLockIntoDataBase(MyConstants.user_id).getislock();
	}

	@Test
	public void gestureLockSwitchesOnWithTheSamePatternTwice() {
		MainActivity main = logIn(newPhone());
		LockSwitchActivity lockSwitch = row(main, R.id.safe_lock_layout, LockSwitchActivity.class);
		assertEquals(R.drawable.switch_close, image(lockSwitch.findViewById(R.id.switch_password)));
		lockSwitch.findViewById(R.id.switch_password).performClick();
		LockSettingActivity setting = Device.next(lockSwitch, LockSettingActivity.class);
		LockPatternView pad = (LockPatternView) setting.findViewById(R.id.lpv_lock);
		// The first pattern is only stored, and the screen asks for it again.
		draw(pad, 0, 1, 2, 5);
		Device.toast("密码已经设置");
		assertEquals("请再次输入手势密码!", text(setting, R.id.lock_switch_text));
		// A different second pattern is rejected and must leave the lock off.
		draw(pad, 0, 1, 2, 4);
		assertEquals("密码错误！请重新输入 ！", text(setting, R.id.lock_switch_text));
		assertEquals(0, islock());
		// Repeating the first pattern closes the screen and turns the lock on.
		draw(pad, 0, 1, 2, 5);
		assertTrue(setting.isFinishing());
		assertEquals(1, islock());
	}

	@Test
	public void gestureLockSwitchesOffAndResets() {
		MainActivity main = logIn(newPhone());
		// The lock is turned on before the switch screen opens, so that screen shows the reset
		// row.
		new LockPatternUtils(context).saveIsLock(true);
		LockSwitchActivity lockSwitch = row(main, R.id.safe_lock_layout, LockSwitchActivity.class);
		assertEquals(View.VISIBLE, lockSwitch.findViewById(R.id.reset_password_layout).getVisibility());
		// Resetting opens the pattern screen and turns the lock off until a new pattern is
		// confirmed.
		lockSwitch.findViewById(R.id.reset_password_layout).performClick();
		Device.next(lockSwitch, LockSettingActivity.class);
		assertEquals(0, islock());
		// The lock is turned on again so the switch itself can be tested turning it off.
		new LockPatternUtils(context).saveIsLock(true);
		lockSwitch = row(main, R.id.safe_lock_layout, LockSwitchActivity.class);
		lockSwitch.findViewById(R.id.switch_password).performClick();
		Device.toast("已经关闭密码锁");
		assertEquals(0, islock());
		assertEquals(View.GONE, lockSwitch.findViewById(R.id.reset_password_layout).getVisibility());
	}

	@Test
	public void theLockCheckStillTakesTheRightPatternAtTheLastChance() {
		logIn(newPhone());
		LockPatternUtils lock = new LockPatternUtils(context);
		// Saves the diagonal, which is cells 0, 4 and 8 in draw's numbering whichever argument of
		// Cell.of is the row.
		lock.saveLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2)));
		lock.saveIsLock(true);
		// This flag makes the check screen demand the pattern; a correct pattern clears it, as the
		// last assertion checks.
		SharedPreferencesUtil.saveBoolean(context, "user_isshowlock", true);
		LockCheckActivity check = Robolectric.buildActivity(LockCheckActivity.class).setup().get();
		LockPatternView pad = (LockPatternView) check.findViewById(R.id.lpv_lock);
		// Four wrong tries leave one chance, so the fifth and last try must still be accepted.
		for (int i = 0; i < 4; i++) draw(pad, 0, 1, 2);
		assertEquals("密码错误,你还有1次机会!", text(check, R.id.lock_switch_text));
		draw(pad, 0, 4, 8);
		assertEquals("密码正确", text(check, R.id.lock_switch_text));
		assertTrue(check.isFinishing());
		assertTrue(SharedPreferencesUtil.getBoolean(context, "already_login", false));
		assertFalse(SharedPreferencesUtil.getBoolean(context, "user_isshowlock", true));
	}

	@Test
	public void quietHoursAreSavedOnlyOnSave() {
		MainActivity main = logIn(newPhone());
		DisturbTimeActivity quiet = row(main, R.id.disturb_layout, DisturbTimeActivity.class);
		// Turning quiet hours on reveals the hour pickers.
		quiet.findViewById(R.id.disturb_layout).performClick();
		assertEquals(View.VISIBLE, quiet.findViewById(R.id.settime_layout).getVisibility());
		// The start hour shows 23, as the reopened screen confirms, so adding one wraps it to 0.
		quiet.findViewById(R.id.starttime_add).performClick();
		assertEquals("0", text(quiet, R.id.starttime_edittext));
		// Leaving by return must discard everything, which is why the hours read 23 again on
		// reopening.
		quiet.findViewById(R.id.title_return).performClick();
		assertFalse(SharedPreferencesUtil.getBoolean(context, "user_disturb", false));
		quiet = row(main, R.id.disturb_layout, DisturbTimeActivity.class);
		assertEquals("23", text(quiet, R.id.starttime_edittext));
		quiet.findViewById(R.id.disturb_layout).performClick();
		// Start goes from 23 down to 22.
		quiet.findViewById(R.id.starttime_decrease).performClick();
		// Typing 30, outside the hours of a day, leaves 23 in the end field; adding one then wraps
		// it to 0.
		type(quiet, R.id.endtime_edittext, "30");
		assertEquals("23", text(quiet, R.id.endtime_edittext));
		quiet.findViewById(R.id.endtime_add).performClick();
		assertEquals("0", text(quiet, R.id.endtime_edittext));
		// Only save writes the switch and both hours: 22 and 0.
		quiet.findViewById(R.id.title_next_layout).performClick();
		assertTrue(quiet.isFinishing());
		assertTrue(SharedPreferencesUtil.getBoolean(context, "user_disturb", false));
		assertEquals(22, SharedPreferencesUtil.getInt(context, "user_disturb_starttime", -1));
		assertEquals(0, SharedPreferencesUtil.getInt(context, "user_disturb_endtime", -1));
	}

	@Test
	public void notificationSwitchesAreKept() {
		MainActivity main = logIn(newPhone());
		MessageInformActivity inform = row(main, R.id.message_inform_layout, MessageInformActivity.class);
		int[] switches = {R.id.switch_new_inform, R.id.switch_voice, R.id.switch_vibrate, R.id.switch_display_inform};
		// Each switch starts on, so one click turns each off.
		for (int id : switches) inform.findViewById(id).performClick();
		// The keys follow the order of the switches. The default true makes a missing key fail
		// too.
		for (String key : new String[] {"user_open_newinform", "user_open_voice", "user_open_vibrate", "user_open_displayinform"}) {
			assertFalse(key, SharedPreferencesUtil.getBoolean(context, key, true));
		}
		// A fresh screen must show the saved states, not its defaults.
		inform = row(main, R.id.message_inform_layout, MessageInformActivity.class);
		for (int id : switches) assertEquals(R.drawable.switch_close, image(inform.findViewById(id)));
	}

	@Test
	public void stealthIsStoredOnTheServer() throws Exception {
		MainActivity main = logIn(newPhone());
		PrivacyActivity privacy = row(main, R.id.privacy_layout, PrivacyActivity.class);
		assertEquals(R.drawable.switch_close, image(privacy.findViewById(R.id.switch_stealth)));
		privacy.findViewById(R.id.switch_stealth).performClick();
		// The switch changes only after the server answers, hence the wait.
		Device.until("stealth on", () -> image(privacy.findViewById(R.id.switch_stealth)) == R.drawable.switch_open);
		JSONObject profile = post(MyConstants.ACCOUNTPROFILE, "access_token", MyConstants.user_access_token, "user_id", MyConstants.user_id);
		// The value 20 must reach both the server and the local profile table;
		// turnHuhuOnToReachTheList expects 10 after turning it back on.
		assertEquals("20", profile.getJSONObject("data").getString("open_huhu"));
		assertEquals("20", new IProfileImpl(context).queryProfileIntoDataBase(MyConstants.user_id).getopen_huhu());
		privacy.findViewById(R.id.contact_blacklist_layout).performClick();
		Device.next(privacy, DenyListActivity.class);
	}

	@Test
	public void feedbackIsSentAndThanked() {
		MainActivity main = logIn(newPhone());
		FeedbackHelpActivity feedback = row(main, R.id.feedback_help_layout, FeedbackHelpActivity.class);
		View send = feedback.findViewById(R.id.title_next);
		// Send is enabled only while the text is not empty. Typing and then clearing checks that
		// it is disabled again.
		assertFalse(send.isEnabled());
		type(feedback, R.id.feedback_edittext, "x");
		type(feedback, R.id.feedback_edittext, "");
		assertFalse(send.isEnabled());
		type(feedback, R.id.feedback_edittext, "很好用");
		assertTrue(send.isEnabled());
		send.performClick();
		Device.until("the thanks", () -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains("您的反馈已收到,感谢您的使用！"));
		// The server keeps each feedback as user id and text; the newest one is last.
		String[] last = AccountApi.feedback().get(AccountApi.feedback().size() - 1);
		assertEquals(MyConstants.user_id, last[0]);
		// The app appends two spaces, its name and its version to the typed text before sending.
		assertEquals("很好用  来自呼噜android版1.0.0", last[1]);
	}

	// ---- bindings ----

	@After
	public void tearDown() {
		// SsoHandler.uid is static, so a uid set by one test would otherwise leak into the next.
		SsoHandler.uid = "1000001";
	}

	/** A new user made by logging in with Weibo (the sign-in stand-in reports this uid): the main screen. */
	private MainActivity logInWithWeibo() {
		// The leading 7 plus a fresh phone gives a new twelve-digit uid per call, such as
		// 713900010003, so each Weibo login creates a new user.
		SsoHandler.uid = "7" + newPhone();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.loginbyweibo).performClick();
		return Device.next(logo, MainActivity.class);
	}

	/** The three screens of binding a phone, from the first one; password newpass1. */
	private void bindPhone(BindPhoneGetCodeActivity getCode, String phone) {
		// Seven digits are not a full number, so next stays disabled.
		type(getCode, R.id.phone_edittext, "1390001");
		assertFalse(getCode.findViewById(R.id.title_next).isEnabled());
		type(getCode, R.id.phone_edittext, phone);
		getCode.findViewById(R.id.title_next).performClick();
		BindPhoneCheckCodeActivity checkCode = Device.next(getCode, BindPhoneCheckCodeActivity.class);
		// Uses the code the server most recently issued for this phone.
		type(checkCode, R.id.phone_edittext, StubServer.lastCode(phone));
		checkCode.findViewById(R.id.title_next).performClick();
		BindPhoneResetPswActivity password = Device.next(checkCode, BindPhoneResetPswActivity.class);
		type(password, R.id.password_edittext1, "newpass1");
		type(password, R.id.password_edittext2, "newpass1");
		password.findViewById(R.id.title_next).performClick();
		Device.toast("手机绑定成功");
	}

	@Test
	public void bindAPhoneInThreeSteps() throws Exception {
		MainActivity main = logInWithWeibo();
		MyAccountActivity account = row(main, R.id.my_account_layout, MyAccountActivity.class);
		assertEquals("暂未绑定", text(account, R.id.text_phone));
		account.findViewById(R.id.layout_phone).performClick();
		BindPhoneGetCodeActivity getCode = Device.next(account, BindPhoneGetCodeActivity.class);
		// A number already owned by another account must be refused before any code is sent.
		String taken = newPhone();
		StubServer.createUser(taken, "secret1", "别人", "female");
		type(getCode, R.id.phone_edittext, taken);
		getCode.findViewById(R.id.title_next).performClick();
		Device.toast("该手机号已被使用");
		String phone = newPhone();
		bindPhone(getCode, phone);
		assertEquals(phone, SharedPreferencesUtil.getString(context, "user_mobile", ""));
		// The bound phone and its new password now log in with error number "0".
		assertEquals("0", no(post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "newpass1")));
	}

	@Test
	public void bindingAPhoneFromTheWeiboDialogUnbindsWeibo() throws Exception {
		MainActivity main = logInWithWeibo();
		MyAccountActivity account = row(main, R.id.my_account_layout, MyAccountActivity.class);
		assertTrue(text(account, R.id.text_weibo).startsWith("微博用户"));
		account.findViewById(R.id.layout_weibo).performClick();
		BreakoffWeiboActivity breakoff = Device.next(account, BreakoffWeiboActivity.class);
		breakoff.findViewById(R.id.breakoff_text_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog warns that binding a phone will unbind Weibo; confirming leads into the phone
		// binding screens.
		assertTrue(text(dialog).contains("完成手机绑定后，系统自动解绑微博。"));
		dialog.findViewById(R.id.Dialog_yes).performClick();
		bindPhone(Device.next(breakoff, BindPhoneGetCodeActivity.class), newPhone());
		Device.toast("已经解除微博绑定");
		// The default "x" makes a missing key fail, so the nickname must be saved as an empty
		// string.
		assertEquals("", SharedPreferencesUtil.getString(context, "weibo_nickname", "x"));
		JSONObject profile = post(MyConstants.ACCOUNTPROFILE, "access_token", MyConstants.user_access_token, "user_id", MyConstants.user_id);
		assertEquals("", profile.getJSONObject("data").getString("weibo_id"));
	}

	@Test
	public void unbindThePhone() throws Exception {
		String phone = newPhone();
		MainActivity main = logIn(phone);
		// Gives this account a Weibo binding on the server, passing its own user id, before the
		// phone is unbound.
		FriendsApi.weibo("7" + phone, "阿噜的微博", MyConstants.user_id);
		MyAccountActivity account = row(main, R.id.my_account_layout, MyAccountActivity.class);
		account.findViewById(R.id.layout_phone).performClick();
		BreakoffPhoneActivity breakoff = Device.next(account, BreakoffPhoneActivity.class);
		assertEquals("当前绑定的手机号：" + phone, text(breakoff, R.id.binded_text_btn));
		breakoff.findViewById(R.id.breakoff_text_btn).performClick();
		Device.toast("已经解除绑定");
		assertEquals("", SharedPreferencesUtil.getString(context, "user_mobile", "x"));
		// The old phone and password are now refused with their own error number.
		assertEquals("10201", no(post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "secret1")));
	}

	@Test
	public void bindAndUnbindWeibo() {
		MainActivity main = logIn(newPhone());
		SsoHandler.uid = "7" + newPhone();
		// Registers the uid the sign-in will report, with a nickname but no user id.
		FriendsApi.weibo(SsoHandler.uid, "阿噜的微博", null);
		MyAccountActivity account = row(main, R.id.my_account_layout, MyAccountActivity.class);
		account.findViewById(R.id.layout_weibo).performClick();
		Device.toast("微博绑定成功");
		assertEquals("阿噜的微博", text(account, R.id.text_weibo));
		account.findViewById(R.id.layout_weibo).performClick();
		BreakoffWeiboActivity breakoff = Device.next(account, BreakoffWeiboActivity.class);
		assertEquals("当前绑定的微博：阿噜的微博", text(breakoff, R.id.binded_text_btn));
		breakoff.findViewById(R.id.breakoff_text_btn).performClick();
		Device.toast("已经解除微博绑定");
		assertEquals("", SharedPreferencesUtil.getString(context, "weibo_nickname", "x"));
	}

	@Test
	public void bindWeiboFromTheAddFriendsTab() {
		MainActivity main = logIn(newPhone());
		SsoHandler.uid = "7" + newPhone();
		main.findViewById(R.id.main_tab_addfriends).performClick();
		Activity add = main.getLocalActivityManager().getActivity("addfriends");
		add.findViewById(R.id.addweibo_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Opening Weibo friends without a binding asks first; confirming binds and then opens the
		// list.
		assertTrue(text(dialog).contains("您还没有绑定微薄"));
		dialog.findViewById(R.id.Dialog_yes).performClick();
		Device.toast("微博绑定成功");
		Device.next(main, WeiboFriendsActivity.class);
		// No nickname was registered for this uid, so only the prefix is checked.
		assertTrue(MyConstants.weibo_nickname.startsWith("微博用户"));
	}

	@Test
	public void theServerRefusesWrongAccountRequests() throws Exception {
		String phone = newPhone();
		String id = StubServer.createUser(phone, "secret1", "阿噜", "male");
		String token = StubServer.tokenOf(id);
		// Each request below goes straight to the server without the UI, and each case has its own
		// error number. This one is an unregistered phone.
		assertEquals("10204", no(post(MyConstants.FORGETGETCODE, "account", newPhone())));
		// Both unbinding requests give the same number for this account.
		assertEquals("10208", no(post(MyConstants.UNBINDMOBILE, "access_token", token)));
		assertEquals("10208", no(post(MyConstants.UNBINDWEIBO, "access_token", token)));
		// A code that was never requested for this phone.
		assertEquals("10203", no(post(MyConstants.FORGETMOBILE, "mobile", phone, "password", "newpass1", "code", "123456")));
		// An unknown token gets the same number as the expired one in logOutFromTheSettingsTab.
		assertEquals("10100", no(post(MyConstants.BINDGETCODE, "access_token", "nobody", "account", newPhone())));
	}

	// ---- the other settings screens ----

	private static Dialog confirm(String question) {
		// Checks the question before confirming, so a wrong dialog fails here instead of being
		// confirmed.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(text(d).contains(question));
		d.findViewById(R.id.Dialog_yes).performClick();
		return d;
	}

	@Test
	public void clearChatRecordsAndTheCache() throws Exception {
		MainActivity main = logIn(newPhone());
		MyDataBase db = new MyDataBase(context);
		// Opened directly and left open for the polling below, with one chat row inserted so the
		// clear has something to delete.
		db.open();
		ContentValues row = new ContentValues();
		row.put("Chatroom_comefrom", 1);
		db.insertData("ChatroomTable", row);
		SettingActivity s = settings(main);
		s.findViewById(R.id.clear_record_layout).performClick();
		confirm("是否要清除聊天记录？");
		Device.toast("清除成功");
		// Clearing runs asynchronously, so the test polls the table until it is empty.
		Device.until("no chat records", () -> db.getAllDatas("ChatroomTable").getCount() == 0);
		File picture = new File(MyConstants.path_image, "a.jpg");
		picture.getParentFile().mkdirs();
		// createNewFile is true only if the file did not already exist, so a leftover file fails
		// the test here.
		assertTrue(picture.createNewFile());
		s.findViewById(R.id.clear_SDCard_layout).performClick();
		confirm("是否要清除存储卡缓存？");
		Device.until("the cache to be cleared", () -> !picture.exists());
	}

	@Test
	public void rateTheAppAndReadThePagesInTheBrowser() throws Exception {
		MainActivity main = logIn(newPhone());
		settings(main).findViewById(R.id.mark_app_layout).performClick();
		// Rating opens the store page as a view intent.
		assertEquals("market://details?id=com.quavevex", shadowOf((Activity) main).getNextStartedActivity().getDataString());
		BrowserActivity browser = row(main, R.id.system_inform_layout, BrowserActivity.class);
		assertEquals("系统通知", text(browser, R.id.title_text));
		WebView web = (WebView) browser.findViewById(R.id.system_inform_webview);
		ShadowWebView engine = shadowOf(web);
		assertEquals(MyConstants.HTTP_SYSTEM_INFORM, engine.getLastLoadedUrl());
		// Fetches the same page over HTTP to check what the server serves.
		assertTrue(get(MyConstants.HTTP_SYSTEM_INFORM).contains("<h3>系统通知</h3>"));
		// the device's WebView loads the page, then the user follows a link to the agreement
		load(web, MyConstants.HTTP_SYSTEM_INFORM);
		// With one history entry there is nothing to go back to.
		assertEquals(R.drawable.webview_bottom_goback_unable, image(browser.findViewById(R.id.webview_bottom_goback)));
		// The client returns true and loads the link itself, in the same view.
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, MyConstants.HTTP_USER_AGREEMENT));
		assertEquals(MyConstants.HTTP_USER_AGREEMENT, engine.getLastLoadedUrl());
		assertTrue(get(MyConstants.HTTP_USER_AGREEMENT).contains("用户协议"));
		load(web, MyConstants.HTTP_USER_AGREEMENT);
		assertEquals(R.drawable.webview_bottom_goback_able, image(browser.findViewById(R.id.webview_bottom_goback)));
		browser.findViewById(R.id.webview_bottom_goback).performClick();
		// Going back restores the first page.
		assertEquals(MyConstants.HTTP_SYSTEM_INFORM, web.getOriginalUrl());
		// The page-finished callback refreshes the buttons, which now allow going forward.
		engine.getWebViewClient().onPageFinished(web, MyConstants.HTTP_SYSTEM_INFORM);
		Device.until("forward", () -> image(browser.findViewById(R.id.webview_bottom_forward)) == R.drawable.webview_bottom_forward_able);
		browser.findViewById(R.id.webview_bottom_forward).performClick();
		assertEquals(1, engine.getGoForwardInvocations());
		browser.findViewById(R.id.webview_bottom_refresh).performClick();
		// Refresh reloads the page, and with no finished callback after it, the progress bar stays
		// shown.
		assertEquals(1, engine.getReloadInvocations());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(browser.findViewById(R.id.title_next_progressbar).isShown());
	}

	/** The device's WebView loading a page: started (the progress bar shows), in the history, finished. */
	private static void load(WebView web, String url) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Each callback is followed by idling the looper so that the screen's posted updates run
		// before the check.
		client.onPageStarted(web, url, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((View) web.getParent()).getRootView().findViewById(R.id.title_next_progressbar).isShown());
		// The entry is pushed before finish, so buttons refreshed in onPageFinished see the new
		// history.
		shadowOf(web).pushEntryToHistory(url);
		client.onPageFinished(web, url);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(web.getRootView().findViewById(R.id.title_next_progressbar).isShown());
	}

	static String get(String url) throws Exception {
		// The body is decoded as UTF-8 so that the Chinese page text compares correctly.
		return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity(), "UTF-8");
	}

	@Test
	public void keySoundSwitchesOff() {
		MainActivity main = logIn(newPhone());
		KeyAudioActivity audio = row(main, R.id.key_audio_layout, KeyAudioActivity.class);
		// Key sound starts on.
		assertEquals(R.drawable.switch_open, image(audio.findViewById(R.id.switch_audio)));
		audio.findViewById(R.id.switch_audio).performClick();
		assertEquals(R.drawable.switch_close, image(audio.findViewById(R.id.switch_audio)));
		assertFalse(SharedPreferencesUtil.getBoolean(context, "user_key_audio", true));
	}

	@Test
	public void turnHuhuOnToReachTheList() throws Exception {
		MainActivity main = logIn(newPhone());
		// stealth, as the privacy screen sets it
		post(MyConstants.ACCOUNTSET, "access_token", MyConstants.user_access_token, "open_huhu", "20");
		new IProfileImpl(context).updateProfileOpenHuhuIntoDataBase("20", MyConstants.user_id);
		main.findViewById(R.id.main_tab_addfriends).performClick();
		main.getLocalActivityManager().getActivity("addfriends").findViewById(R.id.huhu_linearlayout).performClick();
		HuhuOpenActivity open = Device.next(main, HuhuOpenActivity.class);
		open.findViewById(R.id.openhuhu).performClick();
		Device.next(open, HuluListActivity.class);
		JSONObject profile = post(MyConstants.ACCOUNTPROFILE, "access_token", MyConstants.user_access_token, "user_id", MyConstants.user_id);
		// Opening huhu sets the server value to 10.
		assertEquals("10", profile.getJSONObject("data").getString("open_huhu"));
	}

	@Test
	public void theGuideFollowsWeiboWhenShared() {
		MainActivity main = logInWithWeibo();
		AboutAppActivity about = row(main, R.id.about_app_layout, AboutAppActivity.class);
		about.findViewById(R.id.guide_layout).performClick();
		GuideActivity guide = Device.next(about, GuideActivity.class);
		// The share row is shown for a user logged in with Weibo.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.shareweibo_layout).getVisibility());
		guide.findViewById(R.id.next).performClick();
		// Next makes the server record a Weibo follow; it arrives asynchronously, so the test
		// polls for it.
		Device.until("the follow", () -> AccountApi.followsWeibo(MyConstants.user_id));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void myQrCardShowsTheCodeAndSharesIt() throws Exception {
		MainActivity main = logIn(newPhone());
		MyCardActivity card = row(main, R.id.my_card_layout, MyCardActivity.class);
		assertEquals("阿噜", text(card, R.id.mycard_nickname));
		assertEquals("呼噜号:" + MyConstants.user_id, text(card, R.id.mycard_id));
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.mycard_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// Transparent pixels (0) would read as black to RGBLuminanceSource, so they are made white
		// before decoding.
		for (int i = 0; i < pixels.length; i++) if (pixels[i] == 0) pixels[i] = 0xffffffff;
		BinaryBitmap b = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		// The code must hold the card address followed by the user id.
		assertEquals(MyConstants.MY_CARD_TEXTURL + MyConstants.user_id, new QRCodeReader().decode(b).getText());
		card.findViewById(R.id.title_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
		// The second menu button switches the card background.
		assertEquals(R.drawable.ewm_02, image(card.findViewById(R.id.mycard_bg)));
		card.findViewById(R.id.title_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.third_btn).performClick();
		Device.toast("保存成功");
		// The third button saves the card as the user id plus .jpg in the download folder.
		assertTrue(new File(MyConstants.path_Download, MyConstants.user_id + ".jpg").length() > 0);
		card.findViewById(R.id.title_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		BrowserActivity share = Device.next(card, BrowserActivity.class);
		String url = share.getIntent().getStringExtra("url");
		assertTrue(url, url.startsWith("http://service.weibo.com/share/share.php?"));
		// Takes everything after "&pic=" (5 characters) as the picture address, so it relies on
		// pic being the last parameter.
		String pic = url.substring(url.indexOf("&pic=") + 5);
		assertTrue(new DefaultHttpClient().execute(new HttpGet(pic)).getEntity().getContentLength() > 0);
	}

	@Test
	public void scanningACardOpensThatProfile() throws Exception {
		String other = StubServer.createUser(newPhone(), "secret1", "小呼", "female");
		MainActivity main = logIn(newPhone());
		main.findViewById(R.id.main_tab_addfriends).performClick();
		main.getLocalActivityManager().getActivity("addfriends").findViewById(R.id.add_code_layout).performClick();
		CaptureActivity capture = Device.next(main, CaptureActivity.class);
		// the device: the preview surface comes up, the camera hands over a frame showing the card's code
		SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
		// Iterates over a copy, so a callback that changes the list while it runs cannot break the
		// loop.
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) c.surfaceCreated(holder);
		// The activity's private camera is read by reflection to learn its preview size.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code's side is three quarters of the preview height: 480 gives 360.
		BitMatrix code = new QRCodeWriter().encode(MyConstants.MY_CARD_TEXTURL + other, BarcodeFormat.QR_CODE, size.height * 3 / 4, size.height * 3 / 4);
		// A preview frame has width × height luminance bytes and then half as many colour bytes:
		// 640 × 480 gives 460800. Filling with 0xff makes the picture white.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0xff);
		// Centres the code: for 640 × 480 and a 360 code, left is 140 and top is 60.
		int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
		// Dark modules become 0 in the luminance plane at row × width + column; the colour bytes
		// are left as they are.
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++) if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
		// Hands the frame over as if it had come from the camera.
		shadowOf(camera).invokePreviewCallback(frame);
		PersonalInfoActivity profile = Device.next(capture, PersonalInfoActivity.class);
		// The scanned id must be the other user's, not the logged-in one's.
		assertEquals(other, profile.getIntent().getStringExtra("user_id"));
	}
}
