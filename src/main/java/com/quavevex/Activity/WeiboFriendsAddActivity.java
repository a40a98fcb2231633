/*
 * Lists Weibo friends the user can invite. On creation it requests them with the stored access
 * token and shows them through a WeiboFriendsAddAdapter, sorted by a key built from each Weibo
 * name. The single callback loadCallback fills list0, the list object the adapter reads. Each
 * outcome posts message 1, on which mHandler hides the progress bar, redraws, and swaps the list
 * for the no-data panel when nothing arrived. The title's back button and the system back key both
 * leave through SkipToActivity.Exit.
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
import com.quavevex.Model.WeiboFriends;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class WeiboFriendsAddActivity extends Activity implements View.OnClickListener { 
//	邀请微博好友列表
	
	  private ListView listview0;//存放显示列表
      private List<WeiboFriends> list0=new ArrayList<WeiboFriends>();//存放显示列表数据
      private WeiboFriendsAddAdapter  Adapter0;//存放显示列表适配器
	  private ProgressBar Progressbar0;//列表刷新进度条
	  private LinearLayout nodata0;//提示未更新列表数据界面
	  private ImageLoader imageloader;//加载图像类
		
	  private IFriends ifriends;//交友业务接口
	  
	  private View title_view;
	  private TextView title_text,title_next;
	  private LinearLayout title_next_layout,title_return_layout;
	  private ImageView title_return;
	  
	  private Bundle bundle;
		private String  access_token;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.contactsadd_activity);
			ExitManager.getInstance().addActivity(this);
			initClass();
			// No cached data is shown here; initView itself starts the network load.
			initView();
		}
		
		private void initClass(){
			InitData.getProfileInfo(this);
			bundle=this.getIntent().getExtras();
			ifriends=new IFriendsImpl(this);
			imageloader=new ImageLoader(this);
		}
		private void initView(){
			title_view=(View)findViewById(R.id.title_view);
			  title_return=(ImageView)title_view.findViewById(R.id.title_return);
			  title_text=(TextView)title_view.findViewById(R.id.title_text);
			  title_next=(TextView)title_view.findViewById(R.id.title_next);
			  title_return_layout=(LinearLayout)title_view.findViewById(R.id.title_return_layout);
			  title_next_layout=(LinearLayout)title_view.findViewById(R.id.title_next_layout);

	          title_return_layout.setVisibility(View.VISIBLE);
			  title_next_layout.setVisibility(View.GONE);
			  title_text.setText("邀请微博好友");
			  
			  title_return.setOnClickListener(this);
			 
			  title_text.setOnClickListener(this);
			  title_next.setOnClickListener(this);
			  

			
			
			nodata0 = (LinearLayout) findViewById(R.id.nodata_layout);
			nodata0.setVisibility(View.GONE);
			
			Progressbar0 = (ProgressBar) findViewById(R.id.progressbar0);
			Progressbar0.setVisibility(View.VISIBLE);
			// mHandler already exists here because field initializers run before onCreate.
			Adapter0=new WeiboFriendsAddAdapter(this, list0, this, mHandler, imageloader);
			
			listview0 = (ListView) findViewById(R.id.listview0);
			
			listview0.setSelector(new ColorDrawable(0));
			listview0.setAdapter(Adapter0);
			
			listview0.setHeaderDividersEnabled(false);
			// Called last, so list0, the adapter and mHandler are all set up before the callback
			// can use them.
			loadFriendsOther();
			
		}
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_return:
				onBackPressed();
				break;

			default:
				break;
			}
		}
		
		private void loadFriendsOther(){
			

			// An empty string is passed when no token has been saved.
			access_token=SharedPreferencesUtil.getString(this, "user_access_token", "");
			ifriends.getWeiboFriendsOhter(access_token, loadCallback);
		}

		private Handler mHandler=new Handler(){

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					Progressbar0.setVisibility(View.GONE);
					nodata0.setVisibility(View.GONE);
					Adapter0.notifyDataSetChanged();
					
					// Checked after the redraw: an empty result hides the list and shows nodata0,
					// and this class never makes the list visible again.
					if(list0.size()==0){
						nodata0.setVisibility(View.VISIBLE);
						listview0.setVisibility(View.GONE);
					}
					
				}
			};
		};
		
		private UICallBackDao loadCallback=new UICallBackDao() {

			@Override
			public void callBack(JSONObject responseJson,long threadId) {
				try {
					JSONObject ErrorObj=responseJson.optJSONObject("error");
					if(ErrorObj.optString("no").equals("0")){
						List<WeiboFriends> list=ResponseDataByJson.respondgetWeiboFriendsOtherList(responseJson);
						 // Rows are appended to list0 without clearing it first; the load runs
						 // once, from initView.
						 if(list.size()!=0){
							 for(WeiboFriends object:list){
								 list0.add(object);
							 }
							 // Sorted ascending by String.compareTo of
							 // MyMethods.getcharacterMatchesToLowerCase applied to each Weibo
							 // name; the sort runs only when rows arrived.
							 Collections.sort(WeiboFriendsAddActivity.this.list0, new Comparator<WeiboFriends>() {
								@Override
								public int compare(WeiboFriends arg0, WeiboFriends arg1) {
									return MyMethods.getcharacterMatchesToLowerCase(arg0.getWeibo_name()).compareTo(MyMethods.getcharacterMatchesToLowerCase(arg1.getWeibo_name()));
								}
							});//排序
						 }
						 mHandler.sendEmptyMessage(1);
					}else{
						// On an error code the message is shown and message 1 hides the progress
						// bar.
						MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
    					MyMethods.showMsg(error.getinfo(), WeiboFriendsAddActivity.this);
    					mHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				}
				
			}
		};
		
		@Override
		public void onBackPressed() {
			SkipToActivity.Exit(this,0);
		}
		@Override
		public void onDestroy() {
			imageloader.clearBitmap();
			super.onDestroy();
		}
		
		@Override
		public void onResume() { 
			super.onResume(); 
			MyMethods.MobclickAgentonResume(this);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MyMethods.MobclickAgentonPause(this);
		}
		
	
		
}
