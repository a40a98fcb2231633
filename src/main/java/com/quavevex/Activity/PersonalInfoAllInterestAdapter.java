/*
 * Shows one slice of a string list as text rows. The slice is copied once when the adapter is
 * built, so later changes to the source list are not seen.
 */
package com.quavevex.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavevex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部兴趣爱好: one page of the default interests, items page*pagesize to the end of that page.
 */
public class PersonalInfoAllInterestAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList = new ArrayList<String>();
	private ViewHolder holder = null;

	public PersonalInfoAllInterestAdapter(Context context, List<String> list, int page, int pagesize) {
		mContext = context;
		// Copies indices from page*pagesize up to the end of that page or of the list. With 23
		// items, pagesize 8 and page 2 it copies 16..22, seven items; a page past the end gives an
		// empty adapter.
		for (int i = page * pagesize; i < list.size() && i < (page + 1) * pagesize; i++) {
			mList.add(list.get(i));
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated once and their TextView is cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_info_interest_all_item, null);
			holder = new ViewHolder();
			holder.personalinfo_interest_item_text = (TextView) convertView.findViewById(R.id.personalinfo_interest_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.personalinfo_interest_item_text.setText(mList.get(position));
		return convertView;
	}

	public final class ViewHolder {
		TextView personalinfo_interest_item_text;
	}
}
