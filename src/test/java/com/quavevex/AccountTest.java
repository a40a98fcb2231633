package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevex.Activity.*;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.host.Device;

import server.StubServer;

/** Account and settings: passwords, bindings, the settings tab and its screens, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static int phones;
	private Context context;

	@Before
	public void setUp() {
		context = Device.setUp();
	}

	static String newPhone() {
		return String.format("1390001%04d", ++phones);
	}

	/** A new user (password secret1) logged in through the log-in screen: the main screen. */
	private MainActivity logIn(String phone) {
		StubServer.createUser(phone, "secret1", "阿噜", "male");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.login).performClick();
		LoginActivity login = Device.next(logo, LoginActivity.class);
		type(login, R.id.account_edittext, phone);
		type(login, R.id.password_edittext, "secret1");
		login.findViewById(R.id.title_next).performClick();
		return Device.next(login, MainActivity.class);
	}

	/** The settings tab of the main screen. */
	private static SettingActivity settings(MainActivity main) {
		main.findViewById(R.id.main_tab_setting).performClick();
		return (SettingActivity) main.getLocalActivityManager().getActivity("setting");
	}

	/** Opens a settings row: the screen it starts through the main screen. */
	private static <T extends Activity> T row(MainActivity main, int row, Class<T> screen) {
		settings(main).findViewById(row).performClick();
		return Device.next(main, screen);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d) {
		return Device.text(d.getWindow().getDecorView());
	}

	private static int image(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** A request to the stand-in as the app sends it. */
	static JSONObject post(String url, String... kv) throws Exception {
		List<String> k = new ArrayList<String>(), v = new ArrayList<String>();
		for (int i = 0; i < kv.length; i += 2) { k.add(kv[i]); v.add(kv[i + 1]); }
		HttpPost p = new HttpPost(url);
		p.setEntity(RequestDatabyMultipartEntity.requestData(k, v));
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8"));
	}

	static String no(JSONObject answer) {
		return answer.optJSONObject("error").optString("no");
	}

	// ---- jobs ----

	@Test
	public void recoverThePasswordInThreeSteps() {
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "阿噜", "male");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.login).performClick();
		LoginActivity login = Device.next(logo, LoginActivity.class);
		login.findViewById(R.id.forget_password).performClick();
		FindPasswordGetCodeActivity getCode = Device.next(login, FindPasswordGetCodeActivity.class);
		getCode.findViewById(R.id.title_next).performClick();
		Device.toast("请输入正确的手机号码");
		type(getCode, R.id.phone_edittext, phone);
		getCode.findViewById(R.id.title_next).performClick();
		FindPasswordCheckCodeActivity checkCode = Device.next(getCode, FindPasswordCheckCodeActivity.class);
		assertEquals(phone, text(checkCode, R.id.checkcode_phone_text));
		checkCode.findViewById(R.id.title_next).performClick();
		Device.toast("请输入验证码");
		String code = StubServer.lastCode(phone);
		type(checkCode, R.id.phone_edittext, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
		checkCode.findViewById(R.id.title_next).performClick();
		Device.toast("验证码错误");
		type(checkCode, R.id.phone_edittext, code);
		checkCode.findViewById(R.id.title_next).performClick();
		FindPasswordResetPswActivity reset = Device.next(checkCode, FindPasswordResetPswActivity.class);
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
		Device.next(reset, MainActivity.class);
		Device.toast("密码重置成功");
		assertEquals(phone, MyConstants.user_mobile);
		assertTrue(SharedPreferencesUtil.getBoolean(context, "already_login", false));
	}

	@Test
	public void logOutFromTheSettingsTab() throws Exception {
		MainActivity main = logIn(newPhone());
		String token = MyConstants.user_access_token;
		settings(main).findViewById(R.id.exit_app_layout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(text(confirm).contains("是否要退出当前账户？"));
		confirm.findViewById(R.id.Dialog_yes).performClick();
		Device.until("the main screen to close", main::isFinishing);
		assertEquals("10100", no(post(MyConstants.WEIBOFOLLOW, "access_token", token)));
		assertEquals("", SharedPreferencesUtil.getString(context, "user_access_token", ""));
		assertFalse(SharedPreferencesUtil.getBoolean(context, "already_login", false));
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(View.VISIBLE, logo.findViewById(R.id.login_layout).getVisibility());
	}

	@Test
	public void myAccountShowsTheBindings() {
		String phone = newPhone();
		MyAccountActivity account = row(logIn(phone), R.id.my_account_layout, MyAccountActivity.class);
		assertEquals(phone, text(account, R.id.text_phone));
		assertEquals("暂未绑定", text(account, R.id.text_weibo));
	}

	@Test
	public void settingsOverviewShowsTheStates() {
		MainActivity main = logIn(newPhone());
		SharedPreferencesUtil.saveBoolean(context, "user_disturb", true);
		SharedPreferencesUtil.saveInt(context, "user_disturb_starttime", 22);
		SharedPreferencesUtil.saveInt(context, "user_disturb_endtime", 6);
		SharedPreferencesUtil.saveBoolean(context, "user_key_audio", false);
		SharedPreferencesUtil.saveBoolean(context, "isnewversion", true);
		SettingActivity s = settings(main);
		assertEquals("阿噜", text(s, R.id.my_account_nickename));
		assertEquals("22:00-6:00", text(s, R.id.disturb_text));
		assertEquals(R.drawable.safe_lock_close, image(s.findViewById(R.id.key_audio_img)));
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_new_version).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.setting_new_tietu).getVisibility());
	}
}
