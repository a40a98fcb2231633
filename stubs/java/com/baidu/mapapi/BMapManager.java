// Stand-in for the Baidu map SDK engine: nothing to load, so init and start always succeed.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {}

	public boolean init(String key, MKGeneralListener listener) { return true; }

	public boolean start() { return true; }
}
