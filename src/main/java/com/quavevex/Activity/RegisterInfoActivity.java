/*
 * Collects the password, nickname and gender that finish a phone registration, checks them, and
 * sends them with device and location data to the account service. The phone number comes from the
 * launching intent's "phone" extra, which must be present because initClass reads the extras
 * without a check. Tapping the title's next text runs the checks in onClick. When all of them
 * pass, IAccount.RegisterByPhone is called with registercallback. On a zero error code that
 * callback stores the returned profile and posts message 1 to mHandler, which opens MainActivity
 * and finishes this screen. A back press asks for confirmation before leaving registration.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.Account;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

public class RegisterInfoActivity extends Activity implements OnClickListener{

	private View title_view;
    private ImageView title_return;
    private TextView title_text;
    private TextView title_next;
    private LinearLayout title_return_layout;
    private LinearLayout title_next_layout;
    private EditText edittext1;
    private EditText edittext2;
    private EditText edittext3;
    private LinearLayout sex_man_layout;
    private LinearLayout sex_woman_layout;
    private ImageView sex_man_img;
    private ImageView sex_woman_img;
    private Dialog mDialog;
    
    /**
     * Form values are read on each "完成" tap and stay empty strings until then; sex stays empty
     * until a gender row is tapped, and an empty sex blocks submission.
     */
    private String password1 = "";
    private String password2 = "";
    private String nickname = "";
    private String sex = "";
    private String phone_number = "";
    private Bundle bundle;
    
    private IAccount iaccount;
    private IFriends ifriends;
	
	/**
	 * The Handler is built with the default looper when the activity is constructed on the main
	 * thread, so messages posted from registercallback are handled on that thread. Only message 1
	 * is handled: it saves isshowguide as true before opening MainActivity, then finishes this
	 * activity so back does not return to the form.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
             if(msg.what==1){
            	 SharedPreferencesUtil.saveBoolean(RegisterInfoActivity.this, "isshowguide", true);
            	 SkipToActivity.goToWhere(MainActivity.class, RegisterInfoActivity.this, RegisterInfoActivity.this, 2);
            	 finish();
             }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_info_activity);
		ExitManager.getInstance().addActivity(this);
		// initClass must run before any click, since it loads phone_number, which goes into the
		// saved preferences and the request.
		initClass();
		initView();
        MyMethods.MobclickAgentonEvent("registerbymoblie",RegisterInfoActivity.this);
	}
	
	private void initClass(){
		bundle = getIntent().getExtras();
		iaccount = new IAccountImpl(this);
		ifriends = new IFriendsImpl(this);
		phone_number = bundle.getString("phone");
	}
	
	private void initView(){
		title_view = findViewById(R.id.title_view);
        title_return = (ImageView) title_view.findViewById(R.id.title_return);
        title_text = (TextView) title_view.findViewById(R.id.title_text);
        title_next = (TextView) title_view.findViewById(R.id.title_next);
        title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
        title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
        
        title_return_layout.setVisibility(View.GONE);
        title_next_layout.setVisibility(View.VISIBLE);
        title_text.setText("填写注册信息");
        title_next.setText("完成");
        
        title_return.setOnClickListener(this);
        title_text.setOnClickListener(this);
        title_next.setOnClickListener(this);
        
		edittext1 = (EditText) findViewById(R.id.firstpassword);
		edittext2 = (EditText) findViewById(R.id.confirmpassword);
		edittext3 = (EditText) findViewById(R.id.user_nickname);
		sex_man_layout = (LinearLayout) findViewById(R.id.sex_man_layout);
		sex_woman_layout = (LinearLayout) findViewById(R.id.sex_woman_layout);
		sex_man_img = (ImageView) findViewById(R.id.sex_man_img);
		sex_woman_img = (ImageView) findViewById(R.id.sex_woman_img);
		MyMethods.showkeyboard(edittext1, this);
		
		sex_man_layout.setOnClickListener(this);
		sex_woman_layout.setOnClickListener(this);
		
		// hasFocus is ignored, so any focus change on this field, gained or lost, draws it as
		// active and the other two as inactive; the two listeners below follow the same pattern
		// for their own fields.
		edittext1.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
			    edittext1.setBackgroundResource(R.drawable.edit_line_press);
			    edittext2.setBackgroundResource(R.drawable.edit_line_unpress);
			    edittext3.setBackgroundResource(R.drawable.edit_line_unpress);
			}
		});
		
		edittext2.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
			    edittext2.setBackgroundResource(R.drawable.edit_line_press);
			    edittext1.setBackgroundResource(R.drawable.edit_line_unpress);
			    edittext3.setBackgroundResource(R.drawable.edit_line_unpress);
			}
		});
		
		edittext3.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
			    edittext3.setBackgroundResource(R.drawable.edit_line_press);
			    edittext1.setBackgroundResource(R.drawable.edit_line_unpress);
			    edittext2.setBackgroundResource(R.drawable.edit_line_unpress);
			}
		});
	}


	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_next:
			// Validation stops at the first failing rule and shows only that message. For example,
			// "abc12" (5 characters) fails the length check even if both entries match, while
			// "abcdef" with confirmation "abcdeg" passes the first two checks and fails on the
			// mismatch.
			password1 = edittext1.getText().toString();
			password2 = edittext2.getText().toString();
			nickname = edittext3.getText().toString();
			if(password1.length()<6){
				MyMethods.showMsg("输入密码长度至少为6位", this);
			}
			else if(password2.equals("")){
				MyMethods.showMsg("请输入确认密码", this);
			}
			else if(!password1.equals(password2)){
				MyMethods.showMsg("两次输入密码不相同，请重新输入", this);
			}
			else if(nickname.equals("")){
				MyMethods.showMsg("请输入昵称", this);
			}
			else if(sex.equals("")){
				MyMethods.showMsg("请选择性别", this);
			}
			else{
		       // The phone number and password are written to preferences before the request is
		       // sent, so they remain saved even if the server rejects the registration.
		       SharedPreferencesUtil.saveString(RegisterInfoActivity.this, "login_phone_number", phone_number);
		       SharedPreferencesUtil.saveString(RegisterInfoActivity.this, "login_password", password2);
		  	   Account account = new Account();
			   account.setmobile(phone_number);
			   account.setnickname(nickname);
			   account.setpassword(password2);
			   account.setgender(sex);
			   // Besides the form values, the account carries the device identity and the location
			   // values currently held in MyConstants; client_os is built from the SDK string, for
			   // example "android,19".
			   account.setclient_mcode(MyMethods.getIMEI(RegisterInfoActivity.this));
			   account.setclient_type(android.os.Build.MODEL);
			   account.setclient_version(MyConstants.version);
			   account.setclient_os("android,"+android.os.Build.VERSION.SDK);
			   account.setgeo_lat(MyConstants.user_lat);
			   account.setgeo_lng(MyConstants.user_lng);
			   account.setlocation(MyConstants.user_city);
			   iaccount.RegisterByPhone(account, registercallback);
			}
			break;
		case R.id.sex_man_layout:
			// The gender string set here is sent unchanged through account.setgender; each row tap
			// also swaps both images so exactly one looks selected.
			sex = "male";
			sex_man_img.setImageResource(R.drawable.register_sex_man_bg_able);
			sex_woman_img.setImageResource(R.drawable.register_sex_woman_bg_unable);
			break;
		case R.id.sex_woman_layout:
			sex = "female";
			sex_man_img.setImageResource(R.drawable.register_sex_man_bg_unable);
			sex_woman_img.setImageResource(R.drawable.register_sex_woman_bg_able);
			break;
		}
	}
	
	/**
	 * A response counts as success only when error.no equals "0". In that case the account is
	 * parsed, stored through InitData, and message 1 moves on to MainActivity. Other codes show
	 * the server's error text and keep the user on the form. If the response has no error object,
	 * the exception is caught and printed and the form stays as it is.
	 */
	private UICallBackDao registercallback = new UICallBackDao() {
		public void callBack(JSONObject responseJson, long id) {
			try {
  
					JSONObject jsonerro=responseJson.optJSONObject("error");
					
					if(jsonerro.optString("no").equals("0")){
						//解析返回的账号信息并保存个人资料
					        Account account = ResponseDataByJson.respondLogin(responseJson);
					        InitData.setProfileInfo(RegisterInfoActivity.this, account);
					        MyMethods.showMsg("注册成功", RegisterInfoActivity.this);
					        mHandler.sendEmptyMessage(1);
					    }
					else {
						MyError myerror = ResponseDataByJson.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(myerror.getinfo(), RegisterInfoActivity.this);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Each back press builds a new dialog instead of leaving the activity. The content is set
		// after show(), and the views are looked up on the dialog itself. Confirming calls
		// SkipToActivity.Exit, while the no button or cancelling only dismisses the dialog and
		// keeps the form.
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_exit);
		TextView Dialog_text = (TextView)mDialog.findViewById(R.id.Dialog_text);
		Dialog_text.setText("是否退出注册?");
        TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
        TextView button_no = (TextView)mDialog.findViewById(R.id.Dialog_no);
        button_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				SkipToActivity.Exit(RegisterInfoActivity.this, 0);
			}
        });
        button_no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
        });
	}
	
}
