/*
 * Binds WeiboFriends entries into weibo_item rows for a ListView, each with a nickname, an avatar
 * and a follow toggle button. It reads the list it was given by reference, so the owning
 * activity's updates appear after notifyDataSetChanged. Tapping the avatar opens the friend's
 * profile. Tapping the button sends a follow or unfollow request through IFriends; on success it
 * flips the entry's friend status and redraws, which switches the icon.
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

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.MyError;
import com.quavevex.Model.WeiboFriends;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeiboFriendsAdapter extends BaseAdapter { //适配器类
    
	private LayoutInflater mLayoutInflater;
	 private Activity mActivity;
	private Context mContext;
	/**
	 * The constructor always replaces this with its data argument, so the caller's list is read
	 * directly and may be null, which getCount and getItem allow for.
	 */
	private List<WeiboFriends> list=new ArrayList<WeiboFriends>();//列表
	  private Handler mHandler;
 
	  private IFriends Ifriends;//交友业务接口
	 ImageLoader imageloader;
	public WeiboFriendsAdapter(Context context,List<WeiboFriends> data,Activity activty,Handler mHandler,ImageLoader imageloader) {
		mContext=context;
	
    	 
    	 this.mActivity=activty;//当前Activity
    	this.mLayoutInflater=LayoutInflater.from(context);
		list=data;
		this.mHandler=mHandler;
		this.imageloader = imageloader;
		Ifriends=new IFriendsImpl(mContext);
	}

    /*单项显示列表控件优化类*/
	public final class ViewHolder{
		 ImageView add_btn;
		 ImageView avatar;
		 ImageView item_devider;
		 TextView name;
	}
	 /**
	  * One holder field is shared by all rows; getView reassigns it before each use, and the click
	  * listeners capture the row's object rather than the holder.
	  */
	 ViewHolder holder = null;
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			
		
		final WeiboFriends object=list.get(position);
		if(object==null){
			return null;
		}
		
			// Rows are recycled: a view is inflated and tagged with a new holder only when none is
			// passed in.
			if(null==convertView){
				convertView=mLayoutInflater.inflate(R.layout.weibo_item, null);// 根据自定义的Item布局加载布局
				holder=new ViewHolder();
				holder.avatar=(ImageView)convertView.findViewById(R.id.avatar);
				holder.add_btn=(ImageView)convertView.findViewById(R.id.add_btn);
				holder.item_devider=(ImageView)convertView.findViewById(R.id.item_devider);
				holder.name=(TextView)convertView.findViewById(R.id.text_name);
				
				convertView.setTag(holder);   	//绑定ViewHolder对象       

			}else{
				holder=(ViewHolder)convertView.getTag();//取出ViewHolder对象
				 
			}
			// The shown name comes from MyMethods.getFriendsNickname with Ifriends, then passes
			// through EmotionContants.replace with 20dp converted to pixels.
			holder.name.setText(EmotionContants.replace(MyMethods.getFriendsNickname(object.getuser_nickname(), object.getuser_id(), Ifriends), mContext,MyMethods.dip2px(mContext,20)));
			imageloader.loadingImage(convertView, holder.avatar, object.getuser_avatar(), 0,R.drawable.avatar_man);
			// Listeners are set again on every bind because a recycled view may have shown another
			// friend before.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SkipToActivity.gotoProfile(mContext, mActivity, object.getuser_id(), object.getuser_nickname(), object.getuser_avatar());
				}
			});
			holder.add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String toUserid=object.getuser_id();
				   final	boolean isFriend;
				   // Status "10" and any unknown status send an unfollow request; only "20" sends
				   // a follow request.
				   if(object.getFriend_status().equals("10")){//关注状态，取消关注操作
					   isFriend=true;
				   }else if(object.getFriend_status().equals("20")){//未关注状态 ，添加状态
					   isFriend=false;
				   }else{//其他状态
					   isFriend=true;
				   }
					if(isFriend){
						Ifriends.UnConcernFriend(MyConstants.user_access_token, toUserid, new UICallBackDao() {
			    			@Override
			    			public void callBack(JSONObject responseJson,long threadId) {
			    				try {
									JSONObject ErrorObj =responseJson.optJSONObject("error");
									if(ErrorObj.optString("no").equals("0")){
										MyMethods.showMsg(UnConcernStr, mContext);
										// On success the status becomes "20" and the redraw shows
										// the add icon, so the next tap follows again.
										object.setFriend_status("20");
										notifyDataSetChanged();	
									}else{
										MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
				    					MyMethods.showMsg(error.getinfo(), mContext);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
			    			}
			    		});
					}else{
						Ifriends.concernMultiFriend(MyConstants.user_access_token, toUserid, new UICallBackDao() {
			    			@Override
			    			public void callBack(JSONObject responseJson,long threadId) {
			    				try {
									JSONObject ErrorObj=responseJson.optJSONObject("error");
									if(ErrorObj.optString("no").equals("0")){
										MyMethods.showMsg(ConcernStr, mContext);
										// For example, a row at "20" becomes "10" here and redraws
										// with the minus icon.
										object.setFriend_status("10");
										notifyDataSetChanged();	
									}else{
										MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
				    					MyMethods.showMsg(error.getinfo(), mContext);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
			    			}
			    		});
					}
					
					
					
					// Logged on each tap after the request call, whatever the server answers.
					MyMethods.MobclickAgentonEvent("sendWeiboMsg", mContext);
				}
			});
			// "20" shows the add icon; any other status is treated as followed and shows the minus
			// icon.
			if(object.getFriend_status().equals("10")){
				holder.add_btn.setImageResource(R.drawable.addbtn_weibo_item_minus);
				
			}else if(object.getFriend_status().equals("20")){
				holder.add_btn.setImageResource(R.drawable.addbtn_weibo_item_add);
			}else{
				holder.add_btn.setImageResource(R.drawable.addbtn_weibo_item_minus);
			}
			// The last row hides its divider; with 3 friends, position 2 hides it and positions 0
			// and 1 show it.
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
	public int getCount() {//列表数量
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int arg0) {//列表数据
		return list==null?null:list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
	
	 String UnConcernStr="已经取消关注";
	 String ConcernStr="已经添加关注";

}
