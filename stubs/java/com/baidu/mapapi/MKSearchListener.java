// Stand-in for the Baidu map SDK search listener.
package com.baidu.mapapi;

/**
 * Result callbacks for MKSearch; the shown MKSearch only ever calls onGetAddrResult.
 */
public interface MKSearchListener {
	void onGetPoiDetailSearchResult(int type, int error);
	void onGetAddrResult(MKAddrInfo res, int error);
	void onGetBusDetailResult(MKBusLineResult res, int error);
	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);
	void onGetPoiResult(MKPoiResult res, int type, int error);
	void onGetRGCShareUrlResult(String url, int error);
	void onGetSuggestionResult(MKSuggestionResult res, int error);
	void onGetTransitRouteResult(MKTransitRouteResult res, int error);
	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);
}
