/*
 * Drives a home-screen weather widget that shows the chosen city's current weather, today's range,
 * the date, the lunar date and the weekday. onUpdate builds the layout with its click targets,
 * fills it from the weather stored for the city and pushes it. onReceive handles the widget's own
 * broadcasts: opening the app, redrawing the date, reloading stored weather or requesting fresh
 * data. A fetched response reaches weatherinfocallback, which redraws, pushes the views and writes
 * the response back to storage. The fields views, manager, mContext, iHome and cityName are shared
 * by all these paths, and the callback relies on whichever call started the request having set
 * them.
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

import com.quavevex.Activity.FlashActivity;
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

public class WidgetProvider_disimple extends AppWidgetProvider{
	
	/**
	 * DATABASE_ACTION and TIME_ACTION are handled in onReceive but are not attached to any click
	 * in this class; onReceive matches each action by exact string equality.
	 */
	public static final String DATABASE_ACTION="com.quavevex.disimple.database.click";
	public static final String REQUESTDATA_ACTION="com.quavevex.disimple.requestdata.click";
	public static final String ENTERAPP_ACTION="com.quavevex.disimple.enterapp.click";
	public static final String TIME_ACTION="com.quavevex.disimple.time.click";
	
	/**
	 * Reread from MyMethods.getWeatherCity on every update or handled broadcast; an empty string
	 * means no city, and then no network request is made.
	 */
	private String cityName;
	
	private IHome iHome;
	/**
	 * One RemoteViews object is mutated in place and pushed whole, so every setter applied earlier
	 * on it is sent again with each push.
	 */
	private RemoteViews views;
	private Context mContext;
	private AppWidgetManager manager;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Kept in fields so the asynchronous callback can later push to the same manager and
		// context.
		manager=appWidgetManager;
		mContext=context;
		if(iHome==null)
			iHome=new IHomeImpl(context);
		cityName = MyMethods.getWeatherCity(context);
		// A new RemoteViews starts from the layout's defaults, so text and visibility set before
		// are not carried over.
		views=new RemoteViews(context.getPackageName(), R.layout.widget_disimple);
		//点击打开FlashActivity
		Intent intent_flash=new Intent(context,FlashActivity.class);
		// All three PendingIntents use request code 0 but differ in component or action, so the
		// system keeps them as separate intents.
		PendingIntent Pintent_flash=PendingIntent.getActivity(context, 0, intent_flash, 0);
		views.setOnClickPendingIntent(R.id.widget_flash_layout, Pintent_flash);
		
		//设置请求数据按钮
		Intent intent_refresh=new Intent(REQUESTDATA_ACTION);
		// Carries only the action string, on which onReceive dispatches.
		PendingIntent Pintent_refresh=PendingIntent.getBroadcast(context, 0, intent_refresh, 0);
		views.setOnClickPendingIntent(R.id.widget_refresh_layout, Pintent_refresh);
		
		//设置进入客户端按钮
		Intent intent_enterapp=new Intent(ENTERAPP_ACTION);
		PendingIntent Pintent_enterapp=PendingIntent.getBroadcast(context, 0, intent_enterapp, 0);
		views.setOnClickPendingIntent(R.id.widget_enterapp_layout, Pintent_enterapp);
		// Either fills views from storage or starts a fetch; in the fetch case the push below
		// carries no weather data until the callback pushes again.
		getWeatherDatabase(cityName);
		// Pushes only to the ids being updated, whereas onReceive and the callback push to every
		// instance through a ComponentName.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if(intent.getAction().equals(ENTERAPP_ACTION)){
			Intent intent_enterapp=new Intent();
			intent_enterapp.setClass(context, LogoActivity.class);
			// NEW_TASK is needed because a broadcast receiver's context is not an activity.
			intent_enterapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_enterapp);
		}else if(intent.getAction().equals(REQUESTDATA_ACTION)||intent.getAction().equals(DATABASE_ACTION)||intent.getAction().equals(TIME_ACTION)){
			// This instance may never have run onUpdate, so its dependencies, city and manager are
			// set up here before any action-specific step.
			if(iHome==null)				
				iHome=new IHomeImpl(context);
			cityName = MyMethods.getWeatherCity(context);
			mContext = context;
			manager = AppWidgetManager.getInstance(mContext);    			
			// A receiver instance can be created for each broadcast. When views is empty, the
			// layout, click handlers and stored weather are rebuilt so the pushed RemoteViews keeps them.
			if(views==null){
	    		views=new RemoteViews(mContext.getPackageName(), R.layout.widget_disimple);
				Weather weather=storedWeather(cityName);
				if(weather!=null)
					UpdateWeatherView(weather);
	    		//点击打开FlashActivity
				Intent intent_flash=new Intent(context,FlashActivity.class);
				PendingIntent Pintent_flash=PendingIntent.getActivity(context, 0, intent_flash, 0);
				views.setOnClickPendingIntent(R.id.widget_flash_layout, Pintent_flash);
				
				//设置请求数据按钮
				Intent intent_refresh=new Intent(REQUESTDATA_ACTION);
				PendingIntent Pintent_refresh=PendingIntent.getBroadcast(context, 0, intent_refresh, 0);
				views.setOnClickPendingIntent(R.id.widget_refresh_layout, Pintent_refresh);
				
				//设置进入客户端按钮
				Intent intent_enterapp=new Intent(ENTERAPP_ACTION);
				PendingIntent Pintent_enterapp=PendingIntent.getBroadcast(context, 0, intent_enterapp, 0);
				views.setOnClickPendingIntent(R.id.widget_enterapp_layout, Pintent_enterapp);
			}
			
			// Exactly one action-specific step runs, then the whole views object is pushed to
			// every instance of this widget.
			if(intent.getAction().equals(TIME_ACTION))
				setDate();
			else if(intent.getAction().equals(DATABASE_ACTION))
				getWeatherDatabase(cityName);
			else if(intent.getAction().equals(REQUESTDATA_ACTION)){
				//显示加载进度
				views.setViewVisibility(R.id.widget_refresh, View.GONE);
				views.setViewVisibility(R.id.widget_progressbar, View.VISIBLE);
				// With an empty city no request is made.
				if(!cityName.equals(""))
					iHome.WeatherHollow(cityName, false, weatherinfocallback, 0);
			}
			manager.updateAppWidget(new ComponentName(mContext,WidgetProvider_disimple.class), views);
		}
	}
	
	/**
	 * Answers requests from WeatherHollow, ignoring the id argument. On success it pushes the new
	 * views first, then stores the raw response.
	 */
	private UICallBackDao weatherinfocallback=new UICallBackDao() {
		
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// Only error.no "0" counts as success. Any other code leaves the progress bar
				// showing. A missing error object throws; the refresh button is then restored.
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					Weather weather=ResponseDataByJson.respondWeatherGet(responseJson);
					UpdateWeatherView(weather);
					views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
					views.setViewVisibility(R.id.widget_progressbar, View.GONE);
					manager.updateAppWidget(new ComponentName(mContext,WidgetProvider_disimple.class),views);
					// Saved under cityName as the raw response text, which storedWeather later
					// parses with the same respondWeatherGet.
					iHome.updateWeatherInfoIntoDataBase(responseJson.toString(), cityName, 0);
				}
					
			} catch (Exception e) {
				// Puts the refresh button back and hides the progress bar so a failed response
				// still ends the loading state.
				e.printStackTrace();
				views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
				views.setViewVisibility(R.id.widget_progressbar, View.GONE);
				manager.updateAppWidget(new ComponentName(mContext,WidgetProvider_disimple.class),views);
			}
		}
	};
	
	/**
	 * Stored data wins. The network is used only when nothing readable is stored and a city is
	 * set: no row for a named city leads to WeatherHollow, and no row with an empty city changes
	 * nothing.
	 */
	private void getWeatherDatabase(String cityName){
		Weather weather=storedWeather(cityName);
		if(weather!=null)
			UpdateWeatherView(weather);
		else if(!cityName.equals(""))
			iHome.WeatherHollow(cityName, false, weatherinfocallback, 0);
	}

	/**
	 * The weather stored for the city, or null when none is stored or it cannot be read.
	 */
	private Weather storedWeather(String cityName){
		Weather weather=null;
		try{
			// Only JSONException is caught here; a null string means no stored row.
			String jsonstr=iHome.queryWeatherIntoDataBase(cityName);
			if(jsonstr!=null)
				weather=ResponseDataByJson.respondWeatherGet(new JSONObject(jsonstr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return weather;
	}

	/**
	 * @param  weather   
	 * @category 更新天气视图
	 */
	public void UpdateWeatherView(Weather weather) {
		// An empty day list leaves the views untouched, date included; otherwise the first entry
		// is treated as today.
		if(weather.getList().size()!=0){			
			//设置日期数据
			setDate();			
			//设置天气数据
			WeatherWeek week_today=(WeatherWeek) weather.getList().get(0);
			String weather_info_day=week_today.getDay_title();
			String weather_info_night=week_today.getNight_title();
			String weather_info;
			// A value of 0 selects the daytime title; any other value selects the night title.
			if(MyMethods.getHomeWeather()==0)
				weather_info=weather_info_day;
			else
				weather_info=weather_info_night;
			//城市名后加空格
			views.setTextViewText(R.id.widget_city, weather.getCity()+" ");
			views.setTextViewText(R.id.widget_weather_info, weather_info);	
			views.setTextViewText(R.id.widget_tem, weather.getTemp()+"°");
			// Both temperature views get the same text, and the check below picks one: "3/8" shows
			// widget_tem_sub, "5" shows widget_tem.
			views.setTextViewText(R.id.widget_tem_sub, weather.getTemp()+"°");
			//设置最高温度和最低温度
			views.setTextViewText(R.id.widget_tem_range_down, week_today.getTemp_min()+"°");
			views.setTextViewText(R.id.widget_tem_range_up, week_today.getTemp_max()+"°");
			//根据温度格式切换显示
			if(weather.getTemp().contains("/")){
				views.setViewVisibility(R.id.widget_tem, View.GONE);
				views.setViewVisibility(R.id.widget_tem_sub, View.VISIBLE);
			}else{
				views.setViewVisibility(R.id.widget_tem, View.VISIBLE);
				views.setViewVisibility(R.id.widget_tem_sub, View.GONE);
			}
			
			//设置可视
			views.setViewVisibility(R.id.widget_enterapp_layout, View.VISIBLE);
			views.setViewVisibility(R.id.widget_loading_layout, View.GONE);
		}
	}
	/**
	 * @category 更新日期信息
	 */
	private void setDate() {
		// Zero-padded year/month/day for widget_date.
		SimpleDateFormat sf_date=new SimpleDateFormat("yyyy/MM/dd");
		Calendar cal=Calendar.getInstance();
		cal.setTime(new Date());
		Lunar lunar = new Lunar();  
		// getLunar(cal) runs before the no-argument getLunar() read below; Date.getDay gives 0 for
		// Sunday up to 6 for Saturday, used as the index into Lunar.WEEK.
		lunar.getLunar(cal);
		//设置日期
		views.setTextViewText(R.id.widget_date, sf_date.format(new Date()));
		//设置农历
		views.setTextViewText(R.id.widget_lunar, lunar.getLunar());
		//设置星期
		views.setTextViewText(R.id.widget_week, Lunar.WEEK[new Date().getDay()]);
	}
	
}
