// Stand-in for the Baidu map SDK reverse-geocoding result.
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}
