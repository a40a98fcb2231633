/*
 * Represents one picture record with an id, owner, order, status, size, time and two URL fields,
 * plus an int type. Every accessor stores or returns its field unchanged, and the class can be
 * written with Java serialization.
 */
package com.quavevex.Model;

import java.io.Serializable;

public class Album implements Serializable{
	/**
	 * Stream version id. Keep it unchanged so that previously serialized Album objects still read
	 * back after compatible edits.
	 */
	private static final long serialVersionUID = -6656630226653546095L;
	/**
	 * picture_order, the dimensions and picture_time are Strings. Sorting by picture_order without
	 * parsing compares text, so "10" sorts before "9".
	 */
	String picture_id, user_id, picture_order, picture_status, picture_width, picture_height, picture_time,
			picture_url, picture_url_big;
	/**
	 * Starts at 0 in a new instance; no constants or checks limit the values settype accepts.
	 */
	int type;

	public int gettype() {
		return type;
	}

	public void settype(int type) {
		this.type = type;
	}

	public void setpicture_url_big(String picture_url_big) {
		this.picture_url_big = picture_url_big;
	}

	public String getpicture_url_big() {
		return picture_url_big;
	}

	public void setpicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	public String getpicture_url() {
		return picture_url;
	}

	public void setpicture_height(String picture_height) {
		this.picture_height = picture_height;
	}

	public String getpicture_height() {
		return picture_height;
	}

	public void setpicture_time(String picture_time) {
		this.picture_time = picture_time;
	}

	public String getpicture_time() {
		return picture_time;
	}

	public void setpicture_width(String picture_width) {
		this.picture_width = picture_width;
	}

	public String getpicture_width() {
		return picture_width;
	}

	public void setpicture_id(String picture_id) {
		this.picture_id = picture_id;
	}

	public String getpicture_id() {
		return picture_id;
	}

	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getuser_id() {
		return user_id;
	}

	public void setpicture_order(String picture_order) {
		this.picture_order = picture_order;
	}

	public String getpicture_order() {
		return picture_order;
	}

	public void setpicture_status(String picture_status) {
		this.picture_status = picture_status;
	}

	public String getpicture_status() {
		return picture_status;
	}
}
