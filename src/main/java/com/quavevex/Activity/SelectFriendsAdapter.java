/*
 * Renders each friend of the selection list as a row with a name, an avatar, a tick icon and a
 * divider. It holds the same list that SelectFriendsActivity filters and toggles, so the activity
 * changes the data and then calls notifyDataSetChanged. Rows are recycled through a ViewHolder
 * kept in each view's tag. The name goes through EmotionContants.replace at a size from
 * dip2px(20), and the avatar is loaded by the shared ImageLoader with R.drawable.avatar_man passed
 * along.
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
import com.quavevex.Model.Friends;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendsAdapter extends BaseAdapter {

	/**
	 * The empty list from the initializer is replaced in the constructor by the caller's list.
	 */
	private List<Friends> list = new ArrayList<Friends>();
	private List<String> key;
	private List<String> value;
	/**
	 * A single holder field is reused across getView calls. Each call reassigns it before use.
	 */
	ViewHolder holder = null;

	private Context mContext;// 上下文
	private Activity mActivity;// activity
	private LayoutInflater mLayoutInflater;// 布局填充对象(用于动态加载布局)
	private Handler mHandler;
	ImageLoader imageloader;

	// 在构造方法，或提供注入方法接收需要适配的数据对象 context 上下文 data 需要适配的数据 activity
	// 调用本类的Activity
	public SelectFriendsAdapter(Context context, List<Friends> data,
			Activity activty, Handler mHandler, ImageLoader imageloader) {
		mContext = context;
		mActivity = activty;
		mLayoutInflater = LayoutInflater.from(context);
		this.list = data;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
	}

	/**
	 * Caches the four child views of a row, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		TextView name;
		ImageView avatar;
		ImageView add_btn;
		ImageView item_devider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Friends object = list.get(position);
			// A null entry yields no row view at all.
			if (object == null) {
				return null;
			}
			// A new row is inflated only when no recycled view is offered. Otherwise the cached
			// holder is reused.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.selectfriends_item,
						null);
				holder = new ViewHolder();

				holder.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				holder.add_btn = (ImageView) convertView.findViewById(R.id.add_btn);
				holder.item_devider = (ImageView) convertView.findViewById(R.id.item_devider);
				holder.name = (TextView) convertView.findViewById(R.id.text_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(EmotionContants.replace(object.getuser_remarkname(), mContext, MyMethods.dip2px(mContext, 20.0F)));
			

			imageloader.loadingImage(convertView, holder.avatar,
					object.getuser_avatar(), 0, R.drawable.avatar_man);

			// The tick icon must be set both ways because a recycled row may still show the
			// previous friend's state.
			if(object.getisclick()){
				holder.add_btn.setVisibility(View.VISIBLE);
			}else{
				holder.add_btn.setVisibility(View.GONE);
			}
			
			// Only the last row hides its divider. For example, with 3 friends position 2 hides it
			// and positions 0 and 1 show it. Both branches are needed because rows are recycled.
			if(position == list.size()-1){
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
		// A null list counts as zero rows.
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable when the list changes.
		return position;
	}

}
