/*
 * Shows the members of one interest group from the local database, and lets the group leader
 * switch the list into edit mode and remove members. The extras give the group id and whether the
 * current user is leader; only a leader sees the edit button. Message 2 on mHandler carries a
 * member's user id and position and opens a confirmation dialog; on confirmation groupRemove goes
 * to the server, and its callback updates the list, the screen and the database. Message 1
 * refreshes the adapter after loading, after toggling edit mode and after a removal.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.InterestMember;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InterestMemberListActivity extends Activity implements
		View.OnClickListener {
	private View title_view;
	private TextView title_text;
	private TextView title_next;
	private ImageView title_return;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;
	private ListView listview;
	private ProgressBar Progressbar;
	private InterestMemberListAdapter Adapter;
	private Bundle bundle;
	private List<InterestMember> list = new ArrayList<InterestMember>();
	private ImageLoader imageloader;
	private IInterest iInterest;
	private Dialog mDialog;
	/**
	 * Written by every message 2, including while a dialog is already open, and read when the
	 * dialog's confirm button is pressed.
	 */
	private String to_user_id;
	private int position;
	private boolean isEdit = false;
	/**
	 * Defaults that stand until initClass reads the extras; the edit button is shown only when
	 * isleader is exactly "yes".
	 */
	private String isleader = "no";
	private String interest_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interestmember_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		// Loads during onCreate, so the member list comes only from the local database and is not
		// reloaded on resume.
		initData();
		MyMethods.MobclickAgentonEvent("interestmember",this);
	}

	protected void onResume() {
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}

	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	// ----------------------自定义方法-----------------------
	private void initClass() {
		InitData.getProfileInfo(this);
		imageloader = new ImageLoader(this);
		bundle = this.getIntent().getExtras();
		iInterest = new IInterestImpl(this);

		isleader = (String) bundle.getString("isleader");
		interest_id = (String) bundle.getString("interest_id");

	}

	private void initView() {
		// 返回以及title
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_next.setText("编辑");
		title_text.setText("小组成员");

		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		if (isleader.equals("yes")) {
			title_next_layout.setVisibility(View.VISIBLE);
		}

		// 进度条
		Progressbar = (ProgressBar) findViewById(R.id.progressbar);
		Progressbar.setVisibility(View.VISIBLE);

		// 列表
		Adapter = new InterestMemberListAdapter(this, list, this, mHandler,
				imageloader);
		// The adapter starts in the same mode as the activity flag; onClick keeps the two in step
		// afterwards.
		Adapter.setisEdit(isEdit);
		listview = (ListView) findViewById(R.id.listview);
		// 透明的点击背景
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview.setHeaderDividersEnabled(false);
		listview.setAdapter(Adapter);
		// The row click listener does nothing; member actions reach this activity from the adapter
		// through message 2.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	private void initData() {
		try {
			List<InterestMember> newlist = iInterest
					.queryInterestMemberIntoDataBase(interest_id);
			// Members are appended to whatever the list already holds; initData is called once,
			// from onCreate.
			for (InterestMember object : newlist) {
				list.add(object);
			}
			mHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			// On a database error no message is posted, so the progress bar stays visible.
			e.printStackTrace();
		}

	}

	/**
	 * ***********************按钮控件*****************************
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			onBackPressed();
			break;
		case R.id.title_next:
			// Each tap flips between edit and normal mode: the button text and the adapter mode
			// are set from the old value, then isEdit is flipped and message 1 redraws the rows.
			if (isEdit) {
				title_next.setText("编辑");
				Adapter.setisEdit(false);
			} else {
				title_next.setText("保存");
				Adapter.setisEdit(true);
			}
			isEdit = !isEdit;
			mHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Progressbar.setVisibility(View.GONE);
				Adapter.notifyDataSetChanged();
				// An empty result only hides the list; there is no no-data view here and nothing
				// shows the list again.
				if (list.size() == 0) {
					listview.setVisibility(View.GONE);
				}
			} else if (msg.what == 2) {
				Bundle bundle = msg.getData();
				to_user_id = bundle.getString("to_user_id");
				position = bundle.getInt("position");
				// A new dialog is built only when none exists or the last one is closed, so
				// repeated taps do not stack dialogs.
				if (mDialog == null || !mDialog.isShowing()) {
					removeMemberDialog();
				}
			}
		}
	};

	/**
	 * 移除指定用户
	 */
	private void removeMemberDialog() {
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		// Not cancelable, so the dialog closes only through its yes or no button.
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();

		TextView title = (TextView) mDialog.findViewById(R.id.Dialog_text);
		title.setText("你确定踢出该用户？");
		TextView title_name = (TextView) mDialog.findViewById(R.id.Dialog_title);
		title_name.setText("提示");

		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		button_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mDialog.dismiss();
				// The member is looked up at confirm time from the stored position and later
				// removed by object reference, not by index.
				final InterestMember member = list.get(position);
				final String member_id = to_user_id;
				iInterest.groupRemove(interest_id, member_id,
						new UICallBackDao() {
							public void callBack(JSONObject responseJson,
									long id) {
								try {
									if (responseJson.optJSONObject("error")
											.optString("no").equals("0")) {

										// The row asked for is removed only after the server
										// reports success. The local database entry is deleted
										// after the screen is updated.
										list.remove(member);

										mHandler.sendEmptyMessage(1);

										MyMethods.showMsg("操作成功",
												InterestMemberListActivity.this);

										iInterest.deleteInterestMemberIntoDataBase(
												interest_id, member_id);
									} else {
										MyError error = ResponseDataByJson
												.respondgetErrorInfo(responseJson);
										// On a server error the list and the database stay
										// unchanged and only the server's message is shown.
										MyMethods.showMsg(error.getinfo(),
												InterestMemberListActivity.this);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		button_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	public void onBackPressed() {
		Intent it = new Intent();
		// 设置返回数据
		InterestMemberListActivity.this.setResult(RESULT_OK, it);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void onDestroy() {
		imageloader.clearBitmap();
		super.onDestroy();
	}
}
