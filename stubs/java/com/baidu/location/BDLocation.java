// Stand-in for the Baidu location SDK fix: coordinates, fix type (161 = network fix), city and address.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final int locType;
	private final String city, addrStr;

	public BDLocation(double latitude, double longitude, int locType, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public int getLocType() { return locType; }
	public String getCity() { return city; }
	public String getAddrStr() { return addrStr; }
}
