// Stand-in for the Tencent QQ sign-in SDK: logIn() reports the local test account at once
// through the "com.tencent.auth.BROWSER" broadcast.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class TencentOpenAPI2 {
	/** The test account the next sign-in reports; tests may change these. */
	public static String openid = "qq-openid-1000001", token = "qq-token-1000001", expiresIn = "86400";

	public static void logIn(Context context, String openId, String scope, String appId, String target,
			String callback, String upStr, String cacheStr) {
		Intent it = new Intent("com.tencent.auth.BROWSER");
		it.setPackage(context.getPackageName());
		it.putExtra("raw", "access_token=" + token + "&expires_in=" + expiresIn);
		it.putExtra("access_token", token);
		it.putExtra("expires_in", expiresIn);
		context.sendBroadcast(it);
	}
}
