/*
 * Holds one chat-room message record. It carries room and interest ids, identity fields for the
 * user and the remote party, text, image, tietu, sound and location payloads, and client-side
 * upload, download, playback and display state. Every accessor stores or returns a single field
 * without validation or conversion. The fields are therefore independent and can be filled in any
 * order. Sizes, sound length and coordinates are Strings, the status counters are ints, and
 * im_time is a long.
 */
package com.quavevex.Model;

import java.io.Serializable;

public class ChatRoom implements Serializable {
	/**
	 * Shares its value with Bubble and Chat. Only older ChatRoom streams depend on it staying
	 * unchanged.
	 */
	private static final long serialVersionUID = 5718251625029928300L;

	/**
	 * Image width/height pairs, im_sound_time, lng and lat are Strings, so any maths needs parsing
	 * first. For example, a width of "320" and a height of "240" give a 4:3 ratio only after
	 * Integer.parseInt on each.
	 */
	String user_id, im_room_id, to_user_id, im_image_b, im_image_h, im_image_w, tietu_image_h, tietu_image_w,
			tietu_image, im_sound, im_sound_time, address, im_image, user_nickname, remote_nickname, remote_id,
			remote_avatar, paopaoxin, im_interest_id, user_avatar, im_msg, uuid, lng, lat, message_from,
			message_target, member;
	/**
	 * iscanplaygif is the only field with a non-default start value: a newly constructed ChatRoom
	 * reports true until setiscanplaygif(false) is called. On deserialization the initializer does
	 * not run, and the stored value is used instead.
	 */
	boolean letter_time_refresh,iscanplaygif=true;
	/**
	 * Starts false and changes only through setplaymusic, so code that starts or stops playback
	 * must update it explicitly.
	 */
	boolean playmusic;
	/**
	 * Each int starts at 0 and is set only through its setter, with no range check, so negative or
	 * out-of-range codes are stored as given.
	 */
	int progress, msgstatus, comefrom, im_ico, uploadstauts, downloadstauts, time_see;
	/**
	 * Starts at 0. The class does no unit handling, so writers and readers of im_time must use the
	 * same time unit.
	 */
	long im_time;

	public void setcomefrom(int comefrom) {
		this.comefrom = comefrom;
	}

	public int getcomefrom() {
		return comefrom;
	}

	public void setim_ico(int im_ico) {
		this.im_ico = im_ico;
	}

	public int getim_ico() {
		return im_ico;
	}

	public void setuploadstauts(int uploadstauts) {
		this.uploadstauts = uploadstauts;
	}

	public int getuploadstauts() {
		return uploadstauts;
	}

	public void setdownloadstauts(int downloadstauts) {
		this.downloadstauts = downloadstauts;
	}

	public int getdownloadstauts() {
		return downloadstauts;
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

	public void setuuid(String uuid) {
		this.uuid = uuid;
	}

	public String getuuid() {
		return uuid;
	}

	public void setim_msg(String im_msg) {
		this.im_msg = im_msg;
	}

	public String getim_msg() {
		return im_msg;
	}

	public void setlat(String lat) {
		this.lat = lat;
	}

	public String getlat() {
		return lat;
	}

	public void setlng(String lng) {
		this.lng = lng;
	}

	public String getlng() {
		return lng;
	}

	public void setaddress(String address) {
		this.address = address;
	}

	public String getaddress() {
		return address;
	}

	public void setim_interest_id(String im_interest_id) {
		this.im_interest_id = im_interest_id;
	}

	public String getim_interest_id() {
		return im_interest_id;
	}

	public void setim_room_id(String im_room_id) {
		this.im_room_id = im_room_id;
	}

	public String getim_room_id() {
		return im_room_id;
	}

	public void setto_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getto_user_id() {
		return to_user_id;
	}

	public void setuser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getuser_avatar() {
		return user_avatar;
	}

	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getuser_id() {
		return user_id;
	}

	public void setim_image(String im_image) {
		this.im_image = im_image;
	}

	public String getim_image() {
		return im_image;
	}

	public void setim_image_b(String im_image_b) {
		this.im_image_b = im_image_b;
	}

	public String getim_image_b() {
		return im_image_b;
	}

	public void setim_image_h(String im_image_h) {
		this.im_image_h = im_image_h;
	}

	public String getim_image_h() {
		return im_image_h;
	}

	public void setim_image_w(String im_image_w) {
		this.im_image_w = im_image_w;
	}

	public String getim_image_w() {
		return im_image_w;
	}

	public void settietu_image_h(String tietu_image_h) {
		this.tietu_image_h = tietu_image_h;
	}

	public String gettietu_image_h() {
		return tietu_image_h;
	}

	public void settietu_image_w(String tietu_image_w) {
		this.tietu_image_w = tietu_image_w;
	}

	public String gettietu_image_w() {
		return tietu_image_w;
	}

	public void settietu_image(String tietu_image) {
		this.tietu_image = tietu_image;
	}

	public String gettietu_image() {
		return tietu_image;
	}

	public void setim_sound(String im_sound) {
		this.im_sound = im_sound;
	}

	public String getim_sound() {
		return im_sound;
	}

	public void setim_sound_time(String im_sound_time) {
		this.im_sound_time = im_sound_time;
	}

	public String getim_sound_time() {
		return im_sound_time;
	}

	public void setplaymusic(boolean playmusic) {
		this.playmusic = playmusic;
	}

	public boolean getplaymusic() {
		return playmusic;
	}

	public void setuser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getuser_nickname() {
		return user_nickname;
	}

	public void setremote_id(String remote_id) {
		this.remote_id = remote_id;
	}

	public String getremote_id() {
		return remote_id;
	}

	public void setremote_nickname(String remote_nickname) {
		this.remote_nickname = remote_nickname;
	}

	public String getremote_nickname() {
		return remote_nickname;
	}

	public void setremote_avatar(String remote_avatar) {
		this.remote_avatar = remote_avatar;
	}

	public String getremote_avatar() {
		return remote_avatar;
	}

	public void setpaopaoxin(String paopaoxin) {
		this.paopaoxin = paopaoxin;
	}

	public String getpaopaoxin() {
		return paopaoxin;
	}
	public void setletter_time_refresh(boolean letter_time_refresh) {
		this.letter_time_refresh = letter_time_refresh;
	}

	public boolean getletter_time_refresh() {
		return letter_time_refresh;
	}
	public void setiscanplaygif(boolean iscanplaygif) {
		this.iscanplaygif = iscanplaygif;
	}
	public boolean getiscanplaygif() {
		return iscanplaygif;
	}
	public void settime_see(int time_see) {
		this.time_see = time_see;
	}
	public int gettime_see() {
		return time_see;
	}
	public void setim_time(long im_time) {
		this.im_time = im_time;
	}

	public long getim_time() {
		return im_time;
	}
	/**
	 * member is one String with no structure imposed here; any splitting or parsing is left to the
	 * caller.
	 */
	public void setmember(String member) {
		this.member = member;
	}

	public String getmember() {
		return member;
	}
}
