/*
 * Serializable wrapper around a single List of User objects, which is stored and returned by
 * reference without copying.
 */
package com.quavevex.Model;

import java.io.Serializable;
import java.util.List;

public class Hulu implements Serializable {

	private static final long serialVersionUID = -4880536935430932730L;
	List<User> user_list;

	public void setuser_list(List<User> user_list) {
		this.user_list = user_list;
	}

	public List<User> getuser_list() {
		return user_list;
	}
}
