/*
 * Second step of password recovery: shows the phone number passed in from the previous screen,
 * takes the verification code the user types, and asks the server to check it through
 * IAccount.checkForgetCode. The reply reaches checkCodecallback, and a success code posts message
 * 1 to mHandler, which opens FindPasswordResetPswActivity with the phone and code and then closes
 * this screen. The key and value lists are filled in onClick before the request goes out, because
 * the handler reads them only after the reply arrives.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FindPasswordCheckCodeActivity extends Activity implements
		OnClickListener {
	/**
	 * Extra key under which the phone number arrives; it is the same string as
	 * FindPasswordResetPswActivity.PHONE, so the number can be forwarded under one name.
	 */
	public static final String PHONE = "phone";
	// 验证手机所需
	private IAccount iaccount;
	private String phone;

	private LinearLayout title_return_layout, title_next_layout;
	private View title_view;
	private ImageView title_return;
	private TextView title_text, title_next;
	private Bundle bundle;
	private TextView checkcode_phone_text;
	private EditText phone_edittext;

	/**
	 * Parallel lists: entry i of key names entry i of value, and both are handed to
	 * SkipToActivity.goToWhere on success.
	 */
	private List<String> key;
	private List<String> value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_checkcode_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	private void initClass() {
		bundle = getIntent().getExtras();
		iaccount = new IAccountImpl(this);
		// Read once here, then shown in checkcode_phone_text and sent with every check request.
		phone = bundle.getString(PHONE);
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
		title_text.setText("找回密码");
		title_next.setText("下一步");
		title_return.setOnClickListener(this);
		title_next.setOnClickListener(this);
		// 初始化按钮
		checkcode_phone_text = (TextView) findViewById(R.id.checkcode_phone_text);
		checkcode_phone_text.setText(phone);
		phone_edittext = (EditText) findViewById(R.id.phone_edittext);
		MyMethods.showkeyboard(phone_edittext, FindPasswordCheckCodeActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 4);
			break;
		case R.id.title_next:
			String codeStr = phone_edittext.getText().toString();
			// Only an empty field is rejected here; the code's content is left for the server to
			// judge.
			if (codeStr.equals("")) {
				MyMethods.showMsg("请输入验证码", FindPasswordCheckCodeActivity.this);
				return;
			}
			// After these adds key is [PHONE, CODE] and value is [phone, typed code], the two
			// names FindPasswordResetPswActivity reads back from its extras.
			key = new ArrayList<String>();
			value = new ArrayList<String>();
			key.add(PHONE);
			value.add(phone);
			key.add(FindPasswordResetPswActivity.CODE);
			value.add(codeStr);
			iaccount.checkForgetCode(phone, codeStr, checkCodecallback);
			break;
		}
	}

	/**
	 * Created as a field while the activity is constructed, so it handles messages on the main
	 * thread's looper; only what == 1 does anything.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				SkipToActivity.goToWhere(FindPasswordResetPswActivity.class, key,
						value, FindPasswordCheckCodeActivity.this,
						FindPasswordCheckCodeActivity.this, 0);
				// Finishing here means this screen is not kept beneath the reset screen.
				finish();
			}
		};
	};

	// 回调函数
	private UICallBackDao checkCodecallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// Success is an "error" object whose "no" is the string "0"; a missing "no" gives
				// "" and takes the error branch, while a missing "error" object throws inside the
				// try and is only logged.
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					mHandler.sendEmptyMessage(1);
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods
							.showMsg(error.getinfo(), FindPasswordCheckCodeActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
