/*
 * Shows one weather card per saved city in a gallery, with a pop-up city list that jumps to the
 * matching card. On every onResume, list and list_city are refilled from the weather table in the
 * same order, so a city's index is both its gallery position and its database slot. Selecting a
 * card sets the title and asks iHome for fresh weather. The reply goes through cityCallback, which
 * drops it unless that slot still holds the city, and then weatherCallback stores it in the slot
 * and in the database. Leaving by the return button or the back key broadcasts a refresh request
 * for the home weather.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.Control.IHome;
import com.quavevex.Control.IHomeImpl;
import com.quavevex.CustomView.GalleryDemo;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Model.Weather;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 天气预报Activity
 * 
 */
public class WeatherActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Gallery data. Its index matches list_city and the slot index weatherCallback writes to the
	 * database.
	 */
	private List<Weather> list = new ArrayList<Weather>();
	private WeatherGalleryAdapter Adapter;

	private GalleryDemo gallery;

	private View title_view;
	private ImageView title_return, title_right;
	private TextView title_text;
	private LinearLayout title_return_layout;

	private Bundle bundle;
	private IHome iHome;

	private List<String> list_city = new ArrayList<String>();
	private WeatherCityListAdapter CityAdapter;

	private ListView listview;
	/**
	 * Tracks whether city_layout is open. The title text toggles it, and choosing a city clears
	 * it.
	 */
	private boolean isshowcity = false;

	private LinearLayout city_layout;
	private RelativeLayout home_weatehr_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.weather_activity);
		// Registered with ExitManager so it can be closed together with other activities.
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		MyMethods.MobclickAgentonEvent("1020", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not only on create, so changes made in CityManageActivity appear on
		// return.
		initData();
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initClass() {
		InitData.getProfileInfo(this);
		bundle = this.getIntent().getExtras();
		iHome = new IHomeImpl(this);
	}

	private void initView() {
		title_view = this.findViewById(R.id.title_view);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_right = (ImageView) title_view.findViewById(R.id.title_right);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_right.setVisibility(View.VISIBLE);
		title_right.setImageResource(R.drawable.title_city_selector);
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_right.setOnClickListener(this);
		
		home_weatehr_bg = (RelativeLayout)this.findViewById(R.id.home_weatehr_bg);
		// The background follows MyMethods.getHomeWeather: 0 gives the daytime color and any other
		// value the night color.
		if(MyMethods.getHomeWeather()==0){
			home_weatehr_bg.setBackgroundResource(R.color.home_weather_daytime_bg);
		}else{
			home_weatehr_bg.setBackgroundResource(R.color.home_weather_night_bg);	
		}
		
		Adapter = new WeatherGalleryAdapter(this, list, this, mHandler);
		gallery = (GalleryDemo) findViewById(R.id.gallery);
		gallery.setAdapter(Adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					// Picking a card closes the city list and requests that city's weather with
					// index arg2. Any exception, such as an index past the list, is printed and
					// ignored.
					String city = list.get(arg2).getCity();
					title_text.setText(city);
					city_layout.setVisibility(View.GONE);
					isshowcity = false;
					iHome.WeatherHollow(city, false, cityCallback(city), arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		city_layout = (LinearLayout) findViewById(R.id.city_layout);
		CityAdapter = new WeatherCityListAdapter(this, list_city, this,
				mHandler);
		listview = (ListView) this.findViewById(R.id.listview);
		listview.setSelector(new ColorDrawable(0));
		listview.setAdapter(CityAdapter);
		listview.setOnItemClickListener(this);
	}

	private void initData() {
		try {
			List<Weather> new_list = iHome.queryWeatherIntoDataBase();
			// An empty table leaves both lists and the title as they were.
			if (new_list.size() != 0) {
				list.clear();
				list_city.clear();
				for (Weather object : new_list) {
					list.add(object);
					list_city.add(object.getCity());
				}
				title_text.setText(MyMethods.getWeatherCity(this));
				mHandler.sendEmptyMessage(1);
				// Message 1 refreshes the gallery and message 2 the city list.
				mHandler.sendEmptyMessage(2);
				if (list.size() != 0) {
					// Moves the gallery back to the first card after each reload.
					gallery.setSelection(0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			// Opens city management. The onResume on return reloads both lists.
			SkipToActivity.goToWhere(CityManageActivity.class,this, this, 0);
			break;

		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			// The broadcast tells listeners of "com.quavevex.changeHomeWeather" to refresh. The back
			// button sends it too.
			Intent intent = new Intent("com.quavevex.changeHomeWeather");
			sendBroadcast(intent);
			break;
		case R.id.title_text:
			if(isshowcity){
				city_layout.setVisibility(View.GONE);
			}else{
				city_layout.setVisibility(View.VISIBLE);
			}
			// Same as negating the flag, kept in step with the visibility just set.
			isshowcity=!isshowcity?true:false;
			break;
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
		Intent intent = new Intent("com.quavevex.changeHomeWeather");
		sendBroadcast(intent);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Adapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				CityAdapter.notifyDataSetChanged();
			}
		}
	};

	private UICallBackDao weatherCallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// Treats an error number of 0 in the reply as success. Any other number shows the
				// reply's error info as a message.
				if ((responseJson.optJSONObject("error").optString("no"))
						.equals("0")) {
					Weather weather = ResponseDataByJson
							.respondWeatherGet(responseJson);
					if (weather != null) {
						// With an empty list the reply becomes the first entry. Otherwise it
						// replaces slot id, e.g. id 2 overwrites the third city's weather.
						if (list.size() == 0) {
							list.add(weather);
						} else {
							list.set((int) id, weather);
						}
						// Saves the raw reply JSON with its city and index, so the next initData
						// reads the fresh weather back.
						iHome.updateWeatherInfoIntoDataBase(
								responseJson.toString(),
								list.get((int) id).getCity(), (int) id);
						mHandler.sendEmptyMessage(1);
					}
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(),
							WeatherActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Passes a reply on only while the slot at id still holds the requested city.
	 */
	private UICallBackDao cityCallback(final String city) {
		return new UICallBackDao() {

			@Override
			public void callBack(JSONObject responseJson, long id) {
				// Example: a reply for city A comes back with id 1, but list was reloaded and slot
				// 1 now holds city B, so the check fails and the reply is dropped. An id past the
				// end is dropped as well.
				if (id < list.size() && city.equals(list.get((int) id).getCity())) {
					weatherCallback.callBack(responseJson, id);
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		city_layout.setVisibility(View.GONE);
		isshowcity = false;
		// list_city follows the order of list, so the tapped row index is also the gallery
		// position.
		gallery.setSelection(arg2);
	}
}
