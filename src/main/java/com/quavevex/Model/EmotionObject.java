/*
 * Holds a res_id, a tietu_text string and an isshow flag behind plain setters and getters. Until
 * set, these read as 0, null and false.
 */
package com.quavevex.Model;

public class EmotionObject {
	int res_id;
	String tietu_text;
	boolean isshow;
	public void settietu_text(String _tietu_text) {
		tietu_text = _tietu_text;
	}

	public String gettietu_text() {
		return tietu_text;
	}
	
	public void setres_id(int res_id) {
		this.res_id = res_id;
	}

	public int getres_id() {
		return res_id;
	}
	
	public void setisshow(boolean isshow) {
		this.isshow = isshow;
	}

	public boolean getisshow() {
		return isshow;
	}
}
