// Stand-in for the Baidu location SDK listener.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
	void onReceivePoi(BDLocation poiLocation);
}
