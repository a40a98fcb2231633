/*
 * Home-screen widget that shows the date, weekday and weather for the configured city. onUpdate
 * and onReceive each set the shared fields (context, manager, views, city, iHome) before doing any
 * work, because weatherinfocallback later uses those same fields. Weather is drawn first from the
 * JSON stored by iHome. A network request through iHome.WeatherHollow is made only when refresh is
 * tapped or nothing usable is stored. A successful reply redraws the views, pushes them to every
 * instance of the widget and stores the reply for the next load.
 */
package com.quavevex.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.quavevex.Activity.LogoActivity;
import com.quavevex.Class.Lunar;
import com.quavevex.Control.IHome;
import com.quavevex.Control.IHomeImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.Weather;
import com.quavevex.Model.WeatherWeek;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetProvider_circleplug extends AppWidgetProvider {

	private Context mContext;
	private AppWidgetManager manager;
	private RemoteViews views;
	private IHome iHome;
	private String cityName;
	/**
	 * Custom broadcast actions that onReceive tells apart by string equality; the click intents
	 * are built from the action string alone.
	 */
	public static final String TIME_ACTION = "com.quavevex.circleplug.time.click";
	public static final String DATABASE_ACTION = "com.quavevex.circleplug.database.click";
	public static final String REQUESTDATA_ACTION = "com.quavevex.circleplug.requestdata.click";
	public static final String ENTERAPP_ACTION = "com.quavevex.circleplug.enterapp.click";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		manager = appWidgetManager;
		mContext = context;
		// Created once per receiver instance and reused for database reads and network requests.
		if(iHome == null) iHome = new IHomeImpl(context);
		// An empty city name disables every network request in this class; only stored data can be
		// shown.
		cityName = MyMethods.getWeatherCity(context);
		// 更新 widget
		views = new RemoteViews(context.getPackageName(),
				R.layout.widget_circleplug);
		Intent intent_refresh = new Intent(REQUESTDATA_ACTION);
		// Both PendingIntents use request code 0, but their actions differ, so they stay distinct
		// and each click sends its own action.
		PendingIntent Pintent_refresh = PendingIntent.getBroadcast(context, 0,
				intent_refresh, 0);
		views.setOnClickPendingIntent(R.id.widget_refresh_layout,
				Pintent_refresh);
		Intent intent_enterapp = new Intent(ENTERAPP_ACTION);
		PendingIntent Pintent_enterapp = PendingIntent.getBroadcast(context, 0,
				intent_enterapp, 0);
		views.setOnClickPendingIntent(R.id.widget_enterapp_layout,
				Pintent_enterapp);
		// Stored weather is drawn before the first push so it appears right away. A network fetch,
		// if one starts, redraws later through the callback.
		getWeatherDatabase(cityName);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// super.onReceive still dispatches the standard widget broadcasts, for example to
		// onUpdate. Only the four custom actions are handled below.
		if (intent.getAction().equals(REQUESTDATA_ACTION)
				|| intent.getAction().equals(DATABASE_ACTION)
				|| intent.getAction().equals(TIME_ACTION)) {
			mContext = context;
			if (iHome == null)
				iHome = new IHomeImpl(context);
			cityName = MyMethods.getWeatherCity(context);
			manager = AppWidgetManager.getInstance(mContext);
			// Fields set in onUpdate may be absent on this instance, so the views, click
			// handlers and stored weather are rebuilt here when missing.
			if (views == null) {
				// 更新 widget
				views = new RemoteViews(mContext.getPackageName(),
						R.layout.widget_circleplug);
				Weather weather = storedWeather(cityName);
				if (weather != null)
					UpdateWeatherView(weather);

				Intent intent_refresh = new Intent(REQUESTDATA_ACTION);
				PendingIntent Pintent_refresh = PendingIntent.getBroadcast(
						context, 0, intent_refresh, 0);
				views.setOnClickPendingIntent(R.id.widget_refresh_layout,
						Pintent_refresh);

				Intent intent_enterapp = new Intent(ENTERAPP_ACTION);
				PendingIntent Pintent_enterapp = PendingIntent.getBroadcast(
						context, 0, intent_enterapp, 0);
				views.setOnClickPendingIntent(R.id.widget_enterapp_layout,
						Pintent_enterapp);
			}
			// TIME_ACTION only refreshes the date and weekday. DATABASE_ACTION reloads stored
			// weather and falls back to a fetch when nothing is stored.
			if (intent.getAction().equals(TIME_ACTION)) {
				setDate();
			} else if (intent.getAction().equals(DATABASE_ACTION)) {
				getWeatherDatabase(cityName);
			} else if (intent.getAction().equals(REQUESTDATA_ACTION)) {
				// Progress replaces the refresh button. A successful weather callback, or one
				// whose response cannot be read, switches them back.
				views.setViewVisibility(R.id.widget_refresh, View.GONE);
				views.setViewVisibility(R.id.widget_progressbar, View.VISIBLE);
				if (!(cityName.equals("")))
					iHome.WeatherHollow(cityName, false, weatherinfocallback,
							0);
			}
			// Pushing by ComponentName updates every placed instance of this widget, not just the
			// one that was tapped.
			manager.updateAppWidget(new ComponentName(mContext,
					WidgetProvider_circleplug.class), views);
		} else if (intent.getAction().equals(ENTERAPP_ACTION)) {
			// 这里负责启动主界面
			Intent intent_enterapp = new Intent();
			intent_enterapp.setClass(context, LogoActivity.class);
			// Required here because the activity is started from a receiver's context rather than
			// from an activity.
			intent_enterapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_enterapp);
		}
	}

	/**
	 * Prefers stored weather. It fetches only when nothing readable is stored and a city is set,
	 * and the result of that fetch arrives in weatherinfocallback.
	 */
	private void getWeatherDatabase(String cityName) {
		Weather object = storedWeather(cityName);
		if (object != null) {
			UpdateWeatherView(object);
		} else {
			if (!(cityName.equals("")))
				iHome.WeatherHollow(cityName, false, weatherinfocallback,
						0);
		}
	}

	/**
	 * The weather stored for the city, or null when none is stored or it cannot be read.
	 */
	private Weather storedWeather(String cityName) {
		Weather object = null;
		try {
			// A null result means no weather is stored for this city.
			String json = iHome.queryWeatherIntoDataBase(cityName);
			if (json != null) {
				object = ResponseDataByJson
						.respondWeatherGet(new JSONObject(json));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Only changes views; the caller has to push them with updateAppWidget. An empty forecast list
	 * leaves everything unchanged, including the loading layout. The first forecast entry supplies
	 * the text: the day title when getHomeWeather() returns 0, the night title otherwise.
	 */
	public void UpdateWeatherView(Weather weather) {
		if (weather.getList().size() != 0) {
			setDate();
			WeatherWeek weatherweek = (WeatherWeek) weather.getList().get(0);
			String weather_info;
			weather_info = weatherweek.getNight_title();
			if (MyMethods.getHomeWeather() == 0) {
				weather_info = weatherweek.getDay_title();
			} else {
				weather_info = weatherweek.getNight_title();
			}
			views.setTextViewText(R.id.widget_weather_info, weather_info);
			// A temperature of "25" shows as "25°". Both text views get the same string, and only
			// visibility decides which one appears.
			views.setTextViewText(R.id.widget_tem,
					new StringBuilder(String.valueOf(weather.getTemp())).append("°").toString());
			views.setTextViewText(R.id.widget_tem_sub, weather.getTemp() + "°");
			// A temperature containing "/" shows widget_tem_sub and hides widget_tem.
			if (weather.getTemp().contains("/")) {
				views.setViewVisibility(R.id.widget_tem, View.GONE);
				views.setViewVisibility(R.id.widget_tem_sub, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.widget_tem, View.VISIBLE);
				views.setViewVisibility(R.id.widget_tem_sub, View.GONE);
			}
			// Once weather is drawn, the enter-app area replaces the loading area.
			views.setViewVisibility(R.id.widget_enterapp_layout, View.VISIBLE);
			views.setViewVisibility(R.id.widget_loading_layout, View.GONE);
		}
	}
	/**
	 * Date.getDay() returns 0 for Sunday through 6 for Saturday, which indexes Lunar.WEEK, so that
	 * array needs at least seven entries. The date uses the pattern year/month/day with zero
	 * padding.
	 */
	private void setDate() {
		SimpleDateFormat sf_date_long = new SimpleDateFormat("yyyy/MM/dd");
		Calendar cal = Calendar.getInstance();

		cal.setTime(new java.util.Date());
		views.setTextViewText(R.id.widget_date,
				sf_date_long.format(new java.util.Date()));
		views.setTextViewText(R.id.widget_week,
				Lunar.WEEK[new java.util.Date().getDay()]); // 星期几
	}
	/**
	 * Runs once for each WeatherHollow request and relies on the fields set by the entry point
	 * that started it.
	 */
	private UICallBackDao weatherinfocallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// error.no equal to "0" means success. A missing "error" object throws, and the
				// exception is caught below, where the refresh button is restored.
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					Weather weather = ResponseDataByJson
							.respondWeatherGet(responseJson);
					UpdateWeatherView(weather);

					views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
					views.setViewVisibility(R.id.widget_progressbar, View.GONE);
					manager.updateAppWidget(new ComponentName(mContext,
							WidgetProvider_circleplug.class), views);
					// The raw response is stored under the current cityName, so storedWeather can
					// redraw without a network request later.
					iHome.updateWeatherInfoIntoDataBase(
							responseJson.toString(), cityName, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Restores the refresh button, so a response that cannot be read does not leave
				// the spinner showing.
				views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
				views.setViewVisibility(R.id.widget_progressbar, View.GONE);
				manager.updateAppWidget(new ComponentName(mContext,
						WidgetProvider_circleplug.class), views);
			}
		}

	};
}
