// Stand-in for the Baidu map SDK map: a plain View that keeps its centre and zoom and pans
// its centre when dragged (no tiles are drawn).
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;
	private float lastX, lastY;

	public MapView(Context context) { super(context); }

	public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

	public MapController getController() { return controller; }

	public GeoPoint getMapCenter() { return center; }

	public void setBuiltInZoomControls(boolean on) {}

	public void setDrawOverlayWhenZooming(boolean on) {}

	void setCenter(GeoPoint pt) {
		if (pt != null) center = pt;
		invalidate();
	}

	void setZoom(int level) {
		zoom = Math.max(3, Math.min(19, level));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Degrees per pixel of a 256-pixel world tile at this zoom.
			double dpp = 360.0 / (256 << zoom);
			double lat = center.getLatitudeE6() / 1E6 + (e.getY() - lastY) * dpp;
			double lng = center.getLongitudeE6() / 1E6 - (e.getX() - lastX) * dpp;
			lat = Math.max(-85, Math.min(85, lat));
			lng = ((lng + 540) % 360) - 180;
			setCenter(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)));
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}
}
