/*
 * Runs the two-step setup of an unlock pattern: the first drawn pattern is saved through
 * LockPatternUtils, and the second is checked against it. A match marks the lock as enabled and
 * leaves the screen. The pattern listener only decides the outcome and posts message code 1, 2 or
 * 3 to mHandler. mHandler updates the prompt text, flips opfLag, and does the persisting and exit.
 * Leaving by the back key or the return arrow clears the view and calls clearLock, so an
 * unfinished setup is not kept.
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
import android.widget.Toast;

import com.quavevex.Class.LockPatternUtils;
import com.quavevex.Class.LockPatternView;
import com.quavevex.Class.LockPatternView.Cell;
import com.quavevex.Class.LockPatternView.DisplayMode;
import com.quavevex.Class.LockPatternView.OnPatternListener;
import com.quavevex.DataManage.InitData;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.List;

public class LockSettingActivity extends Activity implements OnClickListener{
	private View title_view;
	private ImageView title_return;
    private TextView title_text,title_next;
    private LinearLayout title_return_layout,title_next_layout;
    private Bundle bundle;
    
    /**
     * Created in initClass, which onCreate runs before initView, so the pattern listener set up
     * there always has an instance to call.
     */
    private LockPatternUtils lockPatternUtils; 
    private TextView lock_switch_text;
    
    private LockPatternView lockPatternView;
    //为true时表示第一次已经输入，等待再次确认
    private boolean opfLag = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locksetting_activity);
		//将自己添加至退出管理类中，涉及到多个Activity，全部关闭
		ExitManager.getInstance().addActivity(this);
		//初始化Class
		initClass();
		//控件
		initView();
		MyMethods.MobclickAgentonEvent("1016", this);
	}

	/**
	 * 初始化class
	 */
	private void initClass() {
		//读取配置文件
		InitData.getProfileInfo(this);
		//Intent传递的数据
		bundle = getIntent().getExtras();
		//实例化锁屏密码Util
		lockPatternUtils = new LockPatternUtils(this);
	}

	/**
	 * 初始化控件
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
        title_text.setText("设置手势密码");
        title_return.setOnClickListener(this);
        title_text.setOnClickListener(this);
        lock_switch_text = (TextView) this.findViewById(R.id.lock_switch_text);
        lockPatternView = (LockPatternView) this.findViewById(R.id.lpv_lock);
        lockPatternView.setOnPatternListener(new OnPatternListener() {
			
			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternDetected(List<Cell> pattern) {
				// opfLag is false for the first pattern and becomes true only after mHandler
				// handles message 1, which the else branch below posts.
				if(opfLag){
					//第二次输入，校验与第一次是否一致
					int result = lockPatternUtils.checkPattern(pattern);
					// checkPattern compares against the pattern saved on the first pass: 1 is
					// treated as a match (message 2), and 0 as a mismatch, shown in Wrong mode and
					// then cleared by message 3. Any other value is taken as no saved pattern,
					// which clears the view and asks the user to set one.
					if(result != 1){
						if(result == 0){
							lockPatternView.setDisplayMode(DisplayMode.Wrong);
							mHandler.sendEmptyMessage(3);
						}else{
							lockPatternView.clearPattern();
							Toast.makeText(LockSettingActivity.this, "您还未设置 ，请设置密码", Toast.LENGTH_LONG).show();
						}
					}else{
						mHandler.sendEmptyMessage(2);
					}
				}else{
					//第一次输入，保存图案
					lockPatternUtils.saveLockPattern(pattern);
					Toast.makeText(LockSettingActivity.this, "密码已经设置", Toast.LENGTH_LONG).show();
					lockPatternView.clearPattern();
					// Message 1 switches the prompt and sets opfLag, so the next detected pattern
					// takes the confirmation branch above.
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<Cell> pattern) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_return:
			try {
				// Same exit path as onBackPressed, but an exception from these calls is printed
				// and swallowed.
				lockPatternView.clearPattern();
				lockPatternUtils.clearLock();
				SkipToActivity.Exit(this,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 处理Back退出
	 */
	@Override
	public void onBackPressed() {
		lockPatternView.clearPattern();
		lockPatternUtils.clearLock();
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
				lock_switch_text.setText("请再次输入手势密码!");
				opfLag = true;
			}else if(msg.what == 2){
				lock_switch_text.setText("密码正确!");
				// After a confirmed match the lock flag is saved as on and the op flag as off,
				// before the activity exits.
				lockPatternUtils.saveIsLock(true);
				lockPatternUtils.saveopflag(false);
				SkipToActivity.Exit(LockSettingActivity.this,0);
				SharedPreferencesUtil.saveBoolean(LockSettingActivity.this, "user_isshowlock", false);
			}else if(msg.what == 3){
				lock_switch_text.setText("密码错误！请重新输入 ！");
				// Clearing undoes the Wrong display mode set by the listener so the user can draw
				// the confirmation again; opfLag stays true, so the next pattern is still checked
				// rather than saved.
				lockPatternView.clearPattern();
			}
		}
	};
}
