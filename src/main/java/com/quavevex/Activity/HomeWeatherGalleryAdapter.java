/*
 * Supplies weather cards from a list of Weather objects, each bound to a recycled
 * home_weather_item view whose children are cached in a ViewHolder tag. Every card shows a lunar
 * date computed from the device clock and the signed-in user's avatar from MyConstants, which
 * opens that user's profile when tapped. When the Weather carries at least one WeatherWeek, the
 * card also shows the city, the temperature and a day or night icon chosen by
 * MyMethods.getHomeWeather. Images go through the shared ImageLoader, each call with its own mode
 * number and fallback drawable.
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

import com.quavevex.Class.Lunar;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Weather;
import com.quavevex.Model.WeatherWeek;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeWeatherGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	private LayoutInflater mLayoutInflater;
	private List<Weather> list;
	private ImageLoader imageloader;

	public HomeWeatherGalleryAdapter(Context mContext, List<Weather> list,
			Activity mActivity, Handler mHandler, ImageLoader imageloader) {
		this.mContext = mContext;
		this.mActivity = mActivity;
		// The inflater is obtained once here and reused by every getView call.
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.list = list;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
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

	private ViewHolder holder = null;

	public View getView(int position, View convertView, ViewGroup arg2) {
		Weather weather = list.get(position);
		// A null entry in the list yields a null view instead of a card.
		if (weather != null) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.home_weather_item, null);
				holder = new ViewHolder();
				holder.home_city = (TextView) convertView
						.findViewById(R.id.home_city);
				holder.home_lunar = (TextView) convertView
						.findViewById(R.id.home_lunar);
				holder.home_tem = (TextView) convertView
						.findViewById(R.id.home_tem);
				holder.home_weather_image = (ImageView) convertView
						.findViewById(R.id.home_weather_image);
				holder.home_avatar_image=(ImageView)convertView.findViewById(R.id.home_avatar_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The lunar text is recomputed from the current date on each bind and does not come
			// from the Weather data.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			Lunar lunar = new Lunar();
			lunar.getLunar(cal);

			   holder.home_lunar.setText("农历  "+lunar.getLunar());
			//用户头像
				imageloader.loadingImage(convertView, holder.home_avatar_image, 
						MyConstants.user_avatar, 4, R.drawable.avatar_man_round);
				holder.home_avatar_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The profile screen gets the parent of mActivity, plus the user id,
						// nickname and avatar held in MyConstants when the tap happens.
						SkipToActivity.gotoProfile(mContext, mActivity.getParent(), MyConstants.user_id,MyConstants.user_nickname,
								MyConstants.user_avatar);
					}
				});
			// Only the first WeatherWeek entry is used; with an empty week list the city,
			// temperature and icon views keep whatever the recycled view showed before.
			if (weather.getList().size() != 0) {
				WeatherWeek weatherweek = (WeatherWeek) weather.getList().get(
						0);
				String weatherImageUrl=weatherweek.getNight_img(); 
				// A getHomeWeather result of 0 picks the day image; any other value picks the
				// night image.
				if(MyMethods.getHomeWeather()==0){
					weatherImageUrl=weatherweek.getDay_img();
				}else{
					weatherImageUrl=weatherweek.getNight_img();
				}
				imageloader.loadingImage(convertView,
						holder.home_weather_image, weatherImageUrl, 2,
						R.drawable.home_weather_default);
				holder.home_city.setText(weather.getCity());
				// For example, a temperature of 25 is shown as "25°".
				holder.home_tem.setText(weather.getTemp() + "°");
			}
			return convertView;
		} else
			return null;
	}

	public final class ViewHolder {
		TextView home_city;
		TextView home_lunar;
		TextView home_tem;
		ImageView home_weather_image;
		ImageView home_avatar_image;
	}
}
