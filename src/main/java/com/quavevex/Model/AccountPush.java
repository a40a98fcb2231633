/*
 * Carries one push settings record: a set id, a user id, three open_ option values and a start and
 * end time. All of these are Strings that the accessor pairs store and return unchanged. Unlike
 * Account, the class is not Serializable.
 */
package com.quavevex.Model;

public class AccountPush {
	/**
	 * No check relates start_time to end_time, so a reversed or null pair is stored as given.
	 */
	String set_id, user_id, open_push, open_private, open_quiet, start_time, end_time;

	public void setset_id(String set_id) {
		this.set_id = set_id;
	}

	public String getset_id() {
		return set_id;
	}

	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getuser_id() {
		return user_id;
	}

	public void setopen_push(String open_push) {
		this.open_push = open_push;
	}

	public String getopen_push() {
		return open_push;
	}

	public void setopen_private(String open_private) {
		this.open_private = open_private;
	}

	public String getopen_private() {
		return open_private;
	}

	public void setopen_quiet(String open_quiet) {
		this.open_quiet = open_quiet;
	}

	public String getopen_quiet() {
		return open_quiet;
	}

	public void setstart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getstart_time() {
		return start_time;
	}

	public void setend_time(String end_time) {
		this.end_time = end_time;
	}

	public String getend_time() {
		return end_time;
	}
}
