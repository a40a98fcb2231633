/*
 * Shows one page of default emotion icons. The constructor copies that page's slice of the full
 * list into its own list, and getView loads each icon from its resource id.
 */
package com.quavevex.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.EmotionObject;
import com.quavevex.R;

import java.util.ArrayList;
import java.util.List;

public class ChatroomEmotionDefaultAdapter extends BaseAdapter{
	
	private List<EmotionObject> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ImageLoader imageloader;
	
	private ViewHolder holder;
	public final class ViewHolder {//优化
		ImageView emotion_pic;
	}
	
	public ChatroomEmotionDefaultAdapter(Context context,List<EmotionObject> list,ImageLoader loader,int page,int pagecount){
		mContext = context;
		imageloader = loader;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<EmotionObject>();
		// The slice runs from page*pagecount up to but not including page*pagecount+pagecount,
		// clipped to the list size. For example, page 2 and pagecount 21 over 50 items copy
		// indexes 42 to 49, which is 8 items; a page past the end gives an empty adapter.
		int from = page * pagecount;
		int to = from + pagecount;
		for(int i = from; i<list.size()&& i<to ; i++){
			mList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the EmotionObject.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final EmotionObject mTietuObject = mList.get(position);
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.chatroom_emotion_default_item, null);
				holder = new ViewHolder();
				holder.emotion_pic = (ImageView) convertView.findViewById(R.id.emotion_default_emotion);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Entries whose isshow flag is false get no bitmap load.
			if(mTietuObject.getisshow()){
				imageloader.loadBitmap(mTietuObject.getres_id(), holder.emotion_pic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
