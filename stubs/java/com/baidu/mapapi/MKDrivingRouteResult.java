// Stand-in for the Baidu map SDK search result type MKDrivingRouteResult (the stand-in search never produces one).
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
