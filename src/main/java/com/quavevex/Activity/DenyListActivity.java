/*
 * Shows the current user's deny list and lets each entry be undenied. onCreate builds the views,
 * binds DenyListAdapter to the shared list0 and requests the list. getDenyListcallback appends the
 * parsed users to list0 and posts message 1, whose handler hides the progress bar and then either
 * refreshes the rows or shows the empty layout. A row's button posts message 2 through the same
 * Handler, which starts the undeny request; on success the per-user callback removes that user
 * from list0 and posts message 1 again. The adapter reads list0 itself, so list0 must be changed
 * in place, never reassigned.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.MyError;
import com.quavevex.Model.User;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen that lists the users in list0 through DenyListAdapter. A row's button starts the undeny
 * request, and the callback from undenyCallbackFor removes that row once the server confirms.
 */
public class DenyListActivity extends Activity implements View.OnClickListener{
	private Bundle bundle;
	private View title_view;
	private ImageView title_return;
	private TextView title_text,title_next;
	private int position;
	private LinearLayout title_return_layout,title_next_layout;
	private String to_user_id;
	private ListView listview0;
	private DenyListAdapter Adapter0;
	private List<User> list0=new ArrayList<User>();
	private ImageLoader imageloader;
	private LinearLayout nodata0;
	private ProgressBar Progressbar0;
	private IFriends ifriends;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so views can be touched in handleMessage; message 1 means list0 changed,
	 * message 2 comes from a row's button in DenyListAdapter.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				// Message 1 follows both a load and an undeny, so it first clears the loading and
				// empty states and then re-checks the size: removing the only user leaves size 0,
				// and the list is swapped for nodata0.
				Progressbar0.setVisibility(View.GONE);
				nodata0.setVisibility(View.GONE);
				Adapter0.notifyDataSetChanged();
				if(list0.size()==0){
					nodata0.setVisibility(View.VISIBLE);
					listview0.setVisibility(View.GONE);
				}
			}else if(msg.what==2){
				// The keys to_user_id and position are the ones DenyListAdapter puts into the
				// bundle.
				Bundle bundle0=msg.getData();
				// The fields hold the most recently clicked row. The clicked user is captured for
				// its own request so that reply removes that row.
				to_user_id=bundle0.getString("to_user_id");
				position=bundle0.getInt("position");
				ifriends.undenyFriendDialog(to_user_id, undenyCallbackFor(list0.get(position)));
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deny_activity);
		ExitManager.getInstance().addActivity(this);
		// initClass has to run before initView, which hands imageloader to the adapter, and before
		// the request, which needs ifriends.
		initClass();
		initView();
		// The request starts only after the adapter is bound to list0, so users added by the
		// callback appear on the next notify.
		ifriends.getFriendDenyList(MyConstants.user_access_token, getDenyListcallback);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(Adapter0!=null){
			Adapter0.notifyDataSetChanged();
		}
		MyMethods.MobclickAgentonResume(this);
	}
	@Override
	public void onPause() { 
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
	private void initClass(){
		InitData.getProfileInfo(this);
		imageloader=new ImageLoader(this);
		bundle=this.getIntent().getExtras();
		ifriends=new IFriendsImpl(this);
		
	}
	private void initView(){
		title_view=findViewById(R.id.title_view);
		title_return=(ImageView)title_view.findViewById(R.id.title_return);
		title_text=(TextView)title_view.findViewById(R.id.title_text);
		title_next=(TextView)title_view.findViewById(R.id.title_next);
		title_return_layout=(LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout=(LinearLayout)title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("黑名单");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		
		nodata0=(LinearLayout)findViewById(R.id.nodata_layout);
		nodata0.setVisibility(View.GONE);
		Progressbar0=(ProgressBar)findViewById(R.id.progressbar0);
		Progressbar0.setVisibility(View.VISIBLE);
		Adapter0=new DenyListAdapter(this, list0,this,mHandler,imageloader);
		listview0=(ListView)findViewById(R.id.listview0);
		listview0.setSelector(new ColorDrawable(0));
		listview0.setHeaderDividersEnabled(false);
		listview0.setAdapter(Adapter0);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_return:Exit();break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Exit();
	}
	@Override
	public void onDestroy() {
		// The loader is created by this activity and shared with the adapter, so its bitmaps are
		// cleared here before teardown.
		imageloader.clearBitmap();
		super.onDestroy();
	}
	private void Exit(){
		SkipToActivity.Exit(this,0);
	}
	
	//回调函数
	private UICallBackDao getDenyListcallback=new UICallBackDao() {
		
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try{
				// Success means error.no is the string "0"; if the error object is absent the
				// resulting exception is caught below and nothing is shown.
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					// Users are added to list0 rather than replacing it, because the adapter holds
					// this same list instance.
					List<User> list=ResponseDataByJson.respondgetDenyList(responseJson);
					if(list.size()!=0){
						for(User object:list){
							list0.add(object);
						}
					}
					// Sent even for an empty result so the progress bar is hidden and the empty
					// layout can appear.
					mHandler.sendEmptyMessage(1);
				}else{
					MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), DenyListActivity.this);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * The callback removes the user object it was built with rather than an index, so removals
	 * made by earlier replies, which shift positions, cannot make it drop a different row.
	 */
	private UICallBackDao undenyCallbackFor(final User target){
		return new UICallBackDao() {
			@Override
			public void callBack(JSONObject responseJson, long id) {
				try{
					if(responseJson.optJSONObject("error").optString("no").equals("0")){
						list0.remove(target);
						mHandler.sendEmptyMessage(1);
						MyMethods.showMsg("操作成功", DenyListActivity.this);
					}else{
						MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(error.getinfo(), DenyListActivity.this);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	}
}
