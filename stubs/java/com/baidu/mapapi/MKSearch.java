// Stand-in for the Baidu map SDK search: reverseGeocode answers on the main thread with an
// address made from the point's coordinates.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class MKSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Returns 0 when the request is sent, -1 without a listener or point. */
	public int reverseGeocode(GeoPoint pt) {
		if (listener == null || pt == null) return -1;
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = new GeoPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
		info.strAddr = String.format(Locale.US, "纬度%.6f 经度%.6f", pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
		final MKSearchListener l = listener;
		handler.post(new Runnable() {
			public void run() { l.onGetAddrResult(info, 0); }
		});
		return 0;
	}
}
