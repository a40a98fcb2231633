/*
 * Collects free-text feedback and sends it to the server. The title bar's send button starts
 * disabled, and the text watcher enables it only while the field holds text. Sending appends a
 * fixed suffix with MyConstants.version and calls iOther.ServiceFeedback with the token read in
 * initView. On success feedbackCallback posts message 1 and the handler opens a confirmation
 * dialog; an error response shows the server's message instead, and the screen stays open either
 * way.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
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

import org.json.JSONObject;

public class FeedbackHelpActivity extends Activity implements View.OnClickListener{
	private View title_view;
	private LinearLayout title_return_layout,title_next_layout;
	private ImageView title_return;
	private TextView title_text,title_next;
	private EditText feedback_edittext;
	private Bundle bundle;
	private String access_token,feedback_text;
	private Dialog mDialog;
	private IOther iOther;
	/**
	 * Message 1, the only one handled, opens the confirmation dialog.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				createDialog();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_help_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}
	private void initClass(){
		bundle=this.getIntent().getExtras();
		iOther=new IOtherImpl(this);
	}
	private void initView(){
		title_view=findViewById(R.id.title_view);
		title_return=(ImageView)title_view.findViewById(R.id.title_return);
		title_next=(TextView)title_view.findViewById(R.id.title_next);
		title_text=(TextView)title_view.findViewById(R.id.title_text);
		title_return_layout=(LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout=(LinearLayout)title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setText("意见反馈");
		title_next.setText("发送");
		title_return.setOnClickListener(this);
		title_next.setOnClickListener(this);
		// Disabled until the watcher sees text, so an empty field cannot be sent.
		title_next.setEnabled(false);
		// If no token is stored the empty string is used and sent as it is.
		access_token=SharedPreferencesUtil.getString(this, "user_access_token", "");
		
		feedback_edittext=(EditText)findViewById(R.id.feedback_edittext);
		feedback_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The field is read rather than s, and a whitespace-only entry such as one space
				// counts as text and enables sending.
				if(feedback_edittext.getText().toString().equals("")){
					title_next.setEnabled(false);
				}else{
					title_next.setEnabled(true);
				}
			}
		});
		MyMethods.showkeyboard(feedback_edittext, this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_return:SkipToActivity.Exit(this, 0);break;
		case R.id.title_next:
			// The suffix follows two spaces, so "hi" is sent as "hi", two spaces, the suffix, then
			// the version.
			feedback_text=feedback_edittext.getText().toString()+"  来自呼噜android版"+MyConstants.version;
			iOther.ServiceFeedback(access_token, feedback_text, feedbackCallback);
			break;
		}
	}
	
	public void createDialog(){
		mDialog=new Dialog(FeedbackHelpActivity.this,R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.show();
		// The Dialog_text and Dialog_yes lookups below search the dialog_lock layout, so they must
		// come after it is set as the dialog's content.
		mDialog.setContentView(R.layout.dialog_lock);
		TextView Dialog_text=(TextView)mDialog.findViewById(R.id.Dialog_text);
		Dialog_text.setText("您的反馈已收到,感谢您的使用！");
		TextView button_yes=(TextView)mDialog.findViewById(R.id.Dialog_yes);
		button_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the dialog is closed; the activity stays open.
				mDialog.dismiss();
			}
		});
	}
	
	//回调函数
	private UICallBackDao feedbackCallback=new UICallBackDao() {
		
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try{
				// Success means error.no is the string "0"; otherwise the info from
				// respondgetErrorInfo is shown, and any exception, such as a missing error object,
				// is printed.
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					mHandler.sendEmptyMessage(1);
				}else{
					MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), FeedbackHelpActivity.this);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}
	@Override
	public void onResume() {
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

}
