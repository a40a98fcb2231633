/*
 * Shows one page of chat-room stickers. The constructor copies the page's slice of the full list,
 * and each row's image is loaded either from a stored file path or from a resource id, chosen by
 * the item's comefrom value.
 */
package com.quavevex.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.TieTuObject;
import com.quavevex.R;

import java.util.ArrayList;
import java.util.List;

public class ChatroomTietuAdapter extends BaseAdapter{
	
	private List<TieTuObject> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ImageLoader imageloader;
	private int page;
	
	private ViewHolder holder;
	public final class ViewHolder {//优化
		ImageView tietu_image;
	}
	
	public ChatroomTietuAdapter(Context context,List<TieTuObject> list,ImageLoader loader,int page,int pagecount){
		mContext = context;
		this.page = page;
		imageloader = loader;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<TieTuObject>();
		// Same slicing as the emotion adapter: page 0 and pagecount 8 over 3 items copy indexes 0
		// to 2, so the page holds 3 items.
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
		// Returns the position itself, not the TieTuObject.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final TieTuObject mTietuObject = mList.get(position);
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.chatroom_tietu_item, null);
				holder = new ViewHolder();
				holder.tietu_image = (ImageView) convertView.findViewById(R.id.tietu_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// comefrom 0 reads the file at locate_path and 1 uses res_id; any other value loads
			// nothing.
			if(mTietuObject.getcomefrom() == 0){
				imageloader.loadingImageSD(mTietuObject.getlocate_path(), holder.tietu_image);
			}else if(mTietuObject.getcomefrom() == 1){
				imageloader.loadBitmap(mTietuObject.getres_id(), holder.tietu_image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
