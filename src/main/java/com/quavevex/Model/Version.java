/*
 * Holds four strings, last_version, is_force, soft_profile and download_src, each with a get/set
 * pair and null until set.
 */
package com.quavevex.Model;

public class Version {
	String last_version;
	/**
	 * Text rather than boolean, so callers compare its contents; no value is interpreted here.
	 */
	String is_force;
	String soft_profile;
	String download_src;
	public void setlast_version(String last_version) {
		this.last_version = last_version;
	}
	public String getlast_version() {
		return last_version;
	}
	public void setis_force(String is_force) {
		this.is_force = is_force;
	}
	public String getis_force() {
		return is_force;
	}
	public void setsoft_profile(String soft_profile) {
		this.soft_profile = soft_profile;
	}
	public String getsoft_profile() {
		return soft_profile;
	}
	public void setdownload_src(String download_src) {
		this.download_src = download_src;
	}
	public String getdownload_src() {
		return download_src;
	}
}
