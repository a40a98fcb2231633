/*
 * Groups eight counters (follow, fans, friend, new contact, new weibo, new fans, group, room) as
 * Strings, with one setter and getter each. Nothing here parses or totals them. Callers needing
 * arithmetic must convert the text themselves and handle null for any counter never set.
 */
package com.quavevex.Model;

public class FriendsCount {
	/**
	 * Kept as a String rather than an int, so an empty or non-numeric value is stored as given and
	 * only fails when a caller parses it.
	 */
	String count_follow;
	String count_fans;
	String count_friend;
	String count_new_contact;
	String count_new_weibo;
	String count_new_fans;
	String count_group;
	String count_room;
	public void setcount_new_fans(String count_new_fans) {
		this.count_new_fans = count_new_fans;
	}

	public String getcount_new_fans() {
		return count_new_fans;
	}
	
	public void setcount_new_contact(String count_new_contact) {
		this.count_new_contact = count_new_contact;
	}

	public String getcount_new_contact() {
		return count_new_contact;
	}
	
	public void setcount_new_weibo(String count_new_weibo) {
		this.count_new_weibo = count_new_weibo;
	}

	public String getcount_new_weibo() {
		return count_new_weibo;
	}

	public void setcount_fans(String count_fans) {
		this.count_fans = count_fans;
	}

	public String getcount_fans() {
		return count_fans;
	}

	public void setcount_follow(String count_follow) {
		this.count_follow = count_follow;
	}

	public String getcount_follow() {
		return count_follow;
	}

	public void setcount_friend(String count_friend) {
		this.count_friend = count_friend;
	}

	public String getcount_friend() {
		return count_friend;
	}

	public String getcount_group() {
		return count_group;
	}

	public void setcount_group(String count_group) {
		this.count_group = count_group;
	}

	public String getcount_room() {
		return count_room;
	}

	public void setcount_room(String count_room) {
		this.count_room = count_room;
	}
}
