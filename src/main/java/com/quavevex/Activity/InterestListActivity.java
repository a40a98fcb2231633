/*
 * Shows the interest groups as a pull-to-refresh list sorted by name, and opens a group's chat
 * room when a row is tapped. onResume and each pull-down call getGroupAll with the same callback.
 * On success the callback stores each returned group through IInterest, copies the groups into the
 * shared list through setView, and posts message 1 to mHandler. Handling message 1 swaps the
 * progress bar for the list or the no-data view and ends the refresh. The adapter holds this same
 * list object, so setView must change that list in place rather than replace it.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.CustomView.ReboundListView;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Interest;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class InterestListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		ReboundListView.OnRefreshListener {
	private View title_view;
	private TextView title_text;
	private ImageView title_return;
	private ImageView title_next_cancel;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;

	private ReboundListView listview;
	private LinearLayout nodata;
	private ProgressBar Progressbar;
	private InterestListAdapter Adapter;
	private Bundle bundle;
	/**
	 * Read by InterestListAdapter, which was given this exact instance; setView uses clear and add
	 * so that link stays intact.
	 */
	private List<Interest> list = new ArrayList<Interest>();
	private ImageLoader imageloader;
	private IInterest iInterest;
	/**
	 * Stops pull-to-refresh requests from overlapping: cleared when one starts, and set back only
	 * when mHandler handles message 1, which every callback path ends with, including the error
	 * and exception paths.
	 */
	private boolean isrefeshlist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_list_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so the group list is fetched again each time
		// this screen returns to the front.
		initData();
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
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
	}

	private void initView() {
		// 返回以及title
		title_view = (View) findViewById(R.id.title_view);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next_cancel = (ImageView) title_view
				.findViewById(R.id.title_next_cancel);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);

		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("兴趣组");

		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next_layout.setOnClickListener(this);
		title_next_cancel.setOnClickListener(this);

		nodata = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata.setVisibility(View.GONE);
		// 进度条
		Progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// The progress bar starts visible and the list hidden; message 1 reverses this once the
		// first response is handled.
		Progressbar.setVisibility(View.VISIBLE);

		// 列表
		Adapter = new InterestListAdapter(this, list, this, imageloader,
				mHandler);
		listview = (ReboundListView) findViewById(R.id.listview);
		// 顶部设置
		listview.setHeaderTextColor(R.color.gray, R.drawable.arrow_gray);
		// 顶部距离
		listview.setHeaderDivier(8, 0);
		// 透明的点击背景
		listview.setSelector(new ColorDrawable(0));
		listview.setAdapter(Adapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setonRefreshListener(this);
		listview.setVisibility(View.GONE);
	}

	private void initData() {
		iInterest.getGroupAll(getInterestListcallback);
	}

	/**
	 * 滚动监听--1
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		listview.setFirstItemIndex(firstVisibleItem);
	}

	/**
	 * 滚动监听--2
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A pull while a request is still pending starts nothing new; the refresh state is still
		// ended later by onRefreshComplete when message 1 arrives.
		if (isrefeshlist) {
			isrefeshlist = false;
			getInterestListRequest();
		}
	}

	/**
	 * ***********************列表监听*****************************
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions here are one ahead of list indices, so position 1 is list.get(0); onClick
		// scrolls to position 1 for the first group for the same reason.
		Interest interest = list.get(position - 1);
		SkipToActivity.gotoChatroom(this, this, "", "", interest.getgroup_id(),
				interest.getgroup_name(), interest.getgroup_avatar(), "40",
				interest.getgroup_id());

	}

	/**
	 * ***********************按钮控件*****************************
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.title_text:
			if (list.size() != 0) {
				// Tapping the title scrolls back to the first group, at position 1, when there is
				// anything to show.
				listview.smoothScrollToPosition(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the contents of the shared list with newlist, sorted by the string
	 * MyMethods.getcharacterMatchesToLowerCase returns for each group_name; with an empty newlist
	 * the list is simply cleared.
	 */
	protected void setView(List<Interest> newlist) {
		list.clear();
		if (newlist.size() != 0) {
			for (Interest object : newlist) {
				list.add(object);
			}

			Collections.sort(list, new Comparator<Interest>() {
				public int compare(Interest lhs, Interest rhs) {
					return MyMethods.getcharacterMatchesToLowerCase(
							lhs.getgroup_name()).compareTo(
							MyMethods.getcharacterMatchesToLowerCase(rhs
									.getgroup_name()));
				}
			});
		}
		// 空列表也要刷新界面并显示无数据
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Message 1 shows the list, refreshes the adapter, ends the pull-to-refresh and re-enables
	 * refreshing, then falls back to the no-data view if the list is empty; message 2 only hides
	 * the progress bar.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				isrefeshlist = true;
				listview.setVisibility(View.VISIBLE);
				Progressbar.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				Adapter.notifyDataSetChanged();
				listview.onRefreshComplete();
				// Checked after the list has already been shown, so an empty result ends with only
				// the no-data layout visible.
				if (list.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			} else if (msg.what == 2) {
				Progressbar.setVisibility(View.GONE);
			}

		}
	};


	private void getInterestListRequest() {
		iInterest.getGroupAll(getInterestListcallback);
	}

	private UICallBackDao getInterestListcallback = new UICallBackDao() {
		public void callBack(JSONObject responseJson, long id) {
			try {
				// A reply counts as success only when its error object's "no" field is the string
				// "0"; if the error object is missing, optJSONObject returns null and the
				// resulting exception lands in the catch below.
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {

					// This local list shadows the field; the field itself is changed only inside
					// setView.
					List<Interest> list = ResponseDataByJson
							.respondgetInterestList(responseJson);
					if (list.size() != 0) {
						for (Interest object : list) {
							iInterest.updateInterestIntoDataBase(object);
						}
					} else {
						// An empty result hides the progress bar here, and setView below still
						// posts message 1, which shows the no-data view.
						mHandler.sendEmptyMessage(2);
					}
					setView(list);

					MyMethods.MobclickAgentonEvent("interestlist",
							InterestListActivity.this);
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(),
							InterestListActivity.this);
					// Posting message 1 on failure is what resets isrefeshlist, so a failed
					// request does not block later pulls.
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	public void onDestroy() {
		imageloader.clearBitmap();
		super.onDestroy();
	}
}
