/*
 * Drives a home-screen weather widget that shows the chosen city's weather with an icon, today's
 * range, the date, the lunar date and the weekday. onUpdate builds the layout with its click
 * targets, fills it from the weather stored for the city and pushes it. onReceive handles the
 * widget's own broadcasts: opening the app, redrawing the date, reloading stored weather or
 * requesting fresh data. A fetched response reaches weatherinfocallback, which redraws, pushes and
 * stores the response. The fields views, manager, mContext, iHome, imageloader and cityName are
 * shared by these paths, and the callback relies on the call that started the request having set
 * them.
 */
package com.quavevex.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.quavevex.Activity.FlashActivity;
import com.quavevex.Activity.LogoActivity;
import com.quavevex.Class.Lunar;
import com.quavevex.Control.IHome;
import com.quavevex.Control.IHomeImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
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

public class WidgetProvider_winstyle extends AppWidgetProvider{
	
	/**
	 * DATABASE_ACTION and TIME_ACTION are handled in onReceive but are not attached to any click
	 * in this class; each action is matched by exact string equality.
	 */
	public static final String DATABASE_ACTION="com.quavevex.winstyle.database.click";
	public static final String REQUESTDATA_ACTION="com.quavevex.winstyle.requestdata.click";
	public static final String ENTERAPP_ACTION="com.quavevex.winstyle.enterapp.click";
	public static final String TIME_ACTION="com.quavevex.winstyle.time.click";
	
	/**
	 * Reread on every update or handled broadcast; an empty string stops any network request.
	 */
	private String cityName;
	
