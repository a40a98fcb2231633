/*
 * Unbinds the phone number from the logged-in account. It shows the number stored under
 * user_mobile and, when the unbind button is tapped, sends an unbind request with the stored
 * access token. When the callback sees error.no "0" it posts message 1, and the handler clears the
 * stored mobile, the in-memory MyConstants.user_mobile and the saved login phone and password,
 * shows a message and finishes. Any other result shows the server's error text. The title return
 * button and the back key both leave through SkipToActivity.Exit with mode 0, and onResume/onPause
 * pass the activity to MyMethods lifecycle helpers.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

/**
 * 解绑手机
 * 
 * @className BreakoffPhoneActivity
 * 
 */
public class BreakoffPhoneActivity extends Activity implements View.OnClickListener {
	private View title_view;
	/** 标题控件 */
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;

	private TextView binded_text_btn;// 已绑定手机号
	private TextView breakoff_text_btn;// 解除绑定按钮

	private String phone;
	private String access_token;

	private IAccount Iaccount = new IAccountImpl(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breakoff_phone_activity);
		ExitManager.getInstance().addActivity(this);	//将Activity添加到List中方便管理
		initClass();
		initView();
	}

	private void initClass() {
	}

	private void initView() {
		title_view = this.findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		// The next button is hidden, so the only title action wired here is return.
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("解除手机绑定");
		title_return.setOnClickListener(this);
		// Both values default to ""; with no stored mobile the label shows the prefix followed by
		// nothing.
		phone = SharedPreferencesUtil.getString(this, "user_mobile", "");
		access_token = SharedPreferencesUtil.getString(this, "user_access_token", "");

		binded_text_btn = (TextView) findViewById(R.id.binded_text_btn);
		binded_text_btn.setText("当前绑定的手机号：" + phone);
		breakoff_text_btn = (TextView) findViewById(R.id.breakoff_text_btn);
		breakoff_text_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.breakoff_text_btn: // 解除绑定
			// Asynchronous; the result is handled in unbindcallback.
			Iaccount.UnbindMobile(access_token, unbindcallback);
			break;

		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() 		//按返回键跳转
	{
		SkipToActivity.Exit(this, 0);
	}

	/**
	 * Created during activity construction, so it runs on the main thread; the callback posts here
	 * to update preferences and finish on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);


			if (msg.what == 1) {
				// 解除绑定成功
				SharedPreferencesUtil.saveString(BreakoffPhoneActivity.this,
						"user_mobile", "");
				MyConstants.user_mobile = "";
				// The saved login phone and password are cleared with the mobile, since that
				// number can no longer be used to sign in.
				SharedPreferencesUtil.saveString(BreakoffPhoneActivity.this,
						"login_phone_number", "");
				SharedPreferencesUtil.saveString(BreakoffPhoneActivity.this,
						"login_password", "");
				MyMethods.showMsg("已经解除绑定", BreakoffPhoneActivity.this);
				// Plain finish, not the SkipToActivity.Exit used by the return button and back
				// key.
				finish();
			}
		}

	};

	/**
	 * 回调：解除绑定
	 */
	private UICallBackDao unbindcallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long requestCode) {
			try {
				// A response without an "error" object gives null here; the exception is caught
				// below and no message is shown.
				String no = responseJson.optJSONObject("error").optString("no");
				if (no.equals("0")) {
					// 解除绑定成功
					mHandler.sendEmptyMessage(1);
				} else {

					MyError result = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(result.getinfo(), BreakoffPhoneActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so each visible period of this screen is reported.
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
}
