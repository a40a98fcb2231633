/*
 * Requests a location from the Baidu LocationClient and publishes each result through static
 * MyConstants fields, SharedPreferences and an empty Handler message. GetGPS starts the client,
 * and the listener stores latitude and longitude on every non-null fix. Only for location type 161
 * does it also store the city, with "市" removed, and the address, and then stop the client. stop()
 * does nothing, so that branch is the only place the client is stopped. checkCityWeather is a
 * separate helper that compares the stored city values.
 */
package com.quavevex.Class;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quavevex.Control.IHome;
import com.quavevex.Control.IHomeImpl;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;

public class GPSlocation {

	public MyLocationListenner	myListener	= new MyLocationListenner();
	private LocationClient		mLocationClient;
	/** 纬度 经度 城市 详细地址 */
	private String				lat			= "";
	private String				lng			= "";
	private String				city		= "";
	private String				address		= "";
	private Context				mContext;

	private Handler				mHandler;
	/**
	 * Message code sent to mHandler after each fix.
	 */
	private int what;
	public GPSlocation(Context context, Handler mhandler,int w) {
		mContext = context;
		this.mHandler = mhandler;
		this.what = w;
	}

	/**
	 * 开始定位
	 */
	public void GetGPS() {
		// Each GetGPS call creates and starts a new client; earlier clients are not kept.
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener);// 注册监听函数
		setLocationOption();

		mLocationClient.start();
	}

	/**
	 * 设置请求GPS参数
	 */
	private void setLocationOption() {
		// GPS is enabled, all address fields are requested, and coordinates come back as bd09ll
		// rather than the default gcj02.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		// 设置返回的位置信息 （地理位置）
		option.setAddrType("all");
		// 返回的定位结果是百度经纬度，默认值gcj02
		option.setCoorType("bd09ll");

		mLocationClient.setLocOption(option);

	}

	public void stop() {
	}
	
	/**
	 * Moves the weather city to the new city only when the stored user_city and user_weather_city
	 * are both non-empty, the new city differs from user_city, the two stored values are equal,
	 * and the database holds exactly one weather city. For example, old "A", sea "A", city "B",
	 * count 1 saves "B". Because it reads user_city, it only sees a change if it runs before the
	 * listener overwrites that key.
	 */
	public void checkCityWeather(String city) {
		String old=SharedPreferencesUtil.getString(mContext, "user_city", "");
		String sea=SharedPreferencesUtil.getString(mContext, "user_weather_city", "");
		//不为空
		if (!old.equals("")&&!sea.equals("")) {
			//判断初次进入不执行
			if(!city.equals(old)){
				//判断之前的城市和最新的天气城市是否一致
				if(old.equals(sea)){
					//本地一条设置数据，定位成功
					IHome iHome = new IHomeImpl(mContext);
					int count = iHome.queryWeatherCityCountIntoDataBase();
					if (count == 1) {
						SharedPreferencesUtil.saveString(mContext,"user_weather_city", city);
						System.out.println("更换城市天气预报");
					}
				}
			}
		}
		
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			lat = String.valueOf(location.getLatitude());
			lng = String.valueOf(location.getLongitude());
			MyConstants.user_lat=lat;
			MyConstants.user_lng=lng;
			SharedPreferencesUtil.saveString(mContext,"user_latitude", lat);
			SharedPreferencesUtil.saveString(mContext,"user_longitude", lng);
			// 网络定位结果
			if (location.getLocType() == 161) {
				// City and address are read only on this branch. Other location types leave the
				// client running, so each further fix sends another message.
				city = location.getCity();
				if(city!=null){
					city=city.replace("市", "");
					MyConstants.user_city=city;
					SharedPreferencesUtil.saveString(mContext,"user_city",city);
				}
				
				address=location.getAddrStr();
				if(address!=null){
					MyConstants.user_address=address;
					SharedPreferencesUtil.saveString(mContext,"user_address",address);
				}
				mLocationClient.stop();
			}

			// Sent for every non-null fix of any location type, so receivers cannot assume that
			// city or address were updated.
			mHandler.sendEmptyMessage(what);
			
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
