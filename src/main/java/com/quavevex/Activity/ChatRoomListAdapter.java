/*
 * Binds a list of ChatRoom messages to rows of one inflated layout, placing each row on the local
 * side (comefrom 0) or the other party's side (comefrom 1) and, within that side, showing at most
 * one content block chosen by time_see and im_ico. Rows are recycled through a ViewHolder stored
 * in the view's tag, so every bind first hides all content blocks and then reveals the one that
 * applies. Binding is not read-only: for timed messages getView itself ticks a countdown, changes
 * message state, writes status to the database through IChatRoom and posts codes to the shared
 * Handler, and for received media it starts file downloads. Long presses and failure icons open
 * dialogs that delete, copy or resend a message, and these edit the same list object the caller
 * passed in.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.CustomView.GIFView;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.TietuContants;
import com.quavevex.LoadImage.FileDownload;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Model.Tietu;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the chat room list; all view state is driven from fields of ChatRoom, and several of
 * those fields (msgstatus, time_see, im_ico, downloadstauts, im_sound_time, letter_time_refresh)
 * are also written back here during binding.
 */
public class ChatRoomListAdapter extends BaseAdapter{

	/**
	 * Starts as an empty list, but the constructor replaces it with the caller's list reference,
	 * so it may become null; getCount and getItem guard for that.
	 */
	private List<ChatRoom> list =new ArrayList<ChatRoom>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Created in the constructor from the context; used for every database write in this class
	 * (status updates, single-message deletes) and for resending failed messages.
	 */
	IChatRoom ichatroom;
	private List<Tietu> tietu_list;
	/**
	 * Receives codes from this adapter: 3 with a "position" bundle when a playable sound is
	 * tapped, 7 with "object" and "position" when a timed message is pressed, 8 when a countdown
	 * expires, 11 when a failure dialog opens; it is also handed to FileDownload for download
	 * results.
	 */
	public Handler mHandler;
	/**
	 * Shared across all getView calls rather than local; each call assigns it (new holder or the
	 * one from the tag) before any use, so its value only means something inside the current bind.
	 */
	ViewHolder holder = null;
	/**
	 * Holds the animation most recently started by a sound row; each bind that starts a playing
	 * animation overwrites it.
	 */
	AnimationDrawable anim = null;
	/**
	 * Holds whichever dialog was shown last; both dialog builders overwrite it, and their button
	 * handlers dismiss the dialog through this field.
	 */
	private Dialog mDialog;
	ImageLoader imageloader;
	private Activity mActivity;
	/**
	 * Names of the bundled set "3" stickers; a name's index here is used directly as an index into
	 * TietuContants.TIETU_RES_IDS3, so the two arrays must stay in the same order and length.
	 */
	List<String> list_tietu3=MyMethods.getStringArrayToList(TietuContants.TIETUTEXTS3);
	
	

	/**
	 * Keeps references only: the data list is not copied, so removals made by the dialogs below
	 * change the caller's list, and the caller's own changes show up on the next
	 * notifyDataSetChanged.
	 */
	public ChatRoomListAdapter(Context context, List<ChatRoom> data,Activity activity,Handler mHandler,ImageLoader imageloader,List<Tietu> tietu_data) {
		this.mContext=context;
		this.mActivity=activity;
		mLayoutInflater = LayoutInflater.from(context);
		list = data;
		tietu_list = tietu_data;
		ichatroom=new IChatRoomImpl(mContext);
		this.mHandler=mHandler;
		this.imageloader=imageloader;
	}

	public int getCount() {
		// A null list is treated as empty, which makes the list view draw no rows instead of
		// failing.
		return list!=null?list.size():0;
	}

	public Object getItem(int position) {
		// Returns null for a null list; an out-of-range position still throws from List.get.
		return list==null?null:list.get(position);
	}

	public long getItemId(int position) {
		// Uses the position as the id, so ids shift whenever a message is removed and are not
		// stable per message.
		return position;
	}

	/**
	 * Caches every child view of the row layout so findViewById runs once per inflated row; fields
	 * are split between the local side (my) and the other side (opp), and between unlocked
	 * (nolock) and timed (lock) content blocks.
	 */
	public final class ViewHolder {
		LinearLayout chatroom_mylayout;
		LinearLayout chatroom_nolock_myim_msg_layout;
		LinearLayout chatroom_nolock_myim_sound_layout;
		LinearLayout chatroom_lock_myim_text_layout;
		LinearLayout chatroom_lock_myim_sound_layout;
		LinearLayout chatroom_lock_myim_pic_layout;
		LinearLayout chatroom_lock_myim_pic_layout2;
		LinearLayout chatroom_mydestroy_layout;
		RelativeLayout chatroom_nolock_myim_pic_layout;
		RelativeLayout chatroom_nolock_myim_address_layout;
		LinearLayout chatroom_lock_myim_tietu_layout;
		LinearLayout chatroom_nolock_myim_tietu_layout;
		RelativeLayout chatroom_nolock_myim_pic_layout3;
		ImageView user_myavatar,chatroom_nolock_myim_pic,chatroom_lock_myim_sound_gif,chatroom_lock_myim_pic_failure,chatroom_mydestroy_icon,chatroom_nolock_myim_pic_failure;
		ImageView chatroom_nolock_myim_sound_gif;
		ImageView chatroom_lock_myim_msg_failure,chatroom_nolock_myim_msg_failure;
		ImageView chatroom_nolock_myim_sound_failure;
		ImageView chatroom_nolock_myim_address_failure;
		ImageView chatroom_lock_myim_tietu_failure;
		ImageView chatroom_lock_myim_sound_failure;
		ImageView chatroom_nolock_myim_tietu_failure;
		GIFView chatroom_nolock_myim_tietu_gif;
		ImageView chatroom_nolock_myim_tietu;
		TextView chatroom_my_time,chatroom_my_messagefrom,chatroom_lock_myim_sound_time,chatroom_nolock_myim_msg,chatroom_nolock_myim_sound_time,chatroom_nolock_myim_address_text,chatroom_lock_myim_text_time,chatroom_lock_myim_pic_time,chatroom_lock_myim_tietu_time;
		ProgressBar chatroom_nolock_myim_msg_progressbar;
		ProgressBar chatroom_nolock_myim_sound_progressbar;
		ProgressBar chatroom_nolock_myim_address_progressbar;
		ProgressBar chatroom_lock_myim_msg_progressbar;
		ProgressBar chatroom_lock_myim_sound_progressbar;
		ProgressBar chatroom_lock_myim_pic_progressbar;
		ProgressBar chatroom_lock_myim_tietu_progressbar;
		ProgressBar chatroom_nolock_myim_tietu_progressbar;
		RelativeLayout chatroom_nolock_oppim_pic_layout;
		RelativeLayout chatroom_nolock_oppim_address_layout;
		LinearLayout chatroom_nolock_oppim_tietu_layout;
		ImageView user_oppavatar,chatroom_nolock_oppim_pic,chatroom_lock_oppim_sound_gif;
		ImageView chatroom_nolock_oppim_sound_gif,chatroom_nolock_oppim_unread_sound_icon,chatroom_oppdestroy_icon;
		TextView chatroom_nolock_oppim_msg,chatroom_nolock_oppim_sound_time,chatroom_nolock_oppim_address_text,chatroom_lock_oppim_text_time,chatroom_lock_oppim_pic_time,chatroom_lock_oppim_tietu_time;
		ProgressBar chatroom_nolock_oppim_sound_progressbar;
		ProgressBar chatroom_lock_oppim_sound_progressbar;
		ProgressBar chatroom_lock_oppim_pic_progressbar;
		ProgressBar chatroom_lock_oppim_tietu_progressbar;
		GIFView chatroom_nolock_oppim_tietu_gif;
		ImageView chatroom_nolock_oppim_tietu;
		TextView chatroom_lock_oppim_sound_time,chatroom_opp_nickname;
		LinearLayout chatroom_opplayout;
		LinearLayout chatroom_oppcontent_layout;
		LinearLayout chatroom_oppdestroy_layout;
		LinearLayout chatroom_nolock_oppim_msg_layout;
		LinearLayout chatroom_nolock_oppim_sound_layout;
		LinearLayout chatroom_lock_oppim_text_layout;
		LinearLayout chatroom_lock_oppim_sound_layout;
		LinearLayout chatroom_lock_oppim_pic_layout;
		LinearLayout chatroom_lock_oppim_tietu_layout;
		TextView chatroom_opp_time,chatroom_opp_messagefrom;
	}
	
