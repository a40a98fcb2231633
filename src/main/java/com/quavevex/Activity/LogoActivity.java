/*
 * Serves as the app's entry screen. On creation it loads the saved profile, starts a GPS request
 * and stores the screen size and app version in MyConstants and preferences. A saved login hides
 * the login buttons and, after a one-second background wait, posts message 1 to mHandler, which
 * opens MainActivity and finishes. When the stored version differs from the running one, it logs
 * in again with saved phone or Weibo credentials, and a successful reply also posts message 1. The
 * Weibo button starts SSO through WeiboManage, which is given mHandler and code 2; mHandler then
 * logs in through logincallback.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Class.AccessTokenKeeper;
import com.quavevex.Class.GPSlocation;
import com.quavevex.Class.WeiboManage;
import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Account;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

public class LogoActivity extends Activity implements View.OnClickListener{

	private ImageView logo_bg,logo_icon,logo_360icon;
	private ImageView loginbyweibo,login,register;
	private TextView logo_info;
	/**
	 * Built at field initialisation with this activity. It carries both the phone and the Weibo
	 * logins.
	 */
	private IAccount Iaccount=new IAccountImpl(LogoActivity.this);

	private ImageLoader imageloader;//载入图片
	/**
	 * Read from the "already_login" preference in initView and set to false when a
	 * stored-credential login starts. While it is true, the back key is ignored.
	 */
	private boolean islogin=false;
	private LinearLayout login_layout;
	
	private IFriends ifriends;
	/**
	 * Stays null until the Weibo button is pressed, so onActivityResult forwards results only
	 * after that.
	 */
	SsoHandler mSsoHandler;
	private GPSlocation gps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logoactivity);
		// initClass must run before initView, because initView passes imageloader, which is
		// assigned only in initClass.
		initClass();
		initView();
		// Runs after initView because it may clear the islogin value that initView just read. It
		// also fills MyConstants.version before the login accounts copy it.
		initSreenData();
		checknetwork();
		ExitManager.getInstance().addActivity(LogoActivity.this);
		// islogin is first read from preferences in initView and is cleared by initSreenData when
		// a version change starts a login with the stored credentials. Otherwise a saved login
		// reaches the delayed jump here.
		if (islogin == true) {
			gotoThread();
		}
		// 60000 ms is one minute.
		MyMethods.MobclickAgentonsetSessionContinueMillis(60000,this);
		MyMethods.MobclickOnlineConfig(this);
		MyMethods.MobclickAgentonError(this);

	}
	//初始化类
	private void initClass(){
		InitData.getProfileInfo(LogoActivity.this);
		imageloader=new ImageLoader(LogoActivity.this);
		ifriends=new IFriendsImpl(this);
		FileUtils fileutils=new FileUtils();
		fileutils.creatSDDir();
		// The same mHandler that handles the jump and the Weibo result is passed here.
		gps=new GPSlocation(LogoActivity.this,mHandler,-1);
		gps.GetGPS();
	}
	private void initView(){
		logo_info=(TextView) findViewById(R.id.logo_info);
		login_layout=(LinearLayout) findViewById(R.id.login_layout);
		loginbyweibo=(ImageView) findViewById(R.id.loginbyweibo);
		login=(ImageView) findViewById(R.id.login);
		register=(ImageView) findViewById(R.id.register);
		logo_icon=(ImageView) findViewById(R.id.logo_icon_img);
		logo_360icon=(ImageView) findViewById(R.id.logo_360icon);
		logo_bg=(ImageView) findViewById(R.id.logo_bg_img);
		loginbyweibo.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		// Defaults to false when the key was never saved, so a fresh install shows the login
		// buttons.
		islogin=SharedPreferencesUtil.getBoolean(LogoActivity.this, "already_login", false);
		if(islogin){//已经在线则进入主界面
			logo_info.setVisibility(View.VISIBLE);
			logo_360icon.setVisibility(View.GONE);
			login_layout.setVisibility(View.GONE);
			ImageLoader.setImageView(logo_icon, imageloader, this, R.drawable.logo_icon_start);
			logo_bg.setImageResource(R.color.logo_bg_start);
		}
		else{//未登录
			logo_info.setVisibility(View.VISIBLE);
			logo_360icon.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
			logo_info.setVisibility(View.VISIBLE);
			ImageLoader.setImageView(logo_icon, imageloader, this, R.drawable.logo_icon);
			ImageLoader.setImageView(logo_bg, imageloader, this, R.drawable.logo_background);
		}
	}
	//获取屏幕信息
	private void initSreenData(){
		try {
			MyConstants.screendensity=MyMethods.getScreenDensity(LogoActivity.this);
			MyConstants.screenwidth=MyMethods.getScreenWidth(LogoActivity.this);
			MyConstants.screenheight=MyMethods.getScreenHeight(LogoActivity.this);
			// If the package lookup throws, MyConstants.version keeps its earlier value and the
			// saves below still run.
			MyConstants.version=LogoActivity.this.getPackageManager().getPackageInfo(LogoActivity.this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Saved on every start, so later screens can read the size from preferences.
		SharedPreferencesUtil.saveFloat(LogoActivity.this, "screendensity", MyConstants.screendensity);
		SharedPreferencesUtil.saveInt(LogoActivity.this, "screenwidth", MyConstants.screenwidth);
		SharedPreferencesUtil.saveInt(LogoActivity.this, "screenheight", MyConstants.screenheight);
		try {
			//版本信息
			String oldversion=SharedPreferencesUtil.getString(LogoActivity.this, "version", "");
			// On first run the stored version is "", so this branch always runs once. If the
			// stored credentials are empty too, no login starts: the login buttons from initView
			// stay visible, or a saved login goes on to the main screen.
			if(!oldversion.equals(MyConstants.version)){
				String phone_number=SharedPreferencesUtil.getString(LogoActivity.this, "login_phone_number", "");
				String password=SharedPreferencesUtil.getString(LogoActivity.this, "login_password", "");
				
				String weibo_id=SharedPreferencesUtil.getString(LogoActivity.this, "login_weibo_id", "");
				String weibo_accesstoken=SharedPreferencesUtil.getString(LogoActivity.this, "login_weibo_accesstoken", "");
				// Phone credentials win over Weibo ones. Both fields of a pair must be non-empty
				// for that pair to be used.
				if(!phone_number.equals("")&&!password.equals("")){//用备份的数据登录
					// Clearing the flag stops onCreate from starting gotoThread and lets the back
					// key work. The jump now waits for this login's callback.
					islogin=false;
					MyMethods.MobclickAgentonEvent("loginbymoblie",this);
					Account account=new Account();
					account.setmobile(phone_number);
					account.setpassword(password);
					account.setclient_mcode(MyMethods.getIMEI(LogoActivity.this));
					account.setclient_type(android.os.Build.MODEL);
					
					account.setclient_version(MyConstants.version);
					// Build.VERSION.SDK is the API level as text, giving for example "android,19".
					account.setclient_os("android,"+android.os.Build.VERSION.SDK);//手机操作系统 , 版本信息
					account.setgeo_lat(MyMethods.getLatitude(MyConstants.user_lat));//	纬度
					account.setgeo_lng(MyMethods.getLongitude(MyConstants.user_lng));//	经度
					account.setlocation(MyConstants.user_city);//	当地的名字
					(Iaccount).LoginByPhone(account, true, new UICallBackDao() {
						
						@Override
						public void callBack(JSONObject responseJson, long used_time) {
							// On any error, relogined shows the login buttons, and the user stays
							// on this screen.
							if(!relogined(responseJson)){
								return;
							}
							Account account=ResponseDataByJson.respondLogin(responseJson);
							InitData.setProfileInfo(LogoActivity.this, account);
							// Set only after a successful stored-credential login.
							SharedPreferencesUtil.saveBoolean(LogoActivity.this, "isshowguide", true);
							MyMethods.showMsg("登录成功", LogoActivity.this);
							mHandler.sendEmptyMessage(1);
						}
					});
				}
				else if(!weibo_id.equals("")&&!weibo_accesstoken.equals("")){//用微博的数据登录
					islogin=false;
					MyMethods.MobclickAgentonEvent("loginbyweibo",this);
					Account account=new Account();
					account.setaccess_token(weibo_accesstoken);
					account.setweibo_id(weibo_id);
					account.setclient_mcode(MyMethods.getIMEI(LogoActivity.this));
					account.setclient_type(android.os.Build.MODEL);
					
					account.setclient_version(MyConstants.version);
					account.setclient_os("android,"+android.os.Build.VERSION.SDK);//手机操作系统 , 版本信息
					account.setgeo_lat(MyMethods.getLatitude(MyConstants.user_lat));//	纬度
					account.setgeo_lng(MyMethods.getLongitude(MyConstants.user_lng));//	经度
					account.setlocation(MyConstants.user_city);//	当地的名字
					Iaccount.LoginByWeibo(account, true, new UICallBackDao() {
						
						@Override
						public void callBack(JSONObject responseJson, long used_time) {
							if(!relogined(responseJson)){
								return;
							}
							Account account=ResponseDataByJson.respondLogin(responseJson);
							InitData.setProfileInfo(LogoActivity.this, account);
							SharedPreferencesUtil.saveBoolean(LogoActivity.this, "isshowguide", true);
							MyMethods.showMsg("登录成功", LogoActivity.this);
							mHandler.sendEmptyMessage(1);
						}
					});
				}
				// Reset whenever the version differs, whether or not a login was started.
				SharedPreferencesUtil.saveLong(LogoActivity.this, "lastgetweather", 0L);
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
		// Written after the check, even if the check threw, so the relogin branch runs again only
		// after the next version change.
		SharedPreferencesUtil.saveString(LogoActivity.this, "version", MyConstants.version);
		SharedPreferencesUtil.saveBoolean(LogoActivity.this, "isnewversion", false);
		SharedPreferencesUtil.saveBoolean(LogoActivity.this,"ishavenewtietu",false);
		
	}
	//备份数据登录失败时提示原因并显示登录按钮
	private boolean relogined(JSONObject responseJson){
		MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
		if(error!=null&&error.getnumber()==0){
			return true;
		}
		if(error!=null){
			MyMethods.showMsg(error.getinfo(), LogoActivity.this);
		}
		login_layout.setVisibility(View.VISIBLE);
		return false;
	}
	private void checknetwork(){
		if(MyMethods.checkNetwork(LogoActivity.this)==false){
			MyMethods.showMsg("当前网络不可用", LogoActivity.this);
		}
	}
	/**
	 * Sleeps on a worker thread so the splash stays responsive. mHandler was created on the main
	 * thread, so message 1 is handled there. If the sleep is interrupted, no message is sent and
	 * the screen stays.
	 */
	private void gotoThread(){
		new Thread(
			new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						mHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
		).start();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginbyweibo:
			MyMethods.MobclickAgentonEvent("loginbyweibo",this);
			// Clears any stored Weibo token so that authorisation starts fresh.
			AccessTokenKeeper.clear(LogoActivity.this);
			Weibo weibo=Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://app.example");
			mSsoHandler=new SsoHandler(LogoActivity.this,weibo);
			WeiboManage weibomanage=new WeiboManage(LogoActivity.this,mHandler,2);
			weibomanage.BindWeibo(mSsoHandler);
			break;
		case R.id.register:
			SkipToActivity.goToWhere(RegisterPhoneActivity.class, LogoActivity.this, LogoActivity.this, 0);
			// Finishing removes this screen from the back stack.
			finish();
			break;
		case R.id.login:
			SkipToActivity.goToWhere(LoginActivity.class, LogoActivity.this, LogoActivity.this, 0);
			finish();
			break;
		default:
			break;
		}
	}
		
	@Override
	public void onBackPressed() {
		// While a saved login is waiting for its delayed jump, back presses are swallowed.
		if(islogin==false){
			super.onBackPressed();
		}
	}
	/**
	 * Message 1 leads to MainActivity. Message 2 carries the Weibo id and token from the SSO flow
	 * and starts a server login with them.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				SkipToActivity.goToWhere(MainActivity.class, LogoActivity.this, LogoActivity.this, 2);
				finish();
			}//绑定新浪微博
			else if(msg.what==2){
				Bundle bundle=msg.getData();
				String weibo_id=bundle.getString("weibo_id");
				String weibo_accesstoken=bundle.getString("weibo_accesstoken");
				// The expiry value is read but not kept.
				bundle.getString("expires_in");
				// Stored so that a later version change can log in again with them in
				// initSreenData.
				SharedPreferencesUtil.saveString(LogoActivity.this, "login_weibo_id", weibo_id);
				SharedPreferencesUtil.saveString(LogoActivity.this, "login_weibo_accesstoken", weibo_accesstoken);
				Account account=new Account();
				account.setaccess_token(weibo_accesstoken);
				account.setweibo_id(weibo_id);
				account.setclient_mcode(MyMethods.getIMEI(LogoActivity.this));
				account.setclient_type(android.os.Build.MODEL);
				account.setclient_version(MyConstants.version);
				account.setclient_os("android,"+android.os.Build.VERSION.SDK);//手机操作系统 , 版本信息
				account.setgeo_lat(MyMethods.getLatitude(MyConstants.user_lat));//	纬度
				account.setgeo_lng(MyMethods.getLongitude(MyConstants.user_lng));//	经度
				account.setlocation(MyConstants.user_city);//	当地的名字
				// Unlike the stored-credential path, this login goes through logincallback, which
				// also loads remark names.
				Iaccount.LoginByWeibo(account, true, logincallback);
				
			}
		}
	};
	/**
	 * Succeeds only when the "error" object's "no" field is the string "0". Any exception,
	 * including a reply without an "error" object, is printed, and no message is shown.
	 */
	private UICallBackDao logincallback=new UICallBackDao() {
		
		@Override
		public void callBack(JSONObject responseJson, long used_time) {
			try {
				if (responseJson.optJSONObject("error").optString("no").equals("0")) {
					Account account=ResponseDataByJson.respondLogin(responseJson);
					InitData.setProfileInfo(LogoActivity.this, account);
					InitData.initRemarkNameData(ifriends);
					MyMethods.showMsg("登录成功", LogoActivity.this);
					mHandler.sendEmptyMessage(1);
				}
				else{
					MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
					// The login buttons are not touched here, so they stay as initView left them.
					MyMethods.showMsg(error.getinfo(), LogoActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gives the SSO handler the result of the authorisation activity it started.
		if(mSsoHandler!=null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps held by the loader created in initClass.
		imageloader.clearBitmap();
	}
}
