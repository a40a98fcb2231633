/*
 * Holds one help entry: id, target, text, type, group id, name and avatar, user id and read status
 * as Strings, plus help_time as a long and two int states, isAgree and msgstatus. isAgree and
 * msgstatus are set to 0 explicitly, the same default Java would give, so a new object reports 0
 * for both until they are set.
 */
package com.quavevex.Model;

public class InterestHelp {
	String help_id;
	String help_target;
	String help_text;
	/**
	 * Unlike the String time fields elsewhere in this package, help_time is a long, stored without
	 * unit conversion.
	 */
	long help_time;
	String help_type;
	String group_id;
	String group_name;
	String group_avatar;
	String user_id;
	String read_status;
	/**
	 * setisAgree and setmsgstatus accept any int, and no range is enforced.
	 */
	int isAgree=0;
	int msgstatus=0;

	public String gethelp_id() {
		return help_id;
	}

	public void sethelp_id(String help_id) {
		this.help_id = help_id;
	}

	public String gethelp_target() {
		return help_target;
	}

	public void sethelp_target(String help_target) {
		this.help_target = help_target;
	}

	public String gethelp_text() {
		return help_text;
	}

	public void sethelp_text(String help_text) {
		this.help_text = help_text;
	}

	public long gethelp_time() {
		return help_time;
	}

	public void sethelp_time(long help_time) {
		this.help_time = help_time;
	}

	public String gethelp_type() {
		return help_type;
	}

	public void sethelp_type(String help_type) {
		this.help_type = help_type;
	}

	public String getread_status() {
		return read_status;
	}

	public void setread_status(String read_status) {
		this.read_status = read_status;
	}

	public String getgroup_id() {
		return group_id;
	}

	public void setgroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getgroup_name() {
		return group_name;
	}

	public void setgroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getgroup_avatar() {
		return group_avatar;
	}

	public void setgroup_avatar(String group_avatar) {
		this.group_avatar = group_avatar;
	}

	public String getuser_id() {
		return user_id;
	}

	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getisAgree() {
		return isAgree;
	}

	public void setisAgree(int isAgree) {
		this.isAgree = isAgree;
	}

	public void setmsgstatus(int msgstatus) {
		this.msgstatus = msgstatus;
	}

	public int getmsgstatus() {
		return msgstatus;
	}
}
