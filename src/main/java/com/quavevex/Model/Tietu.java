/*
 * Groups a list of TieTuObject items under a product_id, together with a count, an order, two icon
 * strings and an isdownload flag. It is Serializable with its own UID, which differs from the one
 * shared by Profile, SetRecord, SetRing and User.
 */
package com.quavevex.Model;

import java.io.Serializable;
import java.util.List;

public class Tietu implements Serializable {
	private static final long serialVersionUID = -3108769014907560692L;
	int count;
	int order;
	String product_id;
	String tab_selected_icon;
	String tab_normal_icon;
	List<TieTuObject> tietu;
	boolean isdownload;
	public void settab_selected_icon(String tab_selected_icon) {
		this.tab_selected_icon = tab_selected_icon;
	}
	public String gettab_selected_icon() {
		return tab_selected_icon;
	}
	public void settab_normal_icon(String tab_normal_icon) {
		this.tab_normal_icon = tab_normal_icon;
	}
	public String gettab_normal_icon() {
		return tab_normal_icon;
	}
	/**
	 * count is stored on its own and never recomputed from tietu, so it matches the list size only
	 * if the caller keeps the two in step.
	 */
	public void setcount(int count) {
		this.count = count;
	}
	public int getcount() {
		return count;
	}
	public void setorder(int order) {
		this.order = order;
	}
	public int getorder() {
		return order;
	}
	public void setproduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getproduct_id() {
		return product_id;
	}
	public void settietu(List<TieTuObject> tietu) {
		this.tietu = tietu;
	}
	public List<TieTuObject> gettietu() {
		return tietu;
	}
	public void setisdownload(boolean isdownload) {
		this.isdownload = isdownload;
	}
	public boolean getisdownload() {
		return isdownload;
	}

}
