// Stand-in for the Baidu location SDK client: start() delivers one fix, built from the static
// fields below, to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** The fix the device reports; tests may change these. */
	public static double lat = 23.129163, lng = 113.264435;
	public static int locType = 161;
	public static String city = "广州市", address = "广东省广州市越秀区";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {}

	public void registerLocationListener(BDLocationListener l) { listeners.add(l); }

	public void setLocOption(LocationClientOption o) { option = o; }

	public void start() {
		started = true;
		final BDLocation fix = new BDLocation(lat, lng, locType, city, address);
		handler.post(new Runnable() {
			public void run() {
				if (!started) return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(fix);
			}
		});
	}

	public void stop() { started = false; }
}
