/*
 * Edits the setting stored under user_disturb: an on/off flag plus a start hour and an end hour.
 * initClass loads the three values from SharedPreferences with defaults off, 23 and 7, and
 * initView shows them in the switch image, the time panel and two text fields. The add and
 * decrease buttons and the text watchers keep starttime and endtime within 0 to 23. Nothing is
 * stored until the title bar's save button calls saveData, which writes all three keys before
 * leaving; the back arrow and back key leave without storing.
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

import com.quavevex.DataManage.InitData;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

public class DisturbTimeActivity extends Activity implements View.OnClickListener{
	private Bundle bundle;
	private ImageView title_return,switch_disturb,starttime_add,starttime_decrease,endtime_add,endtime_decrease;
	private TextView title_text,title_next;
	private LinearLayout title_return_layout,title_next_layout,disturb_layout,settime_layout,view_layout;
	private boolean isopen=false;
	/**
	 * These defaults are overwritten in initClass by the stored values, which fall back to the
	 * same 23 and 7.
	 */
	private int starttime=23,endtime=7;
	private EditText starttime_edittext,endtime_edittext;
	private View title_view;
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what=msg.what;
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disturb_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		MyMethods.MobclickAgentonEvent("1018", this);
	}
	private void initClass(){
		InitData.getProfileInfo(this);
		bundle=this.getIntent().getExtras();
		// The keys read here are the ones saveData writes.
		isopen=SharedPreferencesUtil.getBoolean(this, "user_disturb", false);
		starttime=SharedPreferencesUtil.getInt(this, "user_disturb_starttime", 23);
		endtime=SharedPreferencesUtil.getInt(this, "user_disturb_endtime", 7);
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
		title_text.setText("勿扰模式");
		title_next.setText("保存");
		title_return.setOnClickListener(this);
		title_next_layout.setOnClickListener(this);
		
		view_layout=(LinearLayout)findViewById(R.id.view_layout);
		switch_disturb=(ImageView)findViewById(R.id.switch_disturb);
		disturb_layout=(LinearLayout)findViewById(R.id.disturb_layout);
		settime_layout=(LinearLayout)findViewById(R.id.settime_layout);
		disturb_layout.setOnClickListener(this);
		// The time panel is shown only while the setting is on, both here and when toggled in
		// onClick.
		if(isopen){
			switch_disturb.setImageResource(R.drawable.report_select);
			settime_layout.setVisibility(View.VISIBLE);
		}else{
			switch_disturb.setImageResource(R.drawable.report_unselect);
			settime_layout.setVisibility(View.GONE);
		}
		
		starttime_add=(ImageView)findViewById(R.id.starttime_add);
		starttime_decrease=(ImageView)findViewById(R.id.starttime_decrease);
		endtime_add=(ImageView)findViewById(R.id.endtime_add);
		endtime_decrease=(ImageView)findViewById(R.id.endtime_decrease);
		starttime_edittext=(EditText)findViewById(R.id.starttime_edittext);
		endtime_edittext=(EditText)findViewById(R.id.endtime_edittext);
		starttime_add.setOnClickListener(this);
		starttime_decrease.setOnClickListener(this);
		endtime_add.setOnClickListener(this);
		endtime_decrease.setOnClickListener(this);
		// The text is set before the watchers are attached, so this first fill does not run them;
		// later setText calls from the buttons do run them, and they re-parse the same value.
		starttime_edittext.setText(starttime+"");
		endtime_edittext.setText(endtime+"");
		
		starttime_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field counts as hour 0 without writing text back, so the user can
				// keep typing.
				if(s.toString().equals("")){
					starttime=0;
				}else{
					int num=Integer.parseInt(s.toString());
					// A value above 23 is clamped and written back; that setText runs this watcher
					// again with "23", which passes unchanged, so it stops after one round. Typing
					// 35 stores 23.
					if(num>23){
						num=23;
						starttime_edittext.setText(num+"");
					}else if(num<0){
						num=0;
						starttime_edittext.setText(num+"");
					}
					starttime=num;
				}
			}
		});
		endtime_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same handling as the start field: empty counts as 0 and values above 23 become
				// 23.
				if(s.toString().equals("")){
					endtime=0;
				}else{
					int num=Integer.parseInt(s.toString());
					if(num>23){
						num=23;
						endtime_edittext.setText(num+"");
					}else if(num<0){
						num=0;
						endtime_edittext.setText(num+"");
					}
					endtime=num;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_return:onBackPressed();break;
		case R.id.disturb_layout:
			if(isopen){
				switch_disturb.setImageResource(R.drawable.report_unselect);
				settime_layout.setVisibility(View.GONE);
			}else{
				switch_disturb.setImageResource(R.drawable.report_select);
				settime_layout.setVisibility(View.VISIBLE);
			}
			// The flag flips after the views are updated from its old value, so the image and
			// panel match the new state.
			isopen=isopen?false:true;
			break;
		case R.id.starttime_add:
			// The buttons wrap around, 23 + 1 giving 0 and 0 - 1 giving 23, whereas typed input is
			// clamped instead.
			starttime++;
			if(starttime>23){
				starttime=0;
			}
			// setText runs the watcher, which sets starttime to this same value.
			starttime_edittext.setText(starttime+"");
			break;
		case R.id.starttime_decrease:
			starttime--;
			if(starttime<0){
				starttime=23;
			}
			starttime_edittext.setText(starttime+"");
			break;
		case R.id.endtime_add:
			endtime++;
			if(endtime>23){
				endtime=0;
			}
			endtime_edittext.setText(endtime+"");
			break;
		case R.id.endtime_decrease:
			endtime--;
			if(endtime<0){
				endtime=23;
			}
			endtime_edittext.setText(endtime+"");
			break;
		case R.id.title_next_layout:
			// Saving comes before leaving, so the stored values are the ones on screen at that
			// moment.
			saveData();
			onBackPressed();
			break;
		}
	}
	private void saveData(){
		// Values are written as they are, with no order required between the hours: start 23 and
		// end 7 is stored as 23 and 7.
		SharedPreferencesUtil.saveBoolean(this, "user_disturb", isopen);
		SharedPreferencesUtil.saveInt(this, "user_disturb_starttime", starttime);
		SharedPreferencesUtil.saveInt(this, "user_disturb_endtime", endtime);
	}
	@Override
	public void onBackPressed(){
		// super is not called, so the default back handling is replaced by SkipToActivity.Exit.
		SkipToActivity.Exit(this,0);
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
