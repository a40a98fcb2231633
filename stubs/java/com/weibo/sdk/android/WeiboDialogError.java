// Stand-in for the Sina Weibo SDK authorisation dialog error.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) { super(message); }
}
