/*
 * Lets the user choose a chat-room background for one remote_id, either from a server list shown
 * in a grid or from an image supplied through icamera. onCreate wires the views and starts the
 * fetch. The callback fills list0, which the adapter shares by reference, and then posts message 1
 * to refresh the grid. The adapter and its downloads report back through mHandler: code 2 for
 * progress, 3 when a download is done and 4 when a background is picked. The camera result is
 * tagged with code 5. Codes 4 and 5 save the chosen URL for user_id and remote_id, set RESULT_OK
 * and close the screen.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.ICamera;
import com.quavevex.Control.ICameraImpl;
import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.ChatRoomBg;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ChatroomBackgroundActivity extends Activity implements View.OnClickListener{

	private View title_view;
	private TextView title_text;
	private ImageView title_return,title_camera;
	
	private LinearLayout nodata0;
	private ProgressBar Progressbar0;
	private GridView gridview0;
	
	private Bundle bundle;
	/**
	 * Read from the launching intent's extras, so the activity needs extras; without them
	 * getString is called on null in initClass.
	 */
	private String remote_id;
	
	List<String> key = new ArrayList<String>();
	List<String> value = new ArrayList<String>();
	
	//聊天室背景集合
	private List<ChatRoomBg> list0 = new ArrayList<ChatRoomBg>();
	/**
	 * Built on list0 itself rather than a copy, so rows change by adding to or editing list0 and
	 * then calling notifyDataSetChanged.
	 */
	private ChatroomBackgroundAdapter Adapter0;
	
	private IChatRoom ichatroom;
	private ICamera icamera;
	private ImageLoader imageloader;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom_bg_activity);
		ExitManager.getInstance().addActivity(this);
		
		// initClass must run before initView because the adapter needs imageloader. The fetch
		// starts last, so message 1 always finds the views bound.
		initClass();
		initView();
		ichatroom.getServiceBackground(callback);
	}
	
	/**
	 * 初始化类
	 */
	private void initClass() {
		InitData.getProfileInfo(this);
		imageloader = new ImageLoader(this);
		
		bundle = this.getIntent().getExtras();
		remote_id = bundle.getString("remote_id");
		ichatroom = new IChatRoomImpl(this);
		// icamera is given mHandler, the same handler the adapter posts to.
		icamera = new ICameraImpl(this, this, mHandler);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_camera = (ImageView) title_view.findViewById(R.id.title_right);
		title_text.setText("聊天背景");
		title_camera.setImageResource(R.drawable.title_camera_selector);
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_camera.setOnClickListener(this);
		
		nodata0 = (LinearLayout) this.findViewById(R.id.nodata_layout);
		// The screen starts in the loading state: the spinner is shown and the empty-state layout
		// stays hidden until message 1 arrives.
		nodata0.setVisibility(View.GONE);
		Progressbar0 = (ProgressBar) this.findViewById(R.id.progressbar0);
		Progressbar0.setVisibility(View.VISIBLE);
		Adapter0 = new ChatroomBackgroundAdapter(this,list0,this,mHandler,imageloader);
		
		gridview0 = (GridView) this.findViewById(R.id.gridview0);
		// A transparent selector removes the tap highlight; selection is shown by each tile's
		// status icon instead.
		gridview0.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview0.setAdapter(Adapter0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right://拍照
			icamera.Dialog("camera_chatroombg.jpg_", "请选择聊天背景");
			break;
		case R.id.title_return://返回
			SkipToActivity.Exit(this, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and request codes 10 and 20 take the same path.
		if (resultCode == RESULT_OK) {
            switch (requestCode) {
	            case 10:
	            case 20:
	            {
	            	// Seconds since the epoch plus a suffix; for example, 1234567890123 ms becomes
	            	// "1234567890.jpg_".
	            	String share_name = String.valueOf(new Date().getTime()/1000) + ".jpg_";
	            	// Local lists, shadowing the key and value fields, carry the name/value pairs
	            	// handed to icamera.
	            	List<String> key = new ArrayList<String>();
	        		List<String> value = new ArrayList<String>();
	        		
	        		key.add("share_name");
	        	    value.add(share_name);
	        	    // "5" matches the handler branch what == 5, which reads a "share_name" entry
	        	    // from the message data.
	        	    key.add("what");
	                value.add("5");
	                icamera.OnActivityResult(requestCode, resultCode, data, key, value, null);
	            }
	            	break;
            }
		}
	}
	
	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}
	
	@Override
	public void onDestroy() {
		// Releases the loader's bitmaps before the activity is torn down.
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

	private Handler mHandler = new Handler() {//此方法在主线程运行，能够对UI进行更新操作
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sent after the fetch, from its catch block, and after every code 2 or 3 message. An
			// empty list0 hides the grid and shows the empty-state layout.
			if (msg.what == 1) {//聊天室背景回调成功
				Progressbar0.setVisibility(View.GONE);
				nodata0.setVisibility(View.GONE);
				Adapter0.notifyDataSetChanged();
				if(list0.size() == 0){
					nodata0.setVisibility(View.VISIBLE);
					gridview0.setVisibility(View.GONE);
				}
			}else if(msg.what == 2){//显示进度条
				Bundle bundle = msg.getData();
				int progress = bundle.getInt("progress");
				int position = bundle.getInt("position");
				// position indexes list0 directly, so it must be a row of the same list the
				// adapter showed. Status 1 makes that tile draw its progress bar.
				list0.get(position).setprogress(progress);
				list0.get(position).setstauts(1);
				
				Adapter0.notifyDataSetChanged();
				mHandler.sendEmptyMessage(1);
			}else if(msg.what == 3){//修改背景图缓存
				Bundle bundle = msg.getData();
				int position = bundle.getInt("position");
				
				// Status 2 marks the tile as ready, so its next tap selects it instead of
				// downloading again.
				list0.get(position).setprogress(100);
				list0.get(position).setstauts(2);
				mHandler.sendEmptyMessage(1);
			}else if(msg.what == 4){//修改背景图
				Bundle bundle = msg.getData();
				String url = bundle.getString("url");
				// Saves the big-image URL picked in the adapter for this user and remote_id, then
				// returns RESULT_OK with an empty intent, so the caller learns only that the
				// choice changed.
				ichatroom.updateChatRoomBgInfoIntoDataBase(url, MyConstants.user_id,remote_id);
				Intent it = new Intent();
				ChatroomBackgroundActivity.this.setResult(Activity.RESULT_OK, it); 
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}else if(msg.what == 5){//换背景
				Bundle bundle = msg.getData();
				// Builds the stored URL by prefixing the uploaded share_name with a fixed image
				// host.
				String share_name = "http://r.images.example/"+bundle.getString("share_name");
				ichatroom.updateChatRoomBgInfoIntoDataBase(share_name, MyConstants.user_id,remote_id);
				Intent it = new Intent();
				ChatroomBackgroundActivity.this.setResult(Activity.RESULT_OK, it); 
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		}
	};
	
	/**
	 * 获取聊天室背景回调接口
	 */
	private UICallBackDao callback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject response, long taskId) {
			try {
				// A response without "error" leaves base null. The exception is caught below and
				// the progress bar is then hidden.
				JSONObject base = response.optJSONObject("error");
				// A "no" value of "0" counts as success; any other value goes to the error branch.
				if(base.optString("no").equals("0")){
					List<ChatRoomBg> list = ResponseDataByJson.respondgetChatRoomBackground(response);
					// An empty server list adds nothing, not even the default tile, so message 1
					// then shows the empty-state layout.
					if(list.size() != 0){
						String path = ichatroom.queryChatRoomBgIntoDataBase(MyConstants.user_id,remote_id);
						// The first tile is a built-in default with empty URLs and status 2. It is
						// selected when nothing is stored for this user and remote_id, meaning
						// path is null or "".
						ChatRoomBg chatroombg = new ChatRoomBg();
						chatroombg.setisdefault(true);
						if(path == null ){
							chatroombg.setisselect(true);
						}else if(path.equals("")){
							chatroombg.setisselect(true);
						}else{
							chatroombg.setisselect(false);
						}
						chatroombg.setstauts(2);
						chatroombg.setprogress(0);
						chatroombg.setbackgroud("");
						chatroombg.setbackgroud_big("");
						list0.add(chatroombg);
						for(ChatRoomBg temp:list){
							// A server entry is selected when its big URL equals the stored path;
							// if path equals entry B's backgroud_big, B is marked and the default
							// is not. The null check keeps a missing path from matching any entry.
							if(path != null && path.equals(temp.getbackgroud_big())){
								temp.setisselect(true);
							}
							list0.add(temp);
						}
					}
					mHandler.sendEmptyMessage(1);
				}else{
					// This branch only shows the server's message and posts no message 1, so the
					// spinner stays visible.
					MyError error = ResponseDataByJson.respondgetErrorInfo(response);
					MyMethods.showMsg(error.getinfo(), ChatroomBackgroundActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
			}
		}
	};

}
