/*
 * Serializable record for one picture tied to a group_id: ids, order, two URLs, status and time as
 * Strings, plus an int type. Because picture_order is text, sorting by it compares strings unless
 * callers parse it; "10" sorts before "9" as a String.
 */
package com.quavevex.Model;

import java.io.Serializable;

public class InterestAlbum implements Serializable {
	/**
	 * Changing this value breaks reading InterestAlbum objects serialized under the old value.
	 */
	private static final long serialVersionUID = -5865101256063200754L;
	String picture_id;
	String group_id;
	String picture_order;
	String picture_url;
	String picture_url_big;
	String picture_status;
	String picture_time;
	/**
	 * type is the only field here that is not a String, and it defaults to 0.
	 */
	int type;

	public int gettype() {
		return type;
	}

	public void settype(int type_) {
		this.type = type_;
	}

	public String getpicture_id() {
		return picture_id;
	}

	public void setpicture_id(String picture_id) {
		this.picture_id = picture_id;
	}

	public String getgroup_id() {
		return group_id;
	}

	public void setgroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getpicture_order() {
		return picture_order;
	}

	public void setpicture_order(String picture_order) {
		this.picture_order = picture_order;
	}

	public String getpicture_url() {
		return picture_url;
	}

	public void setpicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	public void setpicture_url_big(String picture_url_big) {
		this.picture_url_big = picture_url_big;
	}

	public String getpicture_url_big() {
		return picture_url_big;
	}

	public String getpicture_status() {
		return picture_status;
	}

	public void setpicture_status(String picture_status) {
		this.picture_status = picture_status;
	}

	public String getpicture_time() {
		return picture_time;
	}

	public void setpicture_time(String picture_time) {
		this.picture_time = picture_time;
	}
}
