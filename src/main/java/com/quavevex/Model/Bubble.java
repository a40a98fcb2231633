/*
 * Holds one letter record: its text, image and sound fields, the sender and receiver ids, display
 * details such as avatar, nickname, hint and distance, and several int and boolean status values.
 * Fields change only through matching accessor pairs that do no checking. The status ints,
 * progress and the two long times therefore keep whatever the caller last set, starting from 0 or
 * false. Because the class is Serializable, its status and progress values are written out
 * together with the content.
 */
package com.quavevex.Model;

import java.io.Serializable;

public class Bubble implements Serializable {
	/**
	 * Chat and ChatRoom declare the same value. Serialization compares this id only against a
	 * stream entry with the same class name, so the shared value causes no clash. Changing it here
	 * stops older Bubble streams from loading.
	 */
	private static final long serialVersionUID = 5718251625029928300L;

	/**
	 * letter_life, date and distance are text. Nothing here converts or compares them, so any
	 * ordering or expiry logic must parse them first.
	 */
	String letter_id, letter_text, letter_image, letter_sound, letter_life, by_user_id, to_user_id, avatar, nickname,
			hint, date, status, distance;
	/**
	 * Both flags start false in a new object and change only through their setters.
	 */
	boolean isoperate, letter_time_refresh;
	/**
	 * pick_time and letter_time start at 0. The accessors do no unit conversion, so writers and
	 * readers must agree on one unit.
	 */
	long pick_time, letter_time;
	/**
	 * progress and the other ints are stored without bounds, so any int, including a negative one,
	 * comes back unchanged.
	 */
	int msgstatus, progress, downstatus, msgtype, comefrom;

	public void setcomefrom(int comefrom) {
		this.comefrom = comefrom;
	}

	public int getcomefrom() {
		return comefrom;
	}

	public void setmsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getmsgtype() {
		return msgtype;
	}

	public void setdownstatus(int downstatus) {
		this.downstatus = downstatus;
	}

	public int getdownstatus() {
		return downstatus;
	}

	public void setprogress(int progress) {
		this.progress = progress;
	}

	public int getprogress() {
		return progress;
	}

	public void setmsgstatus(int msgstatus) {
		this.msgstatus = msgstatus;
	}

	public int getmsgstatus() {
		return msgstatus;
	}

	public void setletter_id(String letter_id) {
		this.letter_id = letter_id;
	}

	public String getletter_id() {
		return letter_id;
	}

	public void setletter_text(String letter_text) {
		this.letter_text = letter_text;
	}

	public String getletter_text() {
		return letter_text;
	}

	public void setletter_image(String letter_image) {
		this.letter_image = letter_image;
	}

	public String getletter_image() {
		return letter_image;
	}

	public void setletter_sound(String letter_sound) {
		this.letter_sound = letter_sound;
	}

	public String getletter_sound() {
		return letter_sound;
	}

	public void setletter_life(String letter_life) {
		this.letter_life = letter_life;
	}

	public String getletter_life() {
		return letter_life;
	}

	public void setletter_time(long letter_time) {
		this.letter_time = letter_time;
	}

	public long getletter_time() {
		return letter_time;
	}

	public void setletter_time_refresh(boolean letter_time_refresh) {
		this.letter_time_refresh = letter_time_refresh;
	}

	public boolean getletter_time_refresh() {
		return letter_time_refresh;
	}

	public void setisoperate(boolean isoperate) {
		this.isoperate = isoperate;
	}

	public boolean getisoperate() {
		return isoperate;
	}

	public void setby_user_id(String by_user_id) {
		this.by_user_id = by_user_id;
	}

	public String getby_user_id() {
		return by_user_id;
	}

	public void setto_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getto_user_id() {
		return to_user_id;
	}

	public void setpick_time(long pick_time) {
		this.pick_time = pick_time;
	}

	public long getpick_time() {
		return pick_time;
	}

	public void setavatar(String avatar) {
		this.avatar = avatar;
	}

	public String getavatar() {
		return avatar;
	}

	public void setnickname(String nickname) {
		this.nickname = nickname;
	}

	public String getnickname() {
		return nickname;
	}

	public void sethint(String hint) {
		this.hint = hint;
	}

	public String gethint() {
		return hint;
	}

	public void setdate(String date) {
		this.date = date;
	}

	public String getdate() {
		return date;
	}

	public void setstatus(String status) {
		this.status = status;
	}

	public String getstatus() {
		return status;
	}

	public void setdistance(String distance) {
		this.distance = distance;
	}

	public String getdistance() {
		return distance;
	}

}
