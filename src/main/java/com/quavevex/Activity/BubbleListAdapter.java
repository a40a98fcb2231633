/*
 * Renders a list of Bubble messages, binding each row to either the sent layout (comefrom 0) or
 * the received layout (comefrom 1), both held in one inflated bubble_item view. Binding also
 * advances each bubble's state. An entered bubble loses one second of life per refresh flag, turns
 * destroyed at zero, is saved through IBubble, and may have its cached image deleted. Touching an
 * active bubble posts message what=6, carrying the bubble and its position, to the owner's
 * Handler. It then blocks further touches until the owner calls setIscanVisible(true). Received
 * picture bubbles start their download here, and progress reaches the same Handler.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.Control.IBubble;
import com.quavevex.Control.IBubbleImpl;
import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.LoadImage.FileDownload;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Bubble;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

public class BubbleListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list reference from the constructor, so the adapter and the caller read
     * and mutate the same Bubble objects.
     */
    private List<Bubble> list = new ArrayList<Bubble>();
    ImageLoader imageloader;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public  Handler mHandler;
    /**
     * Reassigned on every getView call to the holder of the row being bound; the listeners capture
     * the bubble and position, not this field.
     */
    ViewHolder holder = null;
    /**
     * One-shot gate shared by all rows: the first ACTION_DOWN on any active bubble clears it, and
     * only setIscanVisible turns it back on.
     */
    private boolean iscanVisible = true;
   
    private IBubble ibubble;
    private IFriends ifriends;

    private Activity mActivity;
    /**
     * The context supplies the inflater, colour resources and both Impl helpers; the activity is
     * passed on to SkipToActivity.gotoChatroom, and the handler receives the what=6 open message
     * and the download messages.
     */
    public BubbleListAdapter(Context context, List<Bubble> data, Activity act,Handler handler, ImageLoader imgloader) {
        mContext = context;
        mActivity=act;
        mLayoutInflater = LayoutInflater.from(context);
        list = data;
        mHandler=handler;
        imageloader=imgloader;
        ibubble=new IBubbleImpl(mContext);
        ifriends = new IFriendsImpl(mContext);
        
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than throwing.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; a position outside the list throws from List.get.
        return  list == null?null: list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Any exception while binding, such as a NumberFormatException from parsing the life or
    	// letter id, is printed, and whatever convertView holds at that point is returned.
    	try{
	        final Bubble object = list.get(position);
	        if(object==null)
	        	return null;
	        // Inflates and looks up the child views only for a new row; a recycled row gets its
	        // cached holder back from the tag.
	        if (null == convertView) {
	        	convertView = mLayoutInflater.inflate(R.layout.bubble_item, null);
	        	holder = new ViewHolder();
	            holder.opp_layout1 = (LinearLayout) convertView.findViewById(R.id.opp_layout1);
	            holder.opp_layout2 = (LinearLayout) convertView.findViewById(R.id.opp_layout2);
	        	holder.opp_bubble_item_bg = (LinearLayout) convertView.findViewById(R.id.opp_bubble_item_bg);
	        	holder.opp_user_avatar = (ImageView) convertView.findViewById(R.id.opp_user_avatar);
	        	holder.opp_switch=(ImageView)convertView.findViewById(R.id.opp_switch);
	        	holder.opp_report=(TextView)convertView.findViewById(R.id.opp_report);
	        	holder.opp_reply=(TextView)convertView.findViewById(R.id.opp_reply);
	        	holder.opp_hint = (TextView) convertView.findViewById(R.id.opp_hint);
	        	holder.opp_distance = (TextView) convertView.findViewById(R.id.opp_distance);
	        	holder.opp_date = (TextView) convertView.findViewById(R.id.opp_date);
	        	holder.opp_stauts = (TextView) convertView.findViewById(R.id.opp_stauts);
	        	holder.opp_progressbar = (ProgressBar) convertView.findViewById(R.id.opp_progressbar);
	        	holder.opp_bubble_item_layout = (RelativeLayout)convertView.findViewById(R.id.opp_bubble_item_layout);
	        	holder.opp_switch_layout = (RelativeLayout)convertView.findViewById(R.id.opp_switch_layout);
	        	holder.opp_operate_layout = (LinearLayout)convertView.findViewById(R.id.opp_operate_layout);
	        	
	        	holder.my_bubble_item_bg = (LinearLayout) convertView.findViewById(R.id.my_bubble_item_bg);
	        	holder.my_user_avatar = (ImageView) convertView.findViewById(R.id.my_user_avatar);
	        	holder.my_hint = (TextView) convertView.findViewById(R.id.my_hint);
	        	holder.my_date = (TextView) convertView.findViewById(R.id.my_date);
	        	holder.my_stauts = (TextView) convertView.findViewById(R.id.my_stauts);
	        	holder.my_bubble_item_layout = (RelativeLayout)convertView.findViewById(R.id.my_bubble_item_layout);
	        
	        	convertView.setTag(holder);//放入对象
	        } else {
	            holder = (ViewHolder) convertView.getTag(); 
	        }
	        
	        // The value picks which half of the row is shown; any other value leaves the row as it
	        // was inflated or last bound.
	        switch(object.getcomefrom()){
	        case 0://发出的泡泡
	        	imageloader.loadingImage(convertView, holder.my_user_avatar, object.getavatar(),0, R.drawable.avatar_man);
	        	holder.opp_bubble_item_layout.setVisibility(View.GONE);
				holder.my_bubble_item_layout.setVisibility(View.VISIBLE);
				holder.my_date.setText(object.getdate());
				
				holder.my_user_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				// Every listener and background is set again on each bind, because a recycled row
				// may still carry the settings of a bubble in another state.
				switch(object.getmsgstatus()){//0-正常，1-已销毁，2-进入房间
				case 0:
				case 2:
		        	// Acts only on ACTION_DOWN while the gate is open; status 0 becomes 2 before
		        	// the message is sent, so the receiver gets the updated bubble. Returning
		        	// false leaves the event unconsumed.
		        	holder.my_bubble_item_bg.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN && iscanVisible){
								iscanVisible=false;
								if(object.getmsgstatus()==0){
									object.setmsgstatus(2);//接受
								}
								Message msg = new Message();
			    				msg.what=6;//点击查看,进入房间
			    				Bundle bundle = new Bundle();
			    				bundle.putSerializable("object",object);
			    				bundle.putInt("position", position);
			    				msg.setData(bundle);
			    				mHandler.sendMessage(msg);
							}
							return false;
						}
					});
		        	holder.my_bubble_item_bg.setBackgroundResource(R.drawable.bubble_mycontent_normal);
		        	holder.my_hint.setText("按住查看");
		        	
		        	// Countdown, for example life "5" with status 2 and the refresh flag set: life
		        	// becomes 4, the flag is cleared, "4" is stored and "4秒" is shown. A later
		        	// bind without the flag shows 4 again, so getView can run many times without
		        	// extra decrements. Status 0 shows the life unchanged.
		        	int life = Integer.parseInt(object.getletter_life());
					if(object.getmsgstatus()==2){
						if(object.getletter_time_refresh()){
							if(--life<0){
								life=0;
							}
							object.setletter_time_refresh(false);
						}
						object.setletter_life(String.valueOf(life));
						// The status becomes 1 in memory even if the database update fails; the
						// cached file is deleted only when the update returns true. This bind
						// still shows the active look, and the next bind takes the destroyed
						// branch.
						if(life<1){//0秒进入已销毁
							object.setmsgstatus(1);//已销毁
							if(ibubble.updateBubbleMSGSTATUSIntoDataBase(object,Long.parseLong(object.getletter_id()))){//更新成功
								if(object.getmsgtype()==1){//如果是图片信，则把本地缓存图片删除
									FileUtils.deleteFile(MyConstants.path_image+MyMethods.getPictrueName(object.getletter_image(), 0));
								}
							}
						}
					}
					holder.my_stauts.setText(life+"秒");
		        	break;
				case 1://已销毁
		        	// Removes any touch listener left from an earlier bind, so a destroyed bubble
		        	// cannot be opened.
		        	holder.my_bubble_item_bg.setOnTouchListener(null);
		        	holder.my_bubble_item_bg.setBackgroundResource(R.drawable.bubble_read);
			        holder.my_hint.setText("消息已销毁");
			        holder.my_stauts.setText("");
				}
	        	break;
	        case 1://收到的泡泡
	        	// Received branch: the opp_ half is shown and the my_ half is hidden.
	        	imageloader.loadingImage(convertView, holder.opp_user_avatar, object.getavatar(),0, R.drawable.avatar_man);
	        	holder.opp_bubble_item_layout.setVisibility(View.VISIBLE);
				holder.my_bubble_item_layout.setVisibility(View.GONE);
				holder.opp_date.setText(object.getdate());
				
				holder.opp_user_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
	        	switch(object.getmsgstatus()){//0-等待进入，1-已销毁，2-进入房间
	        	case 0://未进入
	        	case 2://进入房间
	        		holder.opp_distance.setTextColor(mContext.getResources().getColor(R.color.bubble_distance_text_normal_color));
	        		// Status 0 shows the countdown in black; status 2 uses the destroy text colour
	        		// while it runs.
	        		switch(object.getmsgstatus()){//0-等待进入，1-已销毁，2-进入房间
	        		case 0:
	        			holder.opp_stauts.setTextColor(mContext.getResources().getColor(R.color.black));//未进入，黑色
	        			break;
	        		case 2:
	        			holder.opp_stauts.setTextColor(mContext.getResources().getColor(R.color.bubble_destroy_text_color));
	        			break;
	        		}
	        		// Same one-shot open logic as for sent bubbles; it may be cleared again below
	        		// while a picture is not yet downloaded.
	        		holder.opp_bubble_item_bg.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN && iscanVisible){
								iscanVisible=false;
								if(object.getmsgstatus()==0){
									object.setmsgstatus(2);//接受
								}
								Message msg = new Message();
			    				msg.what=6;//点击查看,进入房间
			    				Bundle bundle = new Bundle();
			    				bundle.putSerializable("object",object);
			    				bundle.putInt("position", position);
			    				msg.setData(bundle);
			    				mHandler.sendMessage(msg);
							}
							return false;
						}
					});
		        	holder.opp_bubble_item_bg.setBackgroundResource(R.drawable.bubble_opppcontent_normal);
		        	holder.opp_hint.setText("按住查看");
		        	
		        	// Same refresh-driven countdown as the sent branch, for example "1" with the
		        	// flag set becomes 0 and the bubble is destroyed.
		        	int life = Integer.parseInt(object.getletter_life());
					if(object.getmsgstatus()==2){
						if(object.getletter_time_refresh()){
							if(--life<0){
								life=0;
							}
							object.setletter_time_refresh(false);
						}
						object.setletter_life(String.valueOf(life));
						if(life<1){//0秒进入已销毁
							object.setmsgstatus(1);//已销毁
							if(ibubble.updateBubbleMSGSTATUSIntoDataBase(object,Long.parseLong(object.getletter_id()))){//更新成功
								if(object.getmsgtype()==1){//如果是图片信，则把本地缓存图片删除
									// A shared cached image is kept while any other picture bubble
									// with the same image URL is not destroyed. For example, two
									// bubbles share a picture, one is destroyed here and the other
									// is still at status 0, so the file stays. The current bubble
									// is already at status 1 and does not block deletion.
									boolean idDdelete=true;
									for(Bubble item : list){
										if(item.getletter_image().equals(object.getletter_image())
										   && item.getmsgtype()==1
										   && item.getmsgstatus()!=1){
											idDdelete=false;
										}
									}
									if(idDdelete==true)
										FileUtils.deleteFile(MyConstants.path_image+MyMethods.getPictrueName(object.getletter_image(),0));
								}
							}
						}
					}
					holder.opp_stauts.setText(life+"秒");
	
					// For picture messages the touch listener is removed until the download has
					// finished, and the progress bar replaces the content layout.
					if(object.getmsgtype()==1){//图片消息
						switch(object.getdownstatus()){//0-未下载，1-已下载，2-正在下载
						case 0:
				        	holder.opp_bubble_item_bg.setOnTouchListener(null);
							holder.opp_layout1.setVisibility(View.GONE);
							holder.opp_layout2.setVisibility(View.VISIBLE);
							holder.opp_progressbar.setProgress(0);
							// Starts the download into path_image with handler codes 4 and 5 and
							// the letter id as an int; setting downstatus to 2 right after means
							// later binds show progress instead of starting a second download.
							FileDownload.down_file(object.getletter_image(),MyConstants.path_image,mHandler,4,5,Integer.parseInt(object.getletter_id()));
							object.setdownstatus(2);
							break;
						case 1:
							holder.opp_layout1.setVisibility(View.VISIBLE);
							holder.opp_layout2.setVisibility(View.GONE);
							break;
						case 2:
				        	holder.opp_bubble_item_bg.setOnTouchListener(null);
							holder.opp_layout1.setVisibility(View.GONE);
							holder.opp_layout2.setVisibility(View.VISIBLE);
							// Shows the progress value stored on the bubble, so progress kept by
							// the owner appears on the next bind.
							holder.opp_progressbar.setProgress(object.getprogress());
							break;
						}
					}else{//文本消息
						holder.opp_layout1.setVisibility(View.VISIBLE);
						holder.opp_layout2.setVisibility(View.GONE);
					}
					break;
	        	// Destroyed received bubble: it cannot be touched, shows its content layout, and
	        	// uses the destroyed colours and background.
	        	case 1://已销毁
		        	holder.opp_bubble_item_bg.setOnTouchListener(null);
					holder.opp_layout1.setVisibility(View.VISIBLE);
					holder.opp_layout2.setVisibility(View.GONE);
					
					holder.opp_distance.setTextColor(mContext.getResources().getColor(R.color.bubble_distance_text_destroy_color));
					holder.opp_stauts.setTextColor(mContext.getResources().getColor(R.color.black));//已销毁，黑色
					holder.opp_bubble_item_bg.setBackgroundResource(R.drawable.bubble_read);
				    holder.opp_hint.setText("");
				    holder.opp_stauts.setText("已销毁");
					break;
	        	}
				
        		// An empty distance string hides the label; otherwise "以内" is appended to it.
        		if(object.getdistance().equals("")){
        			holder.opp_distance.setVisibility(View.GONE);
        		}else{
        			holder.opp_distance.setVisibility(View.VISIBLE);
        			holder.opp_distance.setText(object.getdistance()+"以内");
        		}

        		// The operate panel is shown only while isoperate is true, which the switch below
        		// toggles; report and reply both pass the sender id, "20" and the letter id.
        		if(object.getisoperate()){
    			  holder.opp_operate_layout.setVisibility(View.VISIBLE);
    			  
    			  holder.opp_report.setOnClickListener(new View.OnClickListener() {
  					@Override
  					public void onClick(View v) {
  						ifriends.reportFriendDialog(object.getby_user_id(),"20",object.getletter_id());
  					}
  				  });
	        	  
				  holder.opp_reply.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SkipToActivity.gotoChatroom(mContext,mActivity,object.getby_user_id(),"","",object.getnickname(),object.getavatar(),"20",object.getletter_id());
						}
				  });
	
				  // Panel colours follow the bubble status: a normal background with white text
				  // while active, and a pressed background with black text once destroyed.
				  switch(object.getmsgstatus()){//0-等待进入，1-已销毁，2-进入房间
				  case 0://未进入
				  case 2://进入房间
					  holder.opp_operate_layout.setBackgroundResource(R.color.bubble_item_normal_bg_color);
					  holder.opp_reply.setTextColor(mContext.getResources().getColor(R.color.white));
					  holder.opp_report.setTextColor(mContext.getResources().getColor(R.color.white));
					  break;
				  case 1:
					  holder.opp_operate_layout.setBackgroundResource(R.color.bubble_item_press_bg_color);
					  holder.opp_reply.setTextColor(mContext.getResources().getColor(R.color.black));
					  holder.opp_report.setTextColor(mContext.getResources().getColor(R.color.black));
					  break;
			    	}
			     }else{
			    	  holder.opp_operate_layout.setVisibility(View.GONE);
			     }

        	  // The toggle works only after the bubble has been entered or destroyed. A click
        	  // flips isoperate and calls notifyDataSetChanged, which rebinds the row so the panel
        	  // branch above shows or hides it.
        	  if(object.getmsgstatus()==0){//未接受时三角功能键不可用
	        	  holder.opp_switch.setImageResource(R.drawable.bubble_switch_unable);
	        	  holder.opp_switch_layout.setOnClickListener(null);
	          }else{
	        	  holder.opp_switch.setImageResource(R.drawable.bubble_switch_able);
	        	  holder.opp_switch_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							object.setisoperate(!object.getisoperate());
							notifyDataSetChanged();
						}
				  });
	          }
		      
	        break;
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return convertView;
    }   

    /**
     * Cached child views of one row: opp_ fields belong to the received layout and my_ fields to
     * the sent layout.
     */
    public final class ViewHolder {
        LinearLayout opp_layout1;
        LinearLayout opp_layout2;
    	LinearLayout opp_bubble_item_bg;
        ImageView opp_user_avatar;
        ImageView opp_switch;
        TextView opp_report;
        TextView opp_reply;
        TextView opp_hint;
        TextView opp_distance;
        TextView opp_date;
        TextView opp_stauts;
        ProgressBar opp_progressbar;
        RelativeLayout opp_bubble_item_layout;
        RelativeLayout opp_switch_layout;
        LinearLayout opp_operate_layout;
        
        LinearLayout my_bubble_item_bg;
        ImageView my_user_avatar;
        TextView my_hint;
        TextView my_date;
        TextView my_stauts;
        RelativeLayout my_bubble_item_layout;
    }
    
	/**
	 * The owner calls this with true after handling an open message, so the next touch can open a
	 * bubble again.
	 */
	public void setIscanVisible(boolean iscanVisible) {
		this.iscanVisible = iscanVisible;
	}
}
