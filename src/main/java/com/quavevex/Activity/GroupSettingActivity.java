/*
 * Shows and edits the settings of one multi-user chat room, identified by the "room_id" intent
 * extra. On create it asks the server for the room info. The callback stores the room and its
 * members in the local database and keeps the current user's member record. It then calls setview
 * to fill in the name, member count and switch states, and setmemberView to rebuild the member
 * grid through a handler message. Clicks toggle message blocking (with a server round trip) or
 * reminders (local only), open the name, background and profile screens, clear local records, or
 * leave the room. The "where" field records the last action and is returned to the caller when the
 * screen closes.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.Control.IGroup;
import com.quavevex.Control.IGroupImpl;
import com.quavevex.DataManage.EmotionContants;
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
import java.util.List;

import org.json.JSONObject;

public class GroupSettingActivity extends Activity implements View.OnClickListener{

	private View title_view;
	private ImageView title_return;
	private TextView title_text,title_next;
	private LinearLayout title_return_layout,title_next_layout;
	private GridView mGallery;
	private LinearLayout group_name_layout,set_background_layout,clear_record_layout,group_master_layout,exit_group_layout,shield_message_layout,open_remind_layout;
	private Toast toast;
	private Dialog mDialog;
	
	private GroupMemberAdapter Adapter;
	private TextView group_memeber_quantity,group_name_text,group_master_name;
	private ScrollView scrollview;
	private ProgressBar Progressbar;

	/**
	 * Room id read from the launching intent's extras; every server and database call on this
	 * screen is keyed by it.
	 */
	private String roomID;
	private Bundle bundle;
	/**
	 * Both group and groupmember are assigned only in the room info callback, so any handler that
	 * reads them depends on that response having arrived.
	 */
	private Group group;
	private GroupMember groupmember;
	
	/**
	 * The list is shared with the adapter and holds the real members (type 0), then an add cell
	 * (type 1), then a remove cell (type 2) that appears only for the room master.
	 */
	private List<GroupMember> album_list = new ArrayList<GroupMember>();
	private IGroup igroup;
	private IChatRoom ichatroom;
	private ImageLoader imageloader;
	/**
	 * isMessage is true while notices are not blocked, meaning the notice status is anything but
	 * "30". isRemind is true when the remind status is "1". Both are refreshed by setview.
	 */
	boolean isMessage,isRemind;
	/**
	 * Result code handed back in Exit: 0 means nothing changed, 2 means the background was set, 3
	 * means records were cleared, 4 means the user left the room.
	 */
	private int where=0;
	/**
	 * Set to true once the current user is found to be the master; it is never set back to false.
	 */
	private boolean ismaster=false;
	private ImageView shield_message_img,open_remind_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_setting_activity);
		ExitManager.getInstance().addActivity(this);
		// Order matters: initClass supplies roomID, igroup and imageloader, which the adapter in
		// initView and the request in initData both need.
		initClass();
		initView();
	    initData();
	}
	private void initData() {
		igroup.RoomInfo(MyConstants.user_access_token, roomID, getGroupLInfocallback);
	}
	
	private void initClass(){
		InitData.getProfileInfo(this);
		bundle = this.getIntent().getExtras();
		roomID = bundle.getString("room_id");
		igroup = new IGroupImpl(this);
		ichatroom = new IChatRoomImpl(this);
		imageloader = new ImageLoader(this);
	}
	
	private void initView(){
		
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("对话设置");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// The content stays hidden behind the progress bar until setview runs after the room info
		// arrives.
		scrollview.setVisibility(View.GONE);
		
		Progressbar = (ProgressBar) findViewById(R.id.progressbar);
		Progressbar.setVisibility(View.VISIBLE);
		
		// The adapter gets mHandler; the handler's what==2 branch reads a "user_id" string from
		// the message data and starts a removal.
		Adapter = new GroupMemberAdapter(this, this,album_list,mHandler,imageloader);
		Adapter.setroom_id(roomID);
		mGallery = (GridView) findViewById(R.id.member_gallery);
		// A transparent drawable (color 0) removes the grid's selection highlight.
		mGallery.setSelector(new ColorDrawable(0));
		mGallery.setAdapter(Adapter);
		
		group_memeber_quantity = (TextView) findViewById(R.id.group_memeber_quantity);
		group_name_text = (TextView) findViewById(R.id.group_name_text);
		group_master_name = (TextView) findViewById(R.id.group_master_name);
		shield_message_img = (ImageView) findViewById(R.id.shield_message_img);
		open_remind_img = (ImageView) findViewById(R.id.open_remind_img);
		group_name_layout = (LinearLayout) findViewById(R.id.group_name_layout);
		shield_message_layout = (LinearLayout) findViewById(R.id.shield_message_layout);
		open_remind_layout = (LinearLayout) findViewById(R.id.open_remind_layout);
		set_background_layout = (LinearLayout) findViewById(R.id.set_background_layout);
		clear_record_layout = (LinearLayout) findViewById(R.id.clear_record_layout);
		group_master_layout = (LinearLayout) findViewById(R.id.group_master_layout);
		exit_group_layout = (LinearLayout) findViewById(R.id.exit_group_layout);
		
		group_name_layout.setOnClickListener(this);
		shield_message_layout.setOnClickListener(this);
		open_remind_layout.setOnClickListener(this);
		set_background_layout.setOnClickListener(this);
		clear_record_layout.setOnClickListener(this);
		group_master_layout.setOnClickListener(this);
		exit_group_layout.setOnClickListener(this);
		
	}
	
	@Override
	public void onBackPressed() {
		Exit();
	}
	/**
	 * Closes with RESULT_OK and the "where" extra so the caller can react to the last action, then
	 * plays the reverse slide animation.
	 */
	private void Exit(){
		Intent it = new Intent();
		it.putExtra("where", where);
		setResult(RESULT_OK, it);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_return:Exit();break;
		case R.id.exit_group_layout:ExitGroup();break;
		// The final argument 1 is the request code that onActivityResult uses to reload the name
		// from the database.
		case R.id.group_name_layout:SkipToActivity.gotoGroupNameSetActivity(this, this, roomID, group_name_text.getText().toString(),1);break;
		case R.id.group_master_layout:SkipToActivity.gotoProfile(this, this, group.getroom_master_id(),group.getroom_master_name(),group.getroom_master_avatar());break;
		case R.id.set_background_layout:	
			Intent intent=new Intent();
			intent.setClass(this, ChatroomBackgroundActivity.class);
			intent.putExtra("remote_id", roomID);
			// Request code 2 only marks a successful background change in onActivityResult.
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);break;
		// The switch sends the opposite state: "30" when messages are currently allowed, "10" when
		// they are blocked. The local status is updated only in NoticeMessageCallback once the
		// server confirms.
		case R.id.shield_message_layout:if(isMessage){
			igroup.RoomNotice(MyConstants.user_access_token, roomID, "30", NoticeMessageCallback);
		}else{
			igroup.RoomNotice(MyConstants.user_access_token, roomID, "10", NoticeMessageCallback);
		}break;
		// The remind switch makes no server call. It writes "0" or "1" to the local database, and
		// setview reads that value back to redraw the icon.
		case R.id.open_remind_layout:if(isRemind){
			groupmember.setRemind_status("0");
			igroup.updateGroupRemindDataBase(MyConstants.user_id, roomID, groupmember.getRemind_status());
		}else{
			groupmember.setRemind_status("1");
			igroup.updateGroupRemindDataBase(MyConstants.user_id, roomID, groupmember.getRemind_status());
		}
		setview();break;
		case R.id.clear_record_layout:Dialog("是否要清空记录?",0);break;
		default:break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
    		switch(requestCode){
    		case 1:
    			// The name is re-read from the local database, which the name screen is expected
    			// to have updated. A null name leaves the displayed text unchanged.
    			String	name = igroup.queryGroupIntoDataBase(roomID).getroom_name();
    			group.setroom_name(name);
    			if(name!=null){
    			if(name.equals("")){
    				group_name_text.setText(EmotionContants.replace(group.getroom_name(), this, MyMethods.dip2px(this, 20)));
    			}else{
    				group_name_text.setText(EmotionContants.replace(name, this, MyMethods.dip2px(this, 20)));
    			}
    			}
    			break;
    		case 2:	
					MyMethods.showMsg("设置成功", this);
    			where=2;
    			break;
    		case 3:	
    			// setmemberView appends to album_list, so the list must be cleared first to avoid
    			// duplicate cells.
    			album_list.clear();
    			setmemberView();
    			break;
    		}
	}
	}
	
	private UICallBackDao getGroupLInfocallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long taskId) {
			try {
				// An error "no" of "0" means success. Any other value shows the server's error
				// info as a message.
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					group = ResponseDataByJson.respondgetGroupObject(responseJson);
					igroup.updateGroupIntoDataBase(group);
					// Each member is saved locally, and the entry whose user_id matches the
					// signed-in user becomes groupmember. setview reads groupmember, so it relies
					// on the user being in this list.
					for(GroupMember object:group.getlist()){
						if(object.getuser_id().equals(MyConstants.user_id)){
							groupmember=object;	
						}
						igroup.updateGroupMemberIntoDataBase(object,roomID, false);
					}
					setview();
					setmemberView();
				}else{
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), GroupSettingActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private UICallBackDao NoticeMessageCallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long taskId) {
			try {
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					// isMessage has not changed since the request was sent, because only setview
					// changes it. So this stores the same value that was sent: "30" when it was
					// true, "10" when it was false.
					if(isMessage){
						groupmember.setnotice_status("30");
						igroup.updateGroupNoticeDataBase(MyConstants.user_id, roomID, groupmember.getnotice_status());
					}else{
						groupmember.setnotice_status("10");
						igroup.updateGroupNoticeDataBase(MyConstants.user_id, roomID, groupmember.getnotice_status());
					}
						setview();
				}else{
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), GroupSettingActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	protected void setview() {
		scrollview.setVisibility(View.VISIBLE);
		Progressbar.setVisibility(View.GONE);
		// The count is shown as "（n/20）", for example "（7/20）" when seven visitors are present.
		group_memeber_quantity.setText("（"+group.getroom_count_visitor()+"/20）");
		group_name_text.setText(EmotionContants.replace(group.getroom_name(), this, MyMethods.dip2px(this, 20)));
		group_master_name.setText(EmotionContants.replace(group.getroom_master_name(), this, MyMethods.dip2px(this, 20)));
		// The notice status "30" means blocked, so the switch is drawn closed. Every other value
		// shows it open.
		if(groupmember.getnotice_status().equals("30")){
			isMessage = false;
			shield_message_img.setImageResource(R.drawable.switch_close);
		}else{
			isMessage = true;
			shield_message_img.setImageResource(R.drawable.switch_open);
		}
		// A remind status saved in the database takes priority over the server value, so local
		// toggles survive a reload.
		GroupMember groupmemberobject = igroup.queryGroupMemberIntoDataBase(roomID,MyConstants.user_id);
		if(groupmemberobject != null){
			groupmember.setRemind_status(groupmemberobject.getRemind_status());
		}
		if(groupmember.getRemind_status().equals("1")){
			isRemind = true;
			open_remind_img.setImageResource(R.drawable.switch_open);
		}else{
			isRemind = false;
			open_remind_img.setImageResource(R.drawable.switch_close);
		}
	}
	
	protected void setmemberView() {
		// The list is rebuilt from the database, not from the server response, so members removed
		// locally are already absent.
		List<GroupMember> list = igroup.queryGroupMemberIntoDataBase(roomID);
		for(GroupMember object:list){
			album_list.add(object);
		}
		if(group.getroom_master_id().equals(MyConstants.user_id)){
			ismaster=true;
		}
		// Type and edit flags are reset on every rebuild so no cell stays in edit mode.
		for(GroupMember object:album_list){
			object.settype(0);
			object.setisEdit(false);
		}
		GroupMember addmember = new GroupMember();
		addmember.settype(1);
		addmember.setisEdit(false);
		album_list.add(addmember);
		// For example, a master with 4 members gets 6 cells (4 members, add, remove), while a
		// non-master gets 5.
		if(ismaster){
		GroupMember removemember = new GroupMember();
		removemember.settype(2);
		removemember.setisEdit(false);
		album_list.add(removemember);
		}
		// Grid sizing and the adapter refresh run in mHandler's what==1 branch.
		mHandler.sendEmptyMessage(1);
	}
	
	private void ExitGroup(){
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();
		((TextView)mDialog.findViewById(R.id.Dialog_title)).setText("提示");
		((TextView)mDialog.findViewById(R.id.Dialog_text)).setText("是否要退出当前多人对话？");
		TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no  = (TextView)mDialog.findViewById(R.id.Dialog_no);
		
		button_yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// On success the room, its members and its chat records are deleted locally. A
				// refresh broadcast is sent, where becomes 4, and the screen closes. On failure
				// nothing is shown.
				igroup.RoomLeave(MyConstants.user_access_token, roomID, new UICallBackDao() {
					@Override
					public void callBack(JSONObject responseJson, long taskId) {
						if(responseJson.optJSONObject("error").optString("no").equals("0")){
							igroup.deleteGroupIntoDataBase(roomID);
							igroup.deleteGroupMemberIntoDataBase(roomID,true);
							ichatroom.deleteGroupChatRoomInfoIntoDataBase(roomID);
							where=4;
							Intent intent = new Intent("com.quavevex.chatActivityRefresh");
							sendBroadcast(intent);
							Exit();
						}
					}
				});
			}
		});
		button_no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	public void RemoveMember(final String user_id){
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();
		((TextView)mDialog.findViewById(R.id.Dialog_title)).setText("提示");
		((TextView)mDialog.findViewById(R.id.Dialog_text)).setText("是否要将该用户移出多人对话？");
		TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no  = (TextView)mDialog.findViewById(R.id.Dialog_no);
		
		button_yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				
				igroup.RoomRemove(MyConstants.user_access_token, roomID, user_id, new UICallBackDao() {
					@Override
					public void callBack(JSONObject responseJson, long taskId) {
						if(responseJson.optJSONObject("error").optString("no").equals("0")){
							// After the server confirms, the member is deleted locally and the
							// grid is rebuilt from the database.
							igroup.deleteGroupMemberIntoDataBase(roomID, user_id);
							album_list.clear();
							setmemberView();
						}
					}
				});
				
			}
		});
		button_no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	private Handler mHandler = new Handler() {   
		public void handleMessage(Message msg) {   
			super.handleMessage(msg);   
			if(msg.what==1){
			
		    RelativeLayout.LayoutParams relativeParams_gallery =(RelativeLayout.LayoutParams)mGallery.getLayoutParams();
			
			// Cells sit in rows of five, each row one fifth of the screen width tall. For example,
			// 7 cells fall in the 6–10 band, so on a 1080-pixel screen the height is 1080*2/5 =
			// 432. A size of 0 or 25 and above keeps the previous height.
			int size = album_list.size();
			// Up to 5 cells use one row, up to 10 use two, up to 15 use three, up to 20 use four,
			// and 21 to 24 use the full screen width.
			if(size>0&&size<6){
				relativeParams_gallery.height=(MyConstants.screenwidth/1/5);
			}else if(size>5&&size<11){
				relativeParams_gallery.height=(MyConstants.screenwidth*2/5);
			}else if(size>10&&size<16){
				relativeParams_gallery.height=(MyConstants.screenwidth*3/5);
			}else if(size>15&&size<21){
				relativeParams_gallery.height=(MyConstants.screenwidth*4/5);
			}else if(size>20&&size<25){
				relativeParams_gallery.height=(MyConstants.screenwidth);
			}
			mGallery.setLayoutParams(relativeParams_gallery);
			Adapter.notifyDataSetChanged();
			}else if(msg.what==2){
				Bundle data = msg.getData();
				String user_id = data.getString("user_id");
				// Opens the removal confirmation for the user id carried in the message bundle.
				RemoveMember(user_id);
			}
			
		}   
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the matching call in onPause for each visible period of the screen.
		MyMethods.MobclickAgentonResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
	/**
	 * Shows a confirmation dialog for clearing records. Confirming deletes only the local chat
	 * records for this room and sets where to 3 so the caller can refresh.
	 */
	private void Dialog(String title_text,final int type){
		
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		// Here the content view is set after show(), unlike the other two dialogs, and the view
		// lookups that follow depend on that layout being in place.
		mDialog.setContentView(R.layout.dialog_exit);
		TextView text = (TextView)mDialog.findViewById(R.id.Dialog_text);
		text.setText(title_text);
		((TextView) mDialog.findViewById(R.id.Dialog_title)).setText("提示");
		TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no  = (TextView)mDialog.findViewById(R.id.Dialog_no);
		button_yes.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				ichatroom.deleteGroupChatRoomInfoIntoDataBase(roomID);
				MyMethods.showMsg("清空成功", GroupSettingActivity.this);
				where = 3;
			}
		});
		button_no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
}
