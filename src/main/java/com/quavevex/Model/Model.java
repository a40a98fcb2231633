/*
 * Minimal bean with a single name field, which stays null until setname is called.
 */
package com.quavevex.Model;

public class Model {
	String name;
	public void setname(String name) {
		this.name = name;
	}

	public String getname() {
		return name;
	}
}
