/*
 * Gathers a by_user id, avatar and nickname with a count and a list of UnreadChatRoomMessage
 * entries, each held exactly as given.
 */
package com.quavevex.Model;

import java.util.List;

public class UnreadChatRoom {
	String by_user_id;
	String by_user_avatar;
	String by_user_nickname;
	/**
	 * Independent of list: setcount never looks at the messages and setlist does not update it, so
	 * callers must keep the two consistent.
	 */
	int count;
	List<UnreadChatRoomMessage> list;
	String name;
	public void setcount(int count) {
		this.count = count;
	}
	public int getcount() {
		return count;
	}
	public void setby_user_id(String by_user_id) {
		this.by_user_id = by_user_id;
	}
	public String getby_user_id() {
		return by_user_id;
	}
	public void setby_user_avatar(String by_user_avatar) {
		this.by_user_avatar = by_user_avatar;
	}
	public String getby_user_avatar() {
		return by_user_avatar;
	}
	public void setby_user_nickname(String by_user_nickname) {
		this.by_user_nickname = by_user_nickname;
	}
	public String getby_user_nickname() {
		return by_user_nickname;
	}
	public void setlist(List<UnreadChatRoomMessage> list) {
		this.list = list;
	}
	public List<UnreadChatRoomMessage> getlist() {
		return list;
	}
}
