/*
 * Composes and sends a text bubble. On start it opens a wheel dialog for choosing a lifetime in
 * seconds; the user then types text and taps send. The text, the lifetime and the stored latitude
 * and longitude go to IBubble.throwTextBubble. On success the callback builds a local sent Bubble
 * with the server's letter id, returns it under "object" with RESULT_OK, and finishes.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IBubble;
import com.quavevex.Control.IBubbleImpl;
import com.quavevex.CustomView.ArrayWheelAdapter;
import com.quavevex.CustomView.WheelView;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.Bubble;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.Date;

import org.json.JSONObject;

public class BubbleSetTextActivity extends Activity implements View.OnClickListener {
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;
	private ImageView title_return;
	private View title_view;
	private TextView settime;
	private TextView edittext;
	private EditText edit;
	private Bundle bundle;
	
	/**
	 * Parallel to the wheel labels built in initView: wheel index i maps to time[i], so both
	 * arrays need the same order and length.
	 */
	String[] time = {"1","3","5","7","10","15","20","30","40","50","60"};
	/**
	 * Lifetime in seconds used when the user confirms no other choice; it matches the wheel's
	 * default index 4.
	 */
	String life="10";
	private Dialog mDialog;
	/**
	 * Kept as a field because the send callback copies it into the returned Bubble.
	 */
	private String text="";
	
	private IBubble ibubble;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubble_settext_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		MyMethods.MobclickAgentonEvent("1010",this);
	}
	
	private void initClass(){
		InitData.getProfileInfo(this);
		// Stores the launching intent's extras.
		bundle  = getIntent().getExtras(); 
		ibubble=new IBubbleImpl(this);
	}
	
	private void initView() {
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("泡泡信文字");
		title_next.setText("发送");
		title_return.setOnClickListener(this);
		title_next.setOnClickListener(this);
		
		settime=(TextView) findViewById(R.id.settime);
		edittext=(TextView) findViewById(R.id.edittext);
		settime.setOnClickListener(this);
		// Refers to the same view as edittext, cast to EditText so its content can be read.
		edit = (EditText)findViewById(R.id.edittext);
		
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.wheeldialog);
		// Not cancelable, so only the yes and no buttons close the wheel dialog.
		mDialog.setCancelable(false);
		  
		final WheelView wheel = (WheelView) mDialog.findViewById(R.id.empty);
		final String[] countries = new String[]{"1 秒","3 秒","5 秒","7 秒","10 秒","15 秒","20 秒","30 秒","40 秒","50 秒","60 秒"};
		wheel.setAdapter(new ArrayWheelAdapter<String>(countries));
		// Index 4 is "10 秒", which agrees with the default life "10".
		wheel.setCurrentItem(4);
		
		
		ImageView button_yes = (ImageView)mDialog.findViewById(R.id.wheelDialog_yes);
		ImageView button_no = (ImageView)mDialog.findViewById(R.id.wheelDialog_no);
		button_yes.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// For example, index 6 sets life to "20" and the label to "20 秒"; "no" closes the
				// dialog and keeps the previous value.
				life=time[wheel.getCurrentItem()];
				settime.setText(countries[wheel.getCurrentItem()]);
				mDialog.dismiss();
			}
		});
		
		button_no.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		// Shown right away, so the lifetime is offered before any text is typed.
		mDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.settime:
			mDialog.show();
			break;
		case R.id.title_return:
			finish();
			overridePendingTransition(R.anim.none, R.anim.push_down_out);
			break;
		case R.id.title_next:
			text=edit.getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces is still sent.
			if(text.equals("")){
				MyMethods.showMsg("内容不能为空",BubbleSetTextActivity.this);
			}else{
				// Coordinates come from preferences and default to "" before MyMethods converts
				// them.
				String lat=SharedPreferencesUtil.getString(this, "user_latitude", "");
			    String lng=SharedPreferencesUtil.getString(this, "user_longitude", "");
				ibubble.throwTextBubble(MyConstants.user_access_token,text,life,MyMethods.getLongitude(lng),MyMethods.getLatitude(lat),throwTextbubblecallback);
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {  
			finish();
			overridePendingTransition(R.anim.none, R.anim.push_down_out);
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
	
	private UICallBackDao throwTextbubblecallback =  new UICallBackDao()  {
        @Override
        public void callBack(JSONObject responseJson,long id) {
        	try{
        		// An "error.no" of "0" means success; any exception here, such as a missing
        		// "error" object, is printed and the activity stays open.
        		if(responseJson.optJSONObject("error").optString("no").equals("0")){//返回为0，ok
        			String letter_id=responseJson.optJSONObject("data").optString("letter_id");
        			
        			// Builds the sent bubble locally in the shape the bubble list adapter reads:
        			// comefrom 0, status 0 and text type 0, already downloaded, with the chosen
        			// life. Times are in seconds since the epoch.
        			Bubble object = new Bubble();
        			object.setcomefrom(0);//'发出的泡泡'
            		object.setavatar(MyConstants.user_avatar);
            		object.setnickname(MyConstants.user_nickname);
					object.setdate(ResponseDataByJson.getDate(new Date().getTime()/1000));
					object.setletter_time_refresh(false);
					object.setisoperate(false);
					object.setmsgstatus(0);//0-正常，1-已销毁，2-进入房间
					object.setprogress(100);
					object.setdownstatus(1);
					object.setmsgtype(0);
					object.setletter_text(text);
					object.setletter_life(life);
					object.sethint("");
					object.setby_user_id(MyConstants.user_id);
					object.setto_user_id(MyConstants.user_id);
					object.setstatus("10");
					object.setdistance("");
					object.setpick_time(new Date().getTime()/1000);
					object.setletter_id(letter_id);
					object.setletter_time(new Date().getTime()/1000);
					
        			Intent it = new Intent();
        			Bundle bundle = new Bundle();
        			bundle.putSerializable("object",object);
        			it.putExtras(bundle);
        			// The caller receives the new bubble under the "object" key, the same key the
        			// adapter uses in its open message.
        			setResult(RESULT_OK,it);
					finish();   
					overridePendingTransition(R.anim.none, R.anim.push_down_out);
        		}else{
        			MyError error= ResponseDataByJson.respondgetErrorInfo(responseJson);
        			MyMethods.showMsg(error.getinfo(),BubbleSetTextActivity.this);
        		}
        	}catch (Exception e) {
    			e.printStackTrace();
    		}
        }
	};
	
	private Handler mHandler = new Handler(){
		// On message what 1, shows a confirmation and calls SkipToActivity.Exit with 1.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				MyMethods.showMsg("抛出成功",BubbleSetTextActivity.this);
				SkipToActivity.Exit(BubbleSetTextActivity.this,1);
			}
		}
	};

}
