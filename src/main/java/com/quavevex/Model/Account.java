/*
 * Stores one user's account details, session token fields, location, client details, password and
 * a linked Profile object behind paired accessors. Each accessor assigns or returns its field with
 * no checks or conversion. No field is derived from another, so callers may fill only the fields
 * they need, in any order. Unset references read back as null, and type reads back as 0.
 */
package com.quavevex.Model;

import java.io.Serializable;

/**
 * Serializable holder for a signed-in user's details. Every field is package-private, so other
 * classes in com.quavevex.Model can read and write them without the accessors.
 */
public class Account implements Serializable {
	/**
	 * Fixed stream version id. Objects written before a compatible change, such as adding a field,
	 * still deserialize. Changing this value makes older serialized Accounts fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4880536935430932730L;

	/**
	 * Plain int with no range check in settype; it stays 0 until set.
	 */
	int type;
	/**
	 * Coordinates and times are kept as text exactly as given, so any code that needs numbers,
	 * such as distance from geo_lat and geo_lng, must parse them itself.
	 */
	String last_login_time, nickname, mobile, gender, email, location, user_id, user_online, weibo_id, access_token,
			token_valid_time, geo_lng, geo_lat, client_os, client_version, client_type, client_mcode;
	/**
	 * Serializing an Account also writes the referenced Profile. While this field is non-null,
	 * Profile must be Serializable, or writeObject throws NotSerializableException.
	 */
	Profile profile;
	/**
	 * Not marked transient, so the password is written out along with every other field when the
	 * object is serialized.
	 */
	String password;

	public void setprofile(Profile profile) {
		this.profile = profile;
	}

	public Profile getprofile() {
		return profile;
	}

	public void setmobile(String mobile) {
		this.mobile = mobile;
	}

	public String getmobile() {
		return mobile;
	}

	public void setnickname(String nickname) {
		this.nickname = nickname;
	}

	public String getnickname() {
		return nickname;
	}

	public void setpassword(String password) {
		this.password = password;
	}

	public String getpassword() {
		return password;
	}

	public void setgender(String gender) {
		this.gender = gender;
	}

	public String getgender() {
		return gender;
	}

	/**
	 * Only the email pair uses a capitalised Get/Set prefix. Code that looks up these accessors by
	 * name must expect getEmail and setEmail here, not the lowercase pattern used elsewhere.
	 */
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getuser_id() {
		return user_id;
	}

	public void setuser_online(String user_online) {
		this.user_online = user_online;
	}

	public String getuser_online() {
		return user_online;
	}

	public void setweibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}

	public String getweibo_id() {
		return weibo_id;
	}

	public void setaccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getaccess_token() {
		return access_token;
	}

	public void setlocation(String location) {
		this.location = location;
	}

	public String getlocation() {
		return location;
	}

	public void setlast_login_time(String last_login_time) {
		this.last_login_time = last_login_time;
	}

	public String getlast_login_time() {
		return last_login_time;
	}

	public void settoken_valid_time(String token_valid_time) {
		this.token_valid_time = token_valid_time;
	}

	public String gettoken_valid_time() {
		return token_valid_time;
	}

	public void setgeo_lng(String geo_lng) {
		this.geo_lng = geo_lng;
	}

	public String getgeo_lng() {
		return geo_lng;
	}

	public void setgeo_lat(String geo_lat) {
		this.geo_lat = geo_lat;
	}

	public String getgeo_lat() {
		return geo_lat;
	}

	public void setclient_os(String client_os) {
		this.client_os = client_os;
	}

	public String getclient_os() {
		return client_os;
	}

	public void setclient_version(String client_version) {
		this.client_version = client_version;
	}

	public String getclient_version() {
		return client_version;
	}

	public void setclient_type(String client_type) {
		this.client_type = client_type;
	}

	public String getclient_type() {
		return client_type;
	}

	public void setclient_mcode(String client_mcode) {
		this.client_mcode = client_mcode;
	}

	public String getclient_mcode() {
		return client_mcode;
	}

	public void settype(int type) {
		this.type = type;
	}

	public int gettype() {
		return type;
	}

}
