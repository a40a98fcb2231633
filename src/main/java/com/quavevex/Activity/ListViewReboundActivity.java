/*
 * Shows a chat list with pull-to-refresh and load-more, filled with placeholder rows. initData
 * starts a worker thread that waits two seconds and then posts message 2 to mHandler, and the
 * handler appends ten Chat rows to list0 on the main thread. onRefresh resets to page 1 and sets
 * isremovelist0 so that the handler empties list0 before appending. onScrollStateChanged asks for
 * the next page when scrolling stops at the end of the list. The flag isrefeshlist0 is cleared
 * before each of these requests and set again by the handler, so a second load-more can't start
 * while one is waiting.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.CustomView.ReboundListView;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Chat;
import com.quavevex.R;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

public class ListViewReboundActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,ReboundListView.OnRefreshListener{
	private View title_view;
	private TextView title_text,title_next;
	private ImageView title_return;
	private LinearLayout title_return_layout,title_next_layout;
	
	private Bundle bundle;
	private ImageLoader imageloader;
	
	private ReboundListView listview0;//列表
	private List<Chat> list0=new ArrayList<Chat>();//列表的数据
	
	private ChatListAdapter Adapter0;//列表的适配器
	
	/**
	 * Starts at 1, goes up by one on each load-more and goes back to 1 on refresh.
	 */
	private int newnowpage0=1;//下拉刷新的页数标志
	/**
	 * Set by onScroll to firstVisibleItem+visibleItemCount, which is one past the last visible
	 * position; the count covers the header, the rows and the footer.
	 */
	private int lastItem0=0;//滑动容器的标志
	
	private boolean isrefeshlist0=true;//如果一次请求结束，并成功了才允许继续拉取列表页数
	/**
	 * Starts true, so the first response also clears list0, which is still empty at that point.
	 */
	private boolean isremovelist0=true;//重新刷新列表的标志
	
	private LinearLayout nodata0;//没有数据时的布局
	
	private View footer0;//下拉刷新
	private TextView footertext0;
	private ProgressBar footerprogressbar0;
	private ProgressBar Progressbar0;
	private ImageView footerdivider0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		// Until message 2 arrives, the list stays hidden and the full-screen progress bar stays
		// visible.
		initData(1);
	}
	
	//拿到类
	private void initClass(){
		bundle = this.getIntent().getExtras();
		imageloader=new ImageLoader(this);
	}
	
	//绑定控件
	private void initView(){
		
		title_view=(View)findViewById(R.id.title_view);
		title_return=(ImageView)title_view.findViewById(R.id.title_return);
		title_text=(TextView)title_view.findViewById(R.id.title_text);
		title_next=(TextView)title_view.findViewById(R.id.title_next);
		title_return_layout=(LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout=(LinearLayout)title_view.findViewById(R.id.title_next_layout);
		
		title_return_layout.setVisibility(View.GONE);
		title_next_layout.setVisibility(View.GONE);
		
		title_text.setText("对话");
		
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		
		//聊天列表的下拉刷新
		footer0=LayoutInflater.from(this).inflate(R.layout.footer1, null);
		footerdivider0=(ImageView)footer0.findViewById(R.id.footerdivider);
		footerdivider0.setVisibility(View.GONE);
		footertext0=(TextView)footer0.findViewById(R.id.footer_text);
		footertext0.setText("下拉刷新");
		footerprogressbar0=(ProgressBar)footer0.findViewById(R.id.progressbar_home);
		
		nodata0=(LinearLayout)findViewById(R.id.nodata_layout);
		nodata0.setVisibility(View.GONE);
		Progressbar0=(ProgressBar)findViewById(R.id.progressbar0);
		Progressbar0.setVisibility(View.VISIBLE);
		
		//聊天列表
		Adapter0=new ChatListAdapter(this,list0,imageloader,this,mHandler);
		listview0=(ReboundListView)findViewById(R.id.listview0);
		listview0.setHeaderTextColor(R.color.gray,R.drawable.arrow_gray);//设置下拉刷新样式
		listview0.setSelector(new ColorDrawable(Color.TRANSPARENT));//去除系统默认的颜色
		// The footer is added before setAdapter, so it is counted in the list positions from the
		// start.
		listview0.addFooterView(footer0);
		listview0.setAdapter(Adapter0);
		listview0.setOnItemClickListener(this);
		listview0.setOnScrollListener(this);
		listview0.setonRefreshListener(this);
		// Hidden until the handler has rows to show.
		listview0.setVisibility(View.GONE);
		
	}
	
	//拉去数据
	private void initData(int page){
		
		// The rows are built in mHandler rather than on this worker thread because views may only
		// be touched on the main thread.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					// Waits two seconds before posting message 2; no page data is fetched here,
					// and the handler builds the rows.
					Thread.sleep(2000);
					mHandler.sendEmptyMessage(2);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	//点击事件的添加
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.title_return:
			
			break;
		case R.id.title_text:
			
			break;
		case R.id.title_next:
			
			break;
		default:
			break;
		}
	}
		
	//滚动事件
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listview0.setFirstItemIndex(firstVisibleItem);
		// Example: if firstVisibleItem is 2 and visibleItemCount is 10, lastItem0 becomes 12.
		lastItem0=firstVisibleItem+visibleItemCount;
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		//有headview和footerview，所以减2
		if((lastItem0-2 ==Adapter0.getCount())&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&isrefeshlist0==true){
			footertext0.setVisibility(View.INVISIBLE);
			footerprogressbar0.setVisibility(View.VISIBLE);
			
			isrefeshlist0=false;
			// The page is increased before the request, so the second page asked for is 2.
			newnowpage0+=1;
			initData(newnowpage0);

		}
	}

	public void onRefresh() {
		// Clearing isrefeshlist0 also blocks load-more while the refresh is waiting.
		isrefeshlist0=false;
		isremovelist0=true;
		newnowpage0=1;
		initData(newnowpage0);
	}
	
	/**
	 * Handle 管理
	 */
	private Handler mHandler=new Handler(){
		
		// The Handler is created with no looper argument while the activity is built on the main
		// thread, so this code runs there even when the message was posted from the worker thread.
		public void handleMessage(Message msg) {
		     super.handleMessage(msg);
		     // Message 1 has no action.
		     if(msg.what==1){
		    
		     }else if(msg.what==2){
		    	 // Every message 2 appends 10 rows; a refresh first empties list0 to reload page 1.
		    	 if(isremovelist0){
		    		 list0.clear();
		    		 isremovelist0=false;
		    	 }
		    	 for(int i=0;i<10;i++){
		    		 Chat temp=new Chat();
		    		 temp.setavatar("");
		    		 temp.setcontent("大家新年快乐");
		    		 temp.setnickname("");
		    		 temp.setsex("");
		    		 temp.setstatus(0);
		    		 list0.add(temp);
		    	 }
		    	 // Lets onScrollStateChanged start another load-more.
		    	 isrefeshlist0=true;
		    	 listview0.setVisibility(View.VISIBLE);
		    	 
		    	 footertext0.setVisibility(View.VISIBLE);
		    	 footertext0.setText("下拉刷新");
		    	footerprogressbar0.setVisibility(View.GONE);
		    	Progressbar0.setVisibility(View.GONE);
		    	nodata0.setVisibility(View.GONE);
		    	// The adapter is told about the new rows before the list view is told that the
		    	// refresh has ended.
		    	Adapter0.notifyDataSetChanged();
		    	listview0.onRefreshComplete();
		    	
		    	// If list0 holds no rows, the empty-state layout is shown in place of the list.
		    	if(list0.size()==0){
		    		nodata0.setVisibility(View.VISIBLE);
		    		listview0.setVisibility(View.GONE);
		    	}
		     }
		     
		};
		
	};


	//点击具体项进入详情
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		//headview和footerview跟Item一起计数
		if(position==0||position==list0.size()+1){
			
		}else{
			//直接进入详情
			int nowposition=position-1;
			// The header (position 0) and the footer (list0.size()+1) are filtered out above; with
			// 10 rows, positions 1 to 10 reach this line, and position-1 gives list0 indexes 0 to
			// 9.
			SkipToActivity.goToWhere(ChatRoomListActivity.class, this,this,0);
		}
	}
	
}
