package com.quavevex;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.EditText;

import com.quavevex.Activity.LoginActivity;
import com.quavevex.Activity.LogoActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.host.Device;

import server.StubServer;

/** The start: log-in and registration to the main screen, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static int phones;

	@Before
	public void setUp() {
		Device.setUp();
	}

	static String newPhone() {
		return String.format("1380000%04d", ++phones);
	}

	@Test
	public void logInWithPhoneAndPassword() {
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "阿呼", "male");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(View.VISIBLE, logo.findViewById(R.id.login_layout).getVisibility());
		logo.findViewById(R.id.login).performClick();
		LoginActivity login = Device.next(logo, LoginActivity.class);
		login.findViewById(R.id.title_next).performClick();
		Device.toast("请输入账号");
		((EditText) login.findViewById(R.id.account_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.password_edittext)).setText("123");
		login.findViewById(R.id.title_next).performClick();
		Device.toast("输入密码格式不对");
		((EditText) login.findViewById(R.id.password_edittext)).setText("wrong-pw");
		login.findViewById(R.id.title_next).performClick();
		Device.toast("账号或密码错误");
		((EditText) login.findViewById(R.id.password_edittext)).setText("secret1");
		login.findViewById(R.id.title_next).performClick();
		MainActivity main = Device.next(login, MainActivity.class);
		assertNotNull(main);
	}
}
