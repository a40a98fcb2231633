/*
 * Mutable bean for one member entry carrying its owning group_id, along with profile text, linked
 * account nicknames and admin, remind and notice statuses, all as Strings. Unlike GroupMember, it
 * has no type or edit flag, and every field stays null until set.
 */
package com.quavevex.Model;

public class InterestMember {
	String user_nickname;// 用户昵称
	String user_id;// 用户id
	String user_signature;// 用户签名
	String user_avatar;// 用户头像
	String user_age;// 用户年龄
	String user_constellation;
	String weibo_nickname;
	String qq_nickname;
	/**
	 * is_admin, remind_status and notice_status are free text, so callers compare strings, and
	 * null means the value was never set.
	 */
	String is_admin;
	String remind_status;
	String notice_status;
	String user_gender;
	/**
	 * Lets a member entry name its group by itself; nothing checks it against the Interest whose
	 * list_member holds this entry.
	 */
	String group_id;
	public String getgroup_id() {
		return group_id;
	}
	
	public void setgroup_id(String group_id) {
		this.group_id = group_id;
	}
	
	public String getuser_gender() {
		return user_gender;
	}

	public void setuser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getnotice_status() {
		return notice_status;
	}

	public void setnotice_status(String notice_status) {
		this.notice_status = notice_status;
	}

	/**
	 * This accessor pair keeps the getRemind_status/setRemind_status capitalisation used in
	 * GroupMember, so code can call the same method name on both classes.
	 */
	public String getRemind_status() {
		return remind_status;
	}

	public void setRemind_status(String remind_status) {
		this.remind_status = remind_status;
	}

	public String getis_admin() {
		return is_admin;
	}

	public void setis_admin(String is_admin) {
		this.is_admin = is_admin;
	}

	public String getweibo_nickname() {
		return weibo_nickname;
	}

	public void setweibo_nickname(String weibo_nickname) {
		this.weibo_nickname = weibo_nickname;
	}

	public String getuser_nickname() {
		return user_nickname;
	}

	public void setuser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getuser_id() {
		return user_id;
	}

	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getuser_constellation() {
		return user_constellation;
	}

	public void setuser_constellation(String user_constellation) {
		this.user_constellation = user_constellation;
	}

	public String getuser_signature() {
		return user_signature;
	}

	public void setuser_signature(String user_signature) {
		this.user_signature = user_signature;
	}

	public String getuser_avatar() {
		return user_avatar;
	}

	public void setuser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getuser_age() {
		return user_age;
	}

	public void setuser_age(String user_age) {
		this.user_age = user_age;
	}

	public String getqq_nickname() {
		return qq_nickname;
	}

	public void setqq_nickname(String qq_nickname) {
		this.qq_nickname = qq_nickname;
	}
}
