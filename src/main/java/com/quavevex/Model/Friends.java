/*
 * Mutable bean for one contact entry: profile text, linked account nicknames, relationship and
 * read statuses, a keyname, an integer type and a click flag. Every status and the age are
 * Strings, so callers must parse any numeric or flag meaning themselves. Unset fields read as
 * null, type reads as 0 and isclick reads as false.
 */
package com.quavevex.Model;

public class Friends {
	String user_nickname;// 用户昵称
	String user_id;// 用户id
	String user_signature;// 用户签名
	String user_avatar;// 用户头像
	String user_age;// 用户年龄
	/**
	 * Plain int with no range check, so settype accepts any value.
	 */
	int type;
	String user_constellation;
	String weibo_nickname;
	String qq_nickname;
	String deny_status;// 屏蔽用户
	String user_remarkname;
	/**
	 * Two getters expose this one field: isIsclick and getisclick return the same value, and
	 * setIsclick is the only setter.
	 */
	boolean isclick;
	String user_gender;
	String friend_status;// 加为好友
	/**
	 * Held as text, so callers comparing it must compare strings, not numbers.
	 */
	String read_status;
	/**
	 * Set and read independently of user_remarkname, and the class never derives one from the
	 * other.
	 */
	String keyname;
	public void setuser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getuser_gender() {
		return user_gender;
	}
	
	public void setuser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getuser_nickname() {
		return user_nickname;
	}
	
	public void setuser_remarkname(String user_remarkname) {
		this.user_remarkname = user_remarkname;
	}

	public String getuser_remarkname() {
		return user_remarkname;
	}
	
	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getuser_id() {
		return user_id;
	}

	public void setuser_signature(String user_signature) {
		this.user_signature = user_signature;
	}

	public String getuser_signature() {
		return user_signature;
	}

	public void setuser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getuser_avatar() {
		return user_avatar;
	}

	public void setuser_age(String user_age) {
		this.user_age = user_age;
	}

	public String getuser_age() {
		return user_age;
	}

	public void setuser_constellation(String user_constellation) {
		this.user_constellation = user_constellation;
	}

	public String getuser_constellation() {
		return user_constellation;
	}

	public void setweibo_nickname(String weibo_nickname) {
		this.weibo_nickname = weibo_nickname;
	}

	public String getweibo_nickname() {
		return weibo_nickname;
	}

	public void setqq_nickname(String qq_nickname) {
		this.qq_nickname = qq_nickname;
	}

	public String getqq_nickname() {
		return qq_nickname;
	}

	public void setdeny_status(String deny_status) {
		this.deny_status = deny_status;
	}

	public String getdeny_status() {
		return deny_status;
	}

	public void setfriend_status(String friend_status) {
		this.friend_status = friend_status;
	}

	public String getfriend_status() {
		return friend_status;
	}

	public void setread_status(String read_status) {
		this.read_status = read_status;
	}

	public String getread_status() {
		return read_status;
	}

	public void setkeyname(String keyname) {
		this.keyname = keyname;
	}

	public String getkeyname() {
		return keyname;
	}

	public void settype(int type) {
		this.type = type;
	}

	public int gettype() {
		return type;
	}	

	/**
	 * Gives the same result as getisclick below, since both read isclick.
	 */
	public boolean isIsclick() {
		return isclick;
	}

	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}
	
	public boolean getisclick() {
		return isclick;
	}
}
