/*
 * Represents one chat background option: a normal and a large image path, an int status and
 * progress, and selected/default flags. The accessors store and return fields unchanged, and the
 * class is not Serializable.
 */
package com.quavevex.Model;

public class ChatRoomBg {
	String backgroud, backgroud_big;
	int stauts,progress;
	/**
	 * Both flags start false. Setting one does not touch the other, so a background can be both
	 * selected and default.
	 */
	boolean isselect,isdefault;
	public void setbackgroud(String backgroud) {
		this.backgroud = backgroud;
	}
	public String getbackgroud() {
		return backgroud;
	}
	public void setbackgroud_big(String backgroud_big) {
		this.backgroud_big = backgroud_big;
	}
	public String getbackgroud_big() {
		return backgroud_big;
	}
	public void setstauts(int stauts) {
		this.stauts = stauts;
	}
	public int getstauts() {
		return stauts;
	}
	public void setprogress(int progress) {
		this.progress = progress;
	}
	public int getprogress() {
		return progress;
	}
	public void setisselect(boolean isselect) {
		this.isselect = isselect;
	}
	public boolean getisselect() {
		return isselect;
	}
	public void setisdefault(boolean isdefault) {
		this.isdefault = isdefault;
	}
	public boolean getisdefault() {
		return isdefault;
	}
}
