/*
 * First step of phone registration: takes a phone number, checks its format locally and asks the
 * account service to send a verification code to it. A zero error code in getcodecallback posts
 * message 1. The handler for that message opens RegisterVerifyActivity with the number under the
 * "phone" key and finishes this screen. The return button and the back key both go to LogoActivity
 * through Exit.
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

public class RegisterPhoneActivity extends Activity implements OnClickListener{

	private View title_view;
    private ImageView title_return;
    private TextView title_text;
    private TextView title_next;
    private LinearLayout title_return_layout;
    private LinearLayout title_next_layout;
    private EditText edittext;
    private Bundle bundle;
    private IAccount iaccount;
    
    /**
     * Holds the number from the latest next tap; the handler reads this field, so the number
     * passed on is the one most recently submitted.
     */
    private String phone = "";
    
	/**
	 * The key and value lists are paired by index, so "phone" carries the submitted number into
	 * the next activity's extras.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
             if(msg.what==1){
        		List<String> key = new ArrayList<String>();  
        		List<String> value = new ArrayList<String>();  
        		key.add("phone");
        		value.add(phone);
            	SkipToActivity.goToWhere(RegisterVerifyActivity.class, key, value, RegisterPhoneActivity.this, RegisterPhoneActivity.this, 0);
            	finish();
             }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}
	
	private void initClass(){
		bundle = getIntent().getExtras();
		iaccount = new IAccountImpl(this);
	}
	
	private void initView(){
		title_view = findViewById(R.id.title_view);
        title_return = (ImageView) title_view.findViewById(R.id.title_return);
        title_text = (TextView) title_view.findViewById(R.id.title_text);
        title_next = (TextView) title_view.findViewById(R.id.title_next);
        title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
        title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
        
        title_return_layout.setVisibility(View.VISIBLE);
        title_next_layout.setVisibility(View.VISIBLE);
        title_text.setText("手机注册");
        title_next.setText("下一步");
        
        title_return.setOnClickListener(this);
        title_text.setOnClickListener(this);
        title_next.setOnClickListener(this);
        
		edittext = (EditText) findViewById(R.id.register_phone_edittext);
		MyMethods.showkeyboard(edittext, this);
	}


	public void onClick(View v){
		switch(v.getId()){
		case R.id.title_return:
			Exit();
			break;
		case R.id.title_next:
			phone = edittext.getText().toString();
			// Only numbers accepted by MyMethods.checkPhone trigger a request; any other input
			// shows a prompt and sends nothing.
			if(!MyMethods.checkPhone(phone))
			  MyMethods.showMsg("请输入正确的手机号码", this);
			else
			  iaccount.RegistergetCode(phone, getcodecallback);
			break;
		}
	}
	
	/**
	 * Success means error.no equals "0"; otherwise the server's error info is shown and the user
	 * stays here to edit the number. A response without an error object ends in the catch block
	 * and changes nothing.
	 */
	private UICallBackDao getcodecallback = new UICallBackDao() {
		public void callBack(JSONObject responseJson, long id) {
			try {
  
					JSONObject jsonerro=responseJson.optJSONObject("error");
					
					if(jsonerro.optString("no").equals("0")){
					        mHandler.sendEmptyMessage(1);
						    MyMethods.showMsg("发送成功", RegisterPhoneActivity.this);
					    }
					else {
						MyError myerror = ResponseDataByJson.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(myerror.getinfo(), RegisterPhoneActivity.this);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onBackPressed() {
		Exit();
	}
	
	/**
	 * Finishing after the jump removes this screen from the back stack, so LogoActivity does not
	 * return to it.
	 */
	private void Exit(){
		SkipToActivity.goToWhere(LogoActivity.class, RegisterPhoneActivity.this, RegisterPhoneActivity.this, 5);
		finish();
	}
	
}
