/*
 * Settings screen that shows the signed-in user's avatar and nickname, the lock and key-sound
 * switch states, the do-not-disturb hours and badges for a new version or new stickers, and sends
 * each row tap to another screen or a confirmation dialog. onCreate builds the helper objects
 * before the views, then loads the avatar and registers an avatar-change receiver, which onDestroy
 * unregisters. onResume rereads the lock store and shared preferences each time the screen comes
 * back, so changes made on the child screens show up on return. The clear-chat and clear-cache
 * actions do their work on background threads and report back through mHandler using message 1 for
 * success and 2 for failure. Logout clears local preferences only after the server logout call
 * answers.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.Control.IOther;
import com.quavevex.Control.IOtherImpl;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.MyDataBase;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Lock;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Service.PushService;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingActivity extends Activity implements OnClickListener {
	private Bundle bundle;

	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;

	private LinearLayout setting_layout;
	private LinearLayout my_info_layout;
	private LinearLayout my_card_layout;
	private LinearLayout my_account_layout;
	private LinearLayout tietu_layout;
	private LinearLayout app_layout;
	private LinearLayout app_recommend_layout;
	private LinearLayout message_inform_layout;
	private LinearLayout safe_lock_layout;
	private LinearLayout key_audio_layout;
	private LinearLayout privacy_layout;
	private LinearLayout disturb_layout;
	private LinearLayout system_inform_layout;
	private LinearLayout mark_app_layout;
	private LinearLayout feedback_help_layout;
	private LinearLayout about_app_layout;
	private LinearLayout clear_record_layout;
	private LinearLayout clear_SDCard_layout;
	private LinearLayout exit_app_layout;
	private ImageView my_account_avatar;
	private TextView my_account_nickename;
	private ImageView safe_lock_img;
	private ImageView key_audio_img;
	private TextView setting_new_version;
	private TextView setting_new_tietu;
	private TextView disturb_text;

	/**
	 * Cached in onResume from the "user_key_audio" preference. True selects the open icon and
	 * false the closed one.
	 */
	private boolean key_audio_islocked;

	private IAccount iaccount;
	private IOther iother;
	private FileUtils fileutils;
	private MyDataBase m_MyDataBaseAdapter;
	private ImageLoader imageloader;
	/**
	 * Shared by both clear flows. Each confirmed clear replaces it with a new loading dialog.
	 */
	Dialog progressDialog;
	/**
	 * Holds whichever confirmation dialog was opened last. The cancel and button listeners dismiss
	 * it through this field rather than a local reference.
	 */
	private Dialog mDialog;
	List<String> key = new ArrayList<String>();
	List<String> value = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		// setAvatar needs imageloader from initClass and my_account_avatar from initView, so it
		// must come after both calls.
		initClass();
		initView();
		setAvatar();
		registerReceiver();
	}

	// 注册一个接收指令的广播接收者
	private void registerReceiver() {
		// Only "com.quavevex.changeavatar" is listened for. It reloads the avatar while this screen is
		// alive.
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action string compared in onReceive, or the receiver would be registered
		// but never act.
		intentFilter.addAction("com.quavevex.changeavatar");
		// The argument is the field named BroadcastReceiver, not the class. onDestroy unregisters
		// the same instance.
		registerReceiver(BroadcastReceiver, intentFilter);
	}

	private void initClass() {
		bundle = this.getIntent().getExtras();
		imageloader = new ImageLoader(SettingActivity.this);
		fileutils = new FileUtils();
		iaccount = new IAccountImpl(SettingActivity.this);
		iother = new IOtherImpl(SettingActivity.this);
	}

	private void initView() {
		title_view = (View) this.findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);

		// The shared title bar shows only its return area. The next area is hidden, so its "保存"
		// label does not appear.
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_return
				.setImageResource(R.drawable.tab_icon_setting3);
		title_text.setText(R.string.main_navigation_setting);
		title_next.setText("保存");
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);

		setting_layout = (LinearLayout) this
				.findViewById(R.id.setting_layout);
		my_info_layout = (LinearLayout) this
				.findViewById(R.id.my_info_layout);
		my_card_layout = (LinearLayout) this
				.findViewById(R.id.my_card_layout);
		my_account_layout = (LinearLayout) this
				.findViewById(R.id.my_account_layout);
		tietu_layout = (LinearLayout) this.findViewById(R.id.tietu_layout);
		app_layout = (LinearLayout) this.findViewById(R.id.app_layout);
		app_recommend_layout = (LinearLayout) this
				.findViewById(R.id.app_recommend_layout);
		message_inform_layout = (LinearLayout) this
				.findViewById(R.id.message_inform_layout);
		safe_lock_layout = (LinearLayout) this
				.findViewById(R.id.safe_lock_layout);
		key_audio_layout = (LinearLayout) this
				.findViewById(R.id.key_audio_layout);
		privacy_layout = (LinearLayout) this.findViewById(R.id.privacy_layout);
		disturb_layout = (LinearLayout) this.findViewById(R.id.disturb_layout);
		system_inform_layout = (LinearLayout) this
				.findViewById(R.id.system_inform_layout);
		mark_app_layout = (LinearLayout) this
				.findViewById(R.id.mark_app_layout);
		feedback_help_layout = (LinearLayout) this
				.findViewById(R.id.feedback_help_layout);
		about_app_layout = (LinearLayout) this
				.findViewById(R.id.about_app_layout);
		clear_record_layout = (LinearLayout) this
				.findViewById(R.id.clear_record_layout);
		clear_SDCard_layout = (LinearLayout) this
				.findViewById(R.id.clear_SDCard_layout);
		exit_app_layout = (LinearLayout) this
				.findViewById(R.id.exit_app_layout);

		safe_lock_img = (ImageView) this.findViewById(R.id.safe_lock_img);
		key_audio_img = (ImageView) this.findViewById(R.id.key_audio_img);

		setting_new_tietu = (TextView) this.findViewById(R.id.setting_new_tietu);
		setting_new_version = (TextView) this.findViewById(R.id.setting_new_version);
		disturb_text = (TextView) this.findViewById(R.id.disturb_text);
		my_account_avatar = (ImageView) this.findViewById(R.id.my_account_avatar);
		my_account_nickename = (TextView) this.findViewById(R.id.my_account_nickename);

		setting_layout.setOnClickListener(this);
		my_info_layout.setOnClickListener(this);
		my_card_layout.setOnClickListener(this);
		my_account_layout.setOnClickListener(this);
		tietu_layout.setOnClickListener(this);
		app_recommend_layout.setOnClickListener(this);
		// The app row is hidden and gets no listener, unlike the other rows.
		app_layout.setVisibility(View.GONE);
		message_inform_layout.setOnClickListener(this);
		safe_lock_layout.setOnClickListener(this);
		key_audio_layout.setOnClickListener(this);
		privacy_layout.setOnClickListener(this);
		disturb_layout.setOnClickListener(this);
		system_inform_layout.setOnClickListener(this);
		mark_app_layout.setOnClickListener(this);
		feedback_help_layout.setOnClickListener(this);
		about_app_layout.setOnClickListener(this);
		clear_record_layout.setOnClickListener(this);
		clear_SDCard_layout.setOnClickListener(this);
		exit_app_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. Tapped views with no case here reach default and do nothing.
		switch (v.getId()) {
		case R.id.tietu_layout:
			// Each navigation row uses the same call shape: the target activity class, getParent()
			// for both context arguments, and 0.
			SkipToActivity.goToWhere(TietuActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.disturb_layout:
			SkipToActivity.goToWhere(DisturbTimeActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.clear_record_layout:
			ClearCacheDialog();
			break;
		case R.id.my_account_layout:
			SkipToActivity.goToWhere(MyAccountActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.my_info_layout:
			// The profile is opened for the current user, using the id, nickname and avatar held
			// in the static MyConstants fields.
			SkipToActivity.gotoProfile(SettingActivity.this, SettingActivity.this.getParent(), MyConstants.user_id, MyConstants.user_nickname,
					MyConstants.user_avatar);
			break;
		case R.id.my_card_layout:
			SkipToActivity.goToWhere(MyCardActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.message_inform_layout:
			SkipToActivity.goToWhere(MessageInformActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.safe_lock_layout:
			SkipToActivity.goToWhere(LockSwitchActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.key_audio_layout:
			SkipToActivity.goToWhere(KeyAudioActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.privacy_layout:
			SkipToActivity.goToWhere(PrivacyActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.system_inform_layout:
			SkipToActivity.gotoBrowserActivity(SettingActivity.this,
					SettingActivity.this.getParent(), MyConstants.HTTP_SYSTEM_INFORM,
					"系统通知");
			break;
		case R.id.clear_SDCard_layout:
			ClearSDCardCacheDialog();
			break;
		case R.id.mark_app_layout:
			// An ACTION_VIEW intent on a market: URI asks the system to open the store listing for
			// the package com.quavevex.
			String marketUrl = "market://details?id=com.quavevex";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(marketUrl));
			startActivity(intent);
			break;
		case R.id.feedback_help_layout:
			SkipToActivity.goToWhere(FeedbackHelpActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.about_app_layout:
			SkipToActivity.goToWhere(AboutAppActivity.class, SettingActivity.this.getParent(), SettingActivity.this.getParent(),
					0);
			break;
		case R.id.exit_app_layout:
			// A new dialog is built on every tap and stored in mDialog, replacing any earlier one.
			// It reuses the dialog_exit layout, with the title and text set below.
			mDialog = new Dialog(this, R.style.theme_dialog_alert);
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mDialog.dismiss();
				}
			});
			mDialog.setContentView(R.layout.dialog_exit);
			mDialog.show();

			// The views are looked up after setContentView. Before that call the dialog has no
			// content to search.
			TextView text_title = (TextView) mDialog.findViewById(R.id.Dialog_title);
			TextView text = (TextView) mDialog.findViewById(R.id.Dialog_text);
			text_title.setText("提示");
			text.setText("是否要退出当前账户？");
			TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
			TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);

			button_yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// The cleanup below runs only when the logout callback fires. It does not look
					// at resultObj, so any callback triggers the full local sign-out.
					iaccount.AccountOut(MyConstants.user_access_token,
							new UICallBackDao() {

								@Override
								public void callBack(JSONObject resultObj, long OpenID) {
									try {
										// Notification id 1 is cancelled first.
										MyMethods.CancelNotification(SettingActivity.this, 1);
										// The guide flag is read before the clear and written back
										// after it, so it survives logout. For example, a stored
										// false is wiped by clear and then saved again as false.
										// If it was never stored, it comes back as true.
										boolean isshowguide = SharedPreferencesUtil
												.getBoolean(SettingActivity.this, "isshowguide",
														true);
										SharedPreferencesUtil.clear(SettingActivity.this);
										SharedPreferencesUtil.saveBoolean(
												SettingActivity.this, "isshowguide",
												isshowguide);
										// After the clear, user_isshowlock is set to true. These
										// two keys are the only preferences that remain after
										// logout.
										SharedPreferencesUtil.saveBoolean(
												SettingActivity.this,
												"user_isshowlock", true);
										// The preferences are reset before the exit call and
										// before PushService is stopped.
										ExitManager.getInstance().exit();
										SettingActivity.this.stopService(new Intent(
												SettingActivity.this, PushService.class));
										// 友盟分析
										MyMethods.MobclickAgentonEvent("exitapp", SettingActivity.this);
									} catch (Exception e) {
										// An exception at any step skips the rest of the sequence,
										// including stopping PushService and sending the analytics
										// event. The error is only printed.
										e.printStackTrace();
									}
								}
							});
				}
			});

			button_no.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Confirmation for wiping chat records. Only Dialog_text is set, so the title keeps whatever
	 * the dialog_exit layout provides.
	 */
	private void ClearCacheDialog() {
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();

		TextView text = (TextView) mDialog.findViewById(R.id.Dialog_text);
		text.setText("是否要清除聊天记录？");
		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);

		button_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

				// The loading dialog is shown on the UI thread before the worker starts, so it is
				// visible while the delete runs.
				progressDialog = new Dialog(
						SettingActivity.this,
						R.style.theme_dialog_alert);
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								mDialog.dismiss();
							}
						});
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				TextView Dialog_text = (TextView) progressDialog
						.findViewById(R.id.Dialog_text);
				Dialog_text.setText("正在清除...");

				// The database work runs off the UI thread. The success toast and broadcast go
				// through mHandler, message 1. If the delete throws, message 2 reports the failure
				// and the loading dialog is dismissed.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// A fresh MyDataBase is opened on every run. It calls deleteAllDate
							// with the table name "ChatroomTable".
							m_MyDataBaseAdapter = new MyDataBase(SettingActivity.this);
							m_MyDataBaseAdapter.open();
							m_MyDataBaseAdapter.deleteAllDate("ChatroomTable");
							// Message 1 is sent before the loading dialog is dismissed, so the
							// success toast and refresh broadcast are queued first.
							mHandler.sendEmptyMessage(1);
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);
							progressDialog.dismiss();
						}
					}
				}).start();
			}
		});

		button_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Works like ClearCacheDialog, but deletes files under two storage paths instead of database
	 * rows.
	 */
	private void ClearSDCardCacheDialog() {
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();

		TextView text = (TextView) mDialog.findViewById(R.id.Dialog_text);
		text.setText("是否要清除存储卡缓存？");
		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);

		button_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

				progressDialog = new Dialog(
						SettingActivity.this,
						R.style.theme_dialog_alert);
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								mDialog.dismiss();
							}
						});
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				TextView Dialog_text = (TextView) progressDialog
						.findViewById(R.id.Dialog_text);
				Dialog_text.setText("正在清除...");

				new Thread(new Runnable() {

					@Override
					public void run() {
						// Both directories are attempted before a message is sent. A failure on
						// either one sends message 2 instead of the success message.
						boolean ok = true;
						try {
							// The image directory is cleared first, then the record directory.
							// Both paths come from MyConstants.
							fileutils.delAllFile(MyConstants.path_image);
						} catch (Exception e) {
							e.printStackTrace();
							ok = false;
						}
						try {
							fileutils.delAllFile(MyConstants.path_record);
						} catch (Exception e) {
							e.printStackTrace();
							ok = false;
						}
						// For example, if only the image deletion throws, ok is false and message
						// 2 shows the failure toast, even though the record directory was still
						// cleared.
						mHandler.sendEmptyMessage(ok ? 1 : 2);
						progressDialog.dismiss();
					}
				}).start();
			}
		});

		button_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 密码锁
		Lock o = iother.queryLockIntoDataBase(MyConstants.user_id);
		if (o != null) {
			// An islock value of 0 selects the closed icon. Any other value selects the open icon.
			if (o.getislock() == 0) {
				safe_lock_img
						.setImageResource(R.drawable.safe_lock_close);
			} else {
				safe_lock_img
						.setImageResource(R.drawable.safe_lock_open);
			}
		} else {
			// If no row exists yet, a default one is stored with an empty password, islock 0 and
			// opflag 0. In this branch the icon is not changed, so it keeps whatever image the
			// layout gives it.
			o = new Lock();
			o.setpwd("");
			o.setislock(0);
			o.setOpflag(0);
			iother.addLockIntoDataBase(o);
		}

		// 按键音频
		key_audio_islocked = SharedPreferencesUtil.getBoolean(this,
				"user_key_audio", true);
		if (key_audio_islocked) {
			key_audio_img.setImageResource(R.drawable.safe_lock_open);
		} else {
			key_audio_img.setImageResource(R.drawable.safe_lock_close);
		}
		// The nickname comes from the static MyConstants value and goes through
		// EmotionContants.replace, with a size of 19dp converted to pixels by dip2px.
		my_account_nickename.setText(EmotionContants.replace(
				MyConstants.user_nickname, this, MyMethods.dip2px(this, 19.0F)));

		// 免打扰
		boolean isopen = SharedPreferencesUtil.getBoolean(this,
				"user_disturb", false);
		// The defaults are 23 and 7. With stored values of 22 and 6, text becomes "22:00-6:00".
		// Hours are not zero-padded, so the default end shows as "7:00".
		int starttime = SharedPreferencesUtil.getInt(this,
				"user_disturb_starttime", 23);
		int endtime = SharedPreferencesUtil.getInt(this, "user_disturb_endtime",
				7);
		String text;
		if (isopen) {
			text = starttime + ":00" + "-" + endtime + ":00";
			disturb_text.setText(text);
		} else {
			// When do-not-disturb is off, the hours text is cleared instead of hidden.
			disturb_text.setText("");
		}

		// 新版本
		if (SharedPreferencesUtil.getBoolean(this, "isnewversion", false)) {
			setting_new_version.setVisibility(View.VISIBLE);
		} else {
			setting_new_version.setVisibility(View.GONE);
		}

		// 新贴图
		if (SharedPreferencesUtil.getBoolean(this, "ishavenewtietu", false)) {
			setting_new_tietu.setVisibility(View.VISIBLE);
		} else {
			setting_new_tietu.setVisibility(View.GONE);
		}

		// Paired with MobclickAgentonPause in onPause.
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	@Override
	public void onDestroy() {
		// Releases the receiver registered in onCreate.
		super.onDestroy();
		// 注销广播
		unregisterReceiver(BroadcastReceiver);
	}

	/** 加载头像 */
	protected void setAvatar() {
		// The avatar is reloaded from MyConstants.user_avatar on create and on each
		// "com.quavevex.changeavatar" broadcast.
		imageloader.loadingImage(my_account_avatar, my_account_avatar, MyConstants.user_avatar, 0,
				R.color.transparent);
	}

	/**
	 * The Handler is created when the activity object is built on the main thread, so
	 * handleMessage runs there and can touch views and show toasts. The background threads send it
	 * only message codes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Message 1 comes from either clear flow. Codes other than 1 and 2 are ignored.
			if (msg.what == 1) {
				// The refresh broadcast goes out after both the chat clear and the storage clear,
				// each time with all_noread_num set to 0.
				Intent broadcast = new Intent("com.quavevex.chatActivityRefresh");
				broadcast.putExtra("all_noread_num", 0);
				sendBroadcast(broadcast);
				MyMethods.showMsg("清除成功", SettingActivity.this);
			} else if (msg.what == 2) {
				MyMethods.showMsg("清除失败", SettingActivity.this);
			}
		}
	};

	/** 广播接收者 */
	private BroadcastReceiver BroadcastReceiver = new BroadcastReceiver() {
		// 重写广播的onReceive方法
		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent with no action is ignored. Otherwise, only the avatar-change action
			// reloads the avatar.
			String action = intent.getAction();
			if (action == null)
				return;
			if (action.equals("com.quavevex.changeavatar")) {
				// 头像改变
				setAvatar();
			}
		}
	};
}
