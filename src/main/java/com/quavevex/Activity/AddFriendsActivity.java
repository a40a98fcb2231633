/*
 * Shows the add-friends menu and sends each entry to search, QR capture, contacts, Weibo friends,
 * bubble or the huhu list. On create it requests friendship counts; getFriendsCountcallback stores
 * them, and setNewFriendsCount shows or hides the two badges and broadcasts their sum. Opening
 * Weibo friends needs a non-empty MyConstants.weibo_nickname. Without one, a dialog starts SSO
 * authorisation, and mHandler receives its result as message 2, which is bound on the server.
 * bindweiboCallback then saves the nickname and posts message 1 to navigate. onActivityResult must
 * forward results to mSsoHandler for authorisation to finish.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Class.AccessTokenKeeper;
import com.quavevex.Class.WeiboManage;
import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.Control.IProfile;
import com.quavevex.Control.IProfileImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.FriendsCount;
import com.quavevex.Model.MyError;
import com.quavevex.Model.Profile;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

/**
 * 添加朋友 Activity
 * 
 *
 */
public class AddFriendsActivity extends Activity implements View.OnClickListener{
	
	private View title_view;
	
	private LinearLayout title_return_layout;		//返回键布局
	private LinearLayout title_next_layout;			//下一步布局
	
	private ImageView title_return;					//返回图片
	private TextView title_text;					//title显示文字
	private TextView title_next;					//下一步文字
	
	private LinearLayout add_account_layout;		//添加呼噜号朋友布局
	private LinearLayout add_code_layout;			//添加二维码朋友布局
	private LinearLayout addcontacts_layout;		//添加通讯录朋友布局
	private LinearLayout addweibo_layout;			//添加微博朋友布局
	private LinearLayout bubble_linearlayout;		//泡布局
	private LinearLayout huhu_linearlayout;			//呼噜布局
	
	private TextView newcontactsfriends_num;
	private TextView newweibofriends_num;
	
	private IFriends ifriends;
	
	private Bundle bundle;
	/**
	 * The last counts from the server, or null until the count callback runs; the contact and
	 * Weibo taps zero their field in it and redraw before leaving.
	 */
	private FriendsCount object;
	
	private IAccount Iaccount = new IAccountImpl(this);
	private IProfile iprofile;
	
	/**
	 * Cached Weibo nickname: loaded from preferences in initView, reloaded from MyConstants on the
	 * Weibo tap, and overwritten by the bind reply.
	 */
	private String weibo;
	/**
	 * Read from the "user_access_token" preference and used only for BindWeibo; the count request
	 * uses MyConstants.user_access_token instead.
	 */
	private String access_token;
	private boolean isBindWeibo;
	private boolean openaudio = true;
	private Dialog mDialog;		//Custom Dialog
	
	/**
	 * Holds at most 10 simultaneous streams and is released in onDestroy; sound is the id returned
	 * by its load call.
	 */
	private SoundPool spool;// 声音池
	private int sound;//声音
	/**
	 * Stays null until bindWeibo runs, which is why onActivityResult checks it before forwarding.
	 */
	SsoHandler mSsoHandler;    //新浪微博
	
