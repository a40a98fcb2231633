/*
 * Describes one ad entry as nine String fields. Each field has a get/set pair that stores or
 * returns the value unchanged, and the class is not Serializable.
 */
package com.quavevex.Model;

public class AdObject {
	/**
	 * Width and height are text rather than numbers, so layout code has to parse them. A null or
	 * non-numeric value is accepted here, and the failure only shows up at the parse.
	 */
	String ad_id, ad_version, ad_url, ad_link, ad_width, ad_height, ad_address, ad_time, ad_status;

	public String getad_id() {
		return ad_id;
	}

	public void setad_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getad_version() {
		return ad_version;
	}

	public void setad_version(String ad_version) {
		this.ad_version = ad_version;
	}

	public String getad_url() {
		return ad_url;
	}

	public void setad_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getad_link() {
		return ad_link;
	}

	public void setad_link(String ad_link) {
		this.ad_link = ad_link;
	}

	public String getad_width() {
		return ad_width;
	}

	public void setad_width(String ad_width) {
		this.ad_width = ad_width;
	}

	public String getad_height() {
		return ad_height;
	}

	public void setad_height(String ad_height) {
		this.ad_height = ad_height;
	}

	public String getad_address() {
		return ad_address;
	}

	public void setad_address(String ad_address) {
		this.ad_address = ad_address;
	}

	public String getad_time() {
		return ad_time;
	}

	public void setad_time(String ad_time) {
		this.ad_time = ad_time;
	}

	public String getad_status() {
		return ad_status;
	}

	public void setad_status(String ad_status) {
		this.ad_status = ad_status;
	}
}
