/*
 * Binds each City in a list shared with the activity to a row that shows its name below a section
 * header. A header is shown on the first row and wherever a row's type differs from the previous
 * row's; rows that continue a section show only a second divider line. Row views are reused, with
 * their child views cached in a ViewHolder kept in each view's tag.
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

import com.quavevex.Model.City;
import com.quavevex.R;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private Activity mActivity;
	
	public Handler mHandler;
	
	private List<City> list;
	
	/**
	 * Holds the holder of the row bound last; getView reassigns it on every call.
	 */
	ViewHolder holder = null;
	
	public CityListAdapter(Context context,List<City> data,Activity activty, Handler mHandler) {
		mContext = context;
		mActivity = activty;
		list = data;
		this.mHandler = mHandler;
	}

	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * The id is the position, so item clicks receive the row index as both arguments.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final City object = list.get(position);
		
		// A view is inflated only when none is offered for reuse; a reused view brings its holder
		// back through the tag.
		if (convertView == null) {
			LayoutInflater factory = LayoutInflater.from(mContext);
			
			convertView = factory.inflate(R.layout.city_list_item, null);
			
			holder = new ViewHolder();
			
			holder.list_item_divider = (TextView) convertView.findViewById(R.id.list_item_divider);
			
			holder.list_item_divider_line = (ImageView) convertView.findViewById(R.id.list_item_divider_line);
			
			holder.list_item_divider_line2 = (ImageView) convertView.findViewById(R.id.list_item_divider_line2);
			
			holder.search_city_text = (TextView) convertView.findViewById(R.id.search_city_text);
		
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.search_city_text.setText(object.getCityName());
		
		// Reused views keep their old visibility, so each branch sets all three divider views.
		if(position == 0){
			holder.list_item_divider.setVisibility(View.VISIBLE);
			
			holder.list_item_divider_line.setVisibility(View.VISIBLE);
			
			holder.list_item_divider_line2.setVisibility(View.GONE);
		}
		
		if(position > 0){
			// Example: types 0, 1, 1 give a header on rows 0 and 1, and only the second line on
			// row 2.
			if(object.getType() == list.get(position-1).getType()){
				holder.list_item_divider.setVisibility(View.GONE);
				
				holder.list_item_divider_line.setVisibility(View.GONE);
				
				holder.list_item_divider_line2.setVisibility(View.VISIBLE);
			}else{
				holder.list_item_divider.setVisibility(View.VISIBLE);
				
				holder.list_item_divider_line.setVisibility(View.VISIBLE);
				
				holder.list_item_divider_line2.setVisibility(View.GONE);
			}
		}
		
		// Header text is set even when the header is hidden; a type outside 0 to 3 leaves whatever
		// text the view already had.
		switch (object.getType()) {
		case 0:
			holder.list_item_divider.setText("定位城市");
			break;
		case 1:
			holder.list_item_divider.setText("热门城市");
			break;
		case 2:
			holder.list_item_divider.setText("搜索结果");
			break;
		case 3:
			holder.list_item_divider.setText("全部");
			break;
		default:
			break;
		}
		
		return convertView;
	}

	public final class ViewHolder {
		TextView list_item_divider;
		ImageView list_item_divider_line;
		ImageView list_item_divider_line2;
		TextView search_city_text;
	}
}
