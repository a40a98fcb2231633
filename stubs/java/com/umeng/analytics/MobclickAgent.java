// Stand-in for the Umeng analytics SDK: records nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method has an empty body, so nothing is recorded, unlike Umeng's SDK.
 */
public class MobclickAgent {
	public static void onResume(Context c) {}
	public static void onPause(Context c) {}
	public static void setSessionContinueMillis(long ms) {}
	public static void onError(Context c) {}
	public static void onEvent(Context c, String eventId) {}
	public static void updateOnlineConfig(Context c) {}
}
