/*
 * Holds six notice values, has_new and five open_ switches, as plain strings with one get/set pair
 * each; nothing here turns them into booleans or limits their values, so callers compare the raw
 * text.
 */
package com.quavevex.Model;

public class SericeNotice {
	/**
	 * All six fields start null, so calling a getter before its matching setter returns null
	 * rather than an empty string.
	 */
	String has_new; 
	String open_email;
	String open_mobile;
	String open_qq;
	String open_weibo;
	String open_youmeng;
	public void sethas_new(String has_new) {
		this.has_new = has_new;
	}
	public String gethas_new() {
		return has_new;
	}
	public void setopen_youmeng(String open_youmeng) {
		this.open_youmeng = open_youmeng;
	}
	public String getopen_youmeng() {
		return open_youmeng;
	}
	public void setopen_weibo(String open_weibo) {
		this.open_weibo = open_weibo;
	}
	public String getopen_weibo() {
		return open_weibo;
	}
	public void setopen_qq(String open_qq) {
		this.open_qq = open_qq;
	}
	public String getopen_qq() {
		return open_qq;
	}
	public void setopen_mobile(String open_mobile) {
		this.open_mobile = open_mobile;
	}
	public String getopen_mobile() {
		return open_mobile;
	}
	public void setopen_email(String open_email) {
		this.open_email = open_email;
	}
	public String getopen_email() {
		return open_email;
	}
}
