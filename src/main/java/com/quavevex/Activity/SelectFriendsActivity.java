/*
 * Lists the user's friends who are not yet members of a given room, lets the user tick several,
 * and sends them to IGroup.RoomJoin. The intent extras supply the title, a type and the room id;
 * type "0" means creating a room and other values mean inviting. initData first reads the stored
 * members of room_id, then asks the server for the friend list and hands the reply to
 * ResponseDataByJson together with mHandler. A list arriving as message 4 goes to setView, which
 * filters, sorts and posts 1 or 2 to redraw. After a successful join, the returned group and its
 * members are saved and the screen closes in the way chosen by type.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.Control.IGroup;
import com.quavevex.Control.IGroupImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Friends;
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

public class SelectFriendsActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 标题布局
	private View title_view;
	private ImageView title_return;
	private LinearLayout title_return_layout;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_next_layout;

	// 其它数据
	private Bundle bundle;

	private IFriends ifriends;
	private IChatRoom iChatRoom;
	private IGroup igroup;

	private ImageLoader imageloader;

	private SelectFriendsAdapter Adapter;

	private ListView listview;
	/**
	 * The adapter gets this same list instance. It must therefore be changed in place (clear, add,
	 * setIsclick) and never replaced, or the adapter would keep showing the old list.
	 */
	private List<Friends> list_friend = new ArrayList<Friends>();
	private ProgressBar Progressbar0;
	private LinearLayout nodata0;

	private String type = "0";// 传入的类型(0:创建房间；其它:邀请)
	private String title = "";// 这个页面的标题
	/**
	 * Comma-separated ids of the ticked friends, rebuilt on each start click.
	 */
	private String to_user_ids = "";// 已选好友的user_id
	private String room_id = "";// 房间id
	private String tips = "";// 提示
	/**
	 * Members already stored for room_id. Friends with a matching user_id are left out of the
	 * list.
	 */
	private List<GroupMember> list_member = new ArrayList<GroupMember>();

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 shows the list and refreshes the adapter. Message 2 shows the empty view
			// with a toast. Message 4 brings new data.
			if (msg.what == 1) {
				listview.setVisibility(View.VISIBLE);
				Progressbar0.setVisibility(View.GONE);
				nodata0.setVisibility(View.GONE);
				Adapter.notifyDataSetChanged();
				// After filtering, the list can be empty even when the server returned friends, so
				// the empty view is also decided here and not only by message 2.
				if (list_friend.size() == 0) {
					nodata0.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			} else if (msg.what == 2) {
				Progressbar0.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				nodata0.setVisibility(View.VISIBLE);
				MyMethods.showMsg("没有好友", SelectFriendsActivity.this);
			} else if (msg.what == 4) {
				Bundle data = msg.getData();
				// 通过键值取出ArrayList
				List<Friends> list = (List<Friends>) data.getSerializable("list");
				if (list != null) {
					setView(list);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectfriends_activity);

		ExitManager.getInstance().addActivity(this);

		// 初始化参数和对象
		initClass();
		// 初始化视图
		initView();
		// 初始化数据
		initData();
	}

	private void initClass() {
		InitData.getProfileInfo(this);
		// 获得上一个页面传过来的参数
		bundle = getIntent().getExtras();
		// bundle is used without a null check, and equals is called on type directly. The screen
		// must therefore be started with extras holding title, type and room_id.
		title = bundle.getString("title");
		type = bundle.getString("type");
		room_id = bundle.getString("room_id");
		// tips is fixed once from type and later passed to every RoomJoin call.
		if(type.equals("0")){
			tips = "正在创建房间...";
		}else{
			tips = "正在邀请...";
		}
		ifriends = new IFriendsImpl(this);
		
		imageloader = new ImageLoader(this);
		iChatRoom = new IChatRoomImpl(this);
		igroup = new IGroupImpl(this);
	}

	private void initView() {
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setText(title);
		title_next.setText("开始");

		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);

		// 没有数据时
		nodata0 = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata0.setVisibility(View.GONE);
		// 正在加载时
		Progressbar0 = (ProgressBar) findViewById(R.id.progressbar0);
		Progressbar0.setVisibility(View.VISIBLE);

		Adapter = new SelectFriendsAdapter(this, list_friend,
				SelectFriendsActivity.this, mHandler, imageloader);
		listview = (ListView) findViewById(R.id.listview);
		// ColorDrawable(0) is fully transparent, so pressed rows get no selector highlight. The
		// ticked state is shown by the add_btn icon instead.
		listview.setSelector(new ColorDrawable(0));
		// 适配器
		listview.setAdapter(Adapter);
		listview.setOnItemClickListener(this);
	}

	private void initData() {
		// Members are read into list_member before the request starts, so they are ready when
		// setView filters the reply.
		list_member = igroup.queryGroupMemberIntoDataBase(room_id);
		ifriends.getFriendList(MyConstants.user_access_token, new UICallBackDao() {

			@Override
			public void callBack(JSONObject responseJson, long id) {
				try {
					JSONObject error = responseJson.optJSONObject("error");
					if (error.optString("no").equals("0")) {
						// On success the parsed list is handed on through mHandler rather than
						// returned here.
						ResponseDataByJson.respondgetFriendsList(responseJson,"friend",ifriends, mHandler);

					} else {
						MyError myerror = ResponseDataByJson
								.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(myerror.getinfo(), SelectFriendsActivity.this);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Rebuilds list_friend in place. It clears the list, adds each friend whose user_id matches no
	 * member, sorts by remark name and posts message 1. An empty input list posts message 2
	 * instead. Example: friends A, B and C with stored member B leave A and C.
	 */
	protected void setView(List<Friends> list) {
		list_friend.clear();
		if (list.size() != 0) {
			for (Friends object : list) {
				boolean isexist = false;
				// Every member is checked for every friend, so the cost grows with friends times
				// members.
				for(GroupMember object2 : list_member){
					if(object2.getuser_id().equals(object.getuser_id())){
						isexist = true;
					}
				}
				if(!isexist){
					list_friend.add(object);
				}
				
			}
			// Ordering compares the strings that MyMethods.getcharacterMatchesToLowerCase returns
			// for each remark name, not the raw names.
			Collections.sort(list_friend, new Comparator<Friends>() {
				@Override
				public int compare(Friends arg0, Friends arg1) {
					return MyMethods.getcharacterMatchesToLowerCase(
							arg0.getuser_remarkname()).compareTo(
							MyMethods.getcharacterMatchesToLowerCase(arg1
									.getuser_remarkname()));
				}
			});
			// Message 1 is posted even if filtering left the list empty. The handler then shows
			// the empty view itself.
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.title_text:
			break;
		case R.id.title_next:
			// Ticked ids are joined with a trailing comma, which is then cut off. For example,
			// ticked ids 5 and 9 give "5,9". With nothing ticked the string stays empty and
			// RoomJoin is still called with it.
			to_user_ids = "";
			for (Friends object : list_friend) {
				if (object.getisclick()) {
					to_user_ids = to_user_ids + object.getuser_id() + ",";
				}
			}
			if(!to_user_ids.equals("")){
				to_user_ids = to_user_ids.substring(0, to_user_ids.length()-1);
			}
			
			igroup.RoomJoin(MyConstants.user_access_token, to_user_ids, room_id, tips, joinCallback);
			
			// The 1012 statistics event is logged only when creating a room.
			if(type.equals("0")){
				MyMethods.MobclickAgentonEvent("1012", this);
			}
			break;
		}
	}

	private UICallBackDao joinCallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				JSONObject error = responseJson.optJSONObject("error");
				if (error.optString("no").equals("0")) {
					// 获得json返回的信息
					Group object = ResponseDataByJson.respondgetGroupObject(responseJson);
					// The returned group is saved first, then each of its members under the
					// group's room_id with the flag false.
					igroup.updateGroupIntoDataBase(object);
					for(GroupMember object2 : object.getlist()){
						igroup.updateGroupMemberIntoDataBase(object2, object.getroom_id(), false);
					}
					// Type "0" closes this screen and opens the new chat room. Type "1" only
					// closes. Type "2" returns RESULT_OK to the caller and closes with a slide
					// animation. Any other type leaves the screen open.
					if(type.equals("0")){
						SelectFriendsActivity.this.finish();
						SkipToActivity.gotoChatroom(SelectFriendsActivity.this, SelectFriendsActivity.this, "", object.getroom_id(), "", object.getroom_name(), object.getroom_avatar(), "30", object.getroom_id());
					}else if(type.equals("1")){
						SelectFriendsActivity.this.finish();
					}else if(type.equals("2")){
						// 返回给上一个界面
						Intent it = new Intent();
						setResult(RESULT_OK, it);
						SelectFriendsActivity.this.finish();
						overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					}
					
				} else {
					MyError myerror = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(myerror.getinfo(), SelectFriendsActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
		// Toggles the tick on the touched friend, then message 1 redraws the rows so add_btn
		// follows the new state.
		if (list_friend.get(position).getisclick()) {
			list_friend.get(position).setIsclick(false);
		} else {
			list_friend.get(position).setIsclick(true);
		}
		mHandler.sendEmptyMessage(1);
	}

	// 返回按键
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	// 加快回收集
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps held by this screen's own ImageLoader when the activity is
		// destroyed.
		imageloader.clearBitmap();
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
