/*
 * Describes one group record: name, keyname, city, status, visitor count and maximum, profile,
 * cover, time, two avatar sizes, id and tag, plus lists of InterestMember and InterestAlbum
 * entries. Every scalar field is a String, so callers must parse counts and limits themselves. The
 * class does not implement Serializable, so Java serialization of an Interest throws
 * NotSerializableException, even though InterestAlbum entries can be serialized on their own.
 */
package com.quavevex.Model;

import java.util.List;

public class Interest {
	String group_name;
	String keyname;
	String group_city;
	String group_status;
	/**
	 * count_visitor and visitor_max are separate Strings, and the class neither compares them nor
	 * checks count_visitor against list_member.size().
	 */
	String count_visitor;
	String group_profile;
	String group_cover;
	String group_time;
	String group_avatar;
	String group_avatar_big;
	String group_id;
	String group_tag;
	String visitor_max;
	/**
	 * Both lists start as null and are set only through their setters.
	 */
	List<InterestMember> list_member;
	List<InterestAlbum> list_album;

	public String getgroup_name() {
		return group_name;
	}

	public void setgroup_name(String group_name) {
		this.group_name = group_name;
	}
	
	public String getkeyname() {
		return keyname;
	}

	public void setkeyname(String keyname) {
		this.keyname = keyname;
	}

	public String getgroup_city() {
		return group_city;
	}

	public void setgroup_city(String group_city) {
		this.group_city = group_city;
	}

	public String getgroup_status() {
		return group_status;
	}

	public void setgroup_status(String group_status) {
		this.group_status = group_status;
	}

	public String getcount_visitor() {
		return count_visitor;
	}

	public void setcount_visitor(String count_visitor) {
		this.count_visitor = count_visitor;
	}

	public String getgroup_profile() {
		return group_profile;
	}

	public void setgroup_profile(String group_profile) {
		this.group_profile = group_profile;
	}

	public String getgroup_cover() {
		return group_cover;
	}

	public void setgroup_cover(String group_cover) {
		this.group_cover = group_cover;
	}

	public String getgroup_time() {
		return group_time;
	}

	public void setgroup_time(String group_time) {
		this.group_time = group_time;
	}

	public String getgroup_avatar() {
		return group_avatar;
	}

	public void setgroup_avatar(String group_avatar) {
		this.group_avatar = group_avatar;
	}

	public String getgroup_avatar_big() {
		return group_avatar_big;
	}

	public void setgroup_avatar_big(String group_avatar_big) {
		this.group_avatar_big = group_avatar_big;
	}

	public String getgroup_id() {
		return group_id;
	}

	public void setgroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getgroup_tag() {
		return group_tag;
	}

	public void setgroup_tag(String group_tag) {
		this.group_tag = group_tag;
	}

	public String getvisitor_max() {
		return visitor_max;
	}

	public void setvisitor_max(String visitor_max) {
		this.visitor_max = visitor_max;
	}
	

	public List<InterestMember> getlist_member() {
		return list_member;
	}

	/**
	 * Assigns the given list reference directly, so later edits to the caller's list show through
	 * getlist_member.
	 */
	public void setlist_member(List<InterestMember> _list_member) {
		this.list_member = _list_member;
	}
	
	public List<InterestAlbum> getlist_album() {
		return list_album;
	}

	/**
	 * Works like setlist_member: the reference is kept as given, with no copy and no null check.
	 */
	public void setlist_album(List<InterestAlbum> _list_album) {
		this.list_album = _list_album;
	}
	

}
