/*
 * Entry screen for stickers, with two choices: the store list or the sticker management list. A
 * boolean shared preference drives a badge for new stickers: onResume shows or hides it, and
 * opening the store clears the flag, so the badge is gone the next time this screen resumes. The
 * title back button and the system back key both leave through SkipToActivity.Exit.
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

import com.quavevex.DataManage.InitData;
import com.quavevex.R;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

public class TietuActivity extends Activity implements View.OnClickListener{
	
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;
	
	private LinearLayout tietu_store_layout;
	private LinearLayout tietu_manage_layout;
	private TextView new_tietu;
	private Bundle bundle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tietu_activity);
		
		// Registers this screen with ExitManager's single instance.
		ExitManager.getInstance().addActivity(this);
		
		initClass();
		initView();
	}
	
	private Handler mHandler = new Handler(){
		@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        int what=msg.what;
	    }
	};
	
	protected void onResume() {
		super.onResume();
		// The flag defaults to false when it was never saved, which hides the badge.
		if(SharedPreferencesUtil.getBoolean(this, "ishavenewtietu", false)){
			new_tietu.setVisibility(View.VISIBLE);
		}else{
			new_tietu.setVisibility(View.GONE);
		}
	}
	private void initClass(){
		// Loads profile data and keeps the intent extras before the views are set up.
		InitData.getProfileInfo(this);
		bundle=getIntent().getExtras();
	}
	private void initView(){
		title_view=findViewById(R.id.title_view);
		title_return=(ImageView)title_view.findViewById(R.id.title_return);
		title_next=(TextView)title_view.findViewById(R.id.title_next);
		title_text=(TextView)title_view.findViewById(R.id.title_text);
		
		title_return_layout=(LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout=(LinearLayout)title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);		
		title_text.setText("贴图");
		title_return.setOnClickListener(this);	
		tietu_store_layout=(LinearLayout)findViewById(R.id.tietu_store_layout);
		new_tietu=(TextView)findViewById(R.id.new_tietu);
		tietu_manage_layout=(LinearLayout)findViewById(R.id.tietu_manage_layout);
		tietu_store_layout.setOnClickListener(this);
		tietu_manage_layout.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
      	case R.id.title_return:
      		SkipToActivity.Exit(this,0);
      		break;
      	case R.id.tietu_store_layout:
      		// The flag is cleared before leaving, so onResume hides the badge on return.
      		SharedPreferencesUtil.saveBoolean(this, "ishavenewtietu", false);
      		SkipToActivity.goToWhere(StoreListActivity.class, this,this, 0);
      		break;
      	case R.id.tietu_manage_layout:
      		SkipToActivity.goToWhere(TietuManageListActivity.class, this,this, 0);
      		break;
		default:
			break;
		}	
	}
	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this,0);
	}
}
