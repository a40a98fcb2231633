/*
 * Binds the caller's list of strings to rows, each with a text and a background colour taken from
 * a three-colour cycle by position; a null list reads as empty.
 */
package com.quavevex.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.R;

import java.util.List;

/**
 * 个人资料的兴趣标签: one coloured tag per interest. The list belongs to the caller.
 */
public class PersonalInfoInterestAdapter extends BaseAdapter {
	/**
	 * Colour resource ids, turned into colour values with getColor in getView; position 4 takes
	 * index 4 % 3 = 1, the second colour.
	 */
	private static final int[] COLORS = { R.color.personalinfo_interest_color1,
			R.color.personalinfo_interest_color2, R.color.personalinfo_interest_color3 };
	private Context mContext;
	/**
	 * Held by reference, not copied: the caller's edits show once the adapter is told its data
	 * changed.
	 */
	private List<String> list;
	private ViewHolder holder = null;

	public PersonalInfoInterestAdapter(Context context, List<String> data) {
		mContext = context;
		list = data;
	}

	public int getCount() {
		// A null list gives zero rows, so getView, which reads the list without a null check, is
		// not asked for a row.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only freshly inflated rows look up their views; recycled rows take the ViewHolder stored
		// in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_info_interest_item, null);
			holder = new ViewHolder();
			holder.personalinfo_interest_item_layout = (LinearLayout) convertView.findViewById(R.id.personalinfo_interest_item_layout);
			holder.personalinfo_interest_item_text = (TextView) convertView.findViewById(R.id.personalinfo_interest_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags cycle through three colours.
		holder.personalinfo_interest_item_layout.setBackgroundColor(mContext.getResources().getColor(COLORS[position % COLORS.length]));
		holder.personalinfo_interest_item_text.setText(list.get(position));
		return convertView;
	}

	public final class ViewHolder {
		LinearLayout personalinfo_interest_item_layout;
		TextView personalinfo_interest_item_text;
	}
}
