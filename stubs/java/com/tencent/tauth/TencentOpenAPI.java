// Stand-in for the Tencent QQ open API: openid() answers at once with the test account's openid.
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {
	public static void openid(String accessToken, Callback callback) {
		if (accessToken == null || !accessToken.equals(TencentOpenAPI2.token)) {
			callback.onFail(-1, "invalid access token");
		} else {
			callback.onSuccess(new OpenId(TencentOpenAPI2.openid));
		}
	}
}
