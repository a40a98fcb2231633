/*
 * Checks whether the user meets three requirements for creating a group. Once all three hold, the
 * apply button can ask the server through IInterest.groupEnable. onCreate runs initClass, initView
 * and then checkData in that order, because checkData needs iprofile, imageloader and the views.
 * checkData marks each requirement that is met and sets the isOk flag, which onClick reads before
 * sending any request. The server's reply either opens the create screen with the full response
 * JSON or shows a hint dialog whose button leaves this screen.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.Control.IProfile;
import com.quavevex.Control.IProfileImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Interest;
import com.quavevex.Model.MyError;
import com.quavevex.Model.Profile;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.Date;

import org.json.JSONObject;

public class InterestApplyActivity extends Activity implements View.OnClickListener{
	private View title_view;
	private ImageView title_return;
	private TextView title_text, title_next;
	private LinearLayout title_return_layout,title_next_layout;
	private Dialog mDialog;
	private ImageLoader imageloader;
	private Bundle bundle;
	private IProfile iprofile;
	private IInterest iinterest;
	private ImageView bg,threedays_status,bindweibo_status,bindphone_status;
	private TextView threedays,bindweibo,bindphone,apply;
	
	/**
	 * Set only by checkData, and only when all three requirements hold; while it is false the
	 * apply button does nothing.
	 */
	private boolean isOk = false ; 

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interestapply_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		checkData();
	}

	private void initClass() {
		InitData.getProfileInfo(this);
		imageloader = new ImageLoader(this);
		bundle = this.getIntent().getExtras();
		iprofile = new IProfileImpl(InterestApplyActivity.this);
		iinterest = new IInterestImpl(InterestApplyActivity.this);
	}

	private void initView() {
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		// Only the return control is shown; the next layout is hidden and its text left blank.
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("创建小组");
		title_next.setText("");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		
		bg = (ImageView) findViewById(R.id.bg);
		threedays_status = (ImageView) findViewById(R.id.threedays_status);
		bindweibo_status = (ImageView) findViewById(R.id.bindweibo_status);
		bindphone_status = (ImageView) findViewById(R.id.bindphone_status);
		threedays = (TextView) findViewById(R.id.threedays);
		bindweibo = (TextView) findViewById(R.id.bindweibo);
		bindphone = (TextView) findViewById(R.id.bindphone);
		apply = (TextView) findViewById(R.id.apply);
		apply.setOnClickListener(this);
	}
	
	private void checkData(){
		boolean Isthree = false ;
		ImageLoader.setImageView(bg, imageloader, this, R.drawable.interest_apply_bg);
		// A bound phone and a bound weibo account are judged only by non-empty values in shared
		// preferences under user_mobile and weibo_nickname.
		String phone = SharedPreferencesUtil.getString(this, "user_mobile", "");
		String weibo = SharedPreferencesUtil.getString(this, "weibo_nickname", "");
		Profile object = iprofile.queryProfileIntoDataBase(MyConstants.user_id);
		// Both sides are in seconds: the current time is milliseconds divided by 1000, and
		// user_time from the stored profile is parsed as a long. The first requirement holds once
		// the gap exceeds twice MyConstants.DAYTIMEINTERVAL; with an interval of D seconds, the
		// account must be older than 2D seconds.
		long nowtime = new Date().getTime()/1000;
		if(((nowtime-Long.parseLong(object.getuser_time()))>(MyConstants.DAYTIMEINTERVAL*2))){
			Isthree = true;			
		}
		// Each requirement that is met turns its label to interestapply_textcolor and its icon to
		// the ok image on its own; unmet ones keep the layout's defaults.
		if(Isthree){
			threedays.setTextColor(getResources().getColor(R.color.interestapply_textcolor));
			threedays_status.setImageResource(R.drawable.interest_apply_ok);
		}
		if(!phone.equals("")){
			bindphone.setTextColor(getResources().getColor(R.color.interestapply_textcolor));
			bindphone_status.setImageResource(R.drawable.interest_apply_ok);
		}
		if(!weibo.equals("")){
			bindweibo.setTextColor(getResources().getColor(R.color.interestapply_textcolor));
			bindweibo_status.setImageResource(R.drawable.interest_apply_ok);
		}
		// All three must hold. Within checkData, the purple background is the only visible sign
		// that the button is active.
		if(Isthree&&(!phone.equals(""))&&(!weibo.equals(""))){
			isOk = true;
		}
		if(isOk){
			apply.setBackgroundResource(R.drawable.repeat_purple_btn);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.title_return:
			onBackPressed();
			break;
		case R.id.apply:
			// Without all the requirements the tap is ignored silently and no request is sent.
			if(!isOk){
				break;
			}
			iinterest.groupEnable(new UICallBackDao() {
				@Override
				public void callBack(JSONObject responseJson, long id) {
	                // An error.no of "0" means success; any other value shows the server's error
	                // info as a message.
	                String error_str = responseJson.optJSONObject("error").optString("no");
	                if (error_str.equals("0")){
	                	// create_enable stays empty when data lacks the key, which lets the user
	                	// through to the create screen.
	                	String create_enable = "" ;
	                	if(responseJson.optJSONObject("data").has("create_enable")){
	                		create_enable= responseJson.optJSONObject("data").optString("create_enable");
	                	}
	                	Interest object = ResponseDataByJson.respondgetInterestCreate(responseJson); //判断是否有数据
	                	//普通用户只能建立一个小组
	                	if(create_enable.equals("no")&&(object==null)){
	                		showHintDialog("普通用户只能创建一个群","确定",true);
	                	}else{
	                		SkipToActivity.gotoInterestCreateActivity(InterestApplyActivity.this,InterestApplyActivity.this,responseJson.toString());
	    					finish(); 
	                	}
	                }else{
	                	MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
	    				MyMethods.showMsg(error.getinfo(), InterestApplyActivity.this);
	                }
				}
			});
			break;
		default:
			break;

		}
	}

	/**
	 * Back leaves through SkipToActivity.Exit instead of the default behaviour; the hint dialog's
	 * button also comes here when isexit is true.
	 */
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}

	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	@Override
	public void onDestroy() {
		// Bitmaps held by the loader are released before the activity is torn down.
		imageloader.clearBitmap();
		super.onDestroy();
	}

	/**
	 * Not cancelable, so neither back nor a tap outside can dismiss it. Only its single button
	 * closes it, and with isexit true that button then leaves the screen.
	 */
	public void showHintDialog(String content,String btn_text,final boolean isexit) {
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_lock);
		TextView Dialog_text = (TextView) mDialog.findViewById(R.id.Dialog_text);
		Dialog_text.setText(content);
		TextView Dialog_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		Dialog_yes.setText(btn_text);
		Dialog_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mDialog.dismiss();
				if(isexit){
					onBackPressed();
				}
			}
		});
	}
}