	/**
	 * Picks the row side from comefrom, then the content group from time_see (0 means unlocked,
	 * any other value means a running countdown), then the block from im_ico (10 text, 20 picture,
	 * 30 sound, 40 address, 50 sticker, 0 a placeholder after expiry), wiring listeners that
	 * capture this position and message.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)  {
		try{
			// An out-of-range position throws here; the catch at the end swallows it and the
			// method returns the convertView it was given.
			final ChatRoom object = list.get(position);
			
			// A null entry in the list yields a null row view rather than a recycled one.
			if(object==null){
				return null;
			}
			if (convertView == null) {
				// Inflated with no parent, then every view is looked up once and the holder is
				// stored as the tag; any view id added to the layout must be looked up here as
				// well or its holder field stays null.
				convertView = mLayoutInflater.inflate(R.layout.chatroom_item, null);
				holder = new ViewHolder();  
				holder.chatroom_mylayout=(LinearLayout)convertView.findViewById(R.id.chatroom_mylayout);
				holder.chatroom_nolock_myim_msg_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_nolock_myim_msg_layout);
				holder.chatroom_nolock_myim_sound_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_nolock_myim_sound_layout);
				holder.chatroom_nolock_myim_address_layout=(RelativeLayout)convertView.findViewById(R.id.chatroom_nolock_myim_address_layout);
				holder.chatroom_nolock_myim_tietu_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_nolock_myim_tietu_layout);
				holder.chatroom_lock_myim_text_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_lock_myim_text_layout);
				holder.chatroom_lock_myim_sound_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_lock_myim_sound_layout);
				holder.chatroom_lock_myim_pic_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_lock_myim_pic_layout);
				holder.chatroom_lock_myim_tietu_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_lock_myim_tietu_layout);
				holder.chatroom_mydestroy_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_mydestroy_layout);
				holder.chatroom_nolock_myim_pic_layout=(RelativeLayout)convertView.findViewById(R.id.chatroom_nolock_myim_pic_layout);
				holder.chatroom_nolock_myim_pic_layout3=(RelativeLayout)convertView.findViewById(R.id.chatroom_nolock_myim_pic_layout3);
				holder.user_myavatar=(ImageView)convertView.findViewById(R.id.user_myavatar);
				holder.chatroom_nolock_myim_sound_gif=(ImageView)convertView.findViewById(R.id.chatroom_nolock_myim_sound_gif);
				holder.chatroom_nolock_myim_pic=(ImageView)convertView.findViewById(R.id.chatroom_nolock_myim_pic);
				holder.chatroom_nolock_myim_tietu=(ImageView)convertView.findViewById(R.id.chatroom_nolock_myim_tietu);
				holder.chatroom_nolock_myim_tietu_gif=(GIFView)convertView.findViewById(R.id.chatroom_nolock_myim_tietu_gif);
				holder.chatroom_mydestroy_icon=(ImageView)convertView.findViewById(R.id.chatroom_mydestroy_icon);
				holder.chatroom_my_time=(TextView)convertView.findViewById(R.id.chatroom_my_time);
				holder.chatroom_my_messagefrom=(TextView)convertView.findViewById(R.id.chatroom_my_messagefrom);
				holder.chatroom_nolock_myim_msg=(TextView)convertView.findViewById(R.id.chatroom_nolock_myim_msg);
				holder.chatroom_nolock_myim_sound_time=(TextView)convertView.findViewById(R.id.chatroom_nolock_myim_sound_time);
				holder.chatroom_nolock_myim_address_text=(TextView)convertView.findViewById(R.id.chatroom_nolock_myim_address_text);
				holder.chatroom_lock_myim_text_time=(TextView)convertView.findViewById(R.id.chatroom_lock_myim_text_time);
				holder.chatroom_lock_myim_sound_time=(TextView)convertView.findViewById(R.id.chatroom_lock_myim_sound_time);
				holder.chatroom_lock_myim_sound_gif=(ImageView)convertView.findViewById(R.id.chatroom_lock_myim_sound_gif);
				holder.chatroom_lock_myim_pic_time=(TextView)convertView.findViewById(R.id.chatroom_lock_myim_pic_time);
				holder.chatroom_lock_myim_tietu_time=(TextView)convertView.findViewById(R.id.chatroom_lock_myim_tietu_time);
				holder.chatroom_nolock_myim_msg_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_nolock_myim_msg_progressbar);
				holder.chatroom_nolock_myim_sound_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_nolock_myim_sound_progressbar);
				holder.chatroom_nolock_myim_address_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_nolock_myim_address_progressbar);
				holder.chatroom_lock_myim_msg_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_lock_myim_msg_progressbar);
				holder.chatroom_lock_myim_sound_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_lock_myim_sound_progressbar);
				holder.chatroom_lock_myim_pic_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_lock_myim_pic_progressbar);
				holder.chatroom_lock_myim_tietu_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_lock_myim_tietu_progressbar);
				holder.chatroom_nolock_myim_tietu_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_nolock_myim_tietu_progressbar);
				holder.chatroom_nolock_myim_msg_failure=(ImageView)convertView.findViewById(R.id.chatroom_nolock_myim_msg_failure);
				holder.chatroom_nolock_myim_sound_failure=(ImageView)convertView.findViewById(R.id.chatroom_nolock_myim_sound_failure);
				holder.chatroom_nolock_myim_pic_failure=(ImageView)convertView.findViewById(R.id.chatroom_nolock_myim_pic_failure);
				holder.chatroom_nolock_myim_address_failure=(ImageView)convertView.findViewById(R.id.chatroom_nolock_myim_address_failure);
				holder.chatroom_nolock_myim_tietu_failure=(ImageView)convertView.findViewById(R.id.chatroom_nolock_myim_tietu_failure);
				holder.chatroom_lock_myim_msg_failure=(ImageView)convertView.findViewById(R.id.chatroom_lock_myim_msg_failure);
				holder.chatroom_lock_myim_sound_failure=(ImageView)convertView.findViewById(R.id.chatroom_lock_myim_sound_failure);
				holder.chatroom_lock_myim_pic_failure=(ImageView)convertView.findViewById(R.id.chatroom_lock_myim_pic_failure);
				holder.chatroom_lock_myim_tietu_failure=(ImageView)convertView.findViewById(R.id.chatroom_lock_myim_tietu_failure);
				holder.chatroom_opplayout=(LinearLayout)convertView.findViewById(R.id.chatroom_opplayout);
				holder.chatroom_oppcontent_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_oppcontent_layout);
				holder.chatroom_nolock_oppim_msg_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_nolock_oppim_msg_layout);
				holder.chatroom_nolock_oppim_sound_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_nolock_oppim_sound_layout);
				holder.chatroom_nolock_oppim_address_layout=(RelativeLayout)convertView.findViewById(R.id.chatroom_nolock_oppim_address_layout);
				holder.chatroom_nolock_oppim_tietu_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_nolock_oppim_tietu_layout);
				holder.chatroom_lock_oppim_text_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_lock_oppim_text_layout);
				holder.chatroom_lock_oppim_sound_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_lock_oppim_sound_layout);
				holder.chatroom_lock_oppim_pic_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_lock_oppim_pic_layout);
				holder.chatroom_lock_oppim_tietu_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_lock_oppim_tietu_layout);
				holder.chatroom_oppdestroy_layout=(LinearLayout)convertView.findViewById(R.id.chatroom_oppdestroy_layout);
				holder.chatroom_nolock_oppim_pic_layout=(RelativeLayout)convertView.findViewById(R.id.chatroom_nolock_oppim_pic_layout);
				holder.user_oppavatar=(ImageView)convertView.findViewById(R.id.user_oppavatar);
				holder.chatroom_nolock_oppim_sound_gif=(ImageView)convertView.findViewById(R.id.chatroom_nolock_oppim_sound_gif);
				holder.chatroom_nolock_oppim_unread_sound_icon=(ImageView)convertView.findViewById(R.id.chatroom_nolock_oppim_unread_sound_icon);
				holder.chatroom_nolock_oppim_pic=(ImageView)convertView.findViewById(R.id.chatroom_nolock_oppim_pic);
				holder.chatroom_nolock_oppim_tietu=(ImageView)convertView.findViewById(R.id.chatroom_nolock_oppim_tietu);
				holder.chatroom_nolock_oppim_tietu_gif=(GIFView) convertView.findViewById(R.id.chatroom_nolock_oppim_tietu_gif);
				holder.chatroom_oppdestroy_icon=(ImageView)convertView.findViewById(R.id.chatroom_oppdestroy_icon);
				holder.chatroom_opp_time=(TextView)convertView.findViewById(R.id.chatroom_opp_time);
				holder.chatroom_opp_nickname=(TextView)convertView.findViewById(R.id.chatroom_opp_nickname);
				holder.chatroom_opp_messagefrom=(TextView)convertView.findViewById(R.id.chatroom_opp_messagefrom);
				holder.chatroom_nolock_oppim_msg=(TextView)convertView.findViewById(R.id.chatroom_nolock_oppim_msg);
				holder.chatroom_nolock_oppim_sound_time=(TextView)convertView.findViewById(R.id.chatroom_nolock_oppim_sound_time);
				holder.chatroom_nolock_oppim_address_text=(TextView)convertView.findViewById(R.id.chatroom_nolock_oppim_address_text);
				holder.chatroom_lock_oppim_text_time=(TextView)convertView.findViewById(R.id.chatroom_lock_oppim_text_time);
				holder.chatroom_lock_oppim_sound_gif=(ImageView)convertView.findViewById(R.id.chatroom_lock_oppim_sound_gif);
				holder.chatroom_lock_oppim_sound_time=(TextView)convertView.findViewById(R.id.chatroom_lock_oppim_sound_time);
				holder.chatroom_lock_oppim_pic_time=(TextView)convertView.findViewById(R.id.chatroom_lock_oppim_pic_time);
				holder.chatroom_lock_oppim_tietu_time=(TextView)convertView.findViewById(R.id.chatroom_lock_oppim_tietu_time);
				holder.chatroom_nolock_oppim_sound_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_nolock_oppim_sound_progressbar);
				holder.chatroom_lock_oppim_pic_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_lock_oppim_pic_progressbar);
				holder.chatroom_lock_oppim_tietu_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_lock_oppim_tietu_progressbar);
				holder.chatroom_lock_oppim_sound_progressbar=(ProgressBar)convertView.findViewById(R.id.chatroom_lock_oppim_sound_progressbar);
				convertView.setTag(holder);
				}
			else {
				// Recycled row: the holder from the tag still points at this row's views, but all
				// their visibility, text and listeners come from the previous message, which is
				// why the code below resets each block before showing one.
				holder = (ViewHolder) convertView.getTag();
			}
			
			// comefrom 0 draws the local side and 1 the other side; any other value leaves the
			// recycled row exactly as it was last bound.
			switch(object.getcomefrom()){
			case 0:
				holder.chatroom_opplayout.setVisibility(View.GONE);
				holder.chatroom_mylayout.setVisibility(View.VISIBLE);
				// Avatar is loaded asynchronously by the image loader, with the default avatar
				// drawable as the placeholder.
				imageloader.loadingImage(convertView, holder.user_myavatar, object.getuser_avatar(), 0, R.drawable.avatar_man);
				holder.user_myavatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SkipToActivity.gotoProfile(mContext,mActivity, object.getuser_id(), object.getuser_nickname(), object.getuser_avatar());
					}
				});
				// A time header is shown for the first row or when this message is more than
				// FIVEMINUTETIMEINTERVAL newer than the previous one; e.g. with an interval of 300
				// and times 1000 then 1200, the gap of 200 hides the header, while 1000 then 1400
				// shows it.
				if(position==0||object.getim_time()-list.get(position-1).getim_time()>MyConstants.FIVEMINUTETIMEINTERVAL){
					holder.chatroom_my_time.setText(MyMethods.getChatRoomDate(object.getim_time()));
					holder.chatroom_my_time.setVisibility(View.VISIBLE);
				}else{
					holder.chatroom_my_time.setVisibility(View.GONE);
				}
				// The label above the bubble depends only on message_from and member: "20" always
				// shows the first label, "30" or "40" with member "no" shows the second, and
				// everything else hides it.
				if(object.getmessage_from()!=null){
					if(object.getmessage_from().equals("20")){
						holder.chatroom_my_messagefrom.setVisibility(View.VISIBLE);
						holder.chatroom_my_messagefrom.setText("回复泡泡信");
						holder.chatroom_my_messagefrom.setBackgroundResource(R.color.black10);
					}else if(object.getmember()!=null&&object.getmember().equals("no")&&(object.getmessage_from().equals("30")||object.getmessage_from().equals("40"))){//判断该被转发消息是否来自非组成员
						holder.chatroom_my_messagefrom.setVisibility(View.VISIBLE);
						holder.chatroom_my_messagefrom.setText("你已不是该组成员");
						holder.chatroom_my_messagefrom.setBackgroundResource(R.color.black10);
					}else{
						holder.chatroom_my_messagefrom.setVisibility(View.GONE);
					}
				}else{
					holder.chatroom_my_messagefrom.setVisibility(View.GONE);
				}
				// All ten local content blocks are hidden first so that a recycled row never shows
				// two blocks; the switch below then reveals at most one.
				holder.chatroom_nolock_myim_msg_layout.setVisibility(View.GONE);
				holder.chatroom_nolock_myim_sound_layout.setVisibility(View.GONE);
				holder.chatroom_nolock_myim_pic_layout.setVisibility(View.GONE);
				holder.chatroom_nolock_myim_address_layout.setVisibility(View.GONE);
				holder.chatroom_nolock_myim_tietu_layout.setVisibility(View.GONE);
				holder.chatroom_lock_myim_text_layout.setVisibility(View.GONE);
				holder.chatroom_lock_myim_sound_layout.setVisibility(View.GONE);
				holder.chatroom_lock_myim_pic_layout.setVisibility(View.GONE);
				holder.chatroom_lock_myim_tietu_layout.setVisibility(View.GONE);
				holder.chatroom_mydestroy_layout.setVisibility(View.GONE);
				
				// time_see doubles as the remaining countdown in seconds for timed messages, so 0
				// selects the unlocked group and every positive value selects the countdown group.
				switch(object.gettime_see()){
				case 0:
					switch(object.getim_ico()){
						case 0:
							// im_ico 0 with time_see 0 is the state a timed message is moved to
							// when its countdown expires, so only a placeholder block is shown.
							holder.chatroom_mydestroy_layout.setVisibility(View.VISIBLE);
							holder.chatroom_mydestroy_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							// The three checks run in order and each overrides the previous icon,
							// so if several fields are non-null the sound icon wins, then the
							// picture icon, then the text icon.
							if(object.getim_msg()!=null){
								holder.chatroom_mydestroy_icon.setImageResource(R.drawable.chatroom_text_icon);
							}
							if(object.getim_image()!=null){
								holder.chatroom_mydestroy_icon.setImageResource(R.drawable.chatroom_pic_icon);
							}
							if(object.getim_sound()!=null){
								holder.chatroom_mydestroy_icon.setImageResource(R.drawable.sound_level_left);
							}
							break;
						case 10:
							holder.chatroom_nolock_myim_msg_layout.setVisibility(View.VISIBLE);
							// Emotion codes in the text are turned into images sized to 23dp
							// converted to pixels for this device.
							holder.chatroom_nolock_myim_msg.setText(EmotionContants.replace(object.getim_msg(), mContext, MyMethods.dip2px(mContext, 23)));
							// Upload status drives the indicators: 0 and 1 show the progress bar,
							// 2 hides both, 3 shows the failure icon whose tap opens the resend
							// dialog.
							switch(object.getuploadstauts()){
								case 0:
								case 1:
									holder.chatroom_nolock_myim_msg_progressbar.setVisibility(View.VISIBLE);
									holder.chatroom_nolock_myim_msg_failure.setVisibility(View.GONE);
									break;
								case 2:
									holder.chatroom_nolock_myim_msg_progressbar.setVisibility(View.GONE);
									holder.chatroom_nolock_myim_msg_failure.setVisibility(View.GONE);
									break;
								case 3:
									holder.chatroom_nolock_myim_msg_progressbar.setVisibility(View.GONE);
									holder.chatroom_nolock_myim_msg_failure.setVisibility(View.VISIBLE);
									holder.chatroom_nolock_myim_msg_failure.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											sendFailureClickDialog(object,position);
										}
									});
									break;
							}
							// Returning false leaves the long press unconsumed, so the view's
							// other handling of the gesture still runs after the dialog opens.
							holder.chatroom_nolock_myim_msg_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
						case 20:
							holder.chatroom_nolock_myim_pic_layout.setVisibility(View.VISIBLE);
							holder.chatroom_nolock_myim_pic_layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The gallery opens only once the upload has finished (status
									// 2), so an image still uploading or failed cannot be opened.
									if(object.getuploadstauts()==2){
										gotoMultiGallery(object.getim_image_b());
									}
								}
							});
							imageloader.loadingImage(convertView, holder.chatroom_nolock_myim_pic, object.getim_image(), 0, R.drawable.default_picture);
							// The bubble size is taken from the width and height strings on the
							// message; a non-numeric value throws NumberFormatException, which the
							// outer catch swallows and leaves the row partly bound.
							RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.chatroom_nolock_myim_pic.getLayoutParams();  
							linearParams.width = Integer.parseInt(object.getim_image_w());
							linearParams.height = Integer.parseInt(object.getim_image_h());
							holder.chatroom_nolock_myim_pic.setLayoutParams(linearParams); 
							// The overlay is hidden first and re-shown only for statuses 0 and 1,
							// so any other status keeps it hidden.
							holder.chatroom_nolock_myim_pic_layout3.setVisibility(View.GONE);
							switch(object.getuploadstauts()){
							case 0:
							case 1:
								// 图片没传上去 上传菊花要显示
								holder.chatroom_nolock_myim_pic_layout3.setVisibility(View.VISIBLE);
								holder.chatroom_nolock_myim_pic_failure.setVisibility(View.GONE);
								break;
							case 2:
								// 图片传上去 显示图片
								holder.chatroom_nolock_myim_pic_layout3.setVisibility(View.GONE);
								holder.chatroom_nolock_myim_pic_failure.setVisibility(View.GONE);
								break;
							case 3:
								//上传失败 显示红叉
								holder.chatroom_nolock_myim_pic_layout3.setVisibility(View.GONE);
								holder.chatroom_nolock_myim_pic_failure.setVisibility(View.VISIBLE);
								holder.chatroom_nolock_myim_pic_failure.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										sendFailureClickDialog(object,position);
									}
								});
								break;
							}
							holder.chatroom_nolock_myim_pic_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
						case 30:
							holder.chatroom_nolock_myim_sound_layout.setVisibility(View.VISIBLE);
							holder.chatroom_nolock_myim_sound_layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if(object.getuploadstauts()==2){
										// Playback itself is left to the handler; only the row
										// position is sent, so the handler must read the message
										// from the same list.
										Message msg=new Message();
										Bundle date=new Bundle();
										date.putInt("position", position);
										msg.setData(date);
										msg.what=3;
										mHandler.sendMessage(msg);
									}
								}
							});
							switch(object.getuploadstauts()){
							case 0:
							case 1:
								holder.chatroom_nolock_myim_sound_progressbar.setVisibility(View.VISIBLE);
								holder.chatroom_nolock_myim_sound_failure.setVisibility(View.GONE);
								break;
							case 2:
								holder.chatroom_nolock_myim_sound_progressbar.setVisibility(View.GONE);
								holder.chatroom_nolock_myim_sound_failure.setVisibility(View.GONE);
								break;
							case 3:
								holder.chatroom_nolock_myim_sound_progressbar.setVisibility(View.GONE);
								holder.chatroom_nolock_myim_sound_failure.setVisibility(View.VISIBLE);
								holder.chatroom_nolock_myim_sound_failure.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										sendFailureClickDialog(object,position);
									}
								});
								break;
							}
							// Duration is shown with two apostrophes appended, e.g. "12" becomes
							// 12''.
							holder.chatroom_nolock_myim_sound_time.setText(object.getim_sound_time()+"''");
							// 设置语音气泡的长度
							int sound_time=Integer.parseInt(object.getim_sound_time());
							// The bubble grows with the duration through right padding in pixels:
							// a 12-second clip adds 12 * 4 = 48 pixels, and a non-numeric duration
							// throws and is caught at the end.
							holder.chatroom_nolock_myim_sound_time.setPadding(0,0,sound_time*4, 0);
							// While playmusic is set and the local sound file exists, the animated
							// drawable is started; otherwise the static icon is shown.
							if(object.getplaymusic()){
								if(FileUtils.isSoundFileExist(object.getim_sound(),0)){
									holder.chatroom_nolock_myim_sound_gif.setImageResource(R.anim.chatroom_sound_left_gif);
									// The cast relies on the resource being an animation list,
									// since setImageResource with it produces an
									// AnimationDrawable.
									anim=(AnimationDrawable) holder.chatroom_nolock_myim_sound_gif.getDrawable();
									anim.start();
								}
							}else{
								holder.chatroom_nolock_myim_sound_gif.setImageResource(R.drawable.sound_level_left);
							}
							holder.chatroom_nolock_myim_sound_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
									onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
						case 40:
							holder.chatroom_nolock_myim_address_layout.setVisibility(View.VISIBLE);
							holder.chatroom_nolock_myim_address_text.setText(object.getaddress());
							holder.chatroom_nolock_myim_address_layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if(object.getuploadstauts()==2){
										SkipToActivity.gotoChatRoomMapActivity(mContext, mActivity, object.getlat(), object.getlng(), object.getaddress());
									}
								}
							});
							switch(object.getuploadstauts()){
							case 0:
							case 1:
								holder.chatroom_nolock_myim_address_progressbar.setVisibility(View.VISIBLE);
								holder.chatroom_nolock_myim_address_failure.setVisibility(View.GONE);
								break;
							case 2:
								holder.chatroom_nolock_myim_address_progressbar.setVisibility(View.GONE);
								holder.chatroom_nolock_myim_address_failure.setVisibility(View.GONE);
								break;
							case 3:
								holder.chatroom_nolock_myim_address_progressbar.setVisibility(View.GONE);
								holder.chatroom_nolock_myim_address_failure.setVisibility(View.VISIBLE);
								holder.chatroom_nolock_myim_address_failure.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										sendFailureClickDialog(object,position);
									}
								});
								break;
							}
							holder.chatroom_nolock_myim_address_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
						case 50:
							holder.chatroom_nolock_myim_tietu_layout.setVisibility(View.VISIBLE);
							holder.chatroom_nolock_myim_tietu_gif.setVisibility(View.GONE);
							holder.chatroom_nolock_myim_tietu.setVisibility(View.VISIBLE);
							// The sticker id is split into three parts that build a file name
							// under path_tietu; parts a, b and c give "a/a_ttb.c_", so a sticker
							// in set 6 is looked up as "6/6_tt…".
							String[] tietu=MyMethods.getSplitTietuName(object.gettietu_image());
							String tietu_text=MyMethods.getTietuName(object.gettietu_image());
							String filename=tietu[0]+"/"+tietu[0]+"_tt"+tietu[1]+"."+tietu[2]+"_";
							// Set "3" is drawn from bundled resources only when its name is in
							// list_tietu3, set "6" is treated as an animated gif, and any other
							// set is loaded from disk only if the file already exists.
							if(tietu[0].equals("3")){//加载三包贴
								if(list_tietu3.contains(tietu_text)){
									imageloader.loadBitmap(TietuContants.TIETU_RES_IDS3[list_tietu3.indexOf(tietu_text)], holder.chatroom_nolock_myim_tietu);
								}
							}else if(tietu[0].equals("6")){//加载gif
								holder.chatroom_nolock_myim_tietu_gif.setVisibility(View.VISIBLE);
								holder.chatroom_nolock_myim_tietu.setVisibility(View.GONE);
								holder.chatroom_nolock_myim_tietu_gif.setScaleType(ScaleType.CENTER_INSIDE);
								// When the message allows gif playback the view is given the file
								// path to animate; otherwise a single frame is loaded as a still
								// image and playback is switched off on the view.
								if(object.getiscanplaygif()){
									holder.chatroom_nolock_myim_tietu_gif.setGifPath(MyConstants.path_tietu +filename, imageloader);
								}else{
									imageloader.loadingImageSD(MyConstants.path_tietu +filename, holder.chatroom_nolock_myim_tietu_gif);
									holder.chatroom_nolock_myim_tietu_gif.setiscanplay(false);
								}
								// Tapping the gif opens a full-screen player with the same file
								// path used for the row.
								holder.chatroom_nolock_myim_tietu_gif.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										SkipToActivity.gotoGIFPlayActivity(mContext,mActivity,MyConstants.path_tietu +filename);
									}
								});
							}else if(FileUtils.isFileExist(filename,MyConstants.path_tietu)){//加载静态图
								imageloader.loadingImageSD(MyConstants.path_tietu +filename, holder.chatroom_nolock_myim_tietu);
							}
							switch(object.getuploadstauts()){
							case 0:
							case 1:
								holder.chatroom_nolock_myim_tietu_progressbar.setVisibility(View.VISIBLE);
								holder.chatroom_nolock_myim_tietu_failure.setVisibility(View.GONE);
								break;
							case 2:
								holder.chatroom_nolock_myim_tietu_progressbar.setVisibility(View.GONE);
								holder.chatroom_nolock_myim_tietu_failure.setVisibility(View.GONE);
								break;
							case 3:
								holder.chatroom_nolock_myim_tietu_progressbar.setVisibility(View.GONE);
								holder.chatroom_nolock_myim_tietu_failure.setVisibility(View.VISIBLE);
								holder.chatroom_nolock_myim_tietu_failure.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										sendFailureClickDialog(object,position);
									}
								});
								break;
							}
							holder.chatroom_nolock_myim_tietu_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
					}
					break;
				default:
					// Countdown group: only im_ico 10, 20, 30 and 50 have blocks here, so any
					// other value leaves every block hidden for a row still counting down.
					switch(object.getim_ico()){
						case 10:
							holder.chatroom_lock_myim_text_layout.setVisibility(View.VISIBLE);
							// Pressing (ACTION_DOWN) an uploaded timed message starts its
							// countdown by moving msgstatus from 0 to 2, then hands the message
							// and position to the handler with code 7.
							holder.chatroom_lock_myim_text_layout.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if(event.getAction()==MotionEvent.ACTION_DOWN){
										if(object.getuploadstauts()==2){
											if(object.getmsgstatus()==0){
												object.setmsgstatus(2);
											}
											Message msg=new Message();
											msg.what=7;
											Bundle bundle=new Bundle();
											bundle.putSerializable("object", object);
											bundle.putInt("position", position);
											msg.setData(bundle);
											mHandler.sendMessage(msg);
										}
									}
									// Returning false keeps the touch unconsumed so the long-click
									// listener below still receives the gesture.
									return false;
								}
							});
							switch(object.getuploadstauts()){
							case 0:
							case 1:
								holder.chatroom_lock_myim_msg_progressbar.setVisibility(View.VISIBLE);
								holder.chatroom_lock_myim_msg_failure.setVisibility(View.GONE);
								break;
							case 2:
								holder.chatroom_lock_myim_msg_progressbar.setVisibility(View.GONE);
								holder.chatroom_lock_myim_msg_failure.setVisibility(View.GONE);
								break;
							case 3:
								holder.chatroom_lock_myim_msg_progressbar.setVisibility(View.GONE);
								holder.chatroom_lock_myim_msg_failure.setVisibility(View.VISIBLE);
								holder.chatroom_lock_myim_msg_failure.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										sendFailureClickDialog(object,position);
									}
								});
								break;
							}
							// The countdown lives in time_see; while msgstatus is 2 and
							// letter_time_refresh is set, one second is taken off per bind, e.g.
							// time_see 5 becomes 4 and the row shows 4''.
							int lock_myim_text_life=object.gettime_see();
							if(object.getmsgstatus()==2){//如果是已读未焚状态
								if(object.getletter_time_refresh()){//且秒倒计时需要递减，则每次都递减一秒
									--lock_myim_text_life;
									if(lock_myim_text_life<0){//如果秒倒计时减为负数，则赋为0
										lock_myim_text_life=0;
									}
									// Clearing the flag means only a bind that follows a new tick
									// decrements; other redraws (scrolling, notifyDataSetChanged)
									// show the same value without counting down again.
									object.setletter_time_refresh(false);
								}
								object.settime_see(lock_myim_text_life);
								// At 0 the message is marked with msgstatus 1 and im_ico 0, so the
								// next bind takes the time_see 0 and im_ico 0 path and shows the
								// placeholder; code 8 is posted and the new status is written to
								// the database by uuid.
								if(lock_myim_text_life<1){
									object.setmsgstatus(1);
									object.setim_ico(0);
									mHandler.sendEmptyMessage(8);
									ichatroom.updateChatRoomMsgStatusInfoIntoDataBase(object.getuuid(),object.getmsgstatus(),object.getim_ico());
								}
							}
							holder.chatroom_lock_myim_text_time.setText(lock_myim_text_life+"''");
							holder.chatroom_lock_myim_text_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				// While the countdown is running (msgstatus 2) a long press
					 				// does nothing, so the message cannot be deleted or copied
					 				// mid-countdown.
					 				if(object.getmsgstatus()!=2){
										onLongClickDialog(object);
									}
					 				return false;
					 			}
							 });
							break;
						case 20:
							holder.chatroom_lock_myim_pic_layout.setVisibility(View.VISIBLE);
							holder.chatroom_lock_myim_pic_layout.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if(event.getAction()==MotionEvent.ACTION_DOWN){
										if(object.getuploadstauts()==2){
											if(object.getmsgstatus()==0){
												object.setmsgstatus(2);
											}
											Message msg=new Message();
											msg.what=7;
											Bundle bundle=new Bundle();
											bundle.putSerializable("object", object);
											bundle.putInt("position", position);
											msg.setData(bundle);
											mHandler.sendMessage(msg);
										}
									}
									return false;
								}
							});
							switch(object.getuploadstauts()){
							case 0:
							case 1:
								holder.chatroom_lock_myim_pic_progressbar.setVisibility(View.VISIBLE);
								holder.chatroom_lock_myim_pic_failure.setVisibility(View.GONE);
								break;
							case 2:
								holder.chatroom_lock_myim_pic_progressbar.setVisibility(View.GONE);
								holder.chatroom_lock_myim_pic_failure.setVisibility(View.GONE);
								break;
							case 3:
								holder.chatroom_lock_myim_pic_progressbar.setVisibility(View.GONE);
								holder.chatroom_lock_myim_pic_failure.setVisibility(View.VISIBLE);
								holder.chatroom_lock_myim_pic_failure.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										sendFailureClickDialog(object,position);
									}
								});
								break;
							}
							// Same countdown as the text block, using time_see; on expiry the
							// locally stored large image file is also deleted.
							int lock_myim_pic_life=object.gettime_see();
							if(object.getmsgstatus()==2){//如果是已读未焚状态
								if(object.getletter_time_refresh()){//且秒倒计时需要递减，则每次都递减一秒
									--lock_myim_pic_life;
									if(lock_myim_pic_life<0){//如果秒倒计时减为负数，则赋为0
										lock_myim_pic_life=0;
									}
									object.setletter_time_refresh(false);
								}
								object.settime_see(lock_myim_pic_life);
								if(lock_myim_pic_life<1){
									object.setmsgstatus(1);
									object.setim_ico(0);
									mHandler.sendEmptyMessage(8);
									ichatroom.updateChatRoomMsgStatusInfoIntoDataBase(object.getuuid(),object.getmsgstatus(),object.getim_ico());
									// The local file name is derived from the large image URL, so
									// it matches the file a download of that URL would have
									// written.
									FileUtils.deleteFile(MyConstants.path_image+MyMethods.getPictrueName(object.getim_image_b(), 0));
								}
							}
							holder.chatroom_lock_myim_pic_time.setText(lock_myim_pic_life+"''");
							holder.chatroom_lock_myim_pic_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				if(object.getmsgstatus()!=2){
										onLongClickDialog(object);
									}
					 				return false;
					 			}
							 });
							break;
						case 30:
							holder.chatroom_lock_myim_sound_layout.setVisibility(View.VISIBLE);
							// Timed sound uses a click rather than a touch listener; an uploaded
							// clip starts its countdown on tap and asks the handler (code 3) to
							// play it.
							holder.chatroom_lock_myim_sound_layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if(object.getuploadstauts()==2){
										if(object.getmsgstatus()==0){
											object.setmsgstatus(2);
										}
										Message msg=new Message();
										Bundle date=new Bundle();
										date.putInt("position", position);
										msg.setData(date);
										msg.what=3;
										mHandler.sendMessage(msg);								}
								}
							});
							switch(object.getuploadstauts()){
							case 0:
							case 1:
								holder.chatroom_lock_myim_sound_progressbar.setVisibility(View.VISIBLE);
								holder.chatroom_lock_myim_sound_failure.setVisibility(View.GONE);
								break;
							case 2:
								holder.chatroom_lock_myim_sound_progressbar.setVisibility(View.GONE);
								holder.chatroom_lock_myim_sound_failure.setVisibility(View.GONE);
								break;
							case 3:
								holder.chatroom_lock_myim_sound_progressbar.setVisibility(View.GONE);
								holder.chatroom_lock_myim_sound_failure.setVisibility(View.VISIBLE);
								holder.chatroom_lock_myim_sound_failure.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										sendFailureClickDialog(object,position);
									}
								});
								break;
							}
							// Sound counts down in im_sound_time instead of time_see, and each
							// tick is saved back as a string, e.g. "8" becomes "7"; a non-numeric
							// value throws and is caught at the end.
							int lock_myim_sound_life=Integer.parseInt(object.getim_sound_time());
							if(object.getmsgstatus()==2){//如果是已读未焚状态
								if(object.getletter_time_refresh()){//且秒倒计时需要递减，则每次都递减一秒
									--lock_myim_sound_life;
									if(lock_myim_sound_life  <0){//如果秒倒计时减为负数，则赋为0
										lock_myim_sound_life=0;
									}
									object.setletter_time_refresh(false);
								}
								object.setim_sound_time(String.valueOf(lock_myim_sound_life));
								if(lock_myim_sound_life<1){
									object.setmsgstatus(1);
									object.setim_ico(0);
									// time_see is zeroed explicitly here because the sound
									// countdown never touched it, and without this the row would
									// stay in the countdown group after expiry.
									object.settime_see(0);
									mHandler.sendEmptyMessage(8);
									ichatroom.updateChatRoomMsgStatusInfoIntoDataBase(object.getuuid(),object.getmsgstatus(),object.getim_ico());
								}
							}
							// The shown value is the clamped countdown, so it never drops below
							// 0''.
							holder.chatroom_lock_myim_sound_time.setText(lock_myim_sound_life+"''");
							if(object.getplaymusic()){
								if(FileUtils.isSoundFileExist(object.getim_sound(),0)){
									holder.chatroom_lock_myim_sound_gif.setImageResource(R.anim.chatroom_sound_left_gif);
									anim=(AnimationDrawable) holder.chatroom_lock_myim_sound_gif.getDrawable();
									anim.start();
								}
							}else{
								holder.chatroom_lock_myim_sound_gif.setImageResource(R.drawable.sound_level_left);
							}
							holder.chatroom_lock_myim_sound_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				if(object.getmsgstatus()!=2){
										onLongClickDialog(object);
									}
					 				return false;
					 			}
							 });
							break;
						case 50:
							// Timed sticker block follows the same press, upload-status and
							// countdown rules as the timed text block, using time_see.
							holder.chatroom_lock_myim_tietu_layout.setVisibility(View.VISIBLE);
							holder.chatroom_lock_myim_tietu_layout.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if(event.getAction()==MotionEvent.ACTION_DOWN){
										if(object.getuploadstauts()==2){
											if(object.getmsgstatus()==0){
												object.setmsgstatus(2);
											}
											Message msg=new Message();
											msg.what=7;
											Bundle bundle=new Bundle();
											bundle.putSerializable("object", object);
											bundle.putInt("position", position);
											msg.setData(bundle);
											mHandler.sendMessage(msg);
										}
									}
									return false;
								}
							});
							switch(object.getuploadstauts()){
							case 0:
							case 1:
								holder.chatroom_lock_myim_tietu_progressbar.setVisibility(View.VISIBLE);
								holder.chatroom_lock_myim_tietu_failure.setVisibility(View.GONE);
								break;
							case 2:
								holder.chatroom_lock_myim_tietu_progressbar.setVisibility(View.GONE);
								holder.chatroom_lock_myim_tietu_failure.setVisibility(View.GONE);
								break;
							case 3:
								holder.chatroom_lock_myim_tietu_progressbar.setVisibility(View.GONE);
								holder.chatroom_lock_myim_tietu_failure.setVisibility(View.VISIBLE);
								holder.chatroom_lock_myim_tietu_failure.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										sendFailureClickDialog(object,position);
									}
								});
								break;
							}
							int lock_myim_tietu_life=object.gettime_see();
							if(object.getmsgstatus()==2){//如果是已读未焚状态
								if(object.getletter_time_refresh()){//且秒倒计时需要递减，则每次都递减一秒
									--lock_myim_tietu_life;
									if(lock_myim_tietu_life<0){//如果秒倒计时减为负数，则赋为0
										lock_myim_tietu_life=0;
									}
									object.setletter_time_refresh(false);
								}
								object.settime_see(lock_myim_tietu_life);
								if(lock_myim_tietu_life<1){
									object.setmsgstatus(1);
									object.setim_ico(0);
									mHandler.sendEmptyMessage(8);
									ichatroom.updateChatRoomMsgStatusInfoIntoDataBase(object.getuuid(),object.getmsgstatus(),object.getim_ico());
								}
							}
							holder.chatroom_lock_myim_tietu_time.setText(lock_myim_tietu_life+"''");
							holder.chatroom_lock_myim_tietu_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				if(object.getmsgstatus()!=2){
										onLongClickDialog(object);
									}
					 				return false;
					 			}
							 });
							break;
					}
					break;
				}
				break;
			case 1:
				// Other-party rows mirror the local side but track download status instead of
				// upload status, and several actions do not wait for an upload to finish.
				holder.chatroom_opplayout.setVisibility(View.VISIBLE);
				holder.chatroom_mylayout.setVisibility(View.GONE);
				imageloader.loadingImage(convertView, holder.user_oppavatar, object.getuser_avatar(), 0, R.drawable.avatar_man);
				holder.user_oppavatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SkipToActivity.gotoProfile(mContext,mActivity, object.getuser_id(), object.getuser_nickname(), object.getuser_avatar());
					}
				});
				// For user id "10000" with message_from "30" the bubble is hidden and the message
				// text, with emotion images at 18dp, is shown in the time header view instead.
				if(object.getuser_id().equals("10000")&&object.getmessage_from().equals("30")){
					holder.chatroom_oppcontent_layout.setVisibility(View.GONE);
					holder.chatroom_opp_time.setText(EmotionContants.replace(object.getim_msg(), mContext, MyMethods.dip2px(mContext, 18)));
					holder.chatroom_opp_time.setVisibility(View.VISIBLE);
				}else if(position!=0&&object.getim_time()-list.get(position-1).getim_time()<=MyConstants.FIVEMINUTETIMEINTERVAL){
					holder.chatroom_oppcontent_layout.setVisibility(View.VISIBLE);
					holder.chatroom_opp_time.setVisibility(View.GONE);
				}else{
					holder.chatroom_oppcontent_layout.setVisibility(View.VISIBLE);
					holder.chatroom_opp_time.setText(MyMethods.getChatRoomDate(object.getim_time()));
					holder.chatroom_opp_time.setVisibility(View.VISIBLE);
				}
				if(object.getmessage_from()!=null){
					if(object.getmessage_from().equals("20")){
						holder.chatroom_opp_messagefrom.setVisibility(View.VISIBLE);
						// A message_target of "0" shows a plain label with no tap action; any
						// other target shows a tinted label that opens the item with that target
						// id.
						if(object.getmessage_target().equals("0")){//判断是否是回复泡泡信
							holder.chatroom_opp_messagefrom.setText("回复泡泡信");
							holder.chatroom_opp_messagefrom.setBackgroundResource(R.color.black10);
							// The click listener is cleared because a recycled row may still carry
							// the listener set for the tinted label.
							holder.chatroom_opp_messagefrom.setOnClickListener(null);
						}else{//不是回复泡泡信，那就是泡泡信转过来的，点击事件跳转至泡泡信详情
							holder.chatroom_opp_messagefrom.setText("来自你的泡泡信");
							holder.chatroom_opp_messagefrom.setBackgroundResource(R.color.chatroom_messagefrom_bg_color);
							holder.chatroom_opp_messagefrom.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(!object.getmessage_target().equals("0")){
											SkipToActivity.gotoBubbleContentActivity(mContext,mActivity,object.getmessage_target());
									}
								}
							});
						}
					}else{
						holder.chatroom_opp_messagefrom.setVisibility(View.GONE);
					}
					// Only message_from "40" shows the sender's nickname; INVISIBLE rather than
					// GONE keeps the space it takes, so bubbles line up the same way either way.
					if(object.getmessage_from().equals("40")){
						holder.chatroom_opp_nickname.setVisibility(View.VISIBLE);
						holder.chatroom_opp_nickname.setText(EmotionContants.replace(object.getuser_nickname(), mContext, MyMethods.dip2px(mContext, 12)));
					}else{
						holder.chatroom_opp_nickname.setVisibility(View.INVISIBLE);
					}
				}else{
					holder.chatroom_opp_messagefrom.setVisibility(View.GONE);
					holder.chatroom_opp_nickname.setVisibility(View.INVISIBLE);
				}
				// Hides all ten other-side blocks before the switch below shows at most one, for
				// the same recycling reason as on the local side.
				holder.chatroom_nolock_oppim_msg_layout.setVisibility(View.GONE);
				holder.chatroom_nolock_oppim_sound_layout.setVisibility(View.GONE);
				holder.chatroom_nolock_oppim_pic_layout.setVisibility(View.GONE);
				holder.chatroom_nolock_oppim_address_layout.setVisibility(View.GONE);
				holder.chatroom_nolock_oppim_tietu_layout.setVisibility(View.GONE);
				holder.chatroom_lock_oppim_text_layout.setVisibility(View.GONE);
				holder.chatroom_lock_oppim_sound_layout.setVisibility(View.GONE);
				holder.chatroom_lock_oppim_pic_layout.setVisibility(View.GONE);
				holder.chatroom_lock_oppim_tietu_layout.setVisibility(View.GONE);
				holder.chatroom_oppdestroy_layout.setVisibility(View.GONE);
				
				switch(object.gettime_see()){
				case 0:
					switch(object.getim_ico()){
						case 0:
							holder.chatroom_oppdestroy_layout.setVisibility(View.VISIBLE);
							holder.chatroom_oppdestroy_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							if(object.getim_msg()!=null){
								holder.chatroom_oppdestroy_icon.setImageResource(R.drawable.chatroom_text_icon);
							}
							if(object.getim_image()!=null){
								holder.chatroom_oppdestroy_icon.setImageResource(R.drawable.chatroom_pic_icon);
							}
							if(object.getim_sound()!=null){
								holder.chatroom_oppdestroy_icon.setImageResource(R.drawable.sound_level_right);
							}
							break;
						case 10:
							holder.chatroom_nolock_oppim_msg_layout.setVisibility(View.VISIBLE);
							holder.chatroom_nolock_oppim_msg.setText(EmotionContants.replace(object.getim_msg(), mContext, MyMethods.dip2px(mContext, 23)));
							holder.chatroom_nolock_oppim_msg_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
						case 20:
							holder.chatroom_nolock_oppim_pic_layout.setVisibility(View.VISIBLE);
							holder.chatroom_nolock_oppim_pic_layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Received pictures open the gallery without any status check,
									// unlike local pictures which wait for upload status 2.
									gotoMultiGallery(object.getim_image_b());
								}
							});
							// Uses a loading drawable as the placeholder while the thumbnail is
							// fetched; size again comes from the message's width and height
							// strings.
							imageloader.loadingImage(convertView, holder.chatroom_nolock_oppim_pic, object.getim_image(), 0, R.drawable.chatroom_loading);
							RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.chatroom_nolock_oppim_pic.getLayoutParams();  
							linearParams.width = Integer.parseInt(object.getim_image_w());
							linearParams.height = Integer.parseInt(object.getim_image_h());
							holder.chatroom_nolock_oppim_pic.setLayoutParams(linearParams);  
							holder.chatroom_nolock_oppim_pic_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
									onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
						case 30:
							holder.chatroom_nolock_oppim_sound_layout.setVisibility(View.VISIBLE);
							holder.chatroom_nolock_oppim_sound_layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if(object.getuploadstauts()==2){
										// Tapping a playable received sound marks it read
										// (msgstatus 1), which hides the unread icon on the next
										// bind.
										object.setmsgstatus(1);//非泡泡信语音点开后消去图标标志
										Message msg=new Message();
										Bundle date=new Bundle();
										date.putInt("position", position);
										msg.setData(date);
										msg.what=3;
										mHandler.sendMessage(msg);
									}
								}
							});
							holder.chatroom_nolock_oppim_sound_time.setText(object.getim_sound_time()+"''");
							// 设置语音气泡的长度
							int sound_time=Integer.parseInt(object.getim_sound_time());
							// Received bubbles grow through left padding instead of right, e.g. 20
							// seconds adds 80 pixels on the left.
							holder.chatroom_nolock_oppim_sound_time.setPadding(sound_time*4,0,0,0);
							// Status 0 starts the download and moves to 1 right away so later
							// binds do not start it again; status 2 hides the bar and writes the
							// status to the database.
							switch(object.getdownloadstauts()){
							case 0:
								holder.chatroom_nolock_oppim_sound_progressbar.setVisibility(View.VISIBLE);
								// The row position is passed with the download so its result can
								// be tied back to this row.
								FileDownload.down_file(object.getim_sound(),MyConstants.path_record,mHandler,-10,6,position);
								object.setdownloadstauts(1);
								break;
							case 2:
								holder.chatroom_nolock_oppim_sound_progressbar.setVisibility(View.GONE);
								object.setdownloadstauts(2);
								ichatroom.updateChatRoomDownLoadStatusInfoIntoDataBase(object.getuuid(),object.getdownloadstauts());
								break;
							}
							// msgstatus 0 shows the unread icon; 1 and 2 hide it.
							switch(object.getmsgstatus()){
								case 0:
									holder.chatroom_nolock_oppim_unread_sound_icon.setVisibility(View.VISIBLE);
									break;
								case 1:
								case 2:
									holder.chatroom_nolock_oppim_unread_sound_icon.setVisibility(View.GONE);
									break;
							}
							if(object.getplaymusic()){
								if(FileUtils.isSoundFileExist(object.getim_sound(),0)){
									holder.chatroom_nolock_oppim_sound_gif.setImageResource(R.anim.chatroom_sound_right_gif);
									anim=(AnimationDrawable) holder.chatroom_nolock_oppim_sound_gif.getDrawable();
									anim.start();
								}
							}else{
								holder.chatroom_nolock_oppim_sound_gif.setImageResource(R.drawable.sound_level_right);
							}
							
							holder.chatroom_nolock_oppim_sound_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
						case 40:
							holder.chatroom_nolock_oppim_address_layout.setVisibility(View.VISIBLE);
							holder.chatroom_nolock_oppim_address_text.setText(object.getaddress());
							holder.chatroom_nolock_oppim_address_layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									SkipToActivity.gotoChatRoomMapActivity(mContext, mActivity, object.getlat(), object.getlng(), object.getaddress());
								}
							});
							holder.chatroom_nolock_oppim_address_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
						case 50:
							holder.chatroom_nolock_oppim_tietu_layout.setVisibility(View.VISIBLE);
							holder.chatroom_nolock_oppim_tietu_gif.setVisibility(View.GONE);
							holder.chatroom_nolock_oppim_tietu.setVisibility(View.VISIBLE);
							String[] tietu=MyMethods.getSplitTietuName(object.gettietu_image());
							String tietu_text=MyMethods.getTietuName(object.gettietu_image());
							String filename=tietu[0]+"/"+tietu[0]+"_tt"+tietu[1]+"."+tietu[2]+"_";
							// For sets other than "3", the local file is checked first; when it
							// exists, set "6" is shown as a gif and other sets as a still image.
							if(tietu[0].equals("3")){//加载三包贴
								if(list_tietu3.contains(tietu_text)){
									imageloader.loadBitmap(TietuContants.TIETU_RES_IDS3[list_tietu3.indexOf(tietu_text)], holder.chatroom_nolock_oppim_tietu);
								}
							}else{
								boolean isexist=FileUtils.isFileExist(filename,MyConstants.path_tietu);//判断贴图是否存在
								if(isexist){
									if(tietu[0].equals("6")){//加载gif
										holder.chatroom_nolock_oppim_tietu_gif.setVisibility(View.VISIBLE);
										holder.chatroom_nolock_oppim_tietu.setVisibility(View.GONE);
										holder.chatroom_nolock_oppim_tietu_gif.setScaleType(ScaleType.CENTER_INSIDE);
										if(object.getiscanplaygif()){
											holder.chatroom_nolock_oppim_tietu_gif.setGifPath(MyConstants.path_tietu +filename, imageloader);
										}else{
											imageloader.loadingImageSD(MyConstants.path_tietu +filename, holder.chatroom_nolock_oppim_tietu_gif);
											holder.chatroom_nolock_oppim_tietu_gif.setiscanplay(false);
										}
										holder.chatroom_nolock_oppim_tietu_gif.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												SkipToActivity.gotoGIFPlayActivity(mContext,mActivity,MyConstants.path_tietu +filename);
											}
										});
									}else{//加载静态图
										imageloader.loadingImageSD(MyConstants.path_tietu+filename, holder.chatroom_nolock_oppim_tietu);
									}
								}
								else{
									// When the sticker file is not on disk, it is fetched from the
									// message's sticker address with the default sticker as
									// placeholder.
									imageloader.loadingImage(convertView,holder.chatroom_nolock_oppim_tietu, object.gettietu_image(),2, R.drawable.default_tietu);
								}
							}
							holder.chatroom_nolock_oppim_tietu_layout.setOnLongClickListener(new OnLongClickListener() {
					 			@Override
					 			public boolean onLongClick(View arg0) {
					 				onLongClickDialog(object);
					 				return false;
					 			}
							 });
							break;
					}
					break;
					
				default:
					switch(object.getim_ico()){
					case 10:
						holder.chatroom_lock_oppim_text_layout.setVisibility(View.VISIBLE);
						// Received timed text has no status check: any press starts the countdown
						// and posts code 7, since text needs no download.
						holder.chatroom_lock_oppim_text_layout.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction()==MotionEvent.ACTION_DOWN){
									if(object.getmsgstatus()==0){
										object.setmsgstatus(2);
									}
									Message msg=new Message();
									msg.what=7;
									Bundle bundle=new Bundle();
									bundle.putSerializable("object", object);
									bundle.putInt("position", position);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
								return false;
							}
						});
						// Same one-second-per-tick countdown on time_see as the local blocks;
						// expiry moves the row to the placeholder.
						int lock_oppim_text_life=object.gettime_see();
						if(object.getmsgstatus()==2){//如果是已读未焚状态
							if(object.getletter_time_refresh()){//且秒倒计时需要递减，则每次都递减一秒
								--lock_oppim_text_life;
								if(lock_oppim_text_life<0){//如果秒倒计时减为负数，则赋为0
									lock_oppim_text_life=0;
								}
								object.setletter_time_refresh(false);
							}
							object.settime_see(lock_oppim_text_life);
							if(lock_oppim_text_life<1){
								object.setmsgstatus(1);
								object.setim_ico(0);
								mHandler.sendEmptyMessage(8);
								ichatroom.updateChatRoomMsgStatusInfoIntoDataBase(object.getuuid(),object.getmsgstatus(),object.getim_ico());
							}
						}
						holder.chatroom_lock_oppim_text_time.setText(lock_oppim_text_life+"''");
						holder.chatroom_lock_oppim_text_layout.setOnLongClickListener(new OnLongClickListener() {
				 			@Override
				 			public boolean onLongClick(View arg0) {
				 				if(object.getmsgstatus()!=2){
									onLongClickDialog(object);
								}
				 				return false;
				 			}
						 });
						break;
					case 20:
						holder.chatroom_lock_oppim_pic_layout.setVisibility(View.VISIBLE);
						holder.chatroom_lock_oppim_pic_layout.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction()==MotionEvent.ACTION_DOWN){
									// A received timed picture can be opened only after its
									// download has finished (status 2).
									if(object.getdownloadstauts()==2){
										if(object.getmsgstatus()==0){
											object.setmsgstatus(2);
										}
										Message msg=new Message();
										msg.what=7;
										Bundle bundle=new Bundle();
										bundle.putSerializable("object", object);
										bundle.putInt("position", position);
										msg.setData(bundle);
										mHandler.sendMessage(msg);
									}
								}
								return false;
							}
						});
						switch(object.getdownloadstauts()){
						case 0:
							holder.chatroom_lock_oppim_pic_progressbar.setVisibility(View.VISIBLE);
							// The large image is downloaded into the image directory; the same
							// path is deleted again when the countdown ends.
							FileDownload.down_file(object.getim_image_b(),MyConstants.path_image,mHandler,-10,6,position);
							object.setdownloadstauts(1);
							break;
						case 2:
							holder.chatroom_lock_oppim_pic_progressbar.setVisibility(View.GONE);
							object.setdownloadstauts(2);
							ichatroom.updateChatRoomDownLoadStatusInfoIntoDataBase(object.getuuid(),object.getdownloadstauts());
							break;
						}
						int lock_oppim_pic_life=object.gettime_see();
						if(object.getmsgstatus()==2){//如果是已读未焚状态
							if(object.getletter_time_refresh()){//且秒倒计时需要递减，则每次都递减一秒
								--lock_oppim_pic_life;
								if(lock_oppim_pic_life<0){//如果秒倒计时减为负数，则赋为0
									lock_oppim_pic_life=0;
								}
								object.setletter_time_refresh(false);
							}
							object.settime_see(lock_oppim_pic_life);
							if(lock_oppim_pic_life<1){
								object.setmsgstatus(1);
								object.setim_ico(0);
								mHandler.sendEmptyMessage(8);
								ichatroom.updateChatRoomMsgStatusInfoIntoDataBase(object.getuuid(),object.getmsgstatus(),object.getim_ico());
								FileUtils.deleteFile(MyConstants.path_image+MyMethods.getPictrueName(object.getim_image_b(), 0));
							}
						}
						holder.chatroom_lock_oppim_pic_time.setText(lock_oppim_pic_life+"''");
						holder.chatroom_lock_oppim_pic_layout.setOnLongClickListener(new OnLongClickListener() {
				 			@Override
				 			public boolean onLongClick(View arg0) {
				 				if(object.getmsgstatus()!=2){
									onLongClickDialog(object);
								}
				 				return false;
				 			}
						 });
						break;
					case 30:
						holder.chatroom_lock_oppim_sound_layout.setVisibility(View.VISIBLE);
						holder.chatroom_lock_oppim_sound_layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if(object.getdownloadstauts()==2){
									if(object.getmsgstatus()==0){
										object.setmsgstatus(2);
									}
									Message msg=new Message();
									Bundle date=new Bundle();
									date.putInt("position", position);
									msg.setData(date);
									msg.what=3;
									mHandler.sendMessage(msg);
									// Refreshes the list right after the tap so the row is redrawn
									// with its new msgstatus.
									notifyDataSetChanged();
								}
							}
						});
						switch(object.getdownloadstauts()){
						case 0:
							holder.chatroom_lock_oppim_sound_progressbar.setVisibility(View.VISIBLE);
							FileDownload.down_file(object.getim_sound(),MyConstants.path_record,mHandler,-10,6,position);
							object.setdownloadstauts(1);
							break;
						case 2:
							holder.chatroom_lock_oppim_sound_progressbar.setVisibility(View.GONE);
							object.setdownloadstauts(2);
							ichatroom.updateChatRoomDownLoadStatusInfoIntoDataBase(object.getuuid(),object.getdownloadstauts());
							break;
						}
						// Received sound counts down in im_sound_time like the local one and also
						// zeroes time_see on expiry.
						int lock_oppim_sound_life=Integer.parseInt(object.getim_sound_time());
						if(object.getmsgstatus()==2){//如果是已读未焚状态
							if(object.getletter_time_refresh()){//且秒倒计时需要递减，则每次都递减一秒
								--lock_oppim_sound_life;
								if(lock_oppim_sound_life  <0){//如果秒倒计时减为负数，则赋为0
									lock_oppim_sound_life=0;
								}
								object.setletter_time_refresh(false);
							}
							object.setim_sound_time(String.valueOf(lock_oppim_sound_life));
							if(lock_oppim_sound_life<1){
								object.setmsgstatus(1);
								object.setim_ico(0);
								object.settime_see(0);
								mHandler.sendEmptyMessage(8);
								ichatroom.updateChatRoomMsgStatusInfoIntoDataBase(object.getuuid(),object.getmsgstatus(),object.getim_ico());
							}
						}
						holder.chatroom_lock_oppim_sound_time.setText(lock_oppim_sound_life+"''");
						if(object.getplaymusic()){
							if(FileUtils.isSoundFileExist(object.getim_sound(),0)){
								holder.chatroom_lock_oppim_sound_gif.setImageResource(R.anim.chatroom_sound_right_gif);
								anim=(AnimationDrawable) holder.chatroom_lock_oppim_sound_gif.getDrawable();
								anim.start();
							}
						}else{
							holder.chatroom_lock_oppim_sound_gif.setImageResource(R.drawable.sound_level_right);
						}
						holder.chatroom_lock_oppim_sound_layout.setOnLongClickListener(new OnLongClickListener() {
				 			@Override
				 			public boolean onLongClick(View arg0) {
				 				if(object.getmsgstatus()!=2){
									onLongClickDialog(object);
								}
				 				return false;
				 			}
						 });
						break;
					case 50:
						holder.chatroom_lock_oppim_tietu_layout.setVisibility(View.VISIBLE);
						holder.chatroom_lock_oppim_tietu_layout.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction()==MotionEvent.ACTION_DOWN){
									if(object.getdownloadstauts()==2){
										if(object.getmsgstatus()==0){
											object.setmsgstatus(2);
										}
										Message msg=new Message();
										msg.what=7;
										Bundle bundle=new Bundle();
										bundle.putSerializable("object", object);
										bundle.putInt("position", position);
										msg.setData(bundle);
										mHandler.sendMessage(msg);
									}
								}
								return false;
							}
						});
						switch(object.getdownloadstauts()){
						case 0:
							holder.chatroom_lock_oppim_tietu_progressbar.setVisibility(View.VISIBLE);
							// The sticker is downloaded into the image directory, not the sticker
							// directory used by the unlocked sticker block.
							FileDownload.down_file(object.gettietu_image(),MyConstants.path_image,mHandler,-10,6,position);
							object.setdownloadstauts(1);
							break;
						case 2:
							holder.chatroom_lock_oppim_tietu_progressbar.setVisibility(View.GONE);
							object.setdownloadstauts(2);
							ichatroom.updateChatRoomDownLoadStatusInfoIntoDataBase(object.getuuid(),object.getdownloadstauts());
							break;
						}
						int lock_oppim_tietu_life=object.gettime_see();
						if(object.getmsgstatus()==2){//如果是已读未焚状态
							if(object.getletter_time_refresh()){//且秒倒计时需要递减，则每次都递减一秒
								--lock_oppim_tietu_life;
								if(lock_oppim_tietu_life<0){//如果秒倒计时减为负数，则赋为0
									lock_oppim_tietu_life=0;
								}
								object.setletter_time_refresh(false);
							}
							object.settime_see(lock_oppim_tietu_life);
							if(lock_oppim_tietu_life<1){
								object.setmsgstatus(1);
								object.setim_ico(0);
								mHandler.sendEmptyMessage(8);
								ichatroom.updateChatRoomMsgStatusInfoIntoDataBase(object.getuuid(),object.getmsgstatus(),object.getim_ico());
							}
						}
						holder.chatroom_lock_oppim_tietu_time.setText(lock_oppim_tietu_life+"''");
						holder.chatroom_lock_oppim_tietu_layout.setOnLongClickListener(new OnLongClickListener() {
				 			@Override
				 			public boolean onLongClick(View arg0) {
				 				if(object.getmsgstatus()!=2){
									onLongClickDialog(object);
								}
				 				return false;
				 			}
						 });
						break;
					}
					break;
				}
				break;
			}
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Returns the possibly recycled row; for a null list item the method has already returned
		// null.
		return convertView;
	}
	
	/**
	 * Collects every unlocked picture message (time_see 0, im_ico 20) into a JSON array in list
	 * order, finds the one whose large URL matches, and opens the gallery there; with three
	 * pictures and the match second, position is 1.
	 */
	protected void gotoMultiGallery(String url) {
		try {
			JSONArray jsonarray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				ChatRoom object = list.get(i);
				if(object.gettime_see()==0&&object.getim_ico()==20){
					try {
						JSONObject json = new JSONObject();
						json.put("picture_height", object.getim_image_h());
						// picture_order is always an empty string; the other four keys copy the
						// message's picture fields as they are.
						json.put("picture_order", "");
						json.put("picture_url", object.getim_image());
						json.put("picture_url_big", object.getim_image_b());
						json.put("picture_width", object.getim_image_w());
						jsonarray.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			int position=0;
			for (int i = 0; i < jsonarray.length(); i++) {
				// The scan does not stop at the first match, so if two entries share the same
				// large URL the last one's index is used; with no match the gallery starts at 0.
				if(jsonarray.getJSONObject(i).optString("picture_url_big").equals(url)){
					position=i;
				}
			}
			SkipToActivity.gotoMultiGalleryActivity(mContext, mActivity,jsonarray.toString(),position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Long-press menu: delete is always offered, copy only for unlocked text; the dialog closes on
	 * an outside tap.
	 */
	protected void onLongClickDialog(final ChatRoom object) {
		mDialog = new Dialog(mContext, R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.chatroom_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView first=(TextView)mDialog.findViewById(R.id.first_btn);
		TextView second=(TextView)mDialog.findViewById(R.id.second_btn);
		LinearLayout second_btn_line=(LinearLayout)mDialog.findViewById(R.id.second_btn_line);
		first.setText("删除该消息");
		second.setText("复制文本");
		// Copy is shown only for unlocked text (time_see 0, im_ico 10); for any other message both
		// the button and its divider are hidden.
		if(object.gettime_see()==0&&object.getim_ico()==10){
			second.setVisibility(View.VISIBLE);
			second_btn_line.setVisibility(View.VISIBLE);
		}else{
			second.setVisibility(View.GONE);
			second_btn_line.setVisibility(View.GONE);
		}
		first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The database row is deleted first, then the item is removed from the shared list
				// by object equality and the list is redrawn.
				ichatroom.deleteSingleMsgIntoDataBase(object.getuuid());
				list.remove(object);
				notifyDataSetChanged();
				mDialog.dismiss();
			}
		});
		second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Copies only im_msg, which is why the button is limited to text messages.
				MyMethods.copy(object.getim_msg(), mContext);;
				MyMethods.showMsg("复制成功", mContext);
				mDialog.dismiss();
			}
		});
	}
	
