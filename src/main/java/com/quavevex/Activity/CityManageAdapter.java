/*
 * Drives a grid of city tiles for managing saved cities. Each Weather item's type picks the tile:
 * types 0 and 2 show a weather tile with the first forecast entry, and type 1 shows an add tile.
 * Taps become messages on the handler passed in: what 2 for add, and what 3 with the position in
 * arg1 for delete. exchange reorders the shared list during a drag and marks the dropped position,
 * which getView hides until showDropItem(true) is called.
 */
package com.quavevex.Activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Weather;
import com.quavevex.Model.WeatherWeek;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.List;

public class CityManageAdapter extends BaseAdapter{
	private List<Weather> list;
	private Context mContext;
	private Handler mHandler;
	RelativeLayout.LayoutParams relativeParams;
	/**
	 * isChanged and holdPosition are set only by exchange; with ShowItem they decide whether the
	 * row at holdPosition is drawn invisible.
	 */
	private boolean isChanged = false; 
    private boolean ShowItem = false;
	private int holdPosition;
	private ViewHolder holder = null;
	private ImageLoader imageloader;
	
	 public CityManageAdapter(Context context, List<Weather> data,Handler mHandler,ImageLoader imageloader)
	  {
	    //构造函数，完成相关变量的初始化
		 this.mContext = context;
		 // The list is held, not copied, so exchange edits the caller's list, and the caller's own
		 // changes show after notifyDataSetChanged.
		 this.list = data;
		 this.mHandler = mHandler;
		 this.imageloader = imageloader;
	  }
	/**
	 * Moves the item at startPosition to endPosition and shifts the items between. Moving forward
	 * inserts after the target before removing the original, e.g. [A,B,C,D] with 0→2 gives
	 * [A,B,C,A,D] then [B,C,A,D]. Moving back inserts first, so the original sits one further on,
	 * e.g. 3→1 gives [A,D,B,C,D] then [A,D,B,C].
	 */
	public void exchange(int startPosition , int endPosition){
        // Remembered so getView can hide the moved row until showDropItem(true).
        holdPosition = endPosition;
        Weather startObject = (Weather)getItem(startPosition);
        if(startPosition < endPosition){
            list.add(endPosition+1, startObject);
            list.remove(startPosition);
        }else{
            list.add(endPosition, startObject);
            list.remove(startPosition+1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }
	
    /**
     * When true, the row at holdPosition is drawn normally again; the flag is read only on the
     * next getView.
     */
    public void showDropItem(boolean showItem){  
        ShowItem = showItem;  
    } 
	
	public int getCount() {
		return list.size();
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Weather object = list.get(position);
		// A fresh row is inflated on every call and convertView is not reused, so the holder field
		// only ever refers to the latest row built.
		View v = LayoutInflater.from(this.mContext).inflate(R.layout.citymanage_item, null);
		holder = new ViewHolder();
		
		holder.citymanage_weather_layout = (LinearLayout) v.findViewById(R.id.citymanage_weather_layout);
		holder.citymanage_add_layout = (LinearLayout) v.findViewById(R.id.citymanage_add_layout);
		holder.citymanage_delete_layout = (LinearLayout) v.findViewById(R.id.citymanage_delete_layout);
		holder.citymanage_weather_temp = (TextView) v.findViewById(R.id.citymanage_weather_temp);
		holder.citymanage_weather_info = (TextView) v.findViewById(R.id.citymanage_weather_info);
		holder.citymanage_city = (TextView) v.findViewById(R.id.citymanage_city);
		holder.citymanage_weather_img = (ImageView) v.findViewById(R.id.citymanage_weather_img);
		holder.citymanage_local = (ImageView) v.findViewById(R.id.citymanage_local);
		holder.citymanage_delete = (ImageView) v.findViewById(R.id.citymanage_delete);
		
		relativeParams =  (RelativeLayout.LayoutParams) holder.citymanage_weather_layout.getLayoutParams();
		// The tile is a square a third of the screen wide less a small pixel margin, e.g. width
		// 1080 at density 3.0 gives 360 - (int)3.33 = 357.
		relativeParams.height = MyConstants.screenwidth/3 - (int)(10.0f/MyConstants.screendensity);
		relativeParams.width = MyConstants.screenwidth/3 - (int)(10.0f/MyConstants.screendensity);
		holder.citymanage_weather_layout.setLayoutParams(relativeParams);
		
		switch (object.gettype()) {
		case 0:
		case 2://weather
			holder.citymanage_weather_layout.setVisibility(View.VISIBLE);
			holder.citymanage_add_layout.setVisibility(View.INVISIBLE);
			switch (object.gettype()) {
			case 0://local
				// A type 0 tile has no delete control.
				holder.citymanage_delete_layout.setVisibility(View.GONE);
				break;
			case 2://other
				if(list.size() < 3){//当城市小于3时，不显示删除按钮
					holder.citymanage_delete_layout.setVisibility(View.GONE);
				}else{
					holder.citymanage_delete_layout.setVisibility(View.VISIBLE);
				}
				// The position is captured when the row is built; the receiver of what 3 reads it
				// from arg1.
				holder.citymanage_delete_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 3;
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					}
				});
				break;
			}
			try {
				// Only the first WeatherWeek entry is shown. An empty list throws here, and the
				// catch leaves the tile's image and text unset.
				WeatherWeek list_01 = (WeatherWeek) object.getList().get(0);
				String weather_img;
				String weather_info;
				// A return of 0 selects the day image and title, and any other value the night
				// ones.
				if(MyMethods.getHomeWeather() == 0){
					weather_img = list_01.getDay_img();
					weather_info = list_01.getDay_title();
				}else{
					weather_img = list_01.getNight_img();
					weather_info = list_01.getNight_title();
				}
				imageloader.loadingImage(v, holder.citymanage_weather_img, weather_img, 2,
						R.drawable.home_weather_default);
				holder.citymanage_weather_temp.setText(object.getTemp()+"°");
				holder.citymanage_weather_info.setText(weather_info);
				holder.citymanage_city.setText(object.getCity());
				// The marker appears on whichever tile's city equals MyConstants.user_city,
				// whatever its type.
				if(object.getCity().equals(MyConstants.user_city)){
					holder.citymanage_local.setVisibility(View.VISIBLE);
				}else{
					holder.citymanage_local.setVisibility(View.GONE);
				}
				
				// Hides the whole row of the item just moved until showDropItem(true) is called.
				if(isChanged && (position == holdPosition) && !ShowItem){
					v.setVisibility(View.INVISIBLE);  
                }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			holder.citymanage_weather_layout.setVisibility(View.INVISIBLE);
			holder.citymanage_add_layout.setVisibility(View.VISIBLE);
			holder.citymanage_delete_layout.setVisibility(View.GONE);
			// A type 1 tile has no weather fields to fill; a tap only sends empty message 2.
			holder.citymanage_add_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(2);
				}
			});
			break;

		default:
			break;
		}
		
		return v;
	}
	
	public final class ViewHolder{
		LinearLayout citymanage_weather_layout;
		LinearLayout citymanage_add_layout;
		LinearLayout citymanage_delete_layout;
		TextView citymanage_weather_temp;
		TextView citymanage_weather_info;
		TextView citymanage_city;
		ImageView citymanage_weather_img;
		ImageView citymanage_local;
		ImageView citymanage_delete;
	}
}
