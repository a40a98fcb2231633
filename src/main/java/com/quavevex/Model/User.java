/*
 * Holds a compact user record: an int type plus id, nickname, gender, avatar, signature, age,
 * constellation and two more nickname strings. The string fields share names with fields of
 * Profile, but nothing here copies between the two, so filling a User from a Profile means calling
 * each setter. It is Serializable, and its accessors store and return values unchanged.
 */
package com.quavevex.Model;

import java.io.Serializable;

public class User implements Serializable{
	/**
	 * Same value as Profile's UID, which is harmless: a stream records the class name as well, so
	 * a serialized User never reads back as a Profile.
	 */
	private static final long serialVersionUID = -4880536935430932730L;
		int type;
		String user_id;
		String user_nickname;
		String user_gender;
		String user_avatar;
		String user_signature;
		String user_age;
		String user_constellation;
		String weibo_nickname;
		String qq_nickname;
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
		public void settype(int type) {
			this.type = type;
		}
		public int gettype() {
			return type;
		}
}
