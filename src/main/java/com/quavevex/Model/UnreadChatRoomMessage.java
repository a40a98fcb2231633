/*
 * Holds one message as a flat record: message id, text, image, sound and link strings, from and
 * target strings, by_user, to_user and user ids, a receipt status, two long time values, an int
 * life value, and user and group display fields. Each field has a plain get/set pair, so building
 * a message means calling the setters one by one, and any field not set stays null, 0 or 0L.
 * Nothing links the fields together; setting group_name, for example, leaves user_nickname
 * untouched.
 */
package com.quavevex.Model;

public class UnreadChatRoomMessage {
	String message_id;
	String message_text;
	String message_image;
	String message_sound;
	/**
	 * A long copied in and out unchanged; the class applies no unit or time zone, so message_time
	 * and receive_time mean whatever the caller stored.
	 */
	long message_time;
	/**
	 * Defaults to 0 when not set; negative values are accepted too.
	 */
	int message_life;
	String message_link;
	/**
	 * No equals or hashCode is defined, so two objects with the same message_uuid or message_id
	 * count as different entries in sets and maps; deduplicate by comparing these strings.
	 */
	String message_uuid;
	String message_from;
	String message_target;
	/**
	 * by_user_id, to_user_id and user_id are three separate fields; none is filled from another.
	 */
	String by_user_id;
	String receive_status;
	String to_user_id;
	long receive_time;
	String user_id;
	String user_avatar;
	String user_nickname;
	String group_avatar;
	String group_name;
	public void setmessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getmessage_id() {
		return message_id;
	}
	public void setmessage_text(String message_text) {
		this.message_text = message_text;
	}
	public String getmessage_text() {
		return message_text;
	}
	public void setmessage_image(String message_image) {
		this.message_image = message_image;
	}
	public String getmessage_image() {
		return message_image;
	}
	public void setmessage_sound(String message_sound) {
		this.message_sound = message_sound;
	}
	public String getmessage_sound() {
		return message_sound;
	}
	public void setmessage_time(long message_time) {
		this.message_time = message_time;
	}
	public long getmessage_time() {
		return message_time;
	}
	public void setmessage_life(int message_life) {
		this.message_life = message_life;
	}
	public int getmessage_life() {
		return message_life;
	}
	public void setmessage_link(String message_link) {
		this.message_link = message_link;
	}
	public String getmessage_link() {
		return message_link;
	}
	public void setmessage_uuid(String message_uuid) {
		this.message_uuid = message_uuid;
	}
	public String getmessage_uuid() {
		return message_uuid;
	}
	public void setmessage_from(String message_from) {
		this.message_from = message_from;
	}
	public String getmessage_from() {
		return message_from;
	}
	public void setmessage_target(String message_target) {
		this.message_target = message_target;
	}
	public String getmessage_target() {
		return message_target;
	}
	public void setby_user_id(String by_user_id) {
		this.by_user_id = by_user_id;
	}
	public String getby_user_id() {
		return by_user_id;
	}
	public void setreceive_status(String receive_status) {
		this.receive_status = receive_status;
	}
	public String getreceive_status() {
		return receive_status;
	}
	public void setto_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}
	public String getto_user_id() {
		return to_user_id;
	}
	public void setreceive_time(long receive_time) {
		this.receive_time = receive_time;
	}
	public long getreceive_time() {
		return receive_time;
	}
	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getuser_id() {
		return user_id;
	}
	public void setuser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	public String getuser_avatar() {
		return user_avatar;
	}
	public void setuser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getuser_nickname() {
		return user_nickname;
	}
	public void setgroup_avatar(String group_avatar) {
		this.group_avatar = group_avatar;
	}
	public String getgroup_avatar() {
		return group_avatar;
	}
	public void setgroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getgroup_name() {
		return group_name;
	}

}
