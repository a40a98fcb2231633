/*
 * Builds one list row per WeiboFriends entry: the name goes through EmotionContants.replace with a
 * size of 20 dp converted to pixels, the avatar is loaded through the shared ImageLoader with
 * R.drawable.avatar_man as the default, and an add button opens InviteWeiboFriendsActivity. Rows
 * are recycled through a ViewHolder kept in the row's tag, so every bind must reset each view it
 * changes.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevex.DataManage.EmotionContants;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.WeiboFriends;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

public class WeiboFriendsAddAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * The constructor replaces this empty list with the caller's data, which may be null; getCount
	 * and getItem check for that, but getView does not.
	 */
	private List<WeiboFriends> list = new ArrayList<WeiboFriends>();
	/**
	 * Shared across getView calls and reassigned on every bind, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder holder = null;
	private Handler mHandler;
	ImageLoader imageloader;
	private List<String> key;
	private List<String> value;
	private Activity mActivity;

	public WeiboFriendsAddAdapter(Context context, List<WeiboFriends> data,Activity activty,Handler mHandler,ImageLoader imageloader) {
		this.mContext = context;
		this.mActivity=activty;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = data;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null only when the item at this position is null. Any exception is printed, and
		// convertView is returned, possibly half bound.
		View view = null;
		try {
			final WeiboFriends object = list.get(position);
			if (object == null) {
				return view;
			}
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.weibo_add_item,null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.add_btn = (ImageView) convertView.findViewById(R.id.add_btn);
				holder.item_devider = (ImageView) convertView.findViewById(R.id.item_devider);
				holder.name = (TextView) convertView.findViewById(R.id.text_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(EmotionContants.replace(object.getWeibo_name(),mContext, MyMethods.dip2px(mContext,20)));
			imageloader.loadingImage(convertView, holder.avatar,object.getWeibo_avatar(),0,R.drawable.avatar_man);
			// The listener is set again on every bind because a recycled row would otherwise still
			// open the previous friend. The anonymous class captures this bind's final object.
			holder.add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    String strWeiboname=object.getWeibo_name();
					 // key and value are parallel lists: index 0 pairs the key "weibo_name" with
					 // the friend's name for SkipToActivity.goToWhere.
					 key = new ArrayList<String>();  
				     value= new ArrayList<String>();
				     key.add("weibo_name");
				     value.add(strWeiboname);
				     SkipToActivity.goToWhere(InviteWeiboFriendsActivity.class, key, value, mContext, mActivity, 1);
				}
			});
			
			holder.add_btn.setImageResource(R.drawable.invitebtn_weibo_item);
			// Both branches are needed because a recycled row may come from the last position with
			// its divider gone. For example, with 5 items only position 4 hides the divider.
			if(position==list.size()-1){
				holder.item_devider.setVisibility(View.GONE);
			}else{
				holder.item_devider.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public final class ViewHolder {
		ImageView avatar;
		ImageView add_btn;
		ImageView item_devider;
		TextView name;
	}
}
