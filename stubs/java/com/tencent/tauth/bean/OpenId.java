// Stand-in for the Tencent QQ SDK openid result.
package com.tencent.tauth.bean;

public class OpenId {
	private final String openId;

	public OpenId(String openId) { this.openId = openId; }

	public String getOpenId() { return openId; }
}
