package com.quavevex.Model;

/**
 * The accounts bound to the user's login: phone, Weibo and QQ.
 */
public class BindInfo {
	String Mobile;
	String Weibo;
	String Qq;

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public void setWeibo(String Weibo) {
		this.Weibo = Weibo;
	}

	public void setQq(String Qq) {
		this.Qq = Qq;
	}
}
