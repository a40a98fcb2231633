/*
 * Groups two lists of AdObject entries. The setters keep the caller's list reference, so later
 * changes to that list show through the getters.
 */
package com.quavevex.Model;

import java.util.List;

public class Ad {
	List<AdObject> ad_talk, ad_store;

	public void setad_talk(List<AdObject> ad_talk) {
		this.ad_talk = ad_talk;
	}
    public List<AdObject> getad_talk() {
		return ad_talk;
	}
    public void setad_store(List<AdObject> ad_store) {
		this.ad_store = ad_store;
	}
	public List<AdObject> getad_store() {
		return ad_store;
	}
}
