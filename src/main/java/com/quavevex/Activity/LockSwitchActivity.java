/*
 * Shows whether the pattern lock is on for the current user and lets the user turn it off, or go
 * to LockSettingActivity to set or reset the pattern. The lock state is read once from the
 * database in initView into islocked. That value drives the switch image and whether the two reset
 * rows are visible. Turning the lock off writes 0 to the database directly; turning it on or
 * resetting hands over to LockSettingActivity and finishes this screen.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IOther;
import com.quavevex.Control.IOtherImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.Model.Lock;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

public class LockSwitchActivity extends Activity implements OnClickListener{
	private View title_view;
	private ImageView title_return;
    private TextView title_text,title_next;
    private LinearLayout title_return_layout,title_next_layout;
    private Bundle bundle;
    private ImageView switch_password;
    private ImageView switch_set_password;
    private LinearLayout open_password_layout,reset_password_layout;
    private LinearLayout reset_password_layout01;
    private IOther iother;
    /**
     * Mirrors the database lock flag for MyConstants.user_id: a getislock value of 0 means
     * unlocked, and any other value counts as locked.
     */
    private boolean islocked = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lock_switch_activity);
		//将自己添加至退出管理类中，涉及到多个Activity，全部关闭
		ExitManager.getInstance().addActivity(this);
		//初始化Class实例
		initClass();
		//初始化控件
		initView();
	}

	/**
	 * 初始化class
	 */
	private void initClass() {
		//读取配置文件
		InitData.getProfileInfo(this);
		//Intent传递的数据
		bundle = this.getIntent().getExtras();
		// Must exist before initView runs, since initView queries it for the lock state.
		iother = new IOtherImpl(this);
	}


	/**
	 * 初始控件
	 */
	private void initView() {
		title_view = findViewById(R.id.title_view);
        title_return = (ImageView) title_view.findViewById(R.id.title_return);
        title_text = (TextView) title_view.findViewById(R.id.title_text);
        title_next = (TextView) title_view.findViewById(R.id.title_next);
        title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
        title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
        title_return_layout.setVisibility(View.VISIBLE);
        title_next_layout.setVisibility(View.GONE);
        title_next.setOnClickListener(this);
        title_text.setText("设置图案密码");
        title_return.setOnClickListener(this);
        title_text.setOnClickListener(this);
        
        open_password_layout = (LinearLayout) this.findViewById(R.id.open_password_layout);
        reset_password_layout = (LinearLayout) this.findViewById(R.id.reset_password_layout);
        reset_password_layout01 = (LinearLayout) this.findViewById(R.id.reset_password_layout01);
        switch_password = (ImageView) this.findViewById(R.id.switch_password);
        switch_password.setOnClickListener(this);
        reset_password_layout.setOnClickListener(this);
        // Read only here, once per creation; the switch is not refreshed from the database while
        // the screen stays open.
        Lock lock = iother.queryLockIntoDataBase(MyConstants.user_id);	
        if(lock.getislock() == 0){
        	islocked = false;
        }else{
        	islocked = true;
        }
        if(islocked){
        	switch_password.setImageResource(R.drawable.switch_open);
        	reset_password_layout.setVisibility(View.VISIBLE);
        	reset_password_layout01.setVisibility(View.VISIBLE);
        }else{
        	switch_password.setImageResource(R.drawable.switch_close);
        	reset_password_layout.setVisibility(View.GONE);
        	reset_password_layout01.setVisibility(View.GONE);
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_return:
			SkipToActivity.Exit(this,0);
			break;
		case R.id.switch_password:
			//如果已经开启，则点击之后关闭
			if(islocked){
				switch_password.setImageResource(R.drawable.switch_close);
				reset_password_layout.setVisibility(View.GONE);
				reset_password_layout01.setVisibility(View.GONE);
				// Turning off writes 0 at once and then posts message 1, so the confirmation toast
				// is shown from mHandler.
				iother.updateLockIsLockIntoDataBase(0, MyConstants.user_id);
				mHandler.sendEmptyMessage(1);
			}else{
				// Turning on writes nothing to the database here; enabling is left to
				// LockSettingActivity, and this activity finishes.
				switch_password.setImageResource(R.drawable.switch_open);
				//直接开启设置密码页面
				SkipToActivity.goToWhere(LockSettingActivity.class, this, this, 0);
				finish();
			}
			// Flipped after both branches; in the turn-on branch the activity is already
			// finishing, so the new value only matters after a turn-off.
			islocked=!islocked;
			break;
		case R.id.reset_password_layout:
			// Resetting writes 0 for the lock flag before opening the setup screen, the same write
			// as turning the switch off.
			iother.updateLockIsLockIntoDataBase(0, MyConstants.user_id);
			//直接开启设置密码页面
			SkipToActivity.goToWhere(LockSettingActivity.class, this, this, 0);
			finish();
			break;
		}
	}

	/**
	 * 处理Back退出
	 */
	@Override
	public void onBackPressed() {
		
		SkipToActivity.Exit(this,0);
	}
	/**
	 * 更新UI
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				MyMethods.showMsg("已经关闭密码锁", LockSwitchActivity.this);
			}
		}
	};
}
