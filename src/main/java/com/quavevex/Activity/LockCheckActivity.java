/*
 * Makes the user draw the saved unlock pattern before going on, and closes at once if the
 * user_isshowlock preference is off. Each pattern is scored by lockPatternUtils.checkPattern, and
 * the result goes to mHandler: message 1 counts down the remaining tries and message 2 accepts the
 * pattern. When the tries run out, or when the forgot-password text is tapped, a non-cancelable
 * dialog appears. Its confirm button sends message 3, which resets the login flags, exits through
 * ExitManager and opens LogoActivity.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.Class.LockPatternUtils;
import com.quavevex.Class.LockPatternView;
import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.List;

@SuppressWarnings("deprecation")
public class LockCheckActivity extends Activity implements View.OnClickListener{
	private Bundle bundle;
	
	private Dialog mDialog;//对话框
	
	private RelativeLayout personalinfo_avatar_layout;
	
	private boolean isExit=false;
	
	private TextView lock_switch_text,forget_password_text;
	
	private ImageLoader imageloader;
	private ImageView lock_app_avatar;//头像
	
	private LockPatternUtils lockPatternUtils;
	
	private LockPatternView lockPatternView;
	/**
	 * The number of tries left; only message 1 lowers it.
	 */
	private int time=5;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockcheck_activity);
		//添加Activity到堆栈
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		// The key defaults to false, so when it is absent the lock counts as off and the screen
		// closes.
		boolean isshow=SharedPreferencesUtil.getBoolean(LockCheckActivity.this, "user_isshowlock", false);
		if(isshow==false){//如果锁没有打开，就直接进入
			finish();
		}
		
		
	}
	
	//拿到类
	private void initClass(){
		InitData.getProfileInfo(this);
		
		bundle = this.getIntent().getExtras();
		imageloader=new ImageLoader(this);
		lockPatternUtils = new LockPatternUtils(this);
	
	}
	private void initView(){
		
		personalinfo_avatar_layout=(RelativeLayout)findViewById(R.id.personalinfo_avatar_layout);
		
		lockPatternView=(LockPatternView)findViewById(R.id.lpv_lock);
		lock_app_avatar=(ImageView)findViewById(R.id.lock_app_avatar);
		lock_switch_text=(TextView)findViewById(R.id.lock_switch_text);
		forget_password_text=(TextView)findViewById(R.id.forget_password);
		forget_password_text.setOnClickListener(this);
		
		lock_switch_text.setText("请绘制解锁图案");
		imageloader.loadingImage(lock_app_avatar, lock_app_avatar, MyConstants.user_avatar,4,R.drawable.avatar_man_round);
		
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {

			}

			@Override
			public void onPatternCleared() {

			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// Starting from 5, four wrong drawings bring time to 1: the fifth drawing still
				// passes when right, and only a wrong one logs out.
				int result=lockPatternUtils.checkPattern(pattern);
				if(time>1||result==1){
					// Any result other than 0 or 1 does nothing.
					switch (result) {
					case 0:
						lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						mHandler.sendEmptyMessage(1);
						break;
					case 1:
						mHandler.sendEmptyMessage(2);
						break;
					default:
						break;
					}
				}else{
					// Reached on a wrong drawing when time is 1. The stored lock is cleared, and
					// the dialog's confirm button then does the logout.
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					lock_switch_text.setText("超过机会次数，请重新登录");
					lockPatternUtils.clearLock();
					lockPatternView.clearPattern();
					
					createDialog("输入错误次数太多，确保帐号安全，请重新登录");
				}
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password:
			createDialog("下次要记得密码哦，账号已安全退出！");
			break;

		default:
			break;
		}
	}
	
	//点击返回键
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onDestroy() {
		// Bitmaps held by the image loader are released before the activity is torn down.
		imageloader.clearBitmap();
		
		super.onDestroy();
	}
	
	public void createDialog(String title){
		mDialog  =new Dialog(LockCheckActivity.this,R.style.theme_dialog_alert);
		// Back and outside taps can't dismiss the dialog, so only the confirm button closes it.
		mDialog.setCancelable(false);
		mDialog.show();
		
		// The content is set after show(), and the view lookups below must come after this call
		// because they search this layout.
		mDialog.setContentView(R.layout.dialog_lock);
		
		TextView textStr =(TextView)mDialog.findViewById(R.id.Dialog_text);
		textStr.setText(MyMethods.ToDBC(title));
		
		TextView button_yes=(TextView)mDialog.findViewById(R.id.Dialog_yes);
		
		button_yes.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				// The logout runs in mHandler under message 3.
				mHandler.sendEmptyMessage(3);
			}
		});
		
	}
	
	/**
	 * Handle 管理
	 */
	private Handler mHandler=new Handler(){
		
		public void handleMessage(Message msg) {
		     super.handleMessage(msg);
		     if(msg.what==1){
		    	 // Example: time goes from 5 to 4, and the text reports 4 chances left.
		    	 time-=1;
		    	 lock_switch_text.setText("密码错误,你还有"+time+"次机会!");
		    	 lockPatternView.clearPattern();
		     }else if(msg.what==2){
		    	 lock_switch_text.setText("密码正确");
		    	
		    	 // With user_isshowlock now false, this screen would close at once on its next
		    	 // start until the flag is set to true again.
		    	 SharedPreferencesUtil.saveBoolean(LockCheckActivity.this, "user_isshowlock", false);
		    	 SkipToActivity.Exit(LockCheckActivity.this, 2);
		     }else if(msg.what==3){
		    	 // Logout sets already_login to false, sets user_isshowlock to true and calls
		    	 // saveopflag(true), then exits the registered activities and opens LogoActivity.
		    	 SharedPreferencesUtil.saveBoolean(LockCheckActivity.this,"already_login",false);
		 		 SharedPreferencesUtil.saveBoolean(LockCheckActivity.this,"user_isshowlock",true);
		 		 lockPatternUtils.saveopflag(true);
		 		 ExitManager.getInstance().exit();
		 		 SkipToActivity.goToWhere(LogoActivity.class, LockCheckActivity.this,LockCheckActivity.this,1);
		     }
		    
		     
		     	     
		     
		};
		
	};
	
}
