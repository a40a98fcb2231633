/*
 * Plain holder for a filter's name, a float color array and two integer ids.
 */
package com.quavevex.Model;

public class Filter {
	String name;
	float[] filter_color;
	int filter_id;
	int filter_select_id;
	public void setname(String name) {
		this.name = name;
	}

	public String getname() {
		return name;
	}

	/**
	 * Stores the array reference itself, not a copy, so later writes to the caller's array show
	 * through getfilter_color, which hands out that same array.
	 */
	public void setfilter_color(float[] filter_color) {
		this.filter_color = filter_color;
	}

	public float[] getfilter_color() {
		return filter_color;
	}
	
	public void setfilter_id(int filter_id) {
		this.filter_id = filter_id;
	}

	public int getfilter_id() {
		return filter_id;
	}
	
	public void setfilter_select_id(int filter_select_id) {
		this.filter_select_id = filter_select_id;
	}

	public int getfilter_select_id() {
		return filter_select_id;
	}
}
