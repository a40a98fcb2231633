/*
 * Shows a list of users fetched through IHulu.getHuluMember, filtered by a city and a gender kept
 * in SharedPreferences under user_huhu_city and user_huhu_gender. initData plays a sound when
 * allowed and sends the request. joincallback parses the answer into a Hulu, appends its users to
 * the list shared with HuluListAdapter and posts a message to mHandler, which refreshes the
 * adapter and ends the loading state. The refresh button, the city result and the gender dialog
 * all go through RefreshList, which starts a request only while isclick is true. isclick is set
 * again whenever mHandler handles a message, so requests never overlap. Tapping a user row opens a
 * chat room with that user.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IHulu;
import com.quavevex.Control.IHuluImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Hulu;
import com.quavevex.Model.MyError;
import com.quavevex.Model.User;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuluListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Bundle bundle;

	private IHulu ihulu;
	private Hulu hulu;
	private ImageLoader imageloader;
	/**
	 * Shared by reference with the adapter: joincallback appends to it and clears it first on a
	 * refresh, and the adapter shows the change once notifyDataSetChanged runs.
	 */
	private List<User> list = new ArrayList<User>();
	private HuluListAdapter Adapter;

	private RotateAnimation refreshAnim;

	private SoundPool spool;
	private int sound;
	private boolean openaudio = true;

	private boolean isclick = false; // 判定点击有效性

	private boolean isclear = false; // 判断是否是刷新操作

	private Dialog mDialog;

	/**
	 * City falls back to a fixed label when nothing is stored; Gender holds "", "male" or
	 * "female", and "" shows no gender icon in the title.
	 */
	private String City = "";
	private String Gender = "";// female,male

	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_sub;
	private ImageView title_sub_gender;
	private TextView title_sub_plus;
	private ImageView title_right;
	private ProgressBar progressbar;

	private View header;
	private LinearLayout hululist_header_layout, hululist_gender_layout;

	private ListView listview;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message 1 redraws the rows from the updated list and jumps back to position 0, which
			// is the header.
			if (msg.what == 1) {
				Adapter.notifyDataSetChanged();
				listview.setSelection(0);
			} else if (msg.what == 2) {
				MyMethods.showMsg("没有数据", HuluListActivity.this);
			}
			// Every finished load (1), the "no data" message (2) and an error answer (3) end the
			// loading and set isclick back to true.
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			title_right.clearAnimation();
			isclick = true;
		}

	};

	/**
	 * Runs when getHuluMember answers, and success requires error.no to be "0". The first load
	 * from onCreate appends to the empty list, and each refresh replaces it because RefreshList
	 * sets isclear. A null parse result or any exception sends message 2, so the loading state
	 * always ends.
	 */
	private UICallBackDao joincallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					hulu = ResponseDataByJson.respondgetHuluList(responseJson);
					if (hulu != null) {
						// isclear is consumed here, so only the first answer after a refresh
						// clears the list.
						if (isclear) {
							list.clear();
							isclear = false;
						}
						for (User mUser : hulu.getuser_list()) {
							list.add(mUser);
						}
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}
					// Event "1000" is reported for every successful answer, including one that
					// parsed to no Hulu.
					MyMethods.MobclickAgentonEvent("1000",
							HuluListActivity.this);
				} else {
					MyError mError = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(mError.getinfo(), HuluListActivity.this);
					// Message 3 has no branch of its own in mHandler and only ends loading; the
					// error text is already shown above.
					mHandler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}

	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.hulu_list_activity);
		ExitManager.getInstance().addActivity(HuluListActivity.this);
		// Order matters: initView needs City and imageloader from initClass, and initData needs
		// ihulu, spool and the stored filters.
		initClass();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows when this screen comes back, for example after a chat room, without
		// fetching again.
		if (Adapter != null) {
			Adapter.notifyDataSetChanged();
		}
		MyMethods.MobclickAgentonResume(HuluListActivity.this);
	}

	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(HuluListActivity.this);
	}

	private void initClass() {
		InitData.getProfileInfo(HuluListActivity.this);
		imageloader = new ImageLoader(HuluListActivity.this);
		bundle = getIntent().getExtras();
		ihulu = new IHuluImpl(HuluListActivity.this);
		// 360 × 7.5 = 2700 degrees over 9000 ms is seven and a half turns, 300 degrees per second,
		// about the icon's centre; mHandler clears it when loading ends.
		refreshAnim = new RotateAnimation(0, 360 * 7.5f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		refreshAnim.setDuration(9000);
		// 初始化声音
		spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sound = spool.load(this, R.raw.record_sound, 1);

		// City is read here and re-read only after the city picker returns, while initTitle
		// re-reads Gender each time it runs.
		City = SharedPreferencesUtil.getString(HuluListActivity.this,
				"user_huhu_city", "全部城市");
		Gender = SharedPreferencesUtil.getString(HuluListActivity.this,
				"user_huhu_gender", "");
	}

	private void initView() {
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_sub = (TextView) title_view.findViewById(R.id.title_sub);
		title_sub_gender = (ImageView) title_view
				.findViewById(R.id.title_sub_gender);
		title_sub_plus = (TextView) title_view.findViewById(R.id.title_sub_plus);
		title_right = (ImageView) title_view.findViewById(R.id.title_right);
		title_text.setText("呼呼");
		initTitle();
		title_right.setImageResource(R.drawable.refresh);
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_right.setOnClickListener(this);

		// Added through addHeaderView, this header becomes position 0 of the ListView, which
		// onItemClick skips.
		header = LayoutInflater.from(HuluListActivity.this).inflate(
				R.layout.hulu_list_header, null);

		hululist_header_layout = (LinearLayout) header
				.findViewById(R.id.hululist_header_city_layout);
		hululist_gender_layout = (LinearLayout) header
				.findViewById(R.id.hululist_header_gender_layout);
		hululist_header_layout.setOnClickListener(this);
		hululist_gender_layout.setOnClickListener(this);
		
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// Loading state at start: the progress bar is shown and the list hidden until mHandler
		// handles the first answer.
		progressbar.setVisibility(View.VISIBLE);

		Adapter = new HuluListAdapter(HuluListActivity.this, list,
				HuluListActivity.this, mHandler, imageloader);
		listview = (ListView) findViewById(R.id.listview);
		// ColorDrawable(0) is fully transparent, so pressed rows show no highlight.
		listview.setSelector(new ColorDrawable(0));
		listview.addHeaderView(header);
		listview.setHeaderDividersEnabled(false);
		listview.setAdapter(Adapter);
		listview.setOnItemClickListener(this);
		listview.setVisibility(View.GONE);
	}

	/**
	 * Builds the subtitle from City and the stored gender. "female" and "male" add a separator and
	 * the matching icon, "" hides the icon, and any other stored value leaves the subtitle
	 * unchanged. For example, a City of X with "male" shows "( X·" followed by the man icon.
	 */
	private void initTitle() {
		Gender = SharedPreferencesUtil.getString(HuluListActivity.this,
				"user_huhu_gender", "");
		if (Gender.equals("female")) {
			title_sub.setText("( "+City + "·");
			title_sub_gender.setImageResource(R.drawable.woman_icon);
			title_sub_gender.setVisibility(View.VISIBLE);
			title_sub_plus.setVisibility(View.VISIBLE);
		}
		if (Gender.equals("male")) {
			title_sub.setText("( "+City + "·");
			title_sub_gender.setImageResource(R.drawable.man_icon);
			title_sub_gender.setVisibility(View.VISIBLE);
			title_sub_plus.setVisibility(View.VISIBLE);
		}
		if (Gender.equals("")) {
			title_sub.setText("( "+City);
			title_sub_gender.setVisibility(View.GONE);
			title_sub_plus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from onCreate and RefreshList, and it does not touch isclick. Because isclick starts
	 * false, refresh and the city header are ignored until the first answer arrives.
	 */
	private void initData() {
		openaudio = SharedPreferencesUtil.getBoolean(HuluListActivity.this,
				"user_key_audio", true);
		if (openaudio)
			spool.play(sound, 1, 1, 0, 0, 1);
		ihulu
				.getHuluMember(MyConstants.user_access_token, City, Gender,
						joincallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			RefreshList();
			break;
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.hululist_header_city_layout:
			if (isclick)
				gotoCityListActivity(0);
			break;
		case R.id.hululist_header_gender_layout:
			chooseGender();
			break;
		}
	}

	/**
	 * Does nothing while a request is in flight. Otherwise it drops hulu, so row taps are ignored
	 * until the answer arrives. It then spins the refresh icon, marks the next answer to replace
	 * the list and shows the progress bar.
	 */
	private void RefreshList() {
		if (isclick) {
			isclick = false;
			hulu = null;
			title_right.startAnimation(refreshAnim);
			isclear = true;
			progressbar.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			initData();
		}
	}

	/**
	 * The request code passed as where (0 from onClick) is what onActivityResult matches to reload
	 * the city; the extra type is 1.
	 */
	private void gotoCityListActivity(int where) {
		Intent intent = new Intent();
		intent.setClass(HuluListActivity.this, CityListActivity.class);
		intent.putExtra("type", 1);
		startActivityForResult(intent, where);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	// 筛选性别
	private void chooseGender() {
		// Uses the dialog2 layout with its fourth button shown. The first three buttons store "",
		// "male" or "female", update the title and call RefreshList, and the fourth only closes
		// the dialog. If a request is still running, the new gender is stored and shown but no new
		// request starts.
		mDialog = new Dialog(HuluListActivity.this, R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.dialog2);
		mDialog.setCancelable(true);
		mDialog.show();

		ImageView Dialog_icon = (ImageView) mDialog.findViewById(R.id.icon);
		TextView Dialog_title = (TextView) mDialog.findViewById(R.id.title);
		TextView Dialog_first = (TextView) mDialog.findViewById(R.id.first_btn);
		TextView Dialog_second = (TextView) mDialog
				.findViewById(R.id.second_btn);
		TextView Dialog_third = (TextView) mDialog.findViewById(R.id.third_btn);
		TextView Dialog_fourth = (TextView) mDialog
				.findViewById(R.id.fourth_btn);
		LinearLayout Dialog_fourth_btn_line = (LinearLayout) mDialog
				.findViewById(R.id.fourth_btn_line);
		Dialog_fourth.setVisibility(View.VISIBLE);

		Dialog_icon.setImageResource(R.drawable.gender_dialog_img);
		Dialog_title.setText("筛选性别");
		Dialog_first.setText("全部");
		Dialog_second.setText("只看男");
		Dialog_third.setText("只看女");
		Dialog_fourth.setText("取消筛选");
		Dialog_fourth_btn_line.setVisibility(View.VISIBLE);

		Dialog_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				SharedPreferencesUtil.saveString(HuluListActivity.this,
						"user_huhu_gender", "");
				initTitle();
				RefreshList();
			}
		});
		Dialog_second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				SharedPreferencesUtil.saveString(HuluListActivity.this,
						"user_huhu_gender", "male");
				initTitle();
				RefreshList();
			}
		});
		Dialog_third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				SharedPreferencesUtil.saveString(HuluListActivity.this,
						"user_huhu_gender", "female");
				initTitle();
				RefreshList();
			}
		});
		Dialog_fourth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) { // 判断是否从回调界面过来
			// Only request code 0 is handled; the new city is read from user_huhu_city, so the
			// picker must have stored it there before returning RESULT_OK.
			switch (requestCode) {
			case 0:
				City = SharedPreferencesUtil.getString(HuluListActivity.this,
						"user_huhu_city", "全部城市");
				initTitle();
				RefreshList();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position,
			long id) {
		// Position 0 is the header, so rows are shifted by one to index list; for example, tapping
		// position 3 opens the chat for list.get(2). The hulu check ignores taps during a refresh,
		// because RefreshList sets hulu to null.
		if (position != 0) {
			if (hulu!=null) {
				position=position-1;
				SkipToActivity.gotoChatroom(this, this, list.get(position)
						.getuser_id(), "", "", list.get(position)
						.getuser_nickname(), list.get(position)
						.getuser_avatar(), "10",
						list.get(position).getuser_id());
			}
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void onDestroy() {
		// Frees the loader's bitmaps and the SoundPool, both created in initClass.
		imageloader.clearBitmap();
		spool.release();
		super.onDestroy();
	}
}
