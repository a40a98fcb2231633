// Stand-in for the Baidu map SDK search result type MKWalkingRouteResult (the stand-in search never produces one).
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
