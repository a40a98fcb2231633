/*
 * Shows the members of a group as square avatar tiles, alongside an add tile and a remove tile;
 * GroupMember type 0, 1 and 2 tells them apart. Tapping a member opens their profile, or in edit
 * mode asks the owning Handler to remove them. Tapping the add tile starts SelectFriendsActivity
 * for a result, and tapping the remove tile flips edit mode on every item and redraws. setroom_id
 * has to be called before the add tile is used, because its value is passed to that activity.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.GroupMember;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	/**
	 * Replaced by the list passed to the constructor, so edit-mode flags are set on the caller's
	 * own objects.
	 */
	private List<GroupMember> album = new ArrayList<GroupMember>();
	private Handler mHandler;
	private ViewHolder holder = null;
	private LinearLayout.LayoutParams linearParams;
	private LayoutInflater mLayoutInflater;
	private ImageLoader imageloader;
	private String room_id;

	public GroupMemberAdapter(Context cnt,Activity ac, List<GroupMember> data, Handler mHandler, ImageLoader imageloader) {
		mContext = cnt;
		mActivity = ac;
		album = data;
		this.mHandler = mHandler;
	    mLayoutInflater = LayoutInflater.from(mContext);
	    this.imageloader = imageloader;
	}
	
	public void setroom_id(String room_id) {
		this.room_id = room_id;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		final GroupMember object = album.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.group_member_item, null);
			holder = new ViewHolder();
			holder.group_member_layout = (RelativeLayout) convertView.findViewById(R.id.group_member_layout);
			holder.group_member_image = (ImageView) convertView.findViewById(R.id.group_member_image);
			holder.group_member_delete = (ImageView) convertView.findViewById(R.id.group_member_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
 
		// Each tile is a fifth of MyConstants.screenwidth less MyMethods.dip2px(mContext, 8); with
		// a screen width of 1080 and that offset at 24, tiles are 192 by 192.
		int wdith = MyConstants.screenwidth/5 -MyMethods.dip2px(mContext, 8);

        /**重新计算控件的宽和高*/
        linearParams =(LinearLayout.LayoutParams) holder.group_member_layout.getLayoutParams();	
	    linearParams.height = wdith;
	    linearParams.width = wdith;
	    holder.group_member_layout.setLayoutParams(linearParams);

	    // The delete badge is hidden first because a recycled row may still show it from another
	    // member.
	    holder.group_member_delete.setVisibility(View.GONE);
        switch(object.gettype()){
        case 0:
        	imageloader.loadingImage(convertView, holder.group_member_image, object.getuser_avatar(), 0, R.drawable.avatar_man);
        	// The badge appears only in edit mode and never on the signed-in user's own tile.
        	if(object.getisEdit() && !object.getuser_id().equals(MyConstants.user_id))//添加编辑标记
        	  holder.group_member_delete.setVisibility(View.VISIBLE);
        	break;
        case 1:
        	holder.group_member_image.setImageResource(R.drawable.group_addmember);
        	break;
        case 2:
        	holder.group_member_image.setImageResource(R.drawable.group_removemember);
        	break;
        }
        
        
        holder.group_member_image.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				switch(object.gettype()){
 				case 0:
 					// This is the same test as for the badge, so a tap removes exactly when the
 					// badge is visible; the Handler gets what 2 with the member's user_id in the
 					// data bundle.
 					if(object.getisEdit() && !object.getuser_id().equals(MyConstants.user_id)){//移除群组成员
 						Bundle data = new Bundle();
 						data.putString("user_id", object.getuser_id());
 					    Message msg = new Message();  
 			            msg.what = 2; 
 			            msg.setData(data);  
 			            mHandler.sendMessage(msg);  
 					}else{
                        SkipToActivity.gotoProfile(mContext, mActivity, object.getuser_id(),object.getuser_nickname(),object.getuser_avatar());
 					}
 					
 					break;
 				case 1:
 					Intent intent = new Intent();
 					intent.setClass(mContext, SelectFriendsActivity.class);
 					intent.putExtra("title", "添加好友");
 					intent.putExtra("type", "2");
 					intent.putExtra("room_id", room_id);
 					// Request code 3 lets the host activity recognise this result; type "2" and
 					// room_id go to SelectFriendsActivity as extras.
 					mActivity.startActivityForResult(intent, 3);
 					mActivity.overridePendingTransition(R.anim.push_right_in,
 							R.anim.push_left_out);
 					break;
 				case 2:
 					
 					// Every item's flag flips, including the add and remove tiles, whose flag is
 					// not read; tapping twice returns to the starting state.
 					for(GroupMember item : album){
 						item.setisEdit(!item.getisEdit());//编辑框切换
 					}
 					// Redrawing rebinds every tile, so badges appear or vanish to match the new
 					// flags.
 					GroupMemberAdapter.this.notifyDataSetChanged();
 					
 					break;
 				}
            }
        });
		return convertView;
	}

	public final class ViewHolder {
		public RelativeLayout group_member_layout;
		public ImageView group_member_image;
		public ImageView group_member_delete;
	}

	public int getCount() {
		return (album != null) ? album.size() : 0;
	}

	public Object getItem(int position) {
		return (album == null) ? null : album.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
