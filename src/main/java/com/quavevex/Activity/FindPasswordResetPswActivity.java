/*
 * Last step of password recovery: takes the new password twice, sends it with the phone and code
 * received from the previous screen through IAccount.resetMoiblePsw, and on success logs the user
 * in at once with the new password. The chain runs resetPswcallback, then mHandler on message 1,
 * which builds an Account and calls LoginByPhone, then logincallback, which stores the profile and
 * opens MainActivity. phone and password2 are kept as fields because the handler reads them after
 * the reset reply returns.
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
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.Account;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

public class FindPasswordResetPswActivity extends Activity implements
		OnClickListener {
	// 修改密码所需
	private IAccount iaccount;
	private String phone;
	/**
	 * Extra keys; FindPasswordCheckCodeActivity sends its values under these same strings.
	 */
	public static final String PHONE = "phone";
	/**
	 * password1 and password2 hold the two field texts from the last "done" tap; code comes from
	 * the extras in initClass.
	 */
	private String password1, password2, code;
	public static final String CODE = "code";

	private LinearLayout title_return_layout, title_next_layout;
	private View title_view;
	private ImageView title_return;
	private TextView title_text, title_next;
	private Bundle bundle;
	private EditText edittext1, edittext2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_resetpsw_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	private void initClass() {
		bundle = getIntent().getExtras();
		iaccount = new IAccountImpl(this);
		phone = bundle.getString(PHONE);
		code = bundle.getString(CODE);
	}

	private void initView() {
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setText("修改密码");
		title_next.setText("完成");
		title_return.setOnClickListener(this);
		title_next.setOnClickListener(this);
		// 初始化按钮
		edittext1 = (EditText) findViewById(R.id.password_edittext1);
		edittext2 = (EditText) findViewById(R.id.password_edittext2);
		// hasFocus is not checked: any focus event on a field marks that field pressed and the
		// other unpressed.
		edittext1.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				edittext1.setBackgroundResource(R.drawable.edit_line_press);
				edittext2.setBackgroundResource(R.drawable.edit_line_unpress);
			}
		});
		edittext2.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				edittext1.setBackgroundResource(R.drawable.edit_line_unpress);
				edittext2.setBackgroundResource(R.drawable.edit_line_press);
			}
		});
		MyMethods.showkeyboard(edittext1, FindPasswordResetPswActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 4);
			break;
		case R.id.title_next:
			password1 = edittext1.getText().toString();
			password2 = edittext2.getText().toString();
			// Match is tested before length: "abc" and "abcd" report a mismatch, while "abc12"
			// entered twice passes the match and fails the length test (5 < 6). The length test
			// counts characters only.
			if (!password1.equals(password2)) {
				MyMethods.showMsg("两次输入的密码不一致", FindPasswordResetPswActivity.this);
				return;
			} else if (password1.length() < 6) {
				MyMethods.showMsg("密码必须六位以上的数字或字母",
						FindPasswordResetPswActivity.this);
				return;
			}
			// password1 and password2 are equal at this point, so sending password2 sends the
			// typed password.
			iaccount.resetMoiblePsw(phone, password2, code, resetPswcallback);
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Login request built from the reset number and the new password plus device
				// details: IMEI, model, app version, "android," followed by the SDK level (for
				// example "android,19"), and the location values held in MyConstants.
				Account account = new Account();
				account.setmobile(phone);
				account.setpassword(password2);
				account.setclient_mcode(MyMethods
						.getIMEI(FindPasswordResetPswActivity.this));
				account.setclient_type(Build.MODEL);
				account.setclient_version(MyConstants.version);
				account.setclient_os("android," + Build.VERSION.SDK);
				account.setgeo_lat(MyConstants.user_lat);
				account.setgeo_lng(MyConstants.user_lng);
				account.setlocation(MyConstants.user_city);
				// The login reply goes to logincallback, so a successful reset alone never leaves
				// this screen.
				iaccount.LoginByPhone(account, true, logincallback);
			}
		};
	};

	// 回调函数
	private UICallBackDao resetPswcallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// Same success test as the other callbacks: "no" must be the string "0", and a
				// missing "error" object only gets logged.
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					mHandler.sendEmptyMessage(1);
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods
							.showMsg(error.getinfo(), FindPasswordResetPswActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 回调函数
	private UICallBackDao logincallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					// The parsed account is saved through InitData.setProfileInfo before
					// MainActivity is opened, so the profile is already stored when that screen
					// starts.
					Account account = ResponseDataByJson
							.respondLogin(responseJson);
					InitData.setProfileInfo(FindPasswordResetPswActivity.this,
							account);
					MyMethods.showMsg("密码重置成功",
							FindPasswordResetPswActivity.this);
					SkipToActivity.goToWhere(MainActivity.class,
							FindPasswordResetPswActivity.this,
							FindPasswordResetPswActivity.this, 0);
					finish();
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods
							.showMsg(error.getinfo(), FindPasswordResetPswActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
