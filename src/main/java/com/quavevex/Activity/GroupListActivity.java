/*
 * Lists the user's group chats, reloaded from the server on every onResume through IGroup.RoomAll.
 * The shared callback checks the error number in the reply. On success with groups it replaces the
 * stored groups and their members, then setView copies the groups into list0, sorts them by room
 * name and posts message 1. Message 1 refreshes the list or shows the empty view, ends pull
 * refresh and re-enables refreshing. Tapping a row opens that room's chat.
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

import com.quavevex.Control.IGroup;
import com.quavevex.Control.IGroupImpl;
import com.quavevex.CustomView.ReboundListView;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Group;
import com.quavevex.Model.GroupMember;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class GroupListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,ReboundListView.OnRefreshListener{
	private View title_view;
	private ImageView title_return;
	private ImageView title_next_cancel;
	private TextView title_text;
	private LinearLayout title_return_layout ;
	private LinearLayout title_next_layout ;
	private LinearLayout nodata0;
	
	private ProgressBar Progressbar0;
	
	private ReboundListView listview0;
	
	private List<Group> list0 = new ArrayList<Group>();
	private int lastItem0 = 0;
	
	/**
	 * Guards pull refresh so that only one RoomAll request is outstanding; cleared in onRefresh
	 * and set again by message 1.
	 */
	private boolean isrefeshlist0 = true;
	
	private GroupListAdapter Adapter0;
	
	private ImageLoader imageloader;
	
	private IGroup iGroup ;
	
	private Bundle bundle;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// Message 1 is posted on success, on a server error and on an exception, so the
				// refresh flag and the spinner are always reset after a request ends.
				case 1:
					isrefeshlist0 = true;
					listview0.setVisibility(View.VISIBLE);
					Progressbar0.setVisibility(View.GONE);
					nodata0.setVisibility(View.GONE);
					Adapter0.notifyDataSetChanged();
					listview0.onRefreshComplete();
					// An empty list0 swaps the list for the no-data layout.
					if(list0.size() == 0){
						nodata0.setVisibility(View.VISIBLE);
						listview0.setVisibility(View.GONE);
					}
					break;
				// Message 2 only hides the spinner; on an empty reply setView still runs and posts
				// message 1.
				case 2:
					Progressbar0.setVisibility(View.GONE);
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_list_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refetches the groups each time the screen
		// returns to the front.
		initData();
		MyMethods.MobclickAgentonResume(GroupListActivity.this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(GroupListActivity.this);
	}
	
	private void initClass(){
		
		InitData.getProfileInfo(this);
		imageloader= new ImageLoader(this);
		bundle= this.getIntent().getExtras();
		iGroup = new IGroupImpl(this);
	}
	
	private void initView(){
		title_view = findViewById(R.id.title_view);
		title_return_layout = (LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout)title_view.findViewById(R.id.title_next_layout);
		title_return  =(ImageView)title_view.findViewById(R.id.title_return);
		title_text  =(TextView)title_view.findViewById(R.id.title_text);
		title_next_cancel  =(ImageView)title_view.findViewById(R.id.title_next_cancel);
		
		title_return_layout = (LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		
		title_text.setText("多人对话");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next_layout.setOnClickListener(this);
		title_next_cancel.setOnClickListener(this);
		
		nodata0 = (LinearLayout)findViewById(R.id.nodata_layout);
		nodata0.setVisibility(View.GONE);
		
		Progressbar0 = (ProgressBar)findViewById(R.id.progressbar0);
		Progressbar0.setVisibility(View.VISIBLE);
		
		Adapter0 = new GroupListAdapter(this, list0, this, mHandler , imageloader);
	    listview0 = (ReboundListView)findViewById(R.id.listview0);
	    listview0.setHeaderTextColor(R.color.gray,R.drawable.arrow_gray);
	    listview0.setHeaderDivier(View.GONE,0);
		listview0.setSelector(new ColorDrawable(0));
		listview0.setAdapter(Adapter0);
		listview0.setOnItemClickListener(this);
		listview0.setOnScrollListener(this);
		listview0.setonRefreshListener(this);
		listview0.setVisibility(View.GONE);
	}
	
	private void initData(){
		iGroup.RoomAll(MyConstants.user_access_token, getGroupListcallback);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listview0.setFirstItemIndex(firstVisibleItem); 
		lastItem0 = firstVisibleItem+visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
    @Override
    public void onRefresh() {
    	if(isrefeshlist0){
    		isrefeshlist0 = false;
    		iGroup.RoomAll(MyConstants.user_access_token, getGroupListcallback);
    	}
    }
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// position 0 is the pull-to-refresh header
		Group object = list0.get(arg2-1);
		SkipToActivity.gotoChatroom(this, this,"",object.getroom_id(),"",object.getroom_name(),object.getroom_avatar(),"30",object.getroom_id());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.title_text:
			if(list0.size()!=0){
				// Position 1 is the first group, because position 0 is the refresh header.
				listview0.smoothScrollToPosition(1);
			}
			break;
		}
	}
	
	
	private UICallBackDao getGroupListcallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson,long threadId) {
			try{
				// An error number of "0" means success; a reply without an "error" object throws
				// here and is handled as a failure by the catch.
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					List<Group> list = ResponseDataByJson.respondgetGroupList(responseJson);
					if(list.size()!=0){
						 // The stored groups are deleted only when the reply is non-empty, so an
						 // empty reply leaves the previous data in storage.
						 iGroup.deleteAllGroupIntoDataBase();
						 for(Group object : list){
							 iGroup.addGroupIntoDataBase(object);
							 for(GroupMember groupmember : object.getlist()){
								 // Members are written after their group has been added, keyed by
								 // that group's room id.
								 iGroup.updateGroupMemberIntoDataBase(groupmember, object.getroom_id(), true);
							 }
						 }
					}
					else {
						mHandler.sendEmptyMessage(2);
					}
					// Called for both empty and non-empty replies, so list0 is cleared even when
					// nothing came back.
					setView(list);
				}
				else {
					// On failure the server's error info is shown, and the list keeps its previous
					// contents.
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), GroupListActivity.this);
					mHandler.sendEmptyMessage(1);
				}
			}catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	
	protected void setView(List<Group> list ){
		// list0 is the adapter's own list, so it is cleared and refilled in place rather than
		// replaced.
		list0.clear();
		if(list.size()!= 0){
			for(Group object : list){
				list0.add(object);
			}
			//按照首字母排序
			Collections.sort(list0, new Comparator<Group>() {
 				@Override
 				public int compare(Group arg0, Group arg1) {
 					// Groups are ordered by comparing each room name after passing it through
 					// MyMethods.getcharacterMatchesToLowerCase.
 					return MyMethods.getcharacterMatchesToLowerCase(arg0.getroom_name()).compareTo(MyMethods.getcharacterMatchesToLowerCase(arg1.getroom_name()));
 				}
 			});
		}
		mHandler.sendEmptyMessage(1);
	}
	
	
	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}
	
	@Override
	public void onDestroy() {
		// Bitmaps are cleared before the superclass teardown runs.
		imageloader.clearBitmap();
		super.onDestroy();
	}
	
}
