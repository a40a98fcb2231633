/*
 * Shows the user's Weibo friend list. Cached friends are read from the local store and shown
 * first, then a network request replaces them and rewrites the cache. Both paths go through
 * setView, which refills list0 (the same list object WeiboFriendsAdapter reads) and posts message
 * 1 so mHandler hides the progress bar and redraws the rows. A header row opens
 * WeiboFriendsAddActivity, and tapping a friend row opens a chat with that friend.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.quavevex.Service.PushService;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboFriendsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener { 
//	查看微圈好友列表
	
	  private ListView listview0;//存放显示列表
      /**
       * Shared with Adapter0 by reference and only cleared and refilled in place, so the adapter
       * always reads the current rows.
       */
      private List<WeiboFriends> list0=new ArrayList<WeiboFriends>();//存放显示列表数据
      private WeiboFriendsAdapter  Adapter0;//存放显示列表适配器
	  private ProgressBar Progressbar0;//列表刷新进度条
	  private LinearLayout nodata0;//提示未更新列表数据界面
	  private ImageLoader imageloader;//加载图像类
		
	  private IFriends ifriends;//交友业务接口
	  private Dialog mDialog;
	  /**
	   * Header row at list position 0; it shifts every friend's position up by one, which
	   * onItemClick undoes.
	   */
	  private View header0;
	  private LinearLayout contactslist_header_layout;
		
	  private View title_view;
	  private TextView title_text,title_next;
	  private LinearLayout title_next_layout,title_return_layout;
	  private ImageView title_return;
	  
	  private Bundle bundle;
		private String access_token;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.weibo_friends_activity);
			ExitManager.getInstance().addActivity(this);
			// Order matters: initClass creates ifriends and imageloader, which initView hands to
			// the adapter and the loaders use. Cached rows are set before the network request so
			// its result overwrites them.
			initClass();
			initView();
			initDataBase();
			loadWeiboFriends();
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
			  title_text.setText("添加微博好友");
			  
			  title_return.setOnClickListener(this);
			 
			  title_text.setOnClickListener(this);
			  title_next.setOnClickListener(this);

			header0 = LayoutInflater.from(this).inflate(R.layout.weibofriends_list_header,null);
			contactslist_header_layout=(LinearLayout) header0.findViewById(R.id.weibofriends_list_header_layout);
			
			contactslist_header_layout.setOnClickListener(this);
			
			
			nodata0 = (LinearLayout) findViewById(R.id.nodata_layout);
			nodata0.setVisibility(View.GONE);
			
			Progressbar0 = (ProgressBar) findViewById(R.id.progressbar0);
			Progressbar0.setVisibility(View.VISIBLE);
			// mHandler is already set here because field initializers run before onCreate.
			Adapter0=new WeiboFriendsAdapter(this, list0, this, mHandler, imageloader);
			
			listview0 = (ListView) findViewById(R.id.listview0);
			listview0.setHeaderDividersEnabled(false);
			listview0.setSelector(new ColorDrawable(0));
			listview0.addHeaderView(header0);
			listview0.setAdapter(Adapter0);
			listview0.setOnItemClickListener(this);
			
		}
		
		private void initDataBase(){
			List<WeiboFriends> list=null;
			// The cache holds the whole raw response saved by loadWeiboFriends, so it is parsed
			// with the same parser as the live reply; null means nothing is cached yet.
			String response=ifriends.queryWeiboFriendsIntoDataBase(MyConstants.user_id);//取出缓存的好友数据
			if(response!=null){
				try {
					list=ResponseDataByJson.respondgetWeiboFriendsList(new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A missing cache or unparseable JSON leaves list null, so nothing is shown and the
			// progress bar stays until the network reply.
			if(list!=null){
				setView(list);	
			}
			
		}
		
		private void loadWeiboFriends(){
			
			access_token=SharedPreferencesUtil.getString(this, "user_access_token", "");
			ifriends.getWeiboFriends(access_token, new UICallBackDao() {
				
				@Override
				public void callBack(JSONObject responseJson, long threadId) {
					try {
						JSONObject ErrorObj=responseJson.optJSONObject("error");
						// Only "no" equal to "0" counts as success; a response without an error
						// object throws inside the try, is only printed, and leaves the progress
						// bar showing.
						if(ErrorObj.optString("no").equals("0")){
							List<WeiboFriends> list=ResponseDataByJson.respondgetWeiboFriendsList(responseJson);
							// The rows are updated before the cache is written, and the full
							// response string is stored so initDataBase can parse it on the next
							// visit.
							setView(list);
							ifriends.updateWeiboFriendsInfoIntoDataBase(responseJson.toString(), MyConstants.user_id);//保存好友信息
						}else{
							MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
							
							// Error 10300 gets a dialog and any other code a message; every error
							// code hides the progress bar and keeps the rows already shown.
							mHandler.sendEmptyMessage(1);
							if(error.getnumber()==10300){
								createDialog(error.getinfo());
							}else{
								MyMethods.showMsg(error.getinfo(), WeiboFriendsActivity.this);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		/**
		 * Builds the error dialog from the dialog_exit layout. The yes button clears
		 * already_login, stops PushService, runs ExitManager.exit() and opens LogoActivity; the no
		 * button only dismisses.
		 */
		public void createDialog(String content){
			mDialog=new Dialog(this, R.style.theme_dialog_alert);
			mDialog.setCancelable(true);
			mDialog.setContentView(R.layout.dialog_exit);
			mDialog.show();
			TextView text=(TextView) mDialog.findViewById(R.id.Dialog_text);
			text.setText(content);
			TextView button_yes=(TextView) mDialog.findViewById(R.id.Dialog_yes);
			TextView button_no=(TextView) mDialog.findViewById(R.id.Dialog_no);
			button_yes.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					mDialog.dismiss();
					SharedPreferencesUtil.saveBoolean(WeiboFriendsActivity.this, "already_login", false);
					WeiboFriendsActivity.this.stopService(new Intent(WeiboFriendsActivity.this,PushService.class));
					ExitManager.getInstance().exit();
					Intent intent=new Intent();
					intent.setClass(WeiboFriendsActivity.this, LogoActivity.class);
					startActivity(intent);
					
				}
				
			});
			button_no.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
				
			});
		}
		
		
		 /**
		  * list must not be null because size() is called on it. Its items are copied into list0
		  * rather than the reference being kept; an empty list leaves list0 empty and still hides
		  * the progress bar.
		  */
		 protected void setView(List<WeiboFriends> list) {
			 list0.clear();
			 if(list.size()!=0){
			 for(WeiboFriends object:list){
				 list0.add(object);
			 }
			 
			 }
			 mHandler.sendEmptyMessage(1);
		}

		/**
		 * Created in a field initializer, so it is bound to the main thread's looper and
		 * handleMessage updates views there; only message 1 is acted on.
		 */
		private Handler mHandler=new Handler(){
//			处理列表数据更新完成信号
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					Progressbar0.setVisibility(View.GONE);
					// nodata0 is hidden even when list0 is empty, so an empty result shows just
					// the header row.
					nodata0.setVisibility(View.GONE);
					Adapter0.notifyDataSetChanged();
				}
			}
		};
		
		public void onClick(View v) {
			// title_text and title_next also route here but fall to default and do nothing.
			switch (v.getId()) {
			case R.id.title_return:
				SkipToActivity.Exit(this,0);
				break;
				
			case R.id.weibofriends_list_header_layout:
				SkipToActivity.goToWhere(WeiboFriendsAddActivity.class, this, this,0);
				break;
				
			default:
				break;
			}
			
		}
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
		public void onItemClick(android.widget.AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			
			// Position 0 is the header, so row arg2 maps to list0.get(arg2-1); for example,
			// tapping the first friend gives arg2 = 1 and index 0. Position list0.size()+1 is
			// ignored as well.
			if(arg2==0||arg2==list0.size()+1){
				
			}else{
				SkipToActivity.gotoChatroom(this, this, list0.get(arg2-1).getuser_id(), "", "", list0.get(arg2-1).getuser_nickname(), list0.get(arg2-1).getuser_avatar(), "10",list0.get(arg2-1).getuser_id());
			}
			
			
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			System.out.println("onItemSelected");
			   
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			   System.out.println("onNothingSelected");  
			
		}
		
	
		
}
