/*
 * Logs a user in by phone number and password. The input is checked locally, the credentials are
 * kept in shared preferences, and an Account carrying device, app version and location details is
 * sent through IAccount.LoginByPhone. The reply reaches logincallback. When the error code is "0",
 * it stores the returned profile, loads remark names through IFriends, and posts message 1 so
 * mHandler opens MainActivity and finishes this screen. Any other reply shows the server's error
 * text, a parsing failure shows a generic failure message, and back or the return arrow go to
 * LogoActivity.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.Account;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

/**
 * LoginActivity.java : 登录Activity
 */

public class LoginActivity extends Activity implements OnClickListener {
	private View title_view;
	private ImageView title_return;
	private TextView title_text, title_next;
	private LinearLayout title_return_layout, title_next_layout;
	private Bundle bundle;
	/**
	 * Filled from the two text fields only when the title's finish button is pressed; empty
	 * strings until then.
	 */
	private String phone_number = "";
	private String password1 = "";
	private EditText edittext1, edittext2;
	private LinearLayout edittext1_line, edittext2_line;
	private TextView forget_password;
	private IAccount iaccount;
	private IFriends ifriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		//初始化Class
		initClass();
		//初始化Views
		initView();
		//设置Activity退出管理
		ExitManager.getInstance().addActivity(this);
		//友盟统计
		MyMethods.MobclickAgentonEvent("loginbymoblie", this);
	}

	/**
	 * 初始化class
	 */
	private void initClass() {
		//读取配置文件
		InitData.getProfileInfo(this);
		//Intent传递的数据
		bundle = this.getIntent().getExtras();
		//实例化IAccount接口
		iaccount = new IAccountImpl(this);
		// Used only after a successful login, to load remark names.
		ifriends = new IFriendsImpl(this);
	}

	/**
	 * 控件初始化
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		//登录页面最上角标题Layout
		title_view = findViewById(R.id.title_view);
		//左上角的小箭头
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		//title标题显示
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		//右上角"完成"按钮
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		//返回键布局
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setText("登录");
		title_next.setText("完成");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		//忘记密码控件
		forget_password = (TextView) this.findViewById(R.id.forget_password);
		forget_password.setOnClickListener(this);

		edittext1 = (EditText) this.findViewById(R.id.account_edittext);
		edittext2 = (EditText) this.findViewById(R.id.password_edittext);
		edittext1_line = (LinearLayout) this
				.findViewById(R.id.account_edittext_line);
		edittext2_line = (LinearLayout) this
				.findViewById(R.id.password_edittext_line);
		// Each focus listener ignores hasFocus and sets both underlines. When focus moves from one
		// field to the other, the gaining field's listener runs last, so its underline ends up
		// pressed.
		edittext1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				edittext1_line
						.setBackgroundResource(R.drawable.edit_line_press0);
				edittext2_line
						.setBackgroundResource(R.drawable.edit_line_unpress0);
			}
		});
		edittext2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				edittext1_line
						.setBackgroundResource(R.drawable.edit_line_unpress0);
				edittext2_line
						.setBackgroundResource(R.drawable.edit_line_press0);
			}
		});
		MyMethods.showkeyboard(edittext1, this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			Exit();
			break;
		case R.id.forget_password:
			SkipToActivity.goToWhere(FindPasswordGetCodeActivity.class, this,
					this, 0);
			finish();
			break;
		case R.id.title_next:
			phone_number = edittext1.getText().toString();
			password1 = edittext2.getText().toString();
			// Checks run in order: an empty account stops first, then any password shorter than 6
			// characters. For example, "12345" gets the format message and "123456" passes; no
			// other format check is done here.
			if (phone_number.equals("")) {
				MyMethods.showMsg("请输入账号", this);
			} else if (password1.length() < 6) {
				MyMethods.showMsg("输入密码格式不对", this);
			} else {
				// Both values are saved before the request is sent, so they are kept even if the
				// login then fails.
				SharedPreferencesUtil.saveString(this,
						"login_phone_number", phone_number);
				SharedPreferencesUtil.saveString(this,
						"login_password", password1);
				Account account = new Account();
				account.setmobile(phone_number);
				account.setpassword(password1);
				account.setclient_mcode(MyMethods.getIMEI(this));
				account.setclient_type(android.os.Build.MODEL);
				account.setclient_version(MyConstants.version);
				// Build.VERSION.SDK is the deprecated string form of the API level, which is why
				// this method suppresses deprecation warnings; on API 28 the value is
				// "android,28".
				account.setclient_os("android," + Build.VERSION.SDK);
				account.setgeo_lat(MyMethods.getLatitude(MyConstants.user_lat));
				account.setgeo_lng(MyMethods.getLongitude(MyConstants.user_lng));
				account.setlocation(MyConstants.user_city);
				// The result does not come back as a return value; it arrives later in
				// logincallback.
				iaccount.LoginByPhone(account, true, logincallback);
			}
			break;
		}
	}

	private UICallBackDao logincallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// Success means the error object's no field is the string "0". A reply without an
				// error object makes optJSONObject return null, and the resulting exception is
				// caught below and shown as the generic failure message.
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					Account account = ResponseDataByJson
							.respondLogin(responseJson);
					// The profile is stored before remark names are loaded and before message 1 is
					// posted, so it is in place before MainActivity is opened.
					InitData.setProfileInfo(LoginActivity.this, account);
					InitData.initRemarkNameData(ifriends);
					MyMethods.showMsg("登录成功", LoginActivity.this);
					// Navigation goes through mHandler, so it runs from the message queue of the
					// looper the handler was created on, not inside the callback.
					mHandler.sendEmptyMessage(1);
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), LoginActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyMethods.showMsg("登录失败", LoginActivity.this);
			}

		}

	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				SkipToActivity.goToWhere(MainActivity.class, LoginActivity.this,
						LoginActivity.this, 0);
				finish();
			}
		}
	};

	@Override
	public void onBackPressed() {
		Exit();
	}

	/**
	 * The return arrow and the back key share this path, which replaces this screen with
	 * LogoActivity; the final argument 5 is passed to SkipToActivity as is.
	 */
	private void Exit() {
		SkipToActivity.goToWhere(LogoActivity.class, this, this, 5);
		finish();
	}

}
