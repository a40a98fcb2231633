/*
 * Binds a list of Interest records to rows of a ListView. Each row comes from one inflated layout,
 * and its child views are cached in a ViewHolder stored as the view's tag. For each row, getView
 * loads the avatar through the shared ImageLoader. It passes the name and profile text through
 * EmotionContants.replace with a pixel size derived from 20 and 18 dip, and shows the visitor
 * count over the maximum. The label image depends only on the row position, through
 * InitData.getInterestLabel.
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
import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Interest;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;

import java.util.List;

public class HomeInterestListAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	private List<Interest> list;
	private ImageLoader imageloading;

	public HomeInterestListAdapter(Context mContext, List<Interest> list,
			ImageLoader imageloader, Activity mActivity, Handler mhander) {
		this.mContext = mContext;
		this.mActivity = mActivity;
		this.list = list;
		this.mHandler = mhander;
		this.imageloading = imageloader;
	}

	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows; getView reads list
		// directly and relies on this.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list, not a particular
		// Interest.
		return position;
	}

	/**
	 * Reassigned on every getView call, this field only carries the holder of the row being bound
	 * at that moment.
	 */
	private ViewHolder holder = null;

	public View getView(int position, View convertView, ViewGroup parent) {
		final Interest object = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_interest_list_item, null);
			holder = new ViewHolder();
			holder.group_label = (ImageView) convertView
					.findViewById(R.id.group_label);
			holder.group_avatar = (ImageView) convertView
					.findViewById(R.id.group_avatar);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.group_count = (TextView) convertView
					.findViewById(R.id.group_count);
			holder.group_tag = (TextView) convertView
					.findViewById(R.id.group_tag);
			holder.group_profile = (TextView) convertView
					.findViewById(R.id.group_profile);
			// Storing the holder as the tag lets later calls with this recycled view skip the
			// findViewById lookups in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageloading.loadingImage(convertView, holder.group_avatar,
				object.getgroup_avatar(), 0, R.drawable.interest_small01);
		holder.group_name.setText(EmotionContants.replace(
				object.getgroup_name(), mContext, MyMethods.dip2px(mContext,
						20)));
		// For example, 3 visitors with a maximum of 10 shows as "3/10".
		holder.group_count.setText(object.getcount_visitor() + "/"
				+ object.getvisitor_max());
		holder.group_label.setImageResource(InitData.getInterestLabel(position));
		holder.group_tag.setText(object.getgroup_tag());
		holder.group_profile.setText(EmotionContants.replace(
				object.getgroup_profile(), mContext, MyMethods.dip2px(mContext,
						18)));
		return convertView;
	}

	public final class ViewHolder {
		TextView group_name;
		TextView group_count;
		TextView group_tag;
		ImageView group_label;
		ImageView group_avatar;
		TextView group_profile;
	}
}
