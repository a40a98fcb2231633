package com.quavevex.Model;

/**
 * The accounts bound to the user's login: phone, Weibo and QQ.
 */
public class BindInfo {
	String Mobile;
	String Weibo;
	String Qq;

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public String getWeibo() {
		return Weibo;
	}

	public void setWeibo(String Weibo) {
		this.Weibo = Weibo;
	}

	public String getQq() {
		return Qq;
	}

	public void setQq(String Qq) {
		this.Qq = Qq;
	}
}
