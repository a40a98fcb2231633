/*
 * First step of password recovery: checks the typed phone number with MyMethods.checkPhone and
 * asks the server to send a recovery code through IAccount.getForgetCode. When the reply's error
 * number is "0", the callback posts message 1 to mHandler, which opens
 * FindPasswordCheckCodeActivity with the phone and finishes this screen. Any other reply shows the
 * server's error text.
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

public class FindPasswordGetCodeActivity extends Activity implements
		OnClickListener {
	// 验证手机所需
	private IAccount iaccount;
	/**
	 * Overwritten on every "next" tap with the current field text, valid or not.
	 */
	private String phone;

	private LinearLayout title_return_layout, title_next_layout;
	private View title_view;
	private ImageView title_return;
	private TextView title_text, title_next;
	private Bundle bundle;
	private EditText phone_edittext;
	/**
	 * Filled only after a number passes checkPhone, so the handler forwards the number that was
	 * actually sent.
	 */
	private List<String> key;
	private List<String> value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_getcode_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	private void initClass() {
		bundle = getIntent().getExtras();
		iaccount = new IAccountImpl(this);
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
		phone_edittext = (EditText) findViewById(R.id.phone_edittext);
		MyMethods.showkeyboard(phone_edittext, FindPasswordGetCodeActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 4);
			break;
		case R.id.title_next:
			phone = phone_edittext.getText().toString();
			// An invalid number shows a message and sends nothing; key and value keep whatever an
			// earlier valid tap left in them.
			if (MyMethods.checkPhone(phone)) {
				key = new ArrayList<String>();
				value = new ArrayList<String>();
				// This is the key FindPasswordCheckCodeActivity reads in its initClass, so the
				// number arrives there as its phone.
				key.add(FindPasswordCheckCodeActivity.PHONE);
				value.add(phone);
				iaccount.getForgetCode(phone, getCodecallback);
			} else {
				MyMethods.showMsg("请输入正确的手机号码", FindPasswordGetCodeActivity.this);
			}
			break;
		}
	}

	/**
	 * Created as a field, so it is bound to the main looper; the callback only posts to it and
	 * leaves navigation to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				SkipToActivity.goToWhere(FindPasswordCheckCodeActivity.class, key,
						value, FindPasswordGetCodeActivity.this,
						FindPasswordGetCodeActivity.this, 0);
				// Finishing here means this screen is not kept beneath the code-check screen.
				finish();
			}
		};
	};

	// 回调函数
	private UICallBackDao getCodecallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// A missing "no" gives "" and shows the server error; a missing "error" object
				// throws, is caught and logged, and nothing is shown.
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					mHandler.sendEmptyMessage(1);
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods
							.showMsg(error.getinfo(), FindPasswordGetCodeActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
