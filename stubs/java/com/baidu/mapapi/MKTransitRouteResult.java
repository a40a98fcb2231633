// Stand-in for the Baidu map SDK search result type MKTransitRouteResult (the stand-in search never produces one).
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
