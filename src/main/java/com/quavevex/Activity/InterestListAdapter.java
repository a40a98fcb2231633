/*
 * Binds each Interest to one row showing avatar, name, visitor count, tag and profile, with a
 * section divider above rows whose keyname differs from the row before. It reads the same List
 * instance the activity fills, so getCount and getView reflect changes once notifyDataSetChanged
 * is called. Tapping the avatar opens the group's info screen, separate from the row tap the list
 * view handles.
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
import com.quavevex.Util.SkipToActivity;

import java.util.List;

public class InterestListAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private List<Interest> list;
	public Handler mHandler;
	ImageLoader imageloading;

	public InterestListAdapter(Context context, List<Interest> data,
			Activity activty, ImageLoader imageloader, Handler mHandler) {
		mContext = context;
		mActivity = activty;
		list = data;
		this.mHandler = mHandler;
		imageloading = imageloader;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept as a field but reassigned at the start of every getView call, either to a new holder or
	 * to the one stored in the recycled view's tag.
	 */
	ViewHolder holder = null;

	public View getView(final int position, View convertView, ViewGroup parent) {

		final Interest object;
		object = list.get(position);
		// A null convertView means no recycled row is available: the layout is inflated and its
		// child views are looked up once and cached in the tag, so later reuse skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.interest_list_item, null);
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
			holder.list_item_divider = (TextView) convertView
					.findViewById(R.id.list_item_divider);
			holder.list_item_divider_line = (ImageView) convertView
					.findViewById(R.id.list_item_divider_line);
			holder.list_item_divider_line2 = (ImageView) convertView
					.findViewById(R.id.list_item_divider_line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first row always gets the section divider; later rows hide it and show the thin line
		// instead when their keyname equals the previous row's, e.g. keynames A, A, B give
		// divider, line, divider. Every branch sets all three views because recycled rows keep
		// their earlier visibility.
		if (position == 0) {
			holder.list_item_divider.setVisibility(View.VISIBLE);
			holder.list_item_divider_line.setVisibility(View.VISIBLE);
			holder.list_item_divider_line2.setVisibility(View.GONE);
		} else if (object.getkeyname().equals(
				list.get(position - 1).getkeyname())) {
			holder.list_item_divider.setVisibility(View.GONE);
			holder.list_item_divider_line.setVisibility(View.GONE);
			holder.list_item_divider_line2.setVisibility(View.VISIBLE);
		} else {
			holder.list_item_divider.setVisibility(View.VISIBLE);
			holder.list_item_divider_line.setVisibility(View.VISIBLE);
			holder.list_item_divider_line2.setVisibility(View.GONE);
		}

		holder.list_item_divider.setText(object.getkeyname());

		imageloading.loadingImage(convertView, holder.group_avatar,
				object.getgroup_avatar(), 0, R.drawable.interest_small01);

		holder.group_name.setText(EmotionContants.replace(
				object.getgroup_name(), mContext,
				MyMethods.dip2px(mContext, 20.0F)));
		// Shown as current visitors over the maximum, for example 12/50.
		holder.group_count.setText(String.valueOf(object.getcount_visitor())
				+ "/" + object.getvisitor_max());
		// The label image is chosen by row position, not by any field of the group.
		holder.group_label.setImageResource(InitData
				.getInterestLabel(position));
		holder.group_tag.setText(object.getgroup_tag());
		holder.group_profile.setText(EmotionContants.replace(
				object.getgroup_profile(), mContext,
				MyMethods.dip2px(mContext, 17.0F)));

		// A new listener is set on each bind so the captured object matches the group now shown in
		// this row.
		holder.group_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipToActivity.gotoInterestInfoActivity(mContext, mActivity,
						object.getgroup_id());
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		ImageView group_label;
		ImageView group_avatar;
		TextView group_name;
		TextView group_count;
		TextView group_tag;
		TextView group_profile;
		TextView list_item_divider;
		ImageView list_item_divider_line;
		ImageView list_item_divider_line2;

	}

}