	/**
	 * Message 1 means the server bind succeeded and opens Weibo friends; message 2 carries
	 * weibo_id and weibo_accesstoken from the SSO step to the server bind.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				MyMethods.showMsg("微博绑定成功", AddFriendsActivity.this);
				// getParent() is the hosting activity when this one is embedded in another, and
				// null otherwise.
				SkipToActivity.goToWhere(WeiboFriendsActivity.class, AddFriendsActivity.this, getParent(), 0);
			}
			else if(msg.what == 2){
				Bundle bundle = msg.getData();
				String weibo_id = bundle.getString("weibo_id");
				String weibo_accesstoken = bundle.getString("weibo_accesstoken");
				Iaccount.BindWeibo(access_token, weibo_id, weibo_accesstoken, bindweiboCallback);
			}
		}
	};
	
	private UICallBackDao bindweiboCallback = new UICallBackDao() {
		
		@Override
		public void callBack(JSONObject responseJson, long id) {
			
			try {
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					// A success reply without a "data" key does nothing: no nickname is saved and
					// no navigation happens.
					if(responseJson.has("data")){
						JSONObject json = responseJson.optJSONObject("data");
						weibo = json.optString("weibo_nickname");
						SharedPreferencesUtil.saveString(AddFriendsActivity.this, "weibo_nickname", weibo);
						// Both stores are written because the Weibo tap reads MyConstants while a
						// fresh initView reads the preference.
						MyConstants.weibo_nickname = weibo;
						mHandler.sendEmptyMessage(1);
					}
				}else {
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), AddFriendsActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private UICallBackDao getFriendsCountcallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					
					// Stored so later taps can zero one of the counts and redraw the badges
					// without a new request.
					object = ResponseDataByJson.respondgetFriendsCount(responseJson);
					setNewFriendsCount(object);
				}else {
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), AddFriendsActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriends_activity);
		
		initClass();
		initView();
		
		// Until this reply arrives, object is null and the badges keep their layout defaults.
		ifriends.getFriendshipCount(MyConstants.user_access_token, getFriendsCountcallback);
		
	}
	
	private void initClass(){
		bundle = getIntent().getExtras();
		ifriends = new IFriendsImpl(this);
		iprofile = new IProfileImpl(this);
		spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// SoundPool loads asynchronously, so a huhu tap right after start may play nothing.
		sound = spool.load(this, R.raw.record_sound, 1);
	}
	
	private void initView(){
		title_view = (View)findViewById(R.id.title_view);
		title_return = (ImageView)title_view.findViewById(R.id.title_return);
		title_text = (TextView)title_view.findViewById(R.id.title_text);
		title_next = (TextView)title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout)title_view.findViewById(R.id.title_next_layout);
		
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		
		// No click listener is set on title_return here; title_text and title_next have no case in
		// onClick and fall to default.
		title_return.setImageResource(R.drawable.tab_icon_friends3);
		title_text.setText(R.string.main_navigation_addfriends);
		
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		bubble_linearlayout = (LinearLayout)findViewById(R.id.bubble_linearlayout);
		huhu_linearlayout = (LinearLayout)findViewById(R.id.huhu_linearlayout);
		add_account_layout = (LinearLayout)findViewById(R.id.add_account_layout);
		add_code_layout = (LinearLayout)findViewById(R.id.add_code_layout);
		addcontacts_layout = (LinearLayout)findViewById(R.id.addcontacts_layout);
		addweibo_layout = (LinearLayout)findViewById(R.id.addweibo_layout);
		newcontactsfriends_num = (TextView)findViewById(R.id.newcontactsfriends_num);
		newweibofriends_num = (TextView)findViewById(R.id.newweibofriends_num);
		
		addweibo_layout.setOnClickListener(this);
		addcontacts_layout.setOnClickListener(this);
		add_code_layout.setOnClickListener(this);
		add_account_layout.setOnClickListener(this);
		bubble_linearlayout.setOnClickListener(this);
		huhu_linearlayout.setOnClickListener(this);
		
		weibo = SharedPreferencesUtil.getString(this, "weibo_nickname","");
		access_token = SharedPreferencesUtil.getString(this, "user_access_token", "");
		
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		spool.release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.add_account_layout:
			SkipToActivity.goToWhere(SearchFriendsActivity.class, this, getParent(), 0);
			break;
		case R.id.add_code_layout:
			SkipToActivity.goToWhere(CaptureActivity.class, this, getParent(), 0);
			break;
		case R.id.addcontacts_layout:
			// Zeroing before navigation hides the contacts badge and lowers the broadcast total
			// right away.
			if(object != null){
				object.setcount_new_contact("0");
				setNewFriendsCount(object);
			}
			SkipToActivity.goToWhere(ContactFriendsActivity.class, this, getParent(), 0);
			break;
		case R.id.addweibo_layout:
			if(object != null){
				object.setcount_new_weibo("0");
				setNewFriendsCount(object);
			}
			weibo = MyConstants.weibo_nickname;
			// An empty nickname means Weibo is not bound, so the bind dialog opens instead of the
			// friends list.
			if(weibo.equals(""))
			{
				createDialog();
			}
			else {
				SkipToActivity.goToWhere(WeiboFriendsActivity.class, this, getParent(), 0);
			}
			break;
		case R.id.bubble_linearlayout:
			SkipToActivity.goToWhere(BubbleActivity.class, this, getParent(), 0);
			break;
		case R.id.huhu_linearlayout:
			Profile profile = iprofile.queryProfileIntoDataBase(MyConstants.user_id);
			// An open_huhu value of "10" means huhu is already open; any other value sends the
			// user to the screen that opens it.
			if(profile.getopen_huhu().equals("10")){
				
				openaudio = SharedPreferencesUtil.getBoolean(AddFriendsActivity.this, "user_key_audio",true);
				if (openaudio) {
					// Plays once at full left and right volume, priority 0, no loop, normal rate,
					// and only when the "user_key_audio" preference (default true) allows.
					spool.play(sound,1,1,0,0,1);
				}
				SkipToActivity.goToWhere(HuluListActivity.class, this, getParent(), 0);
			}else {
				SkipToActivity.goToWhere(HuhuOpenActivity.class, this, getParent(), 0);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	public void bindWeibo(){
		// Clearing the stored token first makes every bind start a fresh authorisation.
		AccessTokenKeeper.clear(AddFriendsActivity.this);
		Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://app.example");
		mSsoHandler = new SsoHandler(this, weibo);
		// The handler and code 2 are passed on; mHandler treats message 2 as the SSO result and
		// reads weibo_id and weibo_accesstoken from its data bundle.
		WeiboManage weibomanage = new WeiboManage(AddFriendsActivity.this, mHandler,2);
		weibomanage.BindWeibo(mSsoHandler);
	}
	
	public void checkBindInfo()
	{
		// isBindWeibo is true exactly when the cached nickname is non-empty.
		if(weibo.equals("")){
			isBindWeibo = false;
		}else {
			isBindWeibo = true;
		}
	}
	
	public void createDialog(){
		mDialog = new Dialog(this,R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		// Here show() runs before setContentView, so the dialog's views are looked up only after
		// the content is set.
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_lock);
		TextView text = (TextView)mDialog.findViewById(R.id.Dialog_text);
		text.setText("您还没有绑定微薄");
		TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
		button_yes.setText("去绑定");
		button_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				bindWeibo();
			}
		});
	}
	
	/**
	 * Counts arrive as strings, and "0" hides a badge. The total is parsed, so "3" and "2"
	 * broadcast newfriends=5. A non-numeric count throws NumberFormatException after the badges
	 * are set; getFriendsCountcallback's catch absorbs it, but the onClick callers do not catch
	 * it.
	 */
	protected void setNewFriendsCount(FriendsCount object) {
		newcontactsfriends_num.setText(object.getcount_new_contact());
		newweibofriends_num.setText(object.getcount_new_weibo());
		if(object.getcount_new_contact().equals("0")){
			newcontactsfriends_num.setVisibility(View.GONE);
		}else {
			newcontactsfriends_num.setVisibility(View.VISIBLE);
		}
		if(object.getcount_new_weibo().equals("0")){
			newweibofriends_num.setVisibility(View.GONE);
		}else {
			newweibofriends_num.setVisibility(View.VISIBLE);
		}
		int newfriends = Integer.parseInt(object.getcount_new_contact()) + Integer.parseInt(object.getcount_new_weibo());
		// Receivers listening for this action get the combined count of new contact and Weibo
		// friends in the "newfriends" extra.
		Intent intent = new Intent("com.quavevex.NewFriendsReceive");
		intent.putExtra("newfriends", newfriends);
		sendBroadcast(intent);
	}
}
