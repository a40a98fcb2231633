/*
 * Renders each user of the list it is given as a row with a nickname, an avatar and an undeny
 * button. It keeps the caller's list by reference, so changes the owning activity makes show up
 * after notifyDataSetChanged. Tapping the avatar opens that user's profile; tapping the button
 * makes no request itself but posts message 2, carrying the user id and row position, to the
 * handler it was given.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.User;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

public class DenyListAdapter extends BaseAdapter{
	private Context mContext;
	private Activity mActivity;
	private List<User> list=new ArrayList<User>();
	ViewHolder holder=null;
	private LayoutInflater mLayoutInflater;
	private Handler mHandler;
	private ImageLoader imageloader;
	private IFriends ifriends;
	
	/**
	 * data is stored as given, and the handler must accept what 2 with to_user_id and position in
	 * its bundle.
	 */
	public DenyListAdapter(Context context,List<User> data,Activity activty,Handler mHandler,ImageLoader imageloader){
		this.mContext=context;
		this.mActivity=activty;
		this.mLayoutInflater=LayoutInflater.from(context);
		this.list=data;
		this.mHandler=mHandler;
		this.imageloader=imageloader;
		this.ifriends=new IFriendsImpl(mContext);
	}
	/**
	 * Caches a row's view lookups; it is stored as the row view's tag so a recycled row skips
	 * findViewById.
	 */
	public final class ViewHolder{
		TextView name;
		ImageView avatar,add_btn;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when a row above is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final User object;
		try{
			object=list.get(position);
			
			if(object!=null){
				if(convertView==null){
					convertView=mLayoutInflater.inflate(R.layout.deny_item, null);
					holder=new ViewHolder();
					holder.avatar=(ImageView)convertView.findViewById(R.id.avatar);
					holder.add_btn=(ImageView)convertView.findViewById(R.id.add_btn);
					holder.name=(TextView)convertView.findViewById(R.id.text_name);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder)convertView.getTag();
				}
				// The name shown is the one MyMethods.getFriendsNickname returns, passed to
				// EmotionContants.replace with 27dp converted to pixels.
				holder.name.setText(EmotionContants.replace(MyMethods.getFriendsNickname(object.getuser_nickname(), object.getuser_id(), ifriends),mContext,MyMethods.dip2px(mContext, 27)));
				imageloader.loadingImage(convertView, holder.avatar, object.getuser_avatar(), 0, R.drawable.avatar_man);
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SkipToActivity.gotoProfile(mContext, mActivity, object.getuser_id(), object.getuser_nickname(), object.getuser_avatar());
					}
				});
				holder.add_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("to_user_id", object.getuser_id());
						// The position is the one at bind time, so it reaches the handler as the
						// index of this row when it was drawn.
						bundle.putInt("position", position);
						Message msg=new Message();
						msg.what=2;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				});
			}else{
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

}
