// Stand-in for the Baidu map SDK map controller: moves and zooms its MapView.
package com.baidu.mapapi;

public class MapController {
	private final MapView map;

	MapController(MapView map) { this.map = map; }

	public void setCenter(GeoPoint pt) { map.setCenter(pt); }

	public int setZoom(int level) {
		map.setZoom(level);
		return level;
	}
}