	private IHome iHome;
	private RemoteViews views;
	private Context mContext;
	private AppWidgetManager manager;
	/**
	 * Created in both entry points before UpdateWeatherView runs, because UpdateWeatherView
	 * dereferences it for the icon.
	 */
	private ImageLoader imageloader;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		manager=appWidgetManager;
		mContext=context;
		if(iHome==null)
			iHome=new IHomeImpl(context);
		if(imageloader==null)
			imageloader=new ImageLoader(context);
		cityName = MyMethods.getWeatherCity(context);
		// A new RemoteViews starts from the layout's defaults; earlier text and visibility are not
		// carried over.
		views=new RemoteViews(context.getPackageName(), R.layout.widget_winstyle);
		//点击打开FlashActivity
		Intent intent_flash=new Intent(context,FlashActivity.class);
		// The three PendingIntents share request code 0 but differ in component or action, so they
		// stay distinct.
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
		// Fills views from storage or starts a fetch; after a fetch the push below has no weather
		// data until the callback pushes again.
		getWeatherDatabase(cityName);
		// Pushes only to the ids being updated; the other paths push to every instance through a
		// ComponentName.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if(intent.getAction().equals(ENTERAPP_ACTION)){	
			Intent intent_enterapp=new Intent();
			intent_enterapp.setClass(context, LogoActivity.class);
			// NEW_TASK is needed because a receiver's context is not an activity.
			intent_enterapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent_enterapp);
		}else if(intent.getAction().equals(REQUESTDATA_ACTION)||intent.getAction().equals(DATABASE_ACTION)||intent.getAction().equals(TIME_ACTION)){
			// This instance may not have run onUpdate, so iHome, imageloader, city and manager are
			// set up before any action-specific step.
			if(iHome==null)				
				iHome=new IHomeImpl(context);
			if(imageloader==null)
				imageloader=new ImageLoader(context);
			cityName = MyMethods.getWeatherCity(context);
			mContext = context;
			manager = AppWidgetManager.getInstance(mContext);    			
			// Views are rebuilt with their click handlers and cached weather when this instance has
			// none, because the whole RemoteViews is pushed below.
			if(views==null){
	    		views=new RemoteViews(mContext.getPackageName(), R.layout.widget_winstyle);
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
			
			// One action-specific step runs, then the whole views object is pushed to all
			// instances of this widget.
			if(intent.getAction().equals(TIME_ACTION))
				setDate();
			else if(intent.getAction().equals(DATABASE_ACTION))
				getWeatherDatabase(cityName);
			else if(intent.getAction().equals(REQUESTDATA_ACTION)){
				//显示加载进度
				views.setViewVisibility(R.id.widget_refresh, View.GONE);
				// The refresh button is replaced by the progress bar in the same push that follows
				// the request; an empty city sends no request.
				views.setViewVisibility(R.id.widget_progressbar, View.VISIBLE);
				if(!cityName.equals(""))
					iHome.WeatherHollow(cityName, false, weatherinfocallback, 0);
			}
			manager.updateAppWidget(new ComponentName(mContext,WidgetProvider_winstyle.class), views);
		}
	}
	
	/**
	 * Answers WeatherHollow requests; the id argument is not used. On success it pushes the
	 * redrawn views before storing the response.
	 */
	private UICallBackDao weatherinfocallback=new UICallBackDao() {
		
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// Only error.no "0" counts as success. Other codes leave the progress bar showing.
				// A missing error object throws; the refresh button is then shown again.
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					Weather weather=ResponseDataByJson.respondWeatherGet(responseJson);
					UpdateWeatherView(weather);
					views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
					views.setViewVisibility(R.id.widget_progressbar, View.GONE);
					manager.updateAppWidget(new ComponentName(mContext,WidgetProvider_winstyle.class),views);
					// Stored under cityName as raw text, which storedWeather parses back with
					// respondWeatherGet.
					iHome.updateWeatherInfoIntoDataBase(responseJson.toString(), cityName, 0);
				}
					
			} catch (Exception e) {
				// Restores the refresh button and hides the progress bar so a failed response ends
				// the loading state.
				e.printStackTrace();
				views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
				views.setViewVisibility(R.id.widget_progressbar, View.GONE);
				manager.updateAppWidget(new ComponentName(mContext,WidgetProvider_winstyle.class),views);
			}
		}
	};
	
	/**
	 * Stored data is used first. The network is used only when nothing readable is stored and the
	 * city is non-empty; with an empty city and no stored row nothing changes.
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
			// Only JSONException is caught; a null string means nothing is stored for the city.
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
		// An empty day list leaves every view, date included, as it was; otherwise entry 0 is
		// treated as today.
		if(weather.getList().size()!=0){			
			//设置日期数据
			setDate();			
			//设置天气数据
			WeatherWeek week_today=(WeatherWeek) weather.getList().get(0);
			String weather_info_day=week_today.getDay_title();
			String weather_info_night=week_today.getNight_title();
			String weather_info;
			String imageUrl_day=week_today.getDay_img();
			String imageUrl_night=week_today.getNight_img();
			String imageUrl;
			// A value of 0 picks the daytime icon and title; any other value picks the night pair,
			// so icon and text always match.
			if(MyMethods.getHomeWeather()==0){
				imageUrl=imageUrl_day;
				weather_info=weather_info_day;
			}else{
				imageUrl=imageUrl_night;
				weather_info=weather_info_night;
			}
			
			//城市名后加空格
			views.setTextViewText(R.id.widget_city, weather.getCity()+" ");
			views.setTextViewText(R.id.widget_weather_info, weather_info);	
			views.setTextViewText(R.id.widget_tem, weather.getTemp()+"°");
			views.setTextViewText(R.id.widget_tem_sub, weather.getTemp()+"°");
			//显示最高温度和最低温度
			views.setTextViewText(R.id.widget_tem_range, week_today.getTemp_min()+"/"+week_today.getTemp_max()+"°");
			//根据温度格式切换显示
			if(weather.getTemp().contains("/")){
				views.setViewVisibility(R.id.widget_tem, View.GONE);
				views.setViewVisibility(R.id.widget_tem_sub, View.VISIBLE);
			}else{
				views.setViewVisibility(R.id.widget_tem, View.VISIBLE);
				views.setViewVisibility(R.id.widget_tem_sub, View.GONE);
			}
			
			//设置图标
			Bitmap defaultbmp=imageloader.loadingImage(imageUrl, 2);
			// When the loader returns no bitmap, the bundled default icon is shown instead, so a
			// stale icon from an earlier push does not remain.
			if(defaultbmp!=null)
				views.setImageViewBitmap(R.id.widget_weather_icon, defaultbmp);
			else
				views.setImageViewResource(R.id.widget_weather_icon, R.drawable.home_weather_default);
			
			//设置可视
			views.setViewVisibility(R.id.widget_enterapp_layout, View.VISIBLE);
			views.setViewVisibility(R.id.widget_loading_layout, View.GONE);
		}
	}
	/**
	 * @category 更新日期信息
	 */
	private void setDate() {
		// Month/day only, zero-padded, without the year that the other widget shows.
		SimpleDateFormat sf_date=new SimpleDateFormat("MM/dd");
		Calendar cal=Calendar.getInstance();
		cal.setTime(new Date());
		Lunar lunar = new Lunar();  
		// getLunar(cal) runs before the no-argument getLunar() read below; Date.getDay gives 0 for
		// Sunday up to 6, used as the index into Lunar.WEEK.
		lunar.getLunar(cal);
		//设置日期
		views.setTextViewText(R.id.widget_date, sf_date.format(new Date()));
		//设置农历
		views.setTextViewText(R.id.widget_lunar, lunar.getLunar());
		//设置星期
		views.setTextViewText(R.id.widget_week, Lunar.WEEK[new Date().getDay()]);
	}
}
