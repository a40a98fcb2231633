/*
 * First step of binding a phone number: the user types a number, the title-bar next button is
 * enabled only while MyMethods.checkPhone accepts it, and a tap asks the server to send a
 * verification code to that number using the stored access token. When the callback sees error.no
 * "0" it posts message 1, and the handler forwards the launching intent's extras, now holding the
 * phone under BindPhoneCheckCodeActivity.PHONE, to the code-check screen and finishes. Other
 * results show the server's error text. The return button and the back key both leave through
 * SkipToActivity.Exit with mode 0.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.List;

import org.json.JSONObject;

/** 绑定手机获取验证码
 * @className BindPhoneGetCodeActivity
 */
public class BindPhoneGetCodeActivity extends Activity implements View.OnClickListener{

	private View title_view;
	/** 标题控件 */
	private ImageView title_return;
	private TextView title_text;	
	private TextView title_next;
	private LinearLayout title_return_layout;	
	private LinearLayout title_next_layout;
	
	private EditText phone_edittext;
	
	private IAccount iaccount;
	private String access_token;
	private String phone;
	private Bundle bundle;
	
	private List<String> key;
	private List<String> value;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_getcode_activity);
		ExitManager.getInstance().addActivity(this);	//将Activity添加到List中方便管理
		initClass();
		initView();
	}
	
	private void initClass() {
		iaccount = new IAccountImpl(this);	
		// This bundle is the one later forwarded, so whatever extras started this screen,
		// including the AUTO_BREAKOFF_WEIBO flag, travel on to the next steps; the activity must
		// be started with extras.
		bundle = this.getIntent().getExtras();
		bundle.getBoolean(BindPhoneResetPswActivity.AUTO_BREAKOFF_WEIBO);	//是否自动解除微博绑定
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
		title_text.setText("绑定手机");
		title_next.setText("下一步");
		title_return.setOnClickListener(this);
		title_next.setOnClickListener(this);
		// Read with "" as the default and sent with the code request.
		access_token = SharedPreferencesUtil.getString(this, "user_access_token", "");
		
		phone_edittext = (EditText)findViewById(R.id.phone_edittext);
		phone_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The field is updated on every edit, so it always matches the current text; next
				// is enabled only when checkPhone accepts the whole string.
				phone = phone_edittext.getText().toString();				
				if (MyMethods.checkPhone(phone)) {				
					title_next.setEnabled(true);
				} else {
					title_next.setEnabled(false);
				}
			}
		});
		MyMethods.showkeyboard(phone_edittext, this);		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.title_next:
			// Re-read at click time and stored in the bundle before the request, so the success
			// handler forwards the number the code was sent to.
			phone = phone_edittext.getText().toString();
			bundle.putString(BindPhoneCheckCodeActivity.PHONE, phone);
			// Asynchronous; the outcome is handled in bindGetCodecallback.
			iaccount.BindGetCode(access_token, phone, bindGetCodecallback);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() 		//按返回键跳转
	{
		// The back key takes the same Exit path as the title-bar return button instead of the
		// default finish.
		SkipToActivity.Exit(this, 0);
	}
	
	/**
	 * Bound to the main thread because it is created during activity construction; the network
	 * callback posts here so the screen change happens on that thread.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				//获取验证码成功
				SkipToActivity.goToWhere(BindPhoneCheckCodeActivity.class, bundle,
						BindPhoneGetCodeActivity.this, BindPhoneGetCodeActivity.this, 0);
				// Finishing this screen keeps it off the back stack once a code has been sent.
				BindPhoneGetCodeActivity.this.finish();
			}
		}
		
	};
	
	/**回调：获取绑定手机验证码
	 */
	private UICallBackDao bindGetCodecallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long requestCode) {
			try {
				// A response without an "error" object makes optJSONObject return null; the
				// exception is caught below and nothing is shown.
				String no = responseJson.optJSONObject("error").optString("no");
				if (no.equals("0")) {
					//获取验证码成功
					mHandler.sendEmptyMessage(1);
				} else {
					//获取验证码失败
					MyError result = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(result.getinfo(), BindPhoneGetCodeActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
