/*
 * Holds the fields describing an available update: force flag, version, profile text and download
 * source. Unlike the other beans in this package, its fields are private, so they can change only
 * through the setters.
 */
package com.quavevex.Model;

public class NewVersion {
	/**
	 * is_force is a String, so callers test it by string comparison, not as a boolean.
	 */
	private String is_force;// 是否强制更新
	private String last_version;// 新版本的版本号
	private String soft_profile;// 新版本的更新介绍
	private String download_src;// 新版本的下载地址
	public String getis_force() {
		return is_force;
	}

	public void setis_force(String is_force) {
		this.is_force = is_force;
	}

	public String getlast_version() {
		return last_version;
	}

	public void setlast_version(String last_version) {
		this.last_version = last_version;
	}

	public String getsoft_profile() {
		return soft_profile;
	}

	public void setsoft_profile(String soft_profile) {
		this.soft_profile = soft_profile;
	}

	public String getdownload_src() {
		return download_src;
	}

	public void setdownload_src(String download_src) {
		this.download_src = download_src;
	}
}
