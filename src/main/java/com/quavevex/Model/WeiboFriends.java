/*
 * Holds one entry combining user fields (id, nickname, gender, avatar, signature, age,
 * constellation), Weibo and QQ fields, three status strings and an isclick flag. Accessors use two
 * spellings: the user_ ones are get or set plus the lowercase field name, while the rest
 * capitalize the first letter after get or set. Every field is independent and starts null or
 * false.
 */
package com.quavevex.Model;

public class WeiboFriends {
	String weibo_avatar;
	String user_id;
	String user_gender;
	String user_nickname;
	String user_signature;
	String user_avatar;
	String user_age;
	String user_constellation;
	String weibo_nickname;
	String qq_nickname;
	String weibo_name;
	String weibo_id;
	String read_status;
	String friend_status;
	String deny_status;
	/**
	 * Starts false and has two getters, isIsclick and getisclick, which both return this same
	 * field.
	 */
	boolean isclick;
	public String getuser_id() {
		return user_id;
	}
	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getuser_nickname() {
		return user_nickname;
	}
	public void setuser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getuser_gender() {
		return user_gender;
	}
	public void setuser_gender(String user_gender) {
		this.user_gender = user_gender;
	}
	public String getuser_avatar() {
		return user_avatar;
	}
	public void setuser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	public String getuser_signature() {
		return user_signature;
	}
	public void setuser_signature(String user_signature) {
		this.user_signature = user_signature;
	}
	public String getuser_age() {
		return user_age;
	}
	public void setuser_age(String user_age) {
		this.user_age = user_age;
	}
	public String getuser_constellation() {
		return user_constellation;
	}
	public void setuser_constellation(String user_constellation) {
		this.user_constellation = user_constellation;
	}
	/**
	 * Capitalized accessor names begin here, so this class has no getweibo_nickname; call
	 * getWeibo_nickname.
	 */
	public String getWeibo_nickname() {
		return weibo_nickname;
	}
	public void setWeibo_nickname(String weibo_nickname) {
		this.weibo_nickname = weibo_nickname;
	}
	public String getQq_nickname() {
		return qq_nickname;
	}
	public void setQq_nickname(String qq_nickname) {
		this.qq_nickname = qq_nickname;
	}
	public String getWeibo_name() {
		return weibo_name;
	}
	public void setWeibo_name(String weibo_name) {
		this.weibo_name = weibo_name;
	}
	public String getWeibo_id() {
		return weibo_id;
	}
	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}
	public String getRead_status() {
		return read_status;
	}
	public void setRead_status(String read_status) {
		this.read_status = read_status;
	}
	public String getFriend_status() {
		return friend_status;
	}
	public void setFriend_status(String friend_status) {
		this.friend_status = friend_status;
	}
	public String getDeny_status() {
		return deny_status;
	}
	public void setDeny_status(String deny_status) {
		this.deny_status = deny_status;
	}
	public boolean isIsclick() {
		return isclick;
	}
	/**
	 * The only setter for isclick; whatever it stores is what both getters return.
	 */
	public void setisclick(boolean isclick) {
		this.isclick = isclick;
	}
	public boolean getisclick() {
		return isclick;
	}
	/**
	 * weibo_avatar is separate from user_avatar; setting one never fills the other.
	 */
	public String getWeibo_avatar() {
		return weibo_avatar;
	}
	public void setWeibo_avatar(String weibo_avatar) {
		this.weibo_avatar = weibo_avatar;
	}
	
}
