// Stand-in for the Sina Weibo SSO sign-in: authorize() reports the local test account at once.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	/** The test account the next authorisation reports; tests may change these. */
	public static String uid = "1000001", token = "weibo-token-1000001", expiresIn = "86400";

	public SsoHandler(Activity activity, Weibo weibo) {}

	public void authorize(WeiboAuthListener listener) {
		Bundle b = new Bundle();
		b.putString("uid", uid);
		b.putString("access_token", token);
		b.putString("expires_in", expiresIn);
		listener.onComplete(b);
	}

	/** The result was already reported by authorize(). */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {}
}
