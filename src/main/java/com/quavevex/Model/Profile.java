/*
 * Carries one user's profile through matching get/set pairs, one per field, each of which stores
 * or returns its value as is. Values that look numeric or temporal, such as user_age and
 * user_time, are kept as text, so any parsing happens in callers. The one non-string field,
 * picture_list, holds a List of Album that the profile shares with whoever set it. Because the
 * class is Serializable, every field is written whenever a Profile is serialized, the list
 * included.
 */
package com.quavevex.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Plain holder for a user's profile. Every field starts null, and no setter validates or converts
 * what it is given. The fields are package-private, so code in com.quavevex.Model can read or write
 * them without the accessors.
 */
public class Profile implements Serializable{
	/**
	 * Fixed so that Profile streams written before a compatible change, such as an added field,
	 * still read back; changing the number makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4880536935430932730L;
		String  deny_status;
		String  friend_status;
		/**
		 * Serialized along with the rest of the profile, so when a Profile is written, the list
		 * object and each Album in it must be serializable or writeObject throws
		 * NotSerializableException.
		 */
		List<Album> picture_list ;
		String  weibo_nickname;
		String  weibo_id;
		String  user_gender;
		/**
		 * Stored as the raw string given; no date format is assumed or checked here.
		 */
		String  user_time;
		String  user_area;
		String  user_profession;
		String user_location;
		String open_huhu;
		String user_id;
		String user_nickname;
		String user_constellation;
		String user_interest;
		String user_signature;
		/**
		 * Text, not a number: comparing two ages as strings puts "9" after "10", so convert before
		 * comparing.
		 */
		String user_age;
		String user_company;
		String user_cover;
		String user_avatar_big;
		String qq_nickname;
		String user_avatar;
		String user_mobile;
		String user_food;
		public void setweibo_nickname(String weibo_nickname) {
			this.weibo_nickname = weibo_nickname;
		}
		public String getweibo_nickname() {
			return weibo_nickname;
		}
		public void setweibo_id(String weibo_id) {
			this.weibo_id = weibo_id;
		}
		public String getweibo_id() {
			return weibo_id;
		}
		public void setuser_gender(String user_gender) {
			this.user_gender = user_gender;
		}
		public String getuser_gender() {
			return user_gender;
		}
		public void setuser_time(String user_time) {
			this.user_time = user_time;
		}
		public String getuser_time() {
			return user_time;
		}
		public void setuser_area(String user_area) {
			this.user_area = user_area;
		}
		public String getuser_area() {
			return user_area;
		}
		public void setuser_profession(String user_profession) {
			this.user_profession = user_profession;
		}
		public String getuser_profession() {
			return user_profession;
		}
		public void setuser_location(String user_location) {
			this.user_location = user_location;
		}
		public String getuser_location() {
			return user_location;
		}
		public void setopen_huhu(String open_huhu) {
			this.open_huhu = open_huhu;
		}
		public String getopen_huhu() {
			return open_huhu;
		}
		public void setuser_nickname(String user_nickname) {
			this.user_nickname = user_nickname;
		}
		public String getuser_nickname() {
			return user_nickname;
		}
		public void setuser_constellation(String user_constellation) {
			this.user_constellation = user_constellation;
		}
		public String getuser_constellation() {
			return user_constellation;
		}
		public void setuser_interest(String user_interest) {
			this.user_interest = user_interest;
		}
		public String getuser_interest() {
			return user_interest;
		}
		public void setuser_signature(String user_signature) {
			this.user_signature = user_signature;
		}
		public String getuser_signature() {
			return user_signature;
		}
		public void setuser_age(String user_age) {
			this.user_age = user_age;
		}
		public String getuser_age() {
			return user_age;
		}
		public void setuser_company(String user_company) {
			this.user_company = user_company;
		}
		public String getuser_company() {
			return user_company;
		}
		public void setuser_cover(String user_cover) {
			this.user_cover = user_cover;
		}
		public String getuser_cover() {
			return user_cover;
		}
		public void setuser_mobile(String user_mobile) {
			this.user_mobile = user_mobile;
		}
		public String getuser_mobile() {
			return user_mobile;
		}
		public void setqq_nickname(String qq_nickname) {
			this.qq_nickname = qq_nickname;
		}
		public String getqq_nickname() {
			return qq_nickname;
		}
		public void setuser_food(String user_food) {
			this.user_food = user_food;
		}
		public String getuser_food() {
			return user_food;
		}
		public void setuser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getuser_id() {
			return user_id;
		}
		public void setuser_avatar(String user_avatar) {
			this.user_avatar = user_avatar;
		}
		public String getuser_avatar() {
			return user_avatar;
		}
		public void setuser_avatar_big(String user_avatar_big) {
			this.user_avatar_big = user_avatar_big;
		}
		public String getuser_avatar_big() {
			return user_avatar_big;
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
		/**
		 * Keeps the caller's list object itself, so later edits to that list show through
		 * getpicture_list.
		 */
		public void setpicture_list(List<Album> picture_list) {
			this.picture_list = picture_list;
		}
		/**
		 * Returns the stored list, not a copy, so adding or removing items changes this profile;
		 * null comes back until setpicture_list has been called.
		 */
		public List<Album> getpicture_list() {
			return picture_list;
		}
}
