/*
 * Pairs a user id with an alias string, both stored exactly as given and null until their setters
 * run.
 */
package com.quavevex.Model;

public class RemarkName {
	String user_id;
	String user_aliases;
	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getuser_id() {
		return user_id;
	}
	public void setuser_aliases(String user_aliases) {
		this.user_aliases = user_aliases;
	}
	public String getuser_aliases() {
		return user_aliases;
	}
	
}
