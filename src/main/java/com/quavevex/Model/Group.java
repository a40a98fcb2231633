/*
 * Holds one group's identity, creation time, avatar, name, keyname, member count and master
 * details, plus a list of GroupMember entries. The member count is a String kept apart from the
 * list, so the class does not keep it equal to list.size().
 */
package com.quavevex.Model;

import java.util.List;

public class Group {
	String room_id;// 群组id
	/**
	 * Time is kept as text, and no parsing or format check happens here.
	 */
	String room_time;// 群组创建时间
	String room_avatar;// 群组头像
	String room_name;// 群组名字
	String keyname; //群备注
	String room_count_visitor;//群成员数量
	String room_master_id;//群组管理员id
	String room_master_name;//群管理员的昵称
	String room_master_avatar;//群管理员的头像
	/**
	 * Null until setlist is called, so callers iterating getlist must check for null.
	 */
	List<GroupMember> list; //群组成员列表
	
	public void setroom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getroom_id() {
		return room_id;
	}

	public void setroom_time(String room_time) {
		this.room_time = room_time;
	}

	public String getroom_time() {
		return room_time;
	}

	public void setroom_avatar(String room_avatar) {
		this.room_avatar = room_avatar;
	}

	public String getroom_avatar() {
		return room_avatar;
	}

	public void setroom_count_visitor(String room_count_visitor) {
		this.room_count_visitor = room_count_visitor;
	}

	public String getroom_count_visitor() {
		return room_count_visitor;
	}

	public void setroom_name(String room_name) {
		this.room_name = room_name;
	}

	public String getroom_name() {
		return room_name;
	}

	public String getkeyname() {
		return keyname;
	}

	public void setkeyname(String keyname) {
		this.keyname = keyname;
	}

	public String getroom_master_id() {
		return room_master_id;
	}

	public void setroom_master_id(String room_master_id) {
		this.room_master_id = room_master_id;
	}

	public String getroom_master_name() {
		return room_master_name;
	}
	
	public void setroom_master_name(String room_master_name) {
		this.room_master_name = room_master_name;
	}

	public String getroom_master_avatar() {
		return room_master_avatar;
	}
	
	public void setroom_master_avatar(String room_master_avatar) {
		this.room_master_avatar = room_master_avatar;
	}

	/**
	 * Keeps the caller's list reference, not a copy, so later changes to that list are visible
	 * through getlist and the reverse.
	 */
	public void setlist(List<GroupMember> list) {
		this.list = list;
	}

	public List<GroupMember> getlist() {
		return list;
	}
}
