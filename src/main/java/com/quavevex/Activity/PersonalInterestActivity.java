/*
 * Lets the user choose up to six interests. The current choices arrive as the "content" extra, are
 * parsed into list and shown in a grid where tapping one removes it. Four pages of 15 preset
 * interests sit in a paged ScrollLayout with one dot per page; tapping a preset toggles it in
 * list. Every change to list is followed by message 1, which refreshes the grid of chosen
 * interests. Leaving by the return button or the back key joins list with ListToString and returns
 * it as the "text" extra with result code -1.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.CustomView.ScrollLayout;
import com.quavevex.DataManage.InterestContants;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.List;

public class PersonalInterestActivity extends Activity implements View.OnClickListener, ScrollLayout.OnViewChangeListener, AdapterView.OnItemClickListener {
	/* ------------------------创建全局常量 ----------------------- */

	/* 每页个数 15 */
	private static final int APP_PAGE_SIZE_DEFAULT_INT = 15;
    /* 强转int成float */
	private static final float APP_PAGE_SIZE_DEFAULT_FLOAT = 15f;
	

	/* ------------------------创建全局变量 ----------------------- */
	private Bundle bundle;
	/**
	 * The raw interest string from the caller; initData parses it.
	 */
	private String content;

	private Toast toast;

	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private LinearLayout title_return_layout;
	private TextView title_next;
	private LinearLayout title_next_layout;

	private PersonalInfoSelectInterestAdapter Adapter;

	/**
	 * The same object is handed to the chosen-interests adapter, so edits here show up after a
	 * refresh; the six-item cap is checked only when adding from the presets, not for interests
	 * parsed from content.
	 */
	private List<String> list = new ArrayList<String>();

	private GridView gridview;

	private LinearLayout personalinfo_interest_guide_round;
	private ScrollLayout personalinfo_interest_scrollLayout;
	/* 默认兴趣爱好 */
	private int mViewCount_default;
	/**
	 * Page whose dot is disabled, which marks the current page.
	 */
	private int mCurSel_default;
	/**
	 * One dot per page, indexed by page number.
	 */
	private ImageView[] mImageViews_default;

	/* -----------------------------------creat handler mecha ---------------------------- */
	private Handler mHandler = new Handler() {
		// Message 1 is the only case handled; it redraws the chosen-interests grid from list.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_interest_activity);
		ExitManager.getInstance().addActivity(this);
		// initClass must run before initData, which parses content, and initView before both later
		// steps, since they fill views and the handler uses Adapter.
		initClass();
		initView();
		initInterestDefault();
		initData();
	}

	/* ------------------------初始化变量-------------------------- */
	private void initClass() {
		/* 从上一个activity获取参数 */
		bundle = getIntent().getExtras();
		// The launching intent must carry extras; getExtras returns null when it has none, and
		// this line would then throw.
		content = bundle.getString("content");
		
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
		title_text.setText("兴趣爱好");

		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);

		// Adapter shares list itself, so no copy needs syncing after changes.
		Adapter = new PersonalInfoSelectInterestAdapter(this, list);
		gridview = (GridView) findViewById(R.id.personalinfo_interest_select_gridview);
		// A fully transparent colour hides the default press highlight.
		gridview.setSelector(new ColorDrawable(0));
		gridview.setAdapter(Adapter);
		gridview.setOnItemClickListener(this);
		
		personalinfo_interest_guide_round = (LinearLayout) findViewById(R.id.personalinfo_interest_guide_round);
		personalinfo_interest_scrollLayout = (ScrollLayout) findViewById(R.id.personalinfo_interest_scrollLayout);

	}

	/* -----------------------------------初始化数据 ----------------------------- */
	private void initData() {
		// Parsed interests are appended after any already present, then message 1 redraws the
		// grid.
		List<String> list_interest = InterestContants.StringToList(content);
		for (String text : list_interest) {
			list.add(text);
		}
		mHandler.sendEmptyMessage(1);
	}

	/****************************** 默认的兴趣爱好 **********************************/
	private void initInterestDefault() {
		// A null preset list leaves the pager empty and the dot array unset.
		List<String> list_interest = MyMethods.getStringArrayToList(InterestContants.INTERESTTEXTS);

		if (list_interest == null) {
			return;
		}
		/* 添加并设置默认兴趣爱好的选项 */
		int PageCount = (int) Math.ceil(4.0);
		for (int i = 0; i < PageCount; i++) {
			// Copied into a final so each page's listener keeps its own page number.
			final int page = i;
			GridView appPage = new GridView(this);
			appPage.setAdapter(new PersonalInfoAllInterestAdapter(this, list_interest, i,APP_PAGE_SIZE_DEFAULT_INT));
			appPage.setNumColumns(3);
			appPage.setPadding(10, 0, 10, 0);
			appPage.setSelector(new ColorDrawable(0));
			appPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Maps the cell on this page to INTERESTTEXTS, e.g. position 2 on page 1 gives
					// 2 + 1 * 15 = 17.
					int index = position + page * APP_PAGE_SIZE_DEFAULT_INT;
					// Tapping an already chosen preset removes it, whatever the count.
					if(list.contains(InterestContants.INTERESTTEXTS[index])){
				    	list.remove(InterestContants.INTERESTTEXTS[index]);
				    	mHandler.sendEmptyMessage(1);
				    }else{
				    	// Adds only while fewer than six are chosen; a seventh tap shows a message
				    	// instead.
				    	if(list.size()<6){
				    		list.add(InterestContants.INTERESTTEXTS[index]);
				    		mHandler.sendEmptyMessage(1);
				    	}else{
				    		// Cancels the previous message so repeated taps do not queue several.
				    		if(toast!=null){
				    			toast.cancel();
				    		}
				    		toast = MyMethods.showMsg("最多只能显示6个", PersonalInterestActivity.this);
				    	}
				    }
				}
			});
			personalinfo_interest_scrollLayout.addView(appPage);
		}
		/* 设置分页指示器 */
		for (int i = 0; i < PageCount; i++) {
			ImageView image = new ImageView(this);
			image.setPadding(0, 0, 8, 0);
			image.setImageResource(R.drawable.guide_round);
			personalinfo_interest_guide_round.addView(image);
		}
		// Counts the ScrollLayout's children, so it equals PageCount only if the layout starts
		// with none.
		mViewCount_default = personalinfo_interest_scrollLayout.getChildCount();
		mImageViews_default = new ImageView[mViewCount_default];
		for (int i = 0; i < mViewCount_default; i++) {
			mImageViews_default[i] = (ImageView) personalinfo_interest_guide_round.getChildAt(i);
			mImageViews_default[i].setEnabled(true);
			mImageViews_default[i].setTag(Integer.valueOf(i));
		}
		mCurSel_default = 0;
		// Page 0 starts current, so its dot starts disabled.
		mImageViews_default[mCurSel_default].setEnabled(false);
		/* 设置分页监听器 */
		personalinfo_interest_scrollLayout.SetOnViewChangeListener(this);
	}

	/************************* 扩展 ***********************************/
	@Override
	public void OnViewChange(int position, View v) {
		// Only the interest ScrollLayout, matched by id, moves the dots.
		switch (v.getId()) {
		case R.id.personalinfo_interest_scrollLayout:
			// Receives the old page before mCurSel_default is updated, so the old dot can be
			// re-enabled.
			setCurPoint(position, mImageViews_default, mViewCount_default, mCurSel_default);
			mCurSel_default = position;
			break;
		}
	}

	// 更新分页指示器
	private void setCurPoint(int index, ImageView[] _mImageViews, int viewCount, int curSel) {
		// Out-of-range or unchanged pages leave the dots alone; with 4 pages, index 4 is ignored.
		if (index < 0 || index > viewCount - 1 || curSel == index) {
			return;
		}
		_mImageViews[curSel].setEnabled(true);
		_mImageViews[index].setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			Exit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Exit();
	}

	/**
	 * Both exit paths return the joined list, so each change made on this screen is handed back.
	 */
	private void Exit() {
		String text = InterestContants.ListToString(list);
		Intent it = new Intent();
		it.putExtra("text",text);
		// -1 is the value of Activity.RESULT_OK.
		setResult(-1, it);
		finish();
		/* 设置动画 */
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// arg2 is an int, so remove(int) deletes by index; grid positions follow list order, so
		// the tapped interest is removed.
		list.remove(arg2);
		mHandler.sendEmptyMessage(1);
	}

}
