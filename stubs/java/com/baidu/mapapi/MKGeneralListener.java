// Stand-in for the Baidu map SDK engine listener (the stand-in engine never reports errors).
package com.baidu.mapapi;

public interface MKGeneralListener {
	default void onGetNetworkState(int error) {}
	default void onGetPermissionState(int error) {}
}
