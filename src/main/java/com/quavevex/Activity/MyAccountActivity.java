/*
 * Shows whether the user's phone, Weibo and QQ accounts are bound and starts binding or unbinding
 * for each. onResume reads the three values from SharedPreferences, and checkBindInfo turns them
 * into labels and the isBind flags that onClick uses to choose between an unbind screen and a new
 * binding. Binding is a chain through mHandler: an authorization result (message 2 for Weibo, 4
 * for QQ) leads to a server bind call. Its callback then saves the nickname and posts message 3 or
 * 5, which refreshes the screen. onActivityResult must pass the Weibo SSO result back to
 * mSsoHandler, or the chain never starts.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Class.AccessTokenKeeper;
import com.quavevex.Class.QQManage;
import com.quavevex.Class.WeiboManage;
import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.Control.IOther;
import com.quavevex.Control.IOtherImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

public class MyAccountActivity extends Activity implements View.OnClickListener {

	private View title_view;
	private ImageView title_return;
	private TextView title_text, title_next;
	private LinearLayout title_return_layout, title_next_layout;

	private LinearLayout layout_phone, layout_weibo, layout_qq;
	private TextView text_phone, text_weibo, text_qq;
	private LinearLayout my_account_line1,my_account_line2,my_account_line3;

	private String weibo;
	private String qq;
	private String phone;
	/**
	 * Written only by checkBindInfo; onClick reads them to open the unbind screen when bound or to
	 * start a new binding when not.
	 */
	private boolean isBindWeibo=false, isBindQQ=false, isBindPhone=false;
	private Bundle bundle;
	private IAccount Iaccount = new IAccountImpl(this);
	private IOther iother;
	private Dialog mDialog;

	// 新浪微博SSO授权代码块------------------------------------------------------------------------
	public static final String AUTO_BREAKOFF_WEIBO = "auto_breakoff_weibo";
	/**
	 * Kept in a field so onActivityResult can pass the SSO result back to it; null until the first
	 * Weibo bind attempt.
	 */
	SsoHandler mSsoHandler;
	
	QQManage qqmanage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	private void initClass() {
		bundle = new Bundle();
		// QQManage gets both the QQ bind callback and mHandler with code 4; message 4 carries the
		// QQ openId and access_token.
		qqmanage = new QQManage(this,this, false, bindqqCallback, mHandler, 4);
		qqmanage.registerIntentReceivers();
		iother = new IOtherImpl(this);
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
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("我的账号");
		title_return.setOnClickListener(this);

		layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
		layout_weibo = (LinearLayout) findViewById(R.id.layout_weibo);
		layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
		layout_phone.setOnClickListener(this);
		layout_weibo.setOnClickListener(this);
		layout_qq.setOnClickListener(this);
		// The QQ row and its divider line are hidden, so the layout_qq branch of onClick runs only
		// if the row is made visible.
		layout_qq.setVisibility(View.GONE);
		
		
		my_account_line1 = (LinearLayout) findViewById(R.id.my_account_line1);
		my_account_line2 = (LinearLayout) findViewById(R.id.my_account_line2);
		my_account_line3 = (LinearLayout) findViewById(R.id.my_account_line3);
		my_account_line3.setVisibility(View.GONE);
		
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_weibo = (TextView) findViewById(R.id.text_weibo);
		text_qq = (TextView) findViewById(R.id.text_qq);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(MyAccountActivity.this, 0);
			break;
		case R.id.layout_phone:
			if(isBindPhone){
				SkipToActivity.goToWhere(BreakoffPhoneActivity.class, MyAccountActivity.this, this, 0);
			}else{
				bundle.putBoolean(AUTO_BREAKOFF_WEIBO, false);
				SkipToActivity.goToWhere(BindPhoneGetCodeActivity.class, bundle, this, MyAccountActivity.this, 0);
			}
			break;
		case R.id.layout_weibo:
			if (isBindWeibo) {
				SkipToActivity.goToWhere(BreakoffWeiboActivity.class, MyAccountActivity.this, this, 0);
			} else {
				// The stored Weibo token is cleared before a new authorization starts.
				AccessTokenKeeper.clear(this);
				Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://app.example");
				mSsoHandler = new SsoHandler(this, weibo);
				// Code 2 is the message WeiboManage posts to mHandler, with weibo_id and
				// weibo_accesstoken in its data.
				WeiboManage weibomanage = new WeiboManage(this, mHandler, 2);
				weibomanage.BindWeibo(mSsoHandler);
			}
			break;
		case R.id.layout_qq:
			// QQ binding starts only when a phone or a Weibo account is already bound; with both
			// empty the tap does nothing.
			if(weibo.equals("") && phone.equals("")){
				
			}else{
				if (isBindQQ) {
					SkipToActivity.goToWhere(BreakoffQQActivity.class, MyAccountActivity.this, this, 0);
				} else {
					qqmanage.BindQQ();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * An empty string means unbound and shows the "not bound" label; the three fields must be
	 * non-null, which onResume ensures by using "" as the default.
	 */
	public void checkBindInfo(){
		if(phone.equals("")){
			text_phone.setText("暂未绑定");
			isBindPhone=false;
		}else{
			text_phone.setText(phone);
			isBindPhone=true;
		}
		
		if(weibo.equals("")){
			text_weibo.setText("暂未绑定");
			isBindWeibo=false;
		}else{
			text_weibo.setText(weibo);
			isBindWeibo=true;
		}
		
		if(qq.equals("")){
			text_qq.setText("暂未绑定");
			isBindQQ = false;
		}else{
			text_qq.setText(qq);
			isBindQQ = true;
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 only refreshes the labels from the current field values; nothing in this
			// class posts it.
			if (msg.what == 1) {
				// 已绑定的信息的请求返回
				checkBindInfo();
			} else if (msg.what == 2) {
				// 新浪登录成功
				Bundle bundle = msg.getData();
				String weibo_id = bundle.getString("weibo_id");
				String weibo_accesstoken = bundle
						.getString("weibo_accesstoken");
				// The Weibo id and token are saved locally before the server bind call, so they
				// stay stored even if that call fails.
				SharedPreferencesUtil.saveString(MyAccountActivity.this,
						"login_weibo_id", weibo_id);
				SharedPreferencesUtil.saveString(MyAccountActivity.this,
						"login_weibo_accesstoken", weibo_accesstoken);
				// 绑定到服务器
				Iaccount.BindWeibo(MyConstants.user_access_token, weibo_id,
						weibo_accesstoken, bindweiboCallback);
			} else if (msg.what == 3) {
				MyMethods.showMsg("微博绑定成功", MyAccountActivity.this);
				// All three values are re-read from preferences; the callback has already saved
				// the new nickname there before posting message 3.
				phone = SharedPreferencesUtil.getString(MyAccountActivity.this, "user_mobile", "");
				weibo = SharedPreferencesUtil.getString(MyAccountActivity.this, "weibo_nickname", "");
				qq = SharedPreferencesUtil.getString(MyAccountActivity.this, "qq_nickname", "");
				checkBindInfo();
			}else if (msg.what == 4) {
				
				Bundle bundle = msg.getData();
				String openId = bundle.getString("openId");
				String QQ_access_token = bundle.getString("access_token");
				bundle.getString("expires_in");
				// The app's own user_access_token goes with the QQ credentials so the server links
				// them to the signed-in user.
				Iaccount.BindQQ(MyConstants.user_access_token, openId, QQ_access_token, bindqqCallback);
			}else if (msg.what == 5) {
				MyMethods.showMsg("QQ绑定成功", MyAccountActivity.this);
				phone = SharedPreferencesUtil.getString(MyAccountActivity.this, "user_mobile", "");
				weibo = SharedPreferencesUtil.getString(MyAccountActivity.this, "weibo_nickname", "");
				qq = SharedPreferencesUtil.getString(MyAccountActivity.this, "qq_nickname", "");
				checkBindInfo();
			}
		};
	};

	/**
	 * A reply such as {"error":{"no":"0"},"data":{"weibo_nickname":"abc"}} stores "abc" in
	 * preferences and in MyConstants, shows it, and posts message 3. Any other error number shows
	 * the server's error info. A reply with no "error" object throws, and the exception is only
	 * printed.
	 */
	private UICallBackDao bindweiboCallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					if (responseJson.has("data")) {
						JSONObject json = responseJson.optJSONObject("data");
						weibo = json.optString("weibo_nickname");
						SharedPreferencesUtil.saveString(
								MyAccountActivity.this, "weibo_nickname",
								weibo);
						MyConstants.weibo_nickname=weibo;
						text_weibo.setText(weibo);
						// Going through message 3 shows the success toast and re-reads all three
						// bindings on the main thread.
						mHandler.sendEmptyMessage(3);
					}
				}else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), MyAccountActivity.this);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Works like the Weibo callback, using qq_nickname, MyConstants.qq_nickname and message 5.
	 */
	private UICallBackDao bindqqCallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					if (responseJson.has("data")) {
						JSONObject json = responseJson.optJSONObject("data");
						qq = json.optString("qq_nickname");
						SharedPreferencesUtil.saveString(
								MyAccountActivity.this, "qq_nickname",
								qq);
						MyConstants.qq_nickname=qq;
						text_qq.setText(qq);
						mHandler.sendEmptyMessage(5);
					}
				}else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), MyAccountActivity.this);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// Without this call the Weibo SSO flow never reports back, so message 2 is never
			// posted.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 从本地读取手机、微博和QQ的绑定信息
		phone = SharedPreferencesUtil.getString(this, "user_mobile", "");
		weibo = SharedPreferencesUtil.getString(this, "weibo_nickname", "");
		qq = SharedPreferencesUtil.getString(this, "qq_nickname", "");
		checkBindInfo();
	}

}
