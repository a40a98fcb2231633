// Stand-in for the Baidu map SDK host activity: a plain Activity.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	public boolean initMapActivity(BMapManager manager) { return true; }

	protected abstract boolean isRouteDisplayed();
}
