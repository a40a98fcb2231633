/*
 * Writes a Weibo token string and its expiry time into a private preferences file, or wipes every
 * key of that file.
 */
package com.quavevex.Class;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in its own SharedPreferences file.
 */
public class AccessTokenKeeper {
	private static final String NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the values are stored when the method returns.
		pref.edit().putString("token", token.getToken())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
