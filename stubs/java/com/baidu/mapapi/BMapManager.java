// Stand-in for the Baidu map SDK engine: nothing to load, so init, start and stop always succeed.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {}

	public boolean init(String key, MKGeneralListener listener) { return true; }

	public boolean start() { return true; }

	public boolean stop() { return true; }
}
