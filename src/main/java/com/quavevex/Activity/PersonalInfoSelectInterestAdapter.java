/*
 * Binds the caller's list of chosen interest strings to single-text rows. The list is held by
 * reference, so removals the caller makes show after a data-changed notice; a null list reads as
 * empty.
 */
package com.quavevex.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavevex.R;

import java.util.List;

/**
 * 已选的兴趣爱好: the chosen interests, each with a delete mark; the list belongs to the caller,
 * which removes an item when it is tapped.
 */
public class PersonalInfoSelectInterestAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	private ViewHolder holder = null;

	public PersonalInfoSelectInterestAdapter(Context context, List<String> data) {
		mContext = context;
		list = data;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null for a null list instead of indexing it.
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only freshly inflated rows look up their TextView; recycled rows take the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_info_interest_select_item, null);
			holder = new ViewHolder();
			holder.personalinfo_interest_item_text = (TextView) convertView.findViewById(R.id.personalinfo_interest_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.personalinfo_interest_item_text.setText(list.get(position));
		return convertView;
	}

	public final class ViewHolder {
		TextView personalinfo_interest_item_text;
	}
}
