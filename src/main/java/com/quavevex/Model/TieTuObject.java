/*
 * Holds one item's locate_path, text, two ids, a comefrom int and an isshow flag, each read and
 * written through its own accessor pair, with ints at 0 and the flag false until set.
 */
package com.quavevex.Model;

public class TieTuObject {
	int comefrom;
	boolean isshow;
	String locate_path;
	public void setlocate_path(String locate_path) {
		this.locate_path = locate_path;
	}
	public String getlocate_path() {
		return locate_path;
	}
	public void settietu_text(String tietu_text) {
		this.tietu_text = tietu_text;
	}
	public String gettietu_text() {
		return tietu_text;
	}
	/**
	 * Declared after the accessors that use it, which Java allows; field position does not affect
	 * those methods.
	 */
	String tietu_text;
	String tietu_id;
	int res_id;
	public void settietu_id(String tietu_id) {
		this.tietu_id = tietu_id;
	}
	public String gettietu_id() {
		return tietu_id;
	}
	public void setres_id(int res_id) {
		this.res_id = res_id;
	}
	public int getres_id() {
		return res_id;
	}
	public void setcomefrom(int comefrom) {
		this.comefrom = comefrom;
	}
	public int getcomefrom() {
		return comefrom;
	}
	public void setisshow(boolean isshow) {
		this.isshow = isshow;
	}
	public boolean getisshow() {
		return isshow;
	}
}
