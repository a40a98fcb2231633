/*
 * Shows a pull-to-refresh grid screen titled with a fixed label. onCreate reads the "TabId" extra,
 * then wires the grid to a HuluListAdapter and moves the grid's header view into a layout placed
 * outside it. initData then fills the local list and posts message 1. That message refreshes the
 * adapter, swaps the progress bar for the grid and ends any pull refresh. A pull refresh repeats
 * initData on a background thread after a one-second pause.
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

import com.quavevex.CustomView.ReboundGridView;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Hulu;
import com.quavevex.Model.User;
import com.quavevex.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,ReboundGridView.OnRefreshListener{
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout ;
	private LinearLayout title_next_layout ;
	private ReboundGridView gridview;
	/**
	 * Static, so it outlives this activity; onDestroy clears it only when it belongs to this
	 * instance.
	 */
	public static LinearLayout head_linearlayout;
	private List<Hulu> list = new ArrayList<Hulu>();
	private Bundle bundle;
	private int tabId;
	private int lastItem0 = 0;
	private ProgressBar progressbar;
	private HuluListAdapter Adapter;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					Adapter.notifyDataSetChanged();
					progressbar.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					gridview.onRefreshComplete();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The context check keeps a header set by a newer instance of this activity from being
		// cleared when an older one is destroyed.
		if(head_linearlayout != null && head_linearlayout.getContext() == this){
			head_linearlayout = null;
		}
	}
	
	private void initClass(){
		bundle= this.getIntent().getExtras();
		tabId = bundle.getInt("TabId");
	}
	
	private void initView(){
		title_view = findViewById(R.id.title_view);
		title_return  =(ImageView)title_view.findViewById(R.id.title_return);
		title_text  =(TextView)title_view.findViewById(R.id.title_text);
		title_next  =(TextView)title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout)title_view.findViewById(R.id.title_next_layout);
		
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		
		title_text.setText("同时呼噜的人");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		gridview = (ReboundGridView)findViewById(R.id.gridview);
	    head_linearlayout = (LinearLayout)findViewById(R.id.head_linearlayout); 
	    // The grid's own header view is hosted in head_linearlayout at full width and wrapped
	    // height.
	    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
	    head_linearlayout.addView(gridview.getHeaderView(), p);
	    gridview.setHeaderTextColor(R.color.gray,R.drawable.arrow_gray);
		
		// A transparent selector removes the pressed highlight on grid cells.
		gridview.setSelector(new ColorDrawable(0));
		Adapter = new HuluListAdapter(this, new ArrayList<User>(), this, mHandler, new ImageLoader(this));
		gridview.setAdapter(Adapter);
		gridview.setOnScrollListener(this);
		gridview.setOnItemClickListener(this);
		gridview.setonRefreshListener(this);
	}
	
	private void initData(){
		// Each call appends 200 new items without clearing, so after the first refresh the list
		// holds 400.
		for(int i = 0 ; i < 200 ; i ++){
			list.add(new Hulu());
		}
		// Posting to mHandler, which was built on the main thread, means message 1 is handled on
		// the UI thread even when initData runs on the refresh thread.
		mHandler.sendEmptyMessage(1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			break;
		case R.id.title_text:
			break;
		case R.id.title_next:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		switch(arg0.getId()){
		case R.id.gridview:
			
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The grid is given the first visible index on every scroll, and lastItem0 records one
		// past the last visible position.
		gridview.setFirstItemIndex(firstVisibleItem); 
		lastItem0 = firstVisibleItem+visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onRefresh() {
		// Runs off the UI thread so that the one-second sleep does not block it; UI updates come
		// back through the handler message.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					Thread.sleep(1000);
					initData();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
