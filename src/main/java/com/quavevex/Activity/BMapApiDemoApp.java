package com.quavevex.Activity;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * Application: holds the one Baidu map engine the map screens share.
 */
public class BMapApiDemoApp extends Application {

	public BMapManager mBMapMan = null;
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
	}

	/**
	 * Engine errors are only logged; the map screens carry on without them.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int error) {
			Log.w("BMapApiDemoApp", "map network error " + error);
		}

		@Override
		public void onGetPermissionState(int error) {
			Log.w("BMapApiDemoApp", "map key error " + error);
		}
	}
}
