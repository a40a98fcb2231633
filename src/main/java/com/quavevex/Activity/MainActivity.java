/*
 * Hosts the four main tabs in a TabHost, with the bottom radio buttons switching tabs by index. On
 * creation it restores the profile, starts the push service and asks the server for start-up
 * settings and the latest version. Both callbacks store flags in prefs and refresh the new-version
 * badge. A broadcast receiver registered in onCreate and removed in onDestroy keeps the new-friend
 * and unread badges current, and onResume recounts unread messages. The back key is caught so the
 * user confirms before leaving. Activity results are passed on to the current tab when it
 * implements OnTabActivityResultListener.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.Control.IOther;
import com.quavevex.Control.IOtherImpl;
import com.quavevex.Control.OnTabActivityResultListener;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Model.NewVersion;
import com.quavevex.Model.SericeNotice;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Service.PushService;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * Main screen: a tab host with home, chat, add friends and settings, switched by the bottom
 * radio buttons. It also starts the push service and shows the unread, new friend and new
 * version badges.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;
	private RadioGroup main_tab_group;
	private TextView unreadmsg_num, newfriends_num, tab_new_version;

	private IOther iother;
	private IChatRoom ichatroom;
	private IInterest iInterest;
	/**
	 * Shared by the update and exit dialogs, so while one is showing the other is not opened.
	 */
	private AlertDialog mDialog;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new-friend broadcast carries its own count; the other three registered actions
			// trigger a full recount from the database.
			if ("com.quavevex.NewFriendsReceive".equals(intent.getAction())) {
				setNum(newfriends_num, intent.getIntExtra("newfriends", 0));
			} else {
				refreshUnread();
			}
		}
	};

	/**
	 * Server start-up settings: the analytics switch and the new sticker flag.
	 */
	private UICallBackDao noticecallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// "0" under error.no is success; a response without an error object throws and is
				// caught below.
				if (responseJson.optJSONObject("error").optString("no").equals("0")) {
					SericeNotice notice = ResponseDataByJson.respondserviceNotice(responseJson);
					if (notice == null) {
						return;
					}
					// The analytics pref is only overwritten when the server sends a value.
					if (notice.getopen_youmeng() != null && !notice.getopen_youmeng().equals("")) {
						SharedPreferencesUtil.saveBoolean(MainActivity.this, "isopenyoumeng",
								isOn(notice.getopen_youmeng()));
					}
					// The sticker flag is only ever set here, never cleared.
					if (isOn(notice.gethas_new())) {
						SharedPreferencesUtil.saveBoolean(MainActivity.this, "ishavenewtietu", true);
					}
					refreshNewVersion();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same check as AboutAppActivity, but quiet when the client is up to date.
	 */
	private UICallBackDao versioncallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				if (responseJson.optJSONObject("error").optString("no").equals("0")) {
					NewVersion version = ResponseDataByJson.respondCheckNewVersion(responseJson);
					if (version == null) {
						return;
					}
					// A result of 1 marks a newer version; any other result clears the flag, so
					// the badge goes away once the client is up to date.
					if (MyMethods.checkNewVersion(MainActivity.this, version.getlast_version()) == 1) {
						SharedPreferencesUtil.saveBoolean(MainActivity.this, "isnewversion", true);
						newVersionDialog(version.getdownload_src());
					} else {
						SharedPreferencesUtil.saveBoolean(MainActivity.this, "isnewversion", false);
					}
					refreshNewVersion();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		ExitManager.getInstance().addActivity(this);
		// The session may come back after the process was killed (opened from a notification).
		InitData.getProfileInfo(this);
		iother = new IOtherImpl(this);
		ichatroom = new IChatRoomImpl(this);
		iInterest = new IInterestImpl(this);
		// Set to true on every creation of this screen.
		SharedPreferencesUtil.saveBoolean(this, "user_isshowlock", true);
		initView();
		registerReceiver();
		startService(new Intent(this, PushService.class));
		if (SharedPreferencesUtil.getBoolean(this, "isshowguide", false)) {
			SkipToActivity.gotoGuideActivity(this, this, "0");
		}
		iother.serviceNotice(true, noticecallback);
		iother.versionCheck(false, versioncallback);
	}

	private void initView() {
		unreadmsg_num = (TextView) findViewById(R.id.unreadmsg_num);
		newfriends_num = (TextView) findViewById(R.id.newfriends_num);
		tab_new_version = (TextView) findViewById(R.id.tab_new_version);
		tabHost = getTabHost();
		// The order fixes the indices that onCheckedChanged passes to setCurrentTab: home 0, chat
		// 1, add friends 2, settings 3.
		addTab("home", HomeActivity.class);
		addTab("chat", ChatListActivity.class);
		addTab("addfriends", AddFriendsActivity.class);
		addTab("setting", SettingActivity.class);
		main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
		main_tab_group.setOnCheckedChangeListener(this);
	}

	private void addTab(String tag, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag)
				.setContent(new Intent(this, cls)));
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavevex.NewFriendsReceive");
		filter.addAction("com.quavevex.chatActivityRefresh");
		filter.addAction("com.quavevex.ListenMessageReceive");
		filter.addAction("com.quavevex.InterestHelpNewMessage");
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_tab_home:
			tabHost.setCurrentTab(0);
			break;
		case R.id.main_tab_chat:
			tabHost.setCurrentTab(1);
			break;
		case R.id.main_tab_addfriends:
			tabHost.setCurrentTab(2);
			break;
		case R.id.main_tab_setting:
			tabHost.setCurrentTab(3);
			break;
		}
	}

	/**
	 * Unread private and room messages of every recent conversation plus unread group notices.
	 */
	private void refreshUnread() {
		// Starts from the unread group-notice count and adds each recent conversation.
		int num = iInterest.queryRecentInterestHelpUnreadNumIntoDataBase();
		List<ChatRoom> list = ichatroom.queryRecentChatRoomIntoDataBase();
		if (list != null) {
			for (ChatRoom chatroom : list) {
				String from = chatroom.getmessage_from();
				String key = chatroom.getremote_id();
				// Rooms are counted by room id and interest groups by interest id; any other
				// source uses remote_id. With 2 notices, 3 room and 5 partner messages the badge
				// shows 10.
				if ("30".equals(from)) {
					key = chatroom.getim_room_id();
				} else if ("40".equals(from)) {
					key = chatroom.getim_interest_id();
				}
				num += ichatroom.queryRecentChatRoomUnreadNumIntoDataBase(key);
			}
		}
		setNum(unreadmsg_num, num);
	}

	private void refreshNewVersion() {
		boolean isnew = SharedPreferencesUtil.getBoolean(this, "isnewversion", false)
				|| SharedPreferencesUtil.getBoolean(this, "ishavenewtietu", false);
		tab_new_version.setVisibility(isnew ? View.VISIBLE : View.GONE);
	}

	private void setNum(TextView view, int num) {
		if (num > 0) {
			// Same cap as the list rows: 120 shows "99+", and 0 or less hides the badge.
			view.setText(num > 99 ? "99+" : String.valueOf(num));
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private static boolean isOn(String value) {
		// "1", "true" and "yes" in any case count as on; null and anything else count as off.
		return "1".equals(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
	}

	private void newVersionDialog(final String updateurl) {
		// Only one dialog at a time; a repeated check does not stack update prompts.
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		mDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.update_version)
				.setMessage(R.string.update_version_message)
				.setPositiveButton(R.string.update_version_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The download link goes to any app that handles ACTION_VIEW; a bad or
							// unhandled link is caught and logged.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateurl)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(R.string.update_version_no, null)
				.show();
	}

	private void exitDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		mDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.app_close)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only this activity is finished here; ExitManager.exit is not called.
						finish();
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}

	/**
	 * Back reaches the tab activity first; catch it here so it asks before closing the app.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both down and up events are consumed, but the dialog opens only on up, so one press
		// opens it once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				exitDialog();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		exitDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity current = getLocalActivityManager().getCurrentActivity();
		// Results are handed only to the tab on screen now, and only when it implements the
		// listener.
		if (current instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) current).onTabActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounted on every resume because the database may have changed while another screen was
		// on top.
		refreshUnread();
		refreshNewVersion();
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	@Override
	protected void onDestroy() {
		// Matches registerReceiver in onCreate, so the receiver never outlives this activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