	/**
	 * Opened from a failure icon; posts code 11 to the handler before showing a dialog that offers
	 * delete or resend.
	 */
	protected void sendFailureClickDialog(final ChatRoom object,final int position){
		mHandler.sendEmptyMessage(11);
		mDialog = new Dialog(mContext, R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.chatroom_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView first=(TextView)mDialog.findViewById(R.id.first_btn);
		TextView second=(TextView)mDialog.findViewById(R.id.second_btn);
		LinearLayout second_btn_line=(LinearLayout)mDialog.findViewById(R.id.second_btn_line);
		first.setText("删除该消息");
		second.setText("重新发送");
		second.setVisibility(View.VISIBLE);
		second_btn_line.setVisibility(View.VISIBLE);
		first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ichatroom.deleteSingleMsgIntoDataBase(object.getuuid());
				list.remove(object);
				notifyDataSetChanged();
				mDialog.dismiss();
			}
		});
		second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resend is dispatched by im_ico to the matching IChatRoom send call, always
				// reusing the message's existing uuid; im_ico values outside 10–50 send nothing
				// but still reach the status update below.
				switch(object.getim_ico()){
				case 10:
					ichatroom.SendTextMessage(object, object.getuuid());
					break;
				case 20:
					// Turns the large image URL into a local file path by replacing its fixed
					// remote prefix with the local image directory, so the picture is re-sent from
					// the copy on disk.
					String url=object.getim_image_b().replace("http://images.example/", MyConstants.path_image);
					ichatroom.SendPictrue(object,url, object.getuuid());
					break;
				case 30:
					ichatroom.SendSound(object,object.getim_sound(), object.getuuid());
					break;
				case 40:
					ichatroom.SendAddress(object, object.getuuid());
					break;
				case 50:
					ichatroom.SendTietu(object, object.getuuid());
					break;
				}
				// Marks the message as uploading (status 1) so the redraw shows the progress bar,
				// then saves that status under the message's uuid; the update goes through the
				// position captured at bind time.
				list.get(position).setuploadstauts(1);
				notifyDataSetChanged();
				ichatroom.updateChatRoomUpLoadStatusInfoIntoDataBase(list.get(position).getuuid(),1);
				mDialog.dismiss();
			}
		});
	}
}
