// Stand-in for the Baidu location SDK options: kept, not used by the stand-in client.
package com.baidu.location;

public class LocationClientOption {
	public boolean openGps;
	public String addrType, coorType;

	public void setOpenGps(boolean open) { openGps = open; }
	public void setAddrType(String type) { addrType = type; }
	public void setCoorType(String type) { coorType = type; }
}
