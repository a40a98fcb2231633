/*
 * Lists city names as single-text rows for a drop-down. The caller's list is read by reference, so
 * its updates appear after a data-changed notice; a null list gives no rows.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavevex.R;

import java.util.List;

/**
 * 天气页的城市下拉列表: one row per city name. The list belongs to the caller, which handles row
 * taps.
 */
public class WeatherCityListAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	public Handler mHandler;
	private List<String> list;
	private ViewHolder holder = null;

	public WeatherCityListAdapter(Context context, List<String> data, Activity activty, Handler mHandler) {
		mContext = context;
		mActivity = activty;
		list = data;
		this.mHandler = mHandler;
	}

	public int getCount() {
		// Zero rows for a null list keep getView, which indexes the list directly, from being
		// asked for any row.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates with no parent and caches the row's TextView in a ViewHolder tag, so recycled
		// rows are rebound without another findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weather_city_item, null);
			holder = new ViewHolder();
			holder.search_city_text = (TextView) convertView.findViewById(R.id.search_city_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.search_city_text.setText(list.get(position));
		return convertView;
	}

	public final class ViewHolder {
		TextView search_city_text;
	}
}
