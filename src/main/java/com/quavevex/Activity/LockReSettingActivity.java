/*
 * Sets a new unlock pattern in two steps, a first drawing and then a confirming one, with a title
 * button to skip. The first drawing is saved at once through saveLockPattern and sets opfLag.
 * Every later drawing is checked against the saved pattern: a match posts message 2 and a mismatch
 * posts message 3. Message 2 stores the lock as on; message 4, sent by the skip button, stores it
 * as off. In both cases user_isshowlock is cleared and the screen exits.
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

import com.quavevex.Class.LockPatternUtils;
import com.quavevex.Class.LockPatternView;
import com.quavevex.DataManage.InitData;
import com.quavevex.R;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.List;

public class LockReSettingActivity extends Activity implements View.OnClickListener{
	private Bundle bundle;
	
	private View title_view;
	private TextView title_text,title_next;
	private ImageView title_return;
	private LinearLayout title_return_layout,title_next_layout;
	
	private LockPatternUtils lockPatternUtils;
	private LockPatternView lockPatternView;
	
	/**
	 * False until the first pattern is saved and never reset afterwards, so a mismatch asks only
	 * for the confirmation again and does not restart with a new first pattern.
	 */
	private boolean opfLag=false;//操作的标志
	private TextView lock_switch_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockresetting_activity);
		//添加Activity到堆栈
		ExitManager.getInstance().addActivity(this);
		
		initClass();
		initView();
	}
	
	//拿到类
	private void initClass(){
		InitData.getProfileInfo(this);
		
		bundle = this.getIntent().getExtras();
		lockPatternUtils = new LockPatternUtils(this);
	}
	
	
	private void initView(){
		
		title_view=(View)findViewById(R.id.title_view);
		title_return=(ImageView)title_view.findViewById(R.id.title_return);
		title_text=(TextView)title_view.findViewById(R.id.title_text);
		title_next=(TextView)title_view.findViewById(R.id.title_next);
		title_return_layout=(LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout=(LinearLayout)title_view.findViewById(R.id.title_next_layout);
		
		title_return_layout.setVisibility(View.GONE);
		// Shown so that the skip button in the title is available.
		title_next_layout.setVisibility(View.VISIBLE);
		
		title_text.setText("请输入新的手势密码");
		title_next.setText("跳过");
		
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		
		//绘图区绑定
		lockPatternView= (LockPatternView) findViewById(R.id.lpv_lock);
		lock_switch_text=(TextView)findViewById(R.id.lock_switch_text);
		
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {

			}

			@Override
			public void onPatternCleared() {

			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {


				// The result compares this drawing with the pattern saved on the first pass.
				if(opfLag){//已经输入过一次，校验再次输入的密码
					int result=lockPatternUtils.checkPattern(pattern);
					switch (result) {
					case 0:
						lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						mHandler.sendEmptyMessage(3);
						break;
					case 1:
						mHandler.sendEmptyMessage(2);
						break;
					// Results other than 0 or 1 are ignored.
					default:
						break;
					}
				}else{//开始第一次输入得密码
					// The first drawing is handed to saveLockPattern before any confirmation, so
					// it has already been passed on even if the user later skips.
					lockPatternUtils.saveLockPattern(pattern);
					lockPatternView.clearPattern();
					mHandler.sendEmptyMessage(1);
				}

			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}
		});
		
	}
	
	//点击事件的添加
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.title_return:
			
			break;
		case R.id.title_text:
			
			break;
		case R.id.title_next:
			// Skipping does the same exit steps as a confirmed match, but with saveIsLock(false).
			mHandler.sendEmptyMessage(4);
			break;
		default:
			break;
		}
	}
	
	
	//点击返回键
	@Override
	public void onBackPressed() {

	}
	
	/**
	 * Handle 管理
	 */
	private Handler mHandler=new Handler(){
		
		public void handleMessage(Message msg) {
		     super.handleMessage(msg);
		     if(msg.what==1){
		    	 lock_switch_text.setText("请再次输入手势密码");
		    	 opfLag=true;
		     }else if(msg.what==2){
		    	 lock_switch_text.setText("密码已设置");
		    	 // The preference is cleared and Exit is called before the lock state is stored
		    	 // with saveIsLock(true) and saveopflag(false).
		    	 SharedPreferencesUtil.saveBoolean(LockReSettingActivity.this, "user_isshowlock", false);
		    	 SkipToActivity.Exit(LockReSettingActivity.this, 2);
		    	 lockPatternUtils.saveIsLock(true);
		    	 lockPatternUtils.saveopflag(false);
		     }else if(msg.what==3){
		    	 lock_switch_text.setText("密码错误,请重新输入正确密码");
		    	 lockPatternView.clearPattern();
		    	 // opfLag is already true here; setting it again keeps the next drawing in
		    	 // confirmation mode.
		    	 opfLag=true;
		     }else if(msg.what==4){
		    	 lock_switch_text.setText("密码已取消");
		    	 SharedPreferencesUtil.saveBoolean(LockReSettingActivity.this, "user_isshowlock", false);
		    	 SkipToActivity.Exit(LockReSettingActivity.this, 2);
		    	 // Unlike message 2, this stores the lock as off.
		    	 lockPatternUtils.saveIsLock(false);
		    	 lockPatternUtils.saveopflag(false);
		     }
		    
		     
		};
		
	};
	
}
