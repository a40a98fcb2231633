/*
 * Shows the privacy screen with a stealth switch and a link to the deny list. On creation it loads
 * the current user's stored profile and reads open_huhu: "10" means not stealthed, any other value
 * stealthed. Tapping the switch sends the opposite value through IProfile.setUserStealth. Only a
 * response whose error.no is "0" flips the icon, toggles isstealth and writes the value to the
 * local profile store; any other response shows the error info instead. The return button and back
 * key both leave through SkipToActivity.Exit.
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

import com.quavevex.Control.IProfile;
import com.quavevex.Control.IProfileImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Model.Profile;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

public class PrivacyActivity extends Activity implements View.OnClickListener {
	/* ------------------------创建全局变量 ----------------------- */
	private Bundle bundle;

	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private LinearLayout title_return_layout;
	private TextView title_next;
	private LinearLayout title_next_layout;

	private LinearLayout view_layout;
	private ImageView switch_stealth;
	private LinearLayout contact_blacklist_layout;
	
	private IProfile iprofile;
	
	private boolean isstealth;
	
	/**
	 * Holds the value read from the profile, then the value last sent; requests use "10" to turn
	 * stealth off and "20" to turn it on.
	 */
	String open_huhu = "";

	/* -----------------------------------creat handler mecha ---------------------------- */
	private Handler mHandler = new Handler() {
		// No message is handled; every message falls to the default case.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	/* ------------------------初始化变量-------------------------- */
	private void initClass() {
		/* 声明成员变量 */
		InitData.getProfileInfo(this);
		iprofile = new IProfileImpl(this);
		/* 从上一个activity获取参数 */
		bundle = getIntent().getExtras();
		// Looks up the profile by MyConstants.user_id; it and its open_huhu must be non-null,
		// since equals is called on the value.
		Profile profile = iprofile.queryProfileIntoDataBase(MyConstants.user_id);
		open_huhu = profile.getopen_huhu();
		// For example "10" sets isstealth false and the switch shows closed; "20" or any other
		// value sets it true and the switch shows open.
		if(open_huhu.equals("10")){
			isstealth = false;
		}else{
			isstealth = true;
		}
	}

	/* ------------------------初始化控件-------------------------- */
	private void initView() {

		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);

		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("隐私");

		title_return.setOnClickListener(this);

		view_layout = (LinearLayout) findViewById(R.id.view_layout);
		switch_stealth = (ImageView) findViewById(R.id.switch_stealth);
		switch_stealth.setOnClickListener(this);
		contact_blacklist_layout = (LinearLayout) findViewById(R.id.contact_blacklist_layout);
		contact_blacklist_layout.setOnClickListener(this);

		// The open icon marks stealth on, the closed icon stealth off.
		if(isstealth){
			switch_stealth.setImageResource(R.drawable.switch_open);
		}else{
			switch_stealth.setImageResource(R.drawable.switch_close);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			/* 退出 */
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.switch_stealth:
			// Requests the opposite state: if stealthed now, send "10" to turn it off, else "20".
			if(isstealth){
				open_huhu = "10";
			}else{
				open_huhu = "20";
			}
			iprofile.setUserStealth(MyConstants.user_access_token, open_huhu, new UICallBackDao() {
				@Override
				public void callBack(JSONObject responseJson, long id) {
					// The response must contain an "error" object; "0" in its no field marks
					// success.
					if(responseJson.optJSONObject("error").optString("no").equals("0")){
						// The icon is chosen from the old state before isstealth is flipped.
						if(isstealth){
							switch_stealth.setImageResource(R.drawable.switch_close);
						}else{
							switch_stealth.setImageResource(R.drawable.switch_open);
						}
						isstealth = !isstealth;
						// The local copy is written only after success. open_huhu is recomputed
						// from isstealth on every tap, so a failed request cannot affect the next
						// one.
						iprofile.updateProfileOpenHuhuIntoDataBase(open_huhu, MyConstants.user_id);
					}else{
						/* 如果错误弹出提示框 */
						MyError error  = ResponseDataByJson.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(error.getinfo(), PrivacyActivity.this);
					}
					
				}
			});
			break;
		case R.id.contact_blacklist_layout:
			// Opens the deny-list screen; this screen stays underneath.
			SkipToActivity.goToWhere(DenyListActivity.class, this, this, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume call is matched by MobclickAgentonPause in onPause.
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
}
