/*
 * Renders the chat-room background choices as square grid tiles and turns taps into messages for
 * the activity's handler. The list is the activity's own list object, so status, progress and
 * selection are written both here and by that handler, and each redraw reads them fresh. Tapping a
 * ready tile (status 2) selects it and posts code 4 with its big-image URL. Tapping any other tile
 * starts a download that reports through codes 2 and 3, each carrying the tile's position.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavevex.LoadImage.FileDownload;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.ChatRoomBg;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatroomBackgroundAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ChatRoomBg> list = new ArrayList<ChatRoomBg>();
	private Activity mActivity;
	private Handler mHandler;
	ImageLoader imageloader;
	
	/**
	 * A single holder field is reused across getView calls and is valid only during the current
	 * call.
	 */
	ViewHolder holder = null;
	public final class ViewHolder {
		RelativeLayout chatroom_bg_layout;
		ImageView chatroom_bg_image;
		ImageView chatroom_bg_status;
		ProgressBar chatroom_bg_progressbar;
	}
	
	public ChatroomBackgroundAdapter(Context context,List<ChatRoomBg> data,Activity activty,Handler mHandler,ImageLoader imageloader) {
		mContext = context;
		mActivity = activty;
		mLayoutInflater = LayoutInflater.from(context);
		// Kept by reference, not copied, so the activity's changes to the list show up on the next
		// notifyDataSetChanged.
		list = data;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
	}

	public int getCount() {
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		if (list == null) {
			return null;
		} else {
			return list.get(position);
		}
	}

	public long getItemId(int position) {
		return position;
	}

	private LinearLayout.LayoutParams linearParams;
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final ChatRoomBg object = list.get(position);
			if(object == null){
				return null;
			}
			// Child views are inflated and looked up only for a new row; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.chatroom_bg_item, null);
				holder = new ViewHolder();
				holder.chatroom_bg_image = (ImageView) convertView.findViewById(R.id.chatroom_bg_image);
				holder.chatroom_bg_status = (ImageView) convertView.findViewById(R.id.chatroom_bg_status);
				holder.chatroom_bg_progressbar = (ProgressBar) convertView.findViewById(R.id.chatroom_bg_progressbar);
				holder.chatroom_bg_layout = (RelativeLayout) convertView.findViewById(R.id.chatroom_bg_layout);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each tile is a third of the screen width minus a 2dp margin; with screenwidth 1080
			// and 2dp converting to 6 px, width and height are 360 - 6 = 354.
			linearParams = (LinearLayout.LayoutParams) holder.chatroom_bg_layout.getLayoutParams();
		    linearParams.height = MyConstants.screenwidth/3 - MyMethods.dip2px(mContext, 2.0F);
		    linearParams.width = MyConstants.screenwidth/3 - MyMethods.dip2px(mContext, 2.0F);
		    holder.chatroom_bg_layout.setLayoutParams(linearParams);
			
		    // Hidden first because rows are recycled; only status 1 turns it back on below.
		    holder.chatroom_bg_progressbar.setVisibility(View.GONE);
		    // An empty big-image URL marks the default tile, which shows a bundled drawable. Other
		    // tiles load their thumbnail URL (getbackgroud), not the big one.
		    if(object.getbackgroud_big().equals("")){
		    	ImageLoader.setImageView(holder.chatroom_bg_image, imageloader, mContext,R.drawable.chatroom_bg_default);
		    }else{
		    	imageloader.loadingImage(convertView,holder.chatroom_bg_image, object.getbackgroud(), 0, R.color.transparent);
		    }
			holder.chatroom_bg_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Only status 2 tiles can be selected. Clearing every entry first leaves
						// exactly one selected.
						if(object.getstauts() == 2){
							for(ChatRoomBg temp:list){
								temp.setisselect(false);
							}
							object.setisselect(true);
							
							Bundle data = new Bundle();
							data.putString("url", object.getbackgroud_big());
							
							Message msg = new Message();
							msg.what = 4;
							msg.setData(data);
							mHandler.sendMessage(msg);
							notifyDataSetChanged();
						}else{
							// Downloads the big image into path_image. The handler gets progress
							// as code 2 and completion as code 3, both with this row's position.
							FileDownload.down_file(object.getbackgroud_big(),
									MyConstants.path_image, mHandler, 2, 3, position);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			
			// Status 0 shows the waiting icon, 1 shows the progress bar and cancel icon, and 2
			// shows a check only when the tile is selected.
			if(object.getstauts() == 0){
				holder.chatroom_bg_status.setImageResource(R.drawable.chatroom_bg_loading);
				holder.chatroom_bg_status.setVisibility(View.VISIBLE);
			}else if(object.getstauts() == 1){
				holder.chatroom_bg_progressbar.setVisibility(View.VISIBLE);
				holder.chatroom_bg_progressbar.setProgress(object.getprogress());
				holder.chatroom_bg_status.setImageResource(R.drawable.chatroom_bg_cancel);
				holder.chatroom_bg_status.setVisibility(View.VISIBLE);
			}else if(object.getstauts() == 2){
				if(object.getisselect()){
					holder.chatroom_bg_status.setImageResource(R.drawable.chatroom_bg_ok);
					holder.chatroom_bg_status.setVisibility(View.VISIBLE);
				}else{
					holder.chatroom_bg_status.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
