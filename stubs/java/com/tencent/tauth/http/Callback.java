// Stand-in for the Tencent QQ SDK request callback.
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object obj);
	void onFail(int ret, String msg);
	void onCancel(int flag);
}
