/*
 * Represents one entry in a chat list. It combines a user id, nickname, avatar and sex with the
 * last content, date, message uuid and sender, plus an unread count, status, type and optional
 * Group and Interest objects. Every accessor pair stores or returns its field without checks.
 * Fields left unset read null, or 0 for the ints.
 */
package com.quavevex.Model;

import java.io.Serializable;

public class Chat implements Serializable {
	/**
	 * Same value as in Bubble and ChatRoom. Serialization matches the id per class, so only older
	 * Chat streams depend on it staying fixed.
	 */
	private static final long serialVersionUID = 5718251625029928300L;

	String avatar, nickname;
	/**
	 * When a Chat is serialized, a non-null Group here is written as well, so Group must be
	 * Serializable or writeObject throws NotSerializableException.
	 */
	Group group;
	/**
	 * The same rule applies to Interest: a non-null value must be Serializable for the Chat to be
	 * written.
	 */
	Interest interest;
	String im_room_id, im_interest_id;
	/**
	 * unread_num has no lower bound. Code that decrements it must stop at 0 itself, or the count
	 * goes negative.
	 */
	int unread_num, status, type;
	/**
	 * date is a String, so ordering chats by date compares text unless the caller parses it.
	 */
	String user_id, message_from, content, date, msguuid, sex;

	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getuser_id() {
		return user_id;
	}

	public void setim_room_id(String im_room_id) {
		this.im_room_id = im_room_id;
	}

	public String getim_room_id() {
		return im_room_id;
	}

	public void setim_interest_id(String im_interest_id) {
		this.im_interest_id = im_interest_id;
	}

	public String getim_interest_id() {
		return im_interest_id;
	}

	public void setunread_num(int unread_num) {
		this.unread_num = unread_num;
	}

	public int getunread_num() {
		return unread_num;
	}

	public void setnickname(String nickname) {
		this.nickname = nickname;
	}

	public String getnickname() {
		return nickname;
	}

	public void setavatar(String avatar) {
		this.avatar = avatar;
	}

	public String getavatar() {
		return avatar;
	}

	public void setstatus(int status) {
		this.status = status;
	}

	public int getstatus() {
		return status;
	}

	public void setcontent(String content) {
		this.content = content;
	}

	public String getcontent() {
		return content;
	}

	public void setdate(String date) {
		this.date = date;
	}

	public String getdate() {
		return date;
	}

	public void setmsguuid(String msguuid) {
		this.msguuid = msguuid;
	}

	public String getmsguuid() {
		return msguuid;
	}

	public void setsex(String sex) {
		this.sex = sex;
	}

	public String getsex() {
		return sex;
	}

	public void setmessage_from(String message_from) {
		this.message_from = message_from;
	}

	public String getmessage_from() {
		return message_from;
	}

	public void setgroup(Group group) {
		this.group = group;
	}

	public Group getgroup() {
		return group;
	}

	public void setinterest(Interest interest) {
		this.interest = interest;
	}

	public Interest getinterest() {
		return interest;
	}

	public void settype(int type) {
		this.type = type;
	}

	public int gettype() {
		return type;
	}

}
