// Stand-in for the Sina Weibo SDK entry point: only holds the app key and redirect URL.
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo instance;
	public String appKey, redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) instance = new Weibo();
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}
}
