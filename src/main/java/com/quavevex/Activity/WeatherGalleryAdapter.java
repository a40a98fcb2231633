/*
 * Binds a list of Weather pages into views, and each page shows up to six forecast slots from its
 * WeatherWeek list. getView inflates the weather_item layout only when no recycled view is given,
 * and keeps that view's widget references in a ViewHolder stored as its tag. For each of the first
 * six entries it then shows either a placeholder layout or the week label, temperature range and
 * day or night title, chosen by MyMethods.getHomeWeather(). The image urls collected while filling
 * the slots go to AsyncImageLoading. A bitmap returned at once is set directly, and one delivered
 * later through the callback is matched back to its slot by url. The holder and url fields are
 * working state that is overwritten on every getView call.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.LoadImage.AsyncImageLoading;
import com.quavevex.Model.Weather;
import com.quavevex.Model.WeatherWeek;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.List;

public class WeatherGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	private List<Weather> list;
	/**
	 * Set on every getView call, from a new ViewHolder or from the recycled view's tag, before
	 * anything reads it.
	 */
	private ViewHolder holder = null;
	private Handler mHandler;
	/**
	 * Reusable buffer of image urls for the page being bound. It is cleared before the slots are
	 * filled and gets one entry per non-null slot, in slot order, so it never holds more than six
	 * urls.
	 */
	private List<String> list_url = new ArrayList<String>();
	/**
	 * One loader per adapter, so image requests from every page go through the same instance.
	 */
	private AsyncImageLoading asyncImageLoader;
	
	/**
	 * The data list is kept by reference, so the adapter reads whatever the caller's list holds at
	 * bind time.
	 */
	public WeatherGalleryAdapter(Context context, List<Weather> data, Activity activty, Handler mHandler) {
		this.mContext = context;
		this.mActivity = activty;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = data;
		this.mHandler = mHandler;
		this.asyncImageLoader = new AsyncImageLoading();
	}

	@Override
	public int getCount() {
		// A null data list counts as empty, so the gallery shows no pages.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null. Otherwise the position must be in range, or List.get throws.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when entries are inserted or
		// removed before it.
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Weather object = this.list.get(position);
		if (object != null) {
			// Only a fresh view is inflated and searched with findViewById. Recycled views reuse
			// the holder stored in their tag, which is why setTag closes this branch.
			if (convertView == null) {
				convertView = this.mLayoutInflater.inflate(R.layout.weather_item, null);
				
				holder = new ViewHolder();

				holder.home_weather_layout_nodate_01 = (RelativeLayout)convertView.findViewById(R.id.home_weather_layout_nodate_01);
				holder.home_weather_layout_nodate_02 = (RelativeLayout)convertView.findViewById(R.id.home_weather_layout_nodate_02);
				holder.home_weather_layout_nodate_03 = (RelativeLayout)convertView.findViewById(R.id.home_weather_layout_nodate_03);
				holder.home_weather_layout_nodate_04 = (RelativeLayout)convertView.findViewById(R.id.home_weather_layout_nodate_04);
				holder.home_weather_layout_nodate_05 = (RelativeLayout)convertView.findViewById(R.id.home_weather_layout_nodate_05);
				holder.home_weather_layout_nodate_06 = (RelativeLayout)convertView.findViewById(R.id.home_weather_layout_nodate_06);
				
				holder.home_weather_layout_01 = (LinearLayout)convertView.findViewById(R.id.home_weather_layout_01);
				holder.home_weather_layout_02 = (LinearLayout)convertView.findViewById(R.id.home_weather_layout_02);
				holder.home_weather_layout_03 = (LinearLayout)convertView.findViewById(R.id.home_weather_layout_03);
				holder.home_weather_layout_04 = (LinearLayout)convertView.findViewById(R.id.home_weather_layout_04);
				holder.home_weather_layout_05 = (LinearLayout)convertView.findViewById(R.id.home_weather_layout_05);
				holder.home_weather_layout_06 = (LinearLayout)convertView.findViewById(R.id.home_weather_layout_06);
				
				holder.home_weather_img_01 = (ImageView)convertView.findViewById(R.id.home_weather_img_01);
				holder.home_weather_img_02 = (ImageView)convertView.findViewById(R.id.home_weather_img_02);
				holder.home_weather_img_03 = (ImageView)convertView.findViewById(R.id.home_weather_img_03);
				holder.home_weather_img_04 = (ImageView)convertView.findViewById(R.id.home_weather_img_04);
				holder.home_weather_img_05 = (ImageView)convertView.findViewById(R.id.home_weather_img_05);
				holder.home_weather_img_06 = (ImageView)convertView.findViewById(R.id.home_weather_img_06);
				
				holder.home_weather_text_01_week = (TextView)convertView.findViewById(R.id.home_weather_text_01_week);
				holder.home_weather_text_02_week = (TextView)convertView.findViewById(R.id.home_weather_text_02_week);
				holder.home_weather_text_03_week = (TextView)convertView.findViewById(R.id.home_weather_text_03_week);
				holder.home_weather_text_04_week = (TextView)convertView.findViewById(R.id.home_weather_text_04_week);
				holder.home_weather_text_05_week = (TextView)convertView.findViewById(R.id.home_weather_text_05_week);
				holder.home_weather_text_06_week = (TextView)convertView.findViewById(R.id.home_weather_text_06_week);

				holder.home_weather_text_01_temp = (TextView)convertView.findViewById(R.id.home_weather_text_01_temp);
				holder.home_weather_text_02_temp = (TextView)convertView.findViewById(R.id.home_weather_text_02_temp);
				holder.home_weather_text_03_temp = (TextView)convertView.findViewById(R.id.home_weather_text_03_temp);
				holder.home_weather_text_04_temp = (TextView)convertView.findViewById(R.id.home_weather_text_04_temp);
				holder.home_weather_text_05_temp = (TextView)convertView.findViewById(R.id.home_weather_text_05_temp);
				holder.home_weather_text_06_temp = (TextView)convertView.findViewById(R.id.home_weather_text_06_temp);

				holder.home_weather_text_01_weather = (TextView)convertView.findViewById(R.id.home_weather_text_01_weather);
				holder.home_weather_text_02_weather = (TextView)convertView.findViewById(R.id.home_weather_text_02_weather);
				holder.home_weather_text_03_weather = (TextView)convertView.findViewById(R.id.home_weather_text_03_weather);
				holder.home_weather_text_04_weather = (TextView)convertView.findViewById(R.id.home_weather_text_04_weather);
				holder.home_weather_text_05_weather = (TextView)convertView.findViewById(R.id.home_weather_text_05_weather);
				holder.home_weather_text_06_weather = (TextView)convertView.findViewById(R.id.home_weather_text_06_weather);

				convertView.setTag(holder);
			} else {
				// The tag is cast to ViewHolder, so any convertView passed in must have been
				// created by this adapter.
				holder = (ViewHolder) convertView.getTag();
			}

			// This local list shadows the adapter's list field. From here on, list means this
			// page's WeatherWeek entries, not the pages.
			List<WeatherWeek> list = object.getList();
			// Final so the image callback can read it. Only the first six entries are shown, and
			// any further entries are ignored.
			final int size = list.size();
			
			String title = "";
			String img = "";
			
			// Clearing first makes list_url hold only this page's urls, even though the field is
			// shared by every getView call.
			list_url.clear();
			
			// The six blocks below handle one slot each, in the same way. A null entry shows the
			// nodate placeholder and hides the data layout, while a present entry does the reverse
			// and appends its image url. A slot at or past size is not touched.
			if (size > 0) {
				WeatherWeek weatherWeek_01 = list.get(0);
				if (weatherWeek_01 == null) {
					holder.home_weather_layout_nodate_01.setVisibility(View.VISIBLE);
					holder.home_weather_layout_01.setVisibility(View.GONE);
				} else {
					holder.home_weather_layout_nodate_01.setVisibility(View.GONE);
					holder.home_weather_layout_01.setVisibility(View.VISIBLE);
					
					// A value of 0 selects the day image and title, and any other value selects
					// the night pair. The setting is read again for each slot.
					if (MyMethods.getHomeWeather() == 0) {
						// 白天
						img = weatherWeek_01.getDay_img();
						title = weatherWeek_01.getDay_title();
					} else {
						img = weatherWeek_01.getNight_img();
						title = weatherWeek_01.getNight_title();
					}
					
					list_url.add(img);
					
					// The first slot gets a fixed label meaning "today" instead of the value from
					// getWeek().
					holder.home_weather_text_01_week.setText("今天");
					// Example: a temp_min of 12 and a temp_max of 20 give the text 12°/20°.
					holder.home_weather_text_01_temp.setText(weatherWeek_01.getTemp_min() + "°" + "/" + weatherWeek_01.getTemp_max() + "°");
					holder.home_weather_text_01_weather.setText(title);
				}
			}
			
			if (size > 1) {
				WeatherWeek weatherWeek_02 = list.get(1);
				if (weatherWeek_02 == null) {
					holder.home_weather_layout_nodate_02.setVisibility(View.VISIBLE);
					holder.home_weather_layout_02.setVisibility(View.GONE);
				} else {
					holder.home_weather_layout_nodate_02.setVisibility(View.GONE);
					holder.home_weather_layout_02.setVisibility(View.VISIBLE);
					
					if (MyMethods.getHomeWeather() == 0) {
						// 白天
						img = weatherWeek_02.getDay_img();
						title = weatherWeek_02.getDay_title();
					} else {
						img = weatherWeek_02.getNight_img();
						title = weatherWeek_02.getNight_title();
					}
					
					list_url.add(img);
					
					// Slots two to six take their label from getWeek().
					holder.home_weather_text_02_week.setText(weatherWeek_02.getWeek());
					holder.home_weather_text_02_temp.setText(weatherWeek_02.getTemp_min() + "°" + "/" + weatherWeek_02.getTemp_max() + "°");
					holder.home_weather_text_02_weather.setText(title);
				}
			}
			
			if (size > 2) {
				WeatherWeek weatherWeek_03 = list.get(2);
				if (weatherWeek_03 == null) {
					holder.home_weather_layout_nodate_03.setVisibility(View.VISIBLE);
					holder.home_weather_layout_03.setVisibility(View.GONE);
				} else {
					holder.home_weather_layout_nodate_03.setVisibility(View.GONE);
					holder.home_weather_layout_03.setVisibility(View.VISIBLE);
					
					if (MyMethods.getHomeWeather() == 0) {
						// 白天
						img = weatherWeek_03.getDay_img();
						title = weatherWeek_03.getDay_title();
					} else {
						img = weatherWeek_03.getNight_img();
						title = weatherWeek_03.getNight_title();
					}
					
					list_url.add(img);
					
					holder.home_weather_text_03_week.setText(weatherWeek_03.getWeek());
					holder.home_weather_text_03_temp.setText(weatherWeek_03.getTemp_min() + "°" + "/" + weatherWeek_03.getTemp_max() + "°");
					holder.home_weather_text_03_weather.setText(title);
				}
			}
			
			if (size > 3) {
				WeatherWeek weatherWeek_04 = list.get(3);
				if (weatherWeek_04 == null) {
					holder.home_weather_layout_nodate_04.setVisibility(View.VISIBLE);
					holder.home_weather_layout_04.setVisibility(View.GONE);
				} else {
					holder.home_weather_layout_nodate_04.setVisibility(View.GONE);
					holder.home_weather_layout_04.setVisibility(View.VISIBLE);
					
					if (MyMethods.getHomeWeather() == 0) {
						// 白天
						img = weatherWeek_04.getDay_img();
						title = weatherWeek_04.getDay_title();
					} else {
						img = weatherWeek_04.getNight_img();
						title = weatherWeek_04.getNight_title();
					}
					
					list_url.add(img);
					
					holder.home_weather_text_04_week.setText(weatherWeek_04.getWeek());
					holder.home_weather_text_04_temp.setText(weatherWeek_04.getTemp_min() + "°" + "/" + weatherWeek_04.getTemp_max() + "°");
					holder.home_weather_text_04_weather.setText(title);
				}
			}
			
			if (size > 4) {
				WeatherWeek weatherWeek_05 = list.get(4);
				if (weatherWeek_05 == null) {
					holder.home_weather_layout_nodate_05.setVisibility(View.VISIBLE);
					holder.home_weather_layout_05.setVisibility(View.GONE);
				} else {
					holder.home_weather_layout_nodate_05.setVisibility(View.GONE);
					holder.home_weather_layout_05.setVisibility(View.VISIBLE);

					if (MyMethods.getHomeWeather() == 0) {
						// 白天
						img = weatherWeek_05.getDay_img();
						title = weatherWeek_05.getDay_title();
					} else {
						img = weatherWeek_05.getNight_img();
						title = weatherWeek_05.getNight_title();
					}

					list_url.add(img);

					holder.home_weather_text_05_week.setText(weatherWeek_05.getWeek());
					holder.home_weather_text_05_temp.setText(weatherWeek_05.getTemp_min() + "°" + "/" + weatherWeek_05.getTemp_max() + "°");
					holder.home_weather_text_05_weather.setText(title);
				}
			}
			
			if (size > 5) {
				WeatherWeek weatherWeek_06 = list.get(5);
				if (weatherWeek_06 == null) {
					holder.home_weather_layout_nodate_06.setVisibility(View.VISIBLE);
					holder.home_weather_layout_06.setVisibility(View.GONE);
				} else {
					holder.home_weather_layout_nodate_06.setVisibility(View.GONE);
					holder.home_weather_layout_06.setVisibility(View.VISIBLE);
					
					if (MyMethods.getHomeWeather() == 0) {
						// 白天
						img = weatherWeek_06.getDay_img();
						title = weatherWeek_06.getDay_title();
					} else {
						img = weatherWeek_06.getNight_img();
						title = weatherWeek_06.getNight_title();
					}

					list_url.add(img);
					
					holder.home_weather_text_06_week.setText(weatherWeek_06.getWeek());
					holder.home_weather_text_06_temp.setText(weatherWeek_06.getTemp_min() + "°" + "/" + weatherWeek_06.getTemp_max() + "°");
					holder.home_weather_text_06_weather.setText(title);
				}
			}
			
			// The callback may come after another page is bound: it keeps this page's views and urls.
			final ViewHolder holder = this.holder;
			final List<String> list_url = new ArrayList<String>(this.list_url);
			// One load request per collected url. Index i into list_url is also the index the
			// switch below uses to pick the slot.
			for (int i = 0; i < (list_url.size()); i++) {
				// The argument 2 is passed through to AsyncImageLoading unchanged. A non-null
				// return is applied at once below, and a null return leaves the slot to be filled
				// by imageLoaded.
				Bitmap bmp = asyncImageLoader.loadBitmap(list_url.get(i), 2,
						new AsyncImageLoading.ImageCallback3() {

							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								// The callback is not told which slot asked, so it compares the
								// delivered url with each collected url in turn. If two days share
								// an image url, one delivery sets the bitmap in both slots.
								if (size > 0) {
									if (list_url.get(0).equals(imageUrl)) {
										holder.home_weather_img_01
												.setImageBitmap(imageDrawable);
									}
								}
								if (size > 1) {
									if (list_url.get(1).equals(imageUrl)) {
										holder.home_weather_img_02
												.setImageBitmap(imageDrawable);
									}
								}
								if (size > 2) {
									if (list_url.get(2).equals(imageUrl)) {
										holder.home_weather_img_03
												.setImageBitmap(imageDrawable);
									}
								}
								if (size > 3) {
									if (list_url.get(3).equals(imageUrl)) {
										holder.home_weather_img_04
												.setImageBitmap(imageDrawable);
									}
								}
								if (size > 4) {
									if (list_url.get(4).equals(imageUrl)) {
										holder.home_weather_img_05
												.setImageBitmap(imageDrawable);
									}
								}
								if (size > 5) {
									if (list_url.get(5).equals(imageUrl)) {
										holder.home_weather_img_06
												.setImageBitmap(imageDrawable);
									}
								}
							}
						});
				
				// Index i maps to slot i+1. Because list_url holds at most six urls, the six cases
				// cover every index it can have.
				if (bmp != null) {
					switch (i) {
					case 0:
						holder.home_weather_img_01.setImageBitmap(bmp);
						break;
					case 1:
						holder.home_weather_img_02.setImageBitmap(bmp);
						break;
					case 2:
						holder.home_weather_img_03.setImageBitmap(bmp);
						break;
					case 3:
						holder.home_weather_img_04.setImageBitmap(bmp);
						break;
					case 4:
						holder.home_weather_img_05.setImageBitmap(bmp);
						break;
					case 5:
						holder.home_weather_img_06.setImageBitmap(bmp);
						break;
					}
				}
	
			}
		} else {
			// A null page produces no view.
			return null;
		}
		// The view returned is the new or recycled one, with its ViewHolder tag set.
		return convertView;
	}

	/**
	 * Caches the widgets of the six slots, each with a placeholder layout, a data layout, an icon
	 * and three text views. It is stored as the item view's tag, so findViewById runs only when a
	 * view is first inflated.
	 */
	public final class ViewHolder {
		RelativeLayout home_weather_layout_nodate_01, home_weather_layout_nodate_02, home_weather_layout_nodate_03, home_weather_layout_nodate_04, 
		home_weather_layout_nodate_05, home_weather_layout_nodate_06;
		LinearLayout home_weather_layout_01, home_weather_layout_02, home_weather_layout_03, home_weather_layout_04,
		home_weather_layout_05,home_weather_layout_06;
		ImageView home_weather_img_01, home_weather_img_02, home_weather_img_03, home_weather_img_04,
		home_weather_img_05,	home_weather_img_06;
		TextView home_weather_text_01_week, home_weather_text_02_week, home_weather_text_03_week, home_weather_text_04_week,
		home_weather_text_05_week, home_weather_text_06_week;
		TextView home_weather_text_01_temp, home_weather_text_02_temp, home_weather_text_03_temp, home_weather_text_04_temp,
		home_weather_text_05_temp, home_weather_text_06_temp;
		TextView home_weather_text_01_weather, home_weather_text_02_weather, home_weather_text_03_weather, home_weather_text_04_weather,
		home_weather_text_05_weather, home_weather_text_06_weather;
	}
	
}
