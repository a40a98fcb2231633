/*
 * Serializable record for one picture: two URLs, height, width and order held as Strings, plus int
 * progress and status. It matches MultiGallery field for field and shares its serialVersionUID.
 * Java serialization also checks the class name, so a stream written for one class cannot be read
 * back as the other.
 */
package com.quavevex.Model;

import java.io.Serializable;

public class MultiPhoto implements Serializable {
	private static final long serialVersionUID = -6656630226653546095L;
	String picture_url;
	String picture_url_big;
	String picture_height;
	String picture_width;
	String picture_order;
	/**
	 * progress and status default to 0 and accept any int, and the class does not bound progress
	 * to a range.
	 */
	int progress;
	int status;
	public int getstatus() {
		return status;
	}
	
	public void setstatus(int status) {
		this.status = status;
	}
	public int getprogress() {
		return progress;
	}

	public void setprogress(int progress) {
		this.progress = progress;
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
	
	public void setpicture_width(String picture_width) {
		this.picture_width = picture_width;
	}

	public String getpicture_width() {
		return picture_width;
	}
	
	public void setpicture_order(String picture_order) {
		this.picture_order = picture_order;
	}

	public String getpicture_order() {
		return picture_order;
	}
}
