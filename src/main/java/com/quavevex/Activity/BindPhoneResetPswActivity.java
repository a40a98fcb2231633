/*
 * Final step of binding a phone number: takes the phone, verification code and auto-unbind-Weibo
 * flag from the launching extras, lets the user enter a password twice, and on the finish button
 * sends phone, password and code to the server. A success response posts message 1, or message 2
 * when the flag is set. Both handler branches save the number and login credentials to
 * SharedPreferences and set MyConstants.user_mobile; branch 1 shows a message and exits with mode
 * 0, branch 2 also asks the server to drop the Weibo binding. Only that unbind callback clears the
 * stored Weibo nickname, id and token and exits with mode 4.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

/** 绑定手机设置密码
 * @className BindPhoneResetPswActivity
 */
public class BindPhoneResetPswActivity extends Activity implements View.OnClickListener{
	private View title_view;
	/** 标题控件 */
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;

	private Bundle bundle;
	private IAccount iaccount;
	private String phone;
	private String code;
	private String password1;
	private String password2;
	private String access_token;
	private boolean auto_breakoff;

	private EditText edittext1;
	private EditText edittext2;
	/**
	 * These keys must match the ones the earlier steps write: "phone" is also
	 * BindPhoneCheckCodeActivity.PHONE, and CODE is what that screen stores the verified code
	 * under.
	 */
	public static final String PHONE = "phone";
	public static final String CODE = "code";
	public static final String AUTO_BREAKOFF_WEIBO = "auto_breakoff_weibo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_resetpsw_activity);
		ExitManager.getInstance().addActivity(this);	//将Activity添加到List中方便管理
		initClass();
		initView();
	}

	private void initClass() {
		bundle = this.getIntent().getExtras();
		iaccount = new IAccountImpl(this);
		phone = bundle.getString(PHONE);
		code = bundle.getString(CODE);
		// getBoolean yields false when the key is absent, so without the flag the success path
		// takes message 1 and no Weibo unbind is attempted.
		auto_breakoff  = bundle.getBoolean(AUTO_BREAKOFF_WEIBO);
	}

	private void initView() {
		title_view = this.findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setText("设置密码");
		title_next.setText("完成");
		title_return.setOnClickListener(this);
		title_next.setOnClickListener(this);
		access_token = SharedPreferencesUtil.getString(this, "user_access_token", "");

		edittext1 = (EditText) findViewById(R.id.password_edittext1);
		edittext2 = (EditText) findViewById(R.id.password_edittext2);
		// hasFocus is ignored in both listeners: any focus change on a field highlights it and
		// unhighlights the other, so when focus moves between them the last event dispatched
		// decides which line is highlighted.
		edittext1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				edittext1.setBackgroundResource(R.drawable.edit_line_press);
				edittext2.setBackgroundResource(R.drawable.edit_line_unpress);
			}
		});

		edittext2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				edittext1.setBackgroundResource(R.drawable.edit_line_unpress);
				edittext2.setBackgroundResource(R.drawable.edit_line_press);
			}
		});
		MyMethods.showkeyboard(edittext1, this);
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
			// Mismatch is checked before length, so two different short passwords report the
			// mismatch first.
			if (!password1.equals(password2)) {
				MyMethods.showMsg("两次输入的密码不一致", this);
			} else if(password1.length()<6){
				MyMethods.showMsg("密码必须六位以上的数字或字母", this);
			}else{
				// password2 equals password1 here; it is sent and later saved as login_password.
				iaccount.BindMobile(access_token, phone, password2, code, bindMobilecallback);
			}
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				//绑定手机成功
				SharedPreferencesUtil.saveString(BindPhoneResetPswActivity.this, "user_mobile", phone);
				MyConstants.user_mobile = phone;
				SharedPreferencesUtil.saveString(BindPhoneResetPswActivity.this,
						"login_phone_number", phone);
				SharedPreferencesUtil.saveString(BindPhoneResetPswActivity.this,
						"login_password", password2);
				MyMethods.showMsg("手机绑定成功", BindPhoneResetPswActivity.this);
				// Exit mode 0, unlike mode 4 used after a Weibo unbind.
				SkipToActivity.Exit(BindPhoneResetPswActivity.this, 0);
			}else if(msg.what == 2){
				//手机绑定成功，自动解绑该帐号的微博绑定
				SharedPreferencesUtil.saveString(BindPhoneResetPswActivity.this, "user_mobile", phone);
				MyConstants.user_mobile = phone;
				SharedPreferencesUtil.saveString(BindPhoneResetPswActivity.this,
						"login_phone_number", phone);
				SharedPreferencesUtil.saveString(BindPhoneResetPswActivity.this,
						"login_password", password2);
				MyMethods.showMsg("手机绑定成功，系统正在自动解除微博绑定", BindPhoneResetPswActivity.this);
				// The phone binding is already saved at this point; if the unbind fails, its
				// callback shows the error and the screen stays open.
				iaccount.UnbindWeibo(access_token, unbindcallback);
			}
		}

	};

	/**回调：绑定手机
	 */
	private UICallBackDao bindMobilecallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long requestCode) {
			try {
				String no = responseJson.optJSONObject("error").optString("no");
				if (no.equals("0")) {
					// 绑定成功
					if(auto_breakoff){
						//手机绑定成功，自动解绑该手机号的微博绑定
						mHandler.sendEmptyMessage(2);
					}else{
						mHandler.sendEmptyMessage(1);
					}
				} else {
					// 绑定失败
					MyError result = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(result.getinfo(), BindPhoneResetPswActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**回调：解除微博绑定
	 */
	private UICallBackDao unbindcallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long requestCode) {
			try {
				// As in the bind callback, a missing "error" object ends in the catch block with
				// no message shown.
				String no = responseJson.optJSONObject("error").optString("no");
				if (no.equals("0")) {
					//解除绑定成功
					SharedPreferencesUtil.saveString(BindPhoneResetPswActivity.this,
							"weibo_nickname", "");
					// Clears the Weibo nickname in memory and in preferences, together with the
					// stored Weibo login id and access token.
					MyConstants.weibo_nickname = "";
					SharedPreferencesUtil.saveString(BindPhoneResetPswActivity.this,
							"login_weibo_id", "");
					SharedPreferencesUtil.saveString(BindPhoneResetPswActivity.this,
							"login_weibo_accesstoken", "");
					MyMethods.showMsg("已经解除微博绑定", BindPhoneResetPswActivity.this);
					SkipToActivity.Exit(BindPhoneResetPswActivity.this, 4);
				} else {
					MyError result = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(result.getinfo(), BindPhoneResetPswActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
