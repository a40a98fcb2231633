/*
 * Turns server JSON replies, and one local sticker folder, into the app's model objects. Most
 * public methods take the whole reply, read its "data" member with org.json's optString, which
 * gives "" for absent keys, and fill a new model through its setters. Failures are handled in one
 * way: a parse error, a missing nested object or a number that will not parse is caught, printed
 * and turned into a null return, so callers must test for null. Two methods instead parse on a new
 * thread and hand their list to an Android Handler as a Message. The chat-message parsers also
 * read MyConstants for the current user and ask FileUtils whether media is already cached, which
 * sets the initial download state.
 */
package com.quavevex.DataManage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IStore;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Model.Account;
import com.quavevex.Model.AccountPush;
import com.quavevex.Model.Ad;
import com.quavevex.Model.AdObject;
import com.quavevex.Model.Album;
import com.quavevex.Model.BindInfo;
import com.quavevex.Model.Bubble;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Model.ChatRoomBg;
import com.quavevex.Model.City;
import com.quavevex.Model.Contacts;
import com.quavevex.Model.FileInfo;
import com.quavevex.Model.Friends;
import com.quavevex.Model.FriendsCount;
import com.quavevex.Model.Group;
import com.quavevex.Model.GroupMember;
import com.quavevex.Model.Hulu;
import com.quavevex.Model.Interest;
import com.quavevex.Model.InterestAlbum;
import com.quavevex.Model.InterestHelp;
import com.quavevex.Model.InterestMember;
import com.quavevex.Model.MyError;
import com.quavevex.Model.NewVersion;
import com.quavevex.Model.Profile;
import com.quavevex.Model.RemarkName;
import com.quavevex.Model.SericeNotice;
import com.quavevex.Model.StoreProduct;
import com.quavevex.Model.TieTuObject;
import com.quavevex.Model.Tietu;
import com.quavevex.Model.UnreadChatRoomMessage;
import com.quavevex.Model.User;
import com.quavevex.Model.Weather;
import com.quavevex.Model.WeatherWeek;
import com.quavevex.Model.WeiboFriends;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder of static methods with no fields of its own; any state the parsers depend on comes from
 * MyConstants, SharedPreferencesUtil and the local file cache.
 */
public class ResponseDataByJson {
	
	/**
	 * Builds an Ad holding two lists of AdObject, one from data.ad_talk and one from
	 * data.ad_store, each element copied field by field as strings.
	 */
	public static Ad respondAdList(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			Ad object = new Ad();
			
			// Without a "data" key the Ad is still returned, but neither list is set. When "data"
			// is present, both lists are set, and a missing sub-array simply leaves that list
			// empty.
			if (jb.has("data")) {
				
				//talk
				List<AdObject> ad_talk = new ArrayList<AdObject>();
				// If "data" is present but is not an object, optJSONObject yields null and this
				// call throws. The catch then makes the whole method return null.
				if (jb.optJSONObject("data").has("ad_talk")) {
					JSONArray jsonArray_talk = jb.optJSONObject("data").optJSONArray("ad_talk");
					for (int i = 0; i < jsonArray_talk.length(); i++) {
						JSONObject item = jsonArray_talk.getJSONObject(i);
						AdObject adObject = new AdObject();
						adObject.setad_address(item.optString("ad_address"));
						adObject.setad_height(item.optString("ad_height"));
						adObject.setad_id(item.optString("ad_id"));
						adObject.setad_link(item.optString("ad_link"));
						adObject.setad_status(item.optString("ad_status"));
						adObject.setad_time(item.optString("ad_time"));
						adObject.setad_url(item.optString("ad_url"));
						adObject.setad_version(item.optString("ad_version"));
						adObject.setad_width(item.optString("ad_width"));
						ad_talk.add(adObject);
					}
				}
				// The talk list is set even when it is empty, so callers that got a non-null Ad
				// from a reply with "data" can iterate it without a null check.
				object.setad_talk(ad_talk);
				
				//store
				List<AdObject> ad_store = new ArrayList<AdObject>();
				if (jb.optJSONObject("data").has("ad_store")) {
					JSONArray jsonArray_store = jb.optJSONObject("data").optJSONArray("ad_store");
					for (int i = 0; i < jsonArray_store.length(); i++) {
						JSONObject item = jsonArray_store.getJSONObject(i);
						AdObject adObject = new AdObject();
						adObject.setad_address(item.optString("ad_address"));
						adObject.setad_height(item.optString("ad_height"));
						adObject.setad_id(item.optString("ad_id"));
						adObject.setad_link(item.optString("ad_link"));
						adObject.setad_status(item.optString("ad_status"));
						adObject.setad_time(item.optString("ad_time"));
						adObject.setad_url(item.optString("ad_url"));
						adObject.setad_version(item.optString("ad_version"));
						adObject.setad_width(item.optString("ad_width"));
						ad_store.add(adObject);
					}
				}
				object.setad_store(ad_store);
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Parses the reply to a picture upload into one Album entry for the current user. Fields the
	 * server does not send here are blanked, and the time is filled in locally.
	 */
	public static Album respondAlbum(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			Album object = new Album();
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				if (json == null) { return null; }
				object.setpicture_id(json.optString("picture_id"));
				object.setpicture_url(json.optString("picture_url"));
				// The large-image URL is derived by replacing every ".jpg" with ".b.jpg". For
				// example "p/1.jpg" becomes "p/1.b.jpg". A URL without ".jpg" is copied unchanged.
				object.setpicture_url_big(json.optString("picture_url").replace(".jpg", ".b.jpg"));
				object.setpicture_height("");
				object.setpicture_order("");
				object.setpicture_status("");
				// The current time is stored in whole seconds. Integer division drops the
				// milliseconds, so 5,432 ms becomes "5".
				object.setpicture_time(String.valueOf(new Date().getTime()/1000));
				object.setpicture_width("");
				// The owner comes from the logged-in user in MyConstants, not from the reply,
				// because the reply only carries the picture fields.
				object.setuser_id(MyConstants.user_id);
				object.settype(0);
				
			}else{
				return null;
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Turns one chat message from the server into a ChatRoom row. First it sets local UI defaults,
	 * then it fills sender and routing fields, and then im_ico selects which payload fields are
	 * read. The comefrom argument decides whose identity fills the remote_* fields of an ordinary
	 * message.
	 */
	public static ChatRoom respondChatRoomMessage(JSONObject jb,Context mContext,int comefrom){
		try {
			
			if (jb == null) { return null;}
			
			ChatRoom object = new ChatRoom();
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				if (json == null) { return null; }
				
				// These are starting states for the UI: upload marked done (2), download pending
				// (0), no progress, and GIF playback off. The switch below raises downloadstauts
				// to 2 for kinds with nothing to fetch.
				object.setcomefrom(comefrom);
				object.setuploadstauts(2);
				object.setdownloadstauts(0);
				object.setprogress(0);
				object.setmsgstatus(0);
				object.setiscanplaygif(false);
				
				// im_ico must be an integer string. If it is missing, optString gives "", parseInt
				// throws, and the method returns null instead of a partial message.
				object.setim_ico(Integer.parseInt(json.optString("im_ico")));
				object.setuuid(json.optString("uuid"));
				object.setuser_avatar(json.optString("user_avatar"));
				object.setuser_id(json.optString("user_id"));
				object.setuser_nickname(json.optString("user_nickname"));
				
				//30房间消息/40圈子消息/10默认消息
				object.setmessage_from("10");
				// When message_from is absent, the message is treated as "10" with an empty
				// target, so the branch below falls through to the comefrom-based default.
				object.setmessage_target("");
				if (json.has("message_from")) {
					object.setmessage_from(json.optString("message_from"));
					object.setmessage_target(json.optString("message_target"));
				}
				// For "30" the remote side is taken from im_room_id with no name or avatar. For
				// "40" it is taken from the im_group_* and group_* fields. Any other value uses
				// the else branch.
				if (object.getmessage_from().equals("30")) {
					object.setremote_id(json.optString("im_room_id"));
					object.setremote_nickname("");
					object.setremote_avatar("");
				}else if (object.getmessage_from().equals("40")) {
					object.setremote_id(json.optString("im_group_id"));
					object.setremote_nickname(json.optString("group_name"));
					object.setremote_avatar(json.optString("group_avatar"));
				}else{
					// With comefrom 0 the remote side is the logged-in user; with comefrom 1 it is
					// the sender in the reply. Any other comefrom value leaves the remote fields
					// unset.
					if (object.getcomefrom() == 0) {
						object.setremote_id(MyConstants.user_id);
						object.setremote_nickname(MyConstants.user_nickname);
						object.setremote_avatar(MyConstants.user_avatar);
					}else if (object.getcomefrom() == 1) {
						object.setremote_id(object.getuser_id());
						object.setremote_nickname(object.getuser_nickname());
						object.setremote_avatar(object.getuser_avatar());
					}
				}
				// im_time must parse as a long, and a non-numeric value sends the method to the
				// null return. time_see defaults to 0 and must be an integer when present.
				object.setim_time(Long.parseLong(json.optString("im_time")));
				object.settime_see(0);
				if (json.has("time_see")) {
					object.settime_see(Integer.parseInt(json.optString("time_see")));
				}
				
				// paopaoxin defaults to "no" and is copied verbatim when the key exists. Unlike
				// the unread-message overload, it is not derived from time_see here.
				object.setpaopaoxin("no");
				if (json.has("paopaoxin")) {
					object.setpaopaoxin(json.optString("paopaoxin"));
				}
				
				object.setim_room_id("");
				object.setim_interest_id("");
				
				// The routing fields default to empty and member defaults to "yes". Each is
				// overwritten only when its own key is present.
				object.setto_user_id("");
				object.setmember("yes");
				if (json.has("to_user_id")) {
					object.setto_user_id(json.optString("to_user_id"));
				}
				if (json.has("im_room_id")) {
					object.setim_room_id(json.optString("im_room_id"));
				}
				if (json.has("im_group_id")) {
					object.setim_interest_id(json.optString("im_group_id"));
				}
				if (json.has("member")) {
					object.setmember(json.optString("member"));
				}
				
				// im_ico picks the payload: 10 reads im_msg, 20 reads image URLs and size, 30
				// reads sound fields, 40 reads address and coordinates, and 50 reads sticker
				// fields. Any other value keeps only the common fields.
				switch (object.getim_ico()) {
				case 10:
					object.setdownloadstauts(2);
					object.setim_msg(json.optString("im_msg"));
					break;
				case 20:
					object.setdownloadstauts(0);
					object.setim_image(json.optString("im_image"));
					object.setim_image_b(json.optString("im_image_b"));
					
					// Sizes may arrive as decimals, so they are parsed as double and truncated.
					// For example "320.7" becomes 320. A missing size makes parseDouble throw, and
					// the method returns null.
					int width = (int)Double.parseDouble(json.optString("im_image_w"));
					int height = (int)Double.parseDouble(json.optString("im_image_h"));
					// getChatRommPicWidth is called twice with the same arguments. Index 0 of its
					// result is stored as the display width and index 1 as the display height.
					object.setim_image_w(String.valueOf(MyMethods.getChatRommPicWidth(mContext, width, height)[0]));
					object.setim_image_h(String.valueOf(MyMethods.getChatRommPicWidth(mContext, width, height)[1]));
					break;
					
				case 30:
					object.setdownloadstauts(0);
					object.setim_sound(json.optString("im_sound"));
					object.setim_sound_time(json.optString("im_sound_time"));
					object.setplaymusic(false);
					// For timed messages the sound length is round-tripped through int, which
					// normalises a value such as "07" to "7". A non-integer length makes parseInt
					// throw and the method returns null.
					if (object.gettime_see() != 0) {
						int im_sound_time = Integer.parseInt(object.getim_sound_time());
						object.setim_sound_time(String.valueOf(im_sound_time));
					}
					break;
				case 40:
					object.setdownloadstauts(2);
					object.setaddress(json.optString("address"));
					object.setlat(json.optString("lat"));
					object.setlng(json.optString("lng"));
					// Location messages always have time_see forced back to 0, overriding any
					// value read earlier from the reply.
					object.settime_see(0);
					break;
				case 50:
					object.setdownloadstauts(0);
					object.settietu_image(json.optString("tietu_image"));
					object.settietu_image_h(json.optString("tietu_image_h"));
					object.settietu_image_w(json.optString("tietu_image_w"));
					// Stickers are flagged as playable GIFs, and their download state starts at
					// pending.
					object.setiscanplaygif(true);
			    	
			    	String[] tietu = MyMethods.getSplitTietuName(object.gettietu_image());
			    	// The cache file name is assembled from the three parts getSplitTietuName
			    	// returns. If the parts were {"6","12","png"}, filename would be
			    	// "6/6_tt12.png_", which is looked up under MyConstants.path_tietu.
			    	String filename = tietu[0]+"/"+tietu[0]+"_tt"+tietu[1]+"."+tietu[2]+"_";
			    	// A sticker counts as downloaded when its sticker file exists, when the image
			    	// cache already holds it, or when it belongs to product "3". Product "3" is
			    	// the set respondgetLocateTietuList builds in from bundled resources.
			    	if (FileUtils.isFileExist(filename, MyConstants.path_tietu) || 
			    			FileUtils.isPictrueFileExist(object.gettietu_image(), MyConstants.path_image, 0)
			    			|| tietu[0].equals("3")) {
						object.setdownloadstauts(2);
					}
					
					
					break;

				default:
					
					break;
				}
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Rebuilds a ChatRoom row from an UnreadChatRoomMessage produced by respondgetUnreadChatRoom.
	 * Media details there are packed into URL-like strings, which MyMethods splits apart. The
	 * sender is always the remote side (comefrom 1).
	 */
	public static ChatRoom respondChatRoomMessage(UnreadChatRoomMessage unreadchatroommessage,Context mContext){
		try {
			
			ChatRoom object = new ChatRoom();
			
			// The ChatRoom is built before this check, but a null input still returns null.
			// Nothing is filled in.
			if (unreadchatroommessage == null) { return null;}
				
			// These are the same starting states as the JSON overload, and the switch below
			// adjusts downloadstauts per kind.
			object.setcomefrom(1);
			object.setuploadstauts(2);
			object.setdownloadstauts(0);
			object.setprogress(0);
			object.setmsgstatus(0);
			object.setiscanplaygif(false);
			
			// The kind is inferred from which payload strings are non-empty, checked in order
			// text, image, sound, link, with later matches winning. A message with both text and
			// sound becomes 30. If all four are empty, im_ico is never set here.
			if (!unreadchatroommessage.getmessage_text().equals("")) {
				object.setim_ico(10);
			}
			if (!unreadchatroommessage.getmessage_image().equals("")) {
				if (unreadchatroommessage.getmessage_image().contains("tietu=")) {
					object.setim_ico(50);
				}else{
					object.setim_ico(20);
				}
				
			}
			if (!unreadchatroommessage.getmessage_sound().equals("")) {
				object.setim_ico(30);
			}
			if (!unreadchatroommessage.getmessage_link().equals("")) {
				object.setim_ico(40);
			}
			
			object.setuuid(unreadchatroommessage.getmessage_uuid());
			
			//30房间消息/40圈子消息/10默认消息
			object.setmessage_from(unreadchatroommessage.getmessage_from());
			object.setmessage_target(unreadchatroommessage.getmessage_target());
			
			object.setuser_avatar(unreadchatroommessage.getuser_avatar());
			object.setuser_id(unreadchatroommessage.getuser_id());
			object.setuser_nickname(unreadchatroommessage.getuser_nickname());
			// Room messages ("30") and group messages ("40") take the remote id from
			// message_target; only "40" also copies group name and avatar. Every other message
			// points remote_* at the sender.
			if (object.getmessage_from().equals("30")) {
				object.setremote_id(object.getmessage_target());
				object.setremote_nickname("");
				object.setremote_avatar("");
			}
			else if (object.getmessage_from().equals("40")) {
				object.setremote_id(object.getmessage_target());
				object.setremote_nickname(unreadchatroommessage.getgroup_name());
				object.setremote_avatar(unreadchatroommessage.getgroup_avatar());
			}
			else{
				object.setremote_id(object.getuser_id());
				object.setremote_nickname(object.getuser_nickname());
				object.setremote_avatar(object.getuser_avatar());
			}
			
			// Any non-zero message_life becomes time_see and switches paopaoxin to "yes". A zero
			// life gives "no".
			object.setim_time(unreadchatroommessage.getmessage_time());
			object.settime_see(unreadchatroommessage.getmessage_life());
			if (object.gettime_see() == 0) {
				object.setpaopaoxin("no");
			}else{
				object.setpaopaoxin("yes");
			}
			
			object.setim_room_id("");
			object.setim_interest_id("");
			object.setmember("yes");
			// im_room_id or im_interest_id receives message_target according to message_from. The
			// other stays empty, matching how the JSON overload fills only the id it was sent.
			if (object.getmessage_from().equals("30")) {
				object.setim_room_id((object.getmessage_target()));
			}
			if (object.getmessage_from().equals("40")) {
				object.setim_interest_id((object.getmessage_target()));
			}
			
			
			object.setto_user_id(unreadchatroommessage.getto_user_id());
			
			
			switch (object.getim_ico()) {
			case 10:
				object.setdownloadstauts(2);
				object.setim_msg(unreadchatroommessage.getmessage_text());
				break;
			case 20:
				object.setdownloadstauts(0);
				// getUnreadSplitURL separates the image address from the packed string. The large
				// variant is again formed by swapping ".jpg" for ".b.jpg".
				object.setim_image(MyMethods.getUnreadSplitURL(unreadchatroommessage.getmessage_image()));
				object.setim_image_b(MyMethods.getUnreadSplitURL(unreadchatroommessage.getmessage_image()).replace(".jpg", ".b.jpg"));
				
				int width = (int)Double.parseDouble(MyMethods.getUnreadURLData(unreadchatroommessage.getmessage_image(), "width"));
				int height = (int)Double.parseDouble(MyMethods.getUnreadURLData(unreadchatroommessage.getmessage_image(), "height"));
				
				// The thumbnail is sized from the screen width stored in preferences. If no width
				// has been stored, the default 0 yields a 0 by 0 thumbnail.
				int sreenwidth = SharedPreferencesUtil.getInt(mContext, "screenwidth", 0);

	    		int ww = sreenwidth/3;
	    		int hh = sreenwidth/2;
	    		int width_new = ww;
	    		// The width is fixed at a third of the screen and the height keeps the aspect
	    		// ratio. With screenwidth 1080 and a 400x800 image, ww is 360 and 360/400*800
	    		// gives 720.
	    		int height_new = (int) ((float)width_new/width*height);
	    		// The height is capped at half the screen width, so the 720 in the example becomes
	    		// 540. A zero source width makes the float quotient infinite, its int cast
	    		// saturates, and the cap also applies.
	    		if (height_new >= hh) { height_new = hh;}
				
				object.setim_image_h(String.valueOf(height_new));
				object.setim_image_w(String.valueOf(width_new));
				break;
				
			case 30:
				object.setdownloadstauts(0);
				object.setim_sound(MyMethods.getUnreadSplitURL(unreadchatroommessage.getmessage_sound()));
				object.setim_sound_time(MyMethods.getUnreadURLData(unreadchatroommessage.getmessage_sound(), "time"));
				object.setplaymusic(false);
				// The same normalisation as the JSON overload, here applied to the "time" value
				// pulled from the packed sound string.
				if (object.gettime_see() != 0) {
					int im_sound_time = Integer.parseInt(object.getim_sound_time());
					object.setim_sound_time(String.valueOf(im_sound_time));
				}
				break;
			case 40:
				object.setdownloadstauts(2);
				// The address is percent-decoded with URLDecoder's one-argument form, which uses
				// the platform default charset. Latitude and longitude are copied undecoded.
				object.setaddress(URLDecoder.decode(MyMethods.getUnreadURLData(unreadchatroommessage.getmessage_link(), "address")));
				object.setlat(MyMethods.getUnreadURLData(unreadchatroommessage.getmessage_link(), "lat"));
				object.setlng(MyMethods.getUnreadURLData(unreadchatroommessage.getmessage_link(), "lng"));
				object.settime_see(0);
				break;
			case 50:
				object.setdownloadstauts(0);
				object.settietu_image(MyMethods.getUnreadSplitURL(unreadchatroommessage.getmessage_image()));
				object.settietu_image_h(MyMethods.getUnreadURLData(unreadchatroommessage.getmessage_image(), "height"));
				object.settietu_image_w(MyMethods.getUnreadURLData(unreadchatroommessage.getmessage_image(), "width"));
				
				object.setiscanplaygif(true);
		    	// The sticker availability test matches the JSON overload: a cached sticker file,
		    	// a cached image, or built-in product "3" marks it downloaded.
		    	String[] tietu = MyMethods.getSplitTietuName(object.gettietu_image());
		    	String filename = tietu[0]+"/"+tietu[0]+"_tt"+tietu[1]+"."+tietu[2]+"_";
		    	if (FileUtils.isFileExist(filename, MyConstants.path_tietu) || 
		    			FileUtils.isPictrueFileExist(object.gettietu_image(), MyConstants.path_image, 0) || tietu[0].equals("3")) {
		    		object.setdownloadstauts(2);
				}
		    	
				break;

			default:
				
				break;
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Flattens data.talk and data.room into one list of UnreadChatRoomMessage. Each of those
	 * objects maps a key to an array of messages. All talk messages come before all room messages,
	 * and within each the order follows the object's key iteration.
	 */
	public static List<UnreadChatRoomMessage> respondgetUnreadChatRoom(JSONObject jb){
		try {
			
			if (jb == null) { return null; }
			
			List<UnreadChatRoomMessage> list = new ArrayList<UnreadChatRoomMessage>();
			
			// A reply without a "data" object makes this chain throw, which returns null. A
			// missing "talk" or "room" section is simply skipped.
			JSONObject jsontalk = jb.optJSONObject("data").optJSONObject("talk");
			if (jsontalk != null) {
				// The key is used only to fetch its message array; it is not stored on the
				// messages.
				for(Iterator<?> keys_talk = jsontalk.keys(); keys_talk.hasNext(); ) {

					String key = (String) keys_talk.next();
					
					JSONArray jsonArray_Message = jsontalk.getJSONArray(key);
					
					int size_Message = jsonArray_Message.length();
					for (int j = 0; j < size_Message; j++) {
						JSONObject item_Message = jsonArray_Message.getJSONObject(j);
						UnreadChatRoomMessage object_Message = new UnreadChatRoomMessage();
						object_Message.setby_user_id(item_Message.optString("by_user_id"));
						object_Message.setmessage_id(item_Message.optString("message_id"));
						object_Message.setmessage_from(item_Message.optString("message_from"));
						object_Message.setmessage_target(item_Message.optString("message_target"));
						object_Message.setmessage_image(item_Message.optString("message_image"));
						// message_life, message_time and receive_time must be numeric. A single
						// malformed message aborts the whole parse, and the method returns null
						// rather than a partial list.
						object_Message.setmessage_life(Integer.parseInt(item_Message.optString("message_life")));
						object_Message.setmessage_link(item_Message.optString("message_link"));
						object_Message.setmessage_sound(item_Message.optString("message_sound"));
						object_Message.setmessage_text(item_Message.optString("message_text"));
						object_Message.setmessage_time(Long.parseLong(item_Message.optString("message_time")));
						object_Message.setmessage_uuid(item_Message.optString("message_uuid"));
						object_Message.setreceive_status(item_Message.optString("receive_status"));
						object_Message.setreceive_time(Long.parseLong(item_Message.optString("receive_time")));
						object_Message.setto_user_id(item_Message.optString("to_user_id"));
						// Sender identity comes from a nested user_info object, which every
						// message must carry for the parse to succeed.
						object_Message.setuser_id(item_Message.optJSONObject("user_info").optString("user_id"));
						object_Message.setuser_avatar(item_Message.optJSONObject("user_info").optString("user_avatar"));
						object_Message.setuser_nickname(item_Message.optJSONObject("user_info").optString("user_nickname"));
						
						// Group name and avatar default to empty so later equals checks in
						// respondChatRoomMessage see "" rather than an unset value. Room messages
						// below never set them.
						object_Message.setgroup_avatar("");
						object_Message.setgroup_name("");
						if (item_Message.has("group_avatar")) {
							object_Message.setgroup_avatar(item_Message.optString("group_avatar"));
						}
						if (item_Message.has("group_name")) {
							object_Message.setgroup_name(item_Message.optString("group_name"));
						}
						
						list.add(object_Message);
					}
					
				}
				
			}
			
			JSONObject jsonroom = jb.optJSONObject("data").optJSONObject("room");
			if (jsonroom != null) {
				for(Iterator<?> keys_room = jsonroom.keys(); keys_room.hasNext(); ) {

					String key = (String) keys_room.next();
					
					JSONArray jsonArray_Message = jsonroom.getJSONArray(key);
					
					int size_Message = jsonArray_Message.length();
					for (int j = 0; j < size_Message; j++) {
						
						JSONObject item_Message = jsonArray_Message.getJSONObject(j);
						UnreadChatRoomMessage object_Message = new UnreadChatRoomMessage();
						object_Message.setby_user_id(item_Message.optString("by_user_id"));
						object_Message.setmessage_id(item_Message.optString("message_id"));
						object_Message.setmessage_from(item_Message.optString("message_from"));
						object_Message.setmessage_target(item_Message.optString("message_target"));
						object_Message.setmessage_image(item_Message.optString("message_image"));
						object_Message.setmessage_life(Integer.parseInt(item_Message.optString("message_life")));
						object_Message.setmessage_link(item_Message.optString("message_link"));
						object_Message.setmessage_sound(item_Message.optString("message_sound"));
						object_Message.setmessage_text(item_Message.optString("message_text"));
						object_Message.setmessage_time(Long.parseLong(item_Message.optString("message_time")));
						object_Message.setmessage_uuid(item_Message.optString("message_uuid"));
						object_Message.setreceive_status(item_Message.optString("receive_status"));
						object_Message.setreceive_time(Long.parseLong(item_Message.optString("receive_time")));
						object_Message.setto_user_id(item_Message.optString("to_user_id"));
						object_Message.setuser_id(item_Message.optJSONObject("user_info").optString("user_id"));
						object_Message.setuser_avatar(item_Message.optJSONObject("user_info").optString("user_avatar"));
						object_Message.setuser_nickname(item_Message.optJSONObject("user_info").optString("user_nickname"));
						list.add(object_Message);
						
					}
					
				}
				
			}
			
			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	
	
	/**
	 * Maps the login reply onto an Account, including a nested Profile. A reply without "data"
	 * yields an empty Account rather than null.
	 */
	public static Account respondLogin(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			Account object = new Account();
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				
				object.setaccess_token(json.optString("access_token"));
				object.setclient_mcode(json.optString("client_mcode"));
				object.setclient_os(json.optString("client_os"));
				object.setclient_version(json.optString("client_version"));
				object.setclient_type(json.optString("client_type"));
				object.setgeo_lat(json.optString("geo_lat"));
				object.setgeo_lng(json.optString("geo_lng"));
				object.setlast_login_time(json.optString("last_login_time"));
				object.setlocation(json.optString("location"));
				object.settoken_valid_time(json.optString("token_valid_time"));
				object.setuser_id(json.optString("user_id"));
				object.setuser_online(json.optString("user_online"));
				
				// If "data" lacks a "profile" object, getProfile receives null and throws, so the
				// login parse returns null.
				object.setprofile(getProfile(json.optJSONObject("profile")));
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Returns the user described by data via getUser, or null when the reply has no "data" key.
	 */
	public static User respondSearch(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			User object = null;
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				
				object = getUser(json);
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
	}
	
	/**
	 * Copies the shared basic user fields. It is reused by respondSearch, respondgetHuluList and
	 * respondgetDenyList, so a field added here appears in all three results.
	 */
	private static User getUser(JSONObject item){
		User user = new User();
		user.setuser_age(item.optString("user_age"));
		user.setuser_avatar(item.optString("user_avatar"));
		user.setuser_gender(item.optString("user_gender"));
		user.setuser_id(item.optString("user_id"));
		user.setuser_nickname(item.optString("user_nickname"));
		user.setuser_signature(item.optString("user_signature"));
		user.setuser_constellation(item.optString("user_constellation"));
		user.setqq_nickname(item.optString("qq_nickname"));
		user.setweibo_nickname(item.optString("weibo_nickname"));
		return user;
	}
	
	/**
	 * Same shape as respondSearch but builds a full Profile, including friendship status and the
	 * picture album.
	 */
	public static Profile respondgetProfile(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			Profile object = null;
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				
				object = getProfile(json);
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}

	/**
	 * Fills a Profile from one JSON object. The caller must pass a non-null object. A non-array
	 * "picture" value throws JSONException to the caller.
	 */
	private static Profile getProfile(JSONObject optJSONObject) throws JSONException {
		Profile object = new Profile();
		object.setqq_nickname(optJSONObject.optString("qq_nickname"));
		object.setweibo_nickname(optJSONObject.optString("weibo_nickname"));
		object.setweibo_id(optJSONObject.optString("weibo_id"));
		object.setuser_age(optJSONObject.optString("user_age"));
		object.setuser_area(optJSONObject.optString("user_area"));
		object.setuser_avatar(optJSONObject.optString("user_avatar"));
		// The large avatar URL is formed by replacing ".jpg" with ".b.jpg", the same convention
		// used for album pictures below.
		object.setuser_avatar_big(optJSONObject.optString("user_avatar").replace(".jpg", ".b.jpg"));
		object.setuser_company(optJSONObject.optString("user_company"));
		object.setuser_constellation(optJSONObject.optString("user_constellation"));
		object.setuser_interest(optJSONObject.optString("user_interest"));
		object.setuser_cover(optJSONObject.optString("user_cover"));
		object.setuser_gender(optJSONObject.optString("user_gender"));
		object.setuser_food(optJSONObject.optString("user_food"));
		object.setuser_id(optJSONObject.optString("user_id"));
		object.setuser_location(optJSONObject.optString("user_location"));
		object.setopen_huhu(optJSONObject.optString("open_huhu"));
		object.setuser_mobile(optJSONObject.optString("user_mobile"));
		object.setuser_nickname(optJSONObject.optString("user_nickname"));
		object.setuser_profession(optJSONObject.optString("user_profession"));
		object.setuser_signature(optJSONObject.optString("user_signature"));
		object.setuser_time(optJSONObject.optString("user_time"));
		
		object.setdeny_status("");
		object.setfriend_status("");
		// The friendship statuses sit two levels down, in friendship.status. Without "friendship"
		// both stay "", but a friendship object lacking "status" throws.
		if (optJSONObject.has("friendship")) {
			object.setdeny_status(optJSONObject.optJSONObject("friendship").optJSONObject("status").optString("deny_status"));
			object.setfriend_status(optJSONObject.optJSONObject("friendship").optJSONObject("status").optString("friend_status"));
		}
		
		
		// The picture list is always set, empty when there is no "picture" array. Each entry gets
		// type 0 and a ".b.jpg" large URL.
		List<Album> picture_list = new ArrayList<Album>();
		if (optJSONObject.has("picture")) {
			JSONArray jsonArray = optJSONObject.getJSONArray("picture");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				Album album = new Album();
				album.setpicture_height(item.optString("picture_height"));
				album.setpicture_id(item.optString("picture_id"));
				album.setpicture_order(item.optString("picture_order"));
				album.setpicture_status(item.optString("picture_status"));
				album.setpicture_time(item.optString("picture_time"));
				album.setpicture_url(item.optString("picture_url"));
				album.setpicture_url_big(item.optString("picture_url").replace(".jpg", ".b.jpg"));
				album.setpicture_width(item.optString("picture_width"));
				album.setuser_id(item.optString("user_id"));
				album.settype(0);
				picture_list.add(album);
			}
		}
		object.setpicture_list(picture_list);
		return object;
	}
	
	/**
	 * Parses current conditions plus up to six daily forecasts. It returns null when there is no
	 * "data" object, and a Weather with a possibly empty forecast list otherwise.
	 */
	public static Weather respondWeatherGet(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			Weather object = null;
			
			// The returned object is created only inside this branch, so a missing "data" gives
			// null rather than an empty Weather.
			JSONObject json = jb.optJSONObject("data");
			
			if (json != null) {
				object = new Weather();
				object.setCity(json.optString("city"));
				object.setDate(json.optString("date"));
				object.setWeek(json.optString("week"));
				object.setCity_code(json.optString("city_code"));
				object.setTemp(json.optString("temp"));
				object.setImg(json.optString("img"));
				object.setTitle(json.optString("title"));
				
				object.setIndex(json.optString("index"));
            	object.setIndex_d(json.optString("index_d"));
            	object.setIndex_uv(json.optString("index_uv"));
            	object.setIndex_xc(json.optString("index_xc"));
            	object.setIndex_tr(json.optString("index_tr"));
            	object.setIndex_co(json.optString("index_co"));
            	object.setIndex_cl(json.optString("index_cl"));
            	object.setIndex_ls(json.optString("index_ls"));
            	object.setIndex_ag(json.optString("index_ag"));
				
				// The reply's short keys wd, ws and wse are stored as wind, winds and windse.
				object.setWind(json.optString("wd"));
				object.setWinds(json.optString("ws"));
				object.setWindse(json.optString("wse"));
				object.setTime(json.optString("time"));
				
				// Forecast days are read from keys "1" to "6" in that order. Absent keys are
				// skipped, so the list can be shorter than six and its positions need not match
				// the day numbers.
				List<WeatherWeek> list = new ArrayList<WeatherWeek>();
				
				if (json.has("1")) {
					
					JSONObject json1 = json.optJSONObject("1");
					
					WeatherWeek weatherweek1 = new WeatherWeek();
					// Type records which key the day came from, so "4" gives type 4 even when days
					// 1 to 3 are missing.
					weatherweek1.setType(1);
					weatherweek1.setWeek(json1.optString("week"));
					// Each day needs nested "day", "night" and "temp" objects. If any is missing
					// this call throws, and the whole weather parse returns null.
					weatherweek1.setDay_img(json1.optJSONObject("day").optString("img"));
					weatherweek1.setDay_title(json1.optJSONObject("day").optString("title"));
					weatherweek1.setNight_img(json1.optJSONObject("night").optString("img"));
					weatherweek1.setNight_title(json1.optJSONObject("night").optString("title"));
					weatherweek1.setSt(json1.optString("st"));
					weatherweek1.setWind(json1.optString("wind"));
					weatherweek1.setWeather(json1.optString("weather"));
					weatherweek1.setTemp_max(json1.optJSONObject("temp").optString("max"));
					weatherweek1.setTemp_min(json1.optJSONObject("temp").optString("min"));
					list.add(weatherweek1);
					
				}
				
				if (json.has("2")) {
					
					JSONObject json2 = json.optJSONObject("2");
					
					WeatherWeek weatherweek2 = new WeatherWeek();
					weatherweek2.setType(2);
					weatherweek2.setWeek(json2.optString("week"));
					weatherweek2.setDay_img(json2.optJSONObject("day").optString("img"));
					weatherweek2.setDay_title(json2.optJSONObject("day").optString("title"));
					weatherweek2.setNight_img(json2.optJSONObject("night").optString("img"));
					weatherweek2.setNight_title(json2.optJSONObject("night").optString("title"));
					weatherweek2.setSt(json2.optString("st"));
					weatherweek2.setWind(json2.optString("wind"));
					weatherweek2.setWeather(json2.optString("weather"));
					weatherweek2.setTemp_max(json2.optJSONObject("temp").optString("max"));
					weatherweek2.setTemp_min(json2.optJSONObject("temp").optString("min"));
					list.add(weatherweek2);
					
				}
				
				if (json.has("3")) {
					
					JSONObject json3 = json.optJSONObject("3");
					
					WeatherWeek weatherweek3 = new WeatherWeek();
					weatherweek3.setType(3);
					weatherweek3.setWeek(json3.optString("week"));
					weatherweek3.setDay_img(json3.optJSONObject("day").optString("img"));
					weatherweek3.setDay_title(json3.optJSONObject("day").optString("title"));
					weatherweek3.setNight_img(json3.optJSONObject("night").optString("img"));
					weatherweek3.setNight_title(json3.optJSONObject("night").optString("title"));
					weatherweek3.setSt(json3.optString("st"));
					weatherweek3.setWind(json3.optString("wind"));
					weatherweek3.setWeather(json3.optString("weather"));
					weatherweek3.setTemp_max(json3.optJSONObject("temp").optString("max"));
					weatherweek3.setTemp_min(json3.optJSONObject("temp").optString("min"));
					list.add(weatherweek3);
					
				}
				
				if (json.has("4")) {
					
					JSONObject json4 = json.optJSONObject("4");
					
					WeatherWeek weatherweek4 = new WeatherWeek();
					weatherweek4.setType(4);
					weatherweek4.setWeek(json4.optString("week"));
					weatherweek4.setDay_img(json4.optJSONObject("day").optString("img"));
					weatherweek4.setDay_title(json4.optJSONObject("day").optString("title"));
					weatherweek4.setNight_img(json4.optJSONObject("night").optString("img"));
					weatherweek4.setNight_title(json4.optJSONObject("night").optString("title"));
					weatherweek4.setSt(json4.optString("st"));
					weatherweek4.setWind(json4.optString("wind"));
					weatherweek4.setWeather(json4.optString("weather"));
					weatherweek4.setTemp_max(json4.optJSONObject("temp").optString("max"));
					weatherweek4.setTemp_min(json4.optJSONObject("temp").optString("min"));
					list.add(weatherweek4);
					
				}
				
				if (json.has("5")) {
					
					JSONObject json5 = json.optJSONObject("5");
					
					WeatherWeek weatherweek5 = new WeatherWeek();
					weatherweek5.setType(5);
					weatherweek5.setWeek(json5.optString("week"));
					weatherweek5.setDay_img(json5.optJSONObject("day").optString("img"));
					weatherweek5.setDay_title(json5.optJSONObject("day").optString("title"));
					weatherweek5.setNight_img(json5.optJSONObject("night").optString("img"));
					weatherweek5.setNight_title(json5.optJSONObject("night").optString("title"));
					weatherweek5.setSt(json5.optString("st"));
					weatherweek5.setWind(json5.optString("wind"));
					weatherweek5.setWeather(json5.optString("weather"));
					weatherweek5.setTemp_max(json5.optJSONObject("temp").optString("max"));
					weatherweek5.setTemp_min(json5.optJSONObject("temp").optString("min"));
					list.add(weatherweek5);
					
				}
				
				if (json.has("6")) {
					
					JSONObject json6 = json.optJSONObject("6");
					
					WeatherWeek weatherweek6 = new WeatherWeek();
					weatherweek6.setType(6);
					weatherweek6.setWeek(json6.optString("week"));
					weatherweek6.setDay_img(json6.optJSONObject("day").optString("img"));
					weatherweek6.setDay_title(json6.optJSONObject("day").optString("title"));
					weatherweek6.setNight_img(json6.optJSONObject("night").optString("img"));
					weatherweek6.setNight_title(json6.optJSONObject("night").optString("title"));
					weatherweek6.setSt(json6.optString("st"));
					weatherweek6.setWind(json6.optString("wind"));
					weatherweek6.setWeather(json6.optString("weather"));
					weatherweek6.setTemp_max(json6.optJSONObject("temp").optString("max"));
					weatherweek6.setTemp_min(json6.optJSONObject("temp").optString("min"));
					list.add(weatherweek6);
					
				}
				
				object.setList(list);
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Reads data as an array of cities and keeps only the name. Every entry is tagged with type 2.
	 */
	public static List<City> respondgetCity(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			JSONArray jsonArray = jb.getJSONArray("data");
			List<City> list = new ArrayList<City>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				City object = new City();
				object.setCityName(item.optString("city_name"));
				object.setType(2);
				list.add(object);
			}
			
			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Maps each to_user_id/to_user_aliases pair onto a RemarkName, storing the target user's id as
	 * user_id.
	 */
	public static List<RemarkName> respondgetRemarkName(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			JSONArray jsonArray = jb.getJSONArray("data");
			List<RemarkName> list = new ArrayList<RemarkName>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				RemarkName object = new RemarkName();
				object.setuser_id(item.optString("to_user_id"));
				object.setuser_aliases(item.optString("to_user_aliases"));
				list.add(object);
			}
			
			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Builds a received Bubble from a pick record in "data" and its nested "letter" object. Timing
	 * and status come from the pick, while content and sender come from the letter.
	 */
	public static Bubble respondgetBubble(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			Bubble object = new Bubble();
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				if (json == null) { return null; }
				
				// If "letter" is absent, json2 is null and the first read from it throws, so the
				// method returns null.
				JSONObject json2 = json.optJSONObject("letter");
				
				// comefrom 1 and an empty hint are fixed for picked bubbles. pick_time must be
				// numeric.
				object.setcomefrom(1);
				object.setby_user_id(json.optString("by_user_id"));
				object.setto_user_id(json.optString("to_user_id"));
				object.setstatus(json.optString("pick_status"));
				object.sethint("");
				object.setpick_time(Long.parseLong(json.optString("pick_time")));
				object.setmsgstatus(0);
				
				object.setavatar(json2.optString("user_avatar"));
				object.setnickname(json2.optString("user_nickname"));
				
				object.setletter_id(json2.optString("letter_id"));
				object.setletter_image(json2.optString("letter_image"));
				object.setletter_life(json2.optString("letter_life"));
				object.setdistance(json2.optString("distance"));
				object.setletter_sound(json2.optString("letter_sound"));
				object.setletter_text(json2.optString("letter_text"));
				object.setletter_time(Long.parseLong(json2.optString("letter_time")));
				// letter_time is in seconds. It is stored raw and also formatted for display
				// through getDate.
				object.setdate(getDate(Long.parseLong(json2.optString("letter_time"))));
				object.setletter_time_refresh(false);
				object.setisoperate(false);
				// The defaults assume nothing needs fetching: download state 1 with full progress.
				object.setprogress(100);
				object.setdownstatus(1);
				
				// msgtype 0 means no image and 1 means an image. An image not yet in the local
				// cache resets download state and progress to 0 so it will be fetched.
				if (object.getletter_image().equals("")) {
					object.setmsgtype(0);
				}else{
					object.setmsgtype(1);
					if (!FileUtils.isPictrueFileExist(object.getletter_image(), MyConstants.path_image, 0)) {
						object.setdownstatus(0);
						object.setprogress(0);
					}
				}
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}

	/**
	 * Formats a time given in seconds as month, day, then hour:minute in the device's default
	 * zone. On a formatting failure it returns "".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long time){
		SimpleDateFormat fm = new SimpleDateFormat("MM'月'dd'日  'HH:mm");
		// The argument is multiplied by 1000 because Date expects milliseconds. For example 90
		// becomes 90000 ms, 1.5 minutes after the epoch.
		Date date = new Date(time*1000);
		String text = "";
		try {
			text = fm.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
	
	/**
	 * Parses a letter's detail view. Unlike respondgetBubble, it takes sender and status from the
	 * letter itself and sets no comefrom, hint, date or default progress.
	 */
	public static Bubble respondgetBubbleDetail(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			Bubble object = new Bubble();
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				if (json == null) { return null; }
				
				object.setby_user_id(json.optString("user_id"));
				object.setstatus(json.optString("letter_status"));
				
				object.setletter_id(json.optString("letter_id"));
				object.setletter_image(json.optString("letter_image"));
				object.setletter_life(json.optString("letter_life"));
				object.setletter_sound(json.optString("letter_sound"));
				object.setletter_text(json.optString("letter_text"));
				object.setletter_time(Long.parseLong(json.optString("letter_time")));
				
				// Download state and progress are touched only when an image is not cached.
				// Otherwise they keep whatever defaults the Bubble class has.
				if (object.getletter_image().equals("")) {
					object.setmsgtype(0);
				}else{
					object.setmsgtype(1);
					if (!FileUtils.isPictrueFileExist(object.getletter_image(), MyConstants.path_image, 0)) {
						object.setdownstatus(0);
						object.setprogress(0);
					}
				}
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Wraps the "data" array of users in a Hulu. A reply whose "data" is not an array throws and
	 * returns null.
	 */
	public static Hulu respondgetHuluList(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			Hulu object = new Hulu();
			JSONArray jsonArray = jb.getJSONArray("data");
			List<User> List1 = new ArrayList<User>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				List1.add(getUser(item));
			}
			object.setuser_list(List1);
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Reads users from data.deny. A missing "data" object or "deny" array returns null, while an
	 * empty array gives an empty list.
	 */
	public static List<User> respondgetDenyList(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			JSONArray jsonArray = jb.optJSONObject("data").getJSONArray("deny");
			List<User> list = new ArrayList<User>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				list.add(getUser(item));
			}
			
			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Turns data.background, an array of image URL strings, into selectable background entries,
	 * none marked default or selected.
	 */
	public static List<ChatRoomBg> respondgetChatRoomBackground(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			JSONArray jsonArray = jb.optJSONObject("data").getJSONArray("background");
			List<ChatRoomBg> list = new ArrayList<ChatRoomBg>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				// Elements are read with optString, so a non-string element is converted to its
				// string form instead of throwing.
				String item = jsonArray.optString(i);
				ChatRoomBg object = new ChatRoomBg();
				object.setisdefault(false);
				object.setisselect(false);
				object.setbackgroud(item);
				// The cache check below uses this ".b.jpg" large variant, not the thumbnail URL.
				object.setbackgroud_big(item.replace(".jpg", ".b.jpg"));
				// already downloaded backgrounds are marked as complete
				if (FileUtils.isPictrueFileExist(object.getbackgroud_big(), MyConstants.path_image, 0)) {
					object.setstauts(2);
					object.setprogress(100);
				}else{
					object.setstauts(0);
					object.setprogress(0);
				}
				list.add(object);
			}
			
			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * Parses the friends array stored under data[key] on a new thread and posts the result to
	 * mHandler. The method returns at once and never returns data directly.
	 */
	public static void respondgetFriendsList(final JSONObject jb,final String key,final IFriends ifriends, final Handler mHandler){
		// Any failure, including a null jb or a missing array, is printed inside the thread, and
		// no message is posted. The handler therefore gets either the full list or nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray jsonArray = jb.optJSONObject("data").getJSONArray(key);
					List<Friends> List1 = new ArrayList<Friends>();
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						
						JSONObject item = jsonArray.getJSONObject(i);
						Friends object = new Friends();
						object.setuser_age(item.optString("user_age"));
						object.setuser_avatar(item.optString("user_avatar"));
						object.setuser_gender(item.optString("user_gender"));
						object.setuser_id(item.optString("user_id"));
						object.setuser_nickname(item.optString("user_nickname"));
						// The display name comes from MyMethods.getFriendsNickname using the
						// shared IFriends instance, called here from the worker thread.
						object.setuser_remarkname(MyMethods.getFriendsNickname(object.getuser_nickname(), object.getuser_id(), ifriends));
						// keyname is the first character of the upper-cased remark name. If that
						// conversion returned an empty string, charAt(0) would throw and the whole
						// list would be dropped.
						object.setkeyname(String.valueOf(MyMethods.getcharacterMatchestoUpperCase(object.getuser_remarkname()).charAt(0)));
						object.setuser_signature(item.optString("user_signature"));
						object.setuser_constellation(item.optString("user_constellation"));
						object.setqq_nickname(item.optString("qq_nickname"));
						object.setweibo_nickname(item.optString("weibo_nickname"));
						object.setdeny_status(item.optString("deny_status"));
						object.setfriend_status(item.optString("friend_status"));
						object.setread_status(item.optString("read_status"));
						object.setIsclick(false);
						
						List1.add(object);
					}
					// On success the handler receives what 4, with the ArrayList under the Bundle
					// key "list" as a Serializable.
					Message msg = new Message();
					msg.what = 4;
					Bundle data = new Bundle();
					data.putSerializable("list", (Serializable)List1);
					msg.setData(data);
					mHandler.sendMessage(msg);
					
				} catch (Exception e) { 
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
	/**
	 * Parses phone-contact matches into Contacts, resolving each display name through IFriends on
	 * the caller's thread.
	 */
	public static List<Contacts> respondgetContactFriendsList(JSONObject jb,IFriends ifriends){
		try {

			if (jb == null) { return null;}
			JSONArray jsonArray = jb.getJSONArray("data");
			List<Contacts> list = new ArrayList<Contacts>();

			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				Contacts object = new Contacts();
				object.setcontact_mobile(item.optString("contact_mobile"));
				object.setuser_age(item.optString("user_age"));
				object.setuser_avatar(item.optString("user_avatar"));
				object.setuser_gender(item.optString("user_gender"));
				object.setuser_id(item.optString("user_id"));
				object.setuser_nickname(item.optString("user_nickname"));
				object.setuser_remarkname(MyMethods.getFriendsNickname(object.getuser_nickname(), object.getuser_id(), ifriends));
				object.setuser_signature(item.optString("user_signature"));
				object.setuser_constellation(item.optString("user_constellation"));
				object.setqq_nickname(item.optString("qq_nickname"));
				object.setweibo_nickname(item.optString("weibo_nickname"));
				// Friendship flags come from a nested "friendship" object here, and an entry
				// without it makes the whole call return null.
				object.setdeny_status(item.optJSONObject("friendship").optString("deny_status"));
				object.setfriend_status(item.optJSONObject("friendship").optString("friend_status"));
				object.setread_status(item.optString("read_status"));
				object.setisclick(false);

				list.add(object);
			}

			return list;

		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}



	}
	
	/**
	 * Takes the array itself rather than a full reply and keeps only the mobile number and contact
	 * name.
	 */
	public static List<Contacts> respondgetContactDifferenceList(JSONArray jsonArray){
		try {
			if (jsonArray == null) { return null;}
			
			List<Contacts> list = new ArrayList<Contacts>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				Contacts object = new Contacts();
				object.setcontact_mobile(item.optString("contact_mobile"));
				// The contact's own name is stored in user_nickname, since these entries have no
				// user account fields.
				object.setuser_nickname(item.optString("contact_name"));

				list.add(object);
			}
			
			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Maps data entries to WeiboFriends with full user fields. A missing nested "friendship"
	 * object aborts the list.
	 */
	public static List<WeiboFriends> respondgetWeiboFriendsList(JSONObject jb){
		try {
			if (jb == null) { return null;}

			JSONArray jsonArray = jb.getJSONArray("data");
			List<WeiboFriends> list = new ArrayList<WeiboFriends>();

			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				WeiboFriends object = new WeiboFriends();
				object.setuser_id(item.optString("user_id"));
				object.setuser_nickname(item.optString("user_nickname"));
				object.setuser_gender(item.optString("user_gender"));
				object.setuser_avatar(item.optString("user_avatar"));
				object.setuser_signature(item.optString("user_signature"));
				object.setuser_age(item.optString("user_age"));
				object.setuser_constellation(item.optString("user_constellation"));
				object.setWeibo_nickname(item.optString("weibo_nickname"));
				object.setQq_nickname(item.optString("qq_nickname"));
				object.setWeibo_name(item.optString("weibo_name"));
				object.setWeibo_id(item.optString("weibo_id"));
				object.setRead_status(item.optString("read_status"));
				object.setDeny_status(item.optJSONObject("friendship").optString("deny_status"));
				object.setFriend_status(item.optJSONObject("friendship").optString("friend_status"));
				object.setisclick(false);

				list.add(object);
			}

			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * A lighter variant that keeps only name and avatar, for entries that carry no user account.
	 */
	public static List<WeiboFriends> respondgetWeiboFriendsOtherList(JSONObject jb){
		try {
			if (jb == null) { return null;}

			JSONArray jsonArray = jb.getJSONArray("data");
			List<WeiboFriends> list = new ArrayList<WeiboFriends>();

			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				WeiboFriends object = new WeiboFriends();
				object.setWeibo_name(item.optString("weibo_name"));
				object.setWeibo_avatar(item.optString("weibo_avatar"));
				object.setisclick(false);
				list.add(object);
			}

			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Builds one Group per "data" entry. Because getGroupObject catches its own errors, a broken
	 * entry is added as a null element instead of failing the list.
	 */
	public static List<Group> respondgetGroupList(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			JSONArray jsonArray = jb.getJSONArray("data");
			List<Group> list = new ArrayList<Group>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				
				list.add(getGroupObject(item));
				
			}
			
			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Parses a single group from "data". A missing "data" object reaches getGroupObject as null,
	 * and its catch then returns null.
	 */
	public static Group respondgetGroupObject(JSONObject jb){
		
		if (jb == null) { return null;}
		
		return getGroupObject(jb.optJSONObject("data"));
		
	}

	/**
	 * Reads room fields and the "visitor" member array, marks the master, and derives a display
	 * name and index letter. Any failure returns null.
	 */
	private static Group getGroupObject(JSONObject item) {
		try {
			
			Group object = new Group();
			
			object.setroom_id(item.optString("room_id"));
			object.setroom_time(item.optString("room_time"));
			object.setroom_avatar(item.optString("room_avatar"));
			object.setroom_count_visitor(item.optString("room_count_visitor"));
			
			// getJSONArray throws when "visitor" is absent or not an array, so every successful
			// parse has a member list set.
			JSONArray jsonMember = item.getJSONArray("visitor");
			if (jsonMember != null){
				List<GroupMember> member_list = new ArrayList<GroupMember>();
				int member_length = jsonMember.length();
				for (int j = 0; j < member_length; j++) {
					JSONObject item_01 = jsonMember.getJSONObject(j);
					GroupMember groupmember = new GroupMember();
					
					groupmember.setuser_gender(item_01.optString("user_gender"));
					groupmember.setnotice_status(item_01.optString("notice_status"));
					// Remind status is always initialised to "1" for parsed members, the same
					// value getInterest uses.
					groupmember.setRemind_status("1");
					groupmember.setis_admin(item_01.optString("is_admin"));
					groupmember.setweibo_nickname(item_01.optString("weibo_nickname"));
					groupmember.setuser_nickname(item_01.optString("user_nickname"));
					groupmember.setuser_id(item_01.getString("user_id"));
					groupmember.setuser_constellation(item_01.optString("user_constellation"));
					groupmember.setuser_signature(item_01.optString("user_signature"));
					groupmember.setuser_avatar(item_01.optString("user_avatar"));
					groupmember.setqq_nickname(item_01.optString("qq_nickname"));
					groupmember.setuser_age(item_01.optString("user_age"));
					
					// is_admin "20" marks the room master
					if (groupmember.getis_admin().equals("20")) {
						object.setroom_master_id(groupmember.getuser_id());
						object.setroom_master_name(groupmember.getuser_nickname());
						object.setroom_master_avatar(groupmember.getuser_avatar());
					}
					
					member_list.add(groupmember);
				}
				object.setlist(member_list);
			}
			
			// An unnamed room is named after its members' nicknames, joined with commas. Members
			// "A" and "B" give "A,B,", and the trailing comma is then removed to give "A,B".
			if (item.optString("room_name").equals("")) {
				String group_name = "";
				for (int i = 0; i < object.getlist().size(); i++) {
					group_name = group_name + object.getlist().get(i).getuser_nickname()+",";
				}
				if (!group_name.equals("")) {
					// The empty-string guard matters because a room with no members would
					// otherwise call substring(0, -1).
					group_name = group_name.substring(0,group_name.length()-1);
				}
				object.setroom_name(group_name);
			}else{
				object.setroom_name(item.optString("room_name"));
			}
			
			// The index letter comes from the final room name, whether sent or generated.
			object.setkeyname(String.valueOf(MyMethods.getcharacterMatchestoUpperCase(object.getroom_name()).charAt(0)));
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Maps each "data" entry to a StoreProduct, copying every field as a string.
	 */
	public static List<StoreProduct> respondgetStoreProductList(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			JSONArray jsonArray = jb.getJSONArray("data");
			List<StoreProduct> list = new ArrayList<StoreProduct>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				StoreProduct object = new StoreProduct();
				object.setcategory_id(item.optString("category_id"));
				object.setis_new(item.optString("is_new"));
				object.setproduct_downloads(item.optString("product_downloads"));
				object.setproduct_ico(item.optString("product_ico"));
				object.setproduct_id(item.optString("product_id"));
				object.setproduct_order(item.optString("product_order"));
				object.setproduct_code(item.optString("product_code"));
				object.setproduct_owner(item.optString("product_owner"));
				object.setproduct_preview(item.optString("product_preview"));
				object.setproduct_price(item.optString("product_price"));
				object.setproduct_profile(item.optString("product_profile"));
				object.setproduct_status(item.optString("product_status"));
				object.setproduct_thumbnail(item.optString("product_thumbnail"));
				object.setproduct_time(item.optString("product_time"));
				object.setproduct_title(item.optString("product_title"));
				object.setproduct_unit(item.optString("product_unit"));
				
				list.add(object);
			}
			
			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Parses one product with the same fields as the list form plus "zip" and a string list. It
	 * returns null when "data" is present but not an object.
	 */
	public static StoreProduct respondgetStoreProduct(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			StoreProduct object = new StoreProduct();
			
			if (jb.has("data")) {
				JSONObject item = jb.optJSONObject("data");
				if (item == null) { return null; }
				
				object.setcategory_id(item.optString("category_id"));
				object.setis_new(item.optString("is_new"));
				object.setproduct_downloads(item.optString("product_downloads"));
				object.setproduct_ico(item.optString("product_ico"));
				object.setproduct_id(item.optString("product_id"));
				object.setproduct_order(item.optString("product_order"));
				object.setproduct_code(item.optString("product_code"));
				object.setproduct_owner(item.optString("product_owner"));
				object.setproduct_preview(item.optString("product_preview"));
				object.setproduct_price(item.optString("product_price"));
				object.setproduct_profile(item.optString("product_profile"));
				object.setproduct_status(item.optString("product_status"));
				object.setproduct_thumbnail(item.optString("product_thumbnail"));
				object.setproduct_time(item.optString("product_time"));
				object.setproduct_title(item.optString("product_title"));
				object.setproduct_unit(item.optString("product_unit"));
				object.setzip(item.optString("zip"));
				
				// "list" is required. Without it getJSONArray throws, and the method returns null
				// even though the product fields were read.
				JSONArray jsonArray = jb.optJSONObject("data").getJSONArray("list");
				List<String> List1 = new ArrayList<String>();
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					String item1 = jsonArray.getString(i);
					List1.add(item1);
				}
				object.setlist(List1);
				
			}
			
			return object;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Builds the sticker sets available on the device on a new thread: first the built-in set,
	 * then one set per folder under MyConstants.path_tietu that the store database knows. The list
	 * is posted to mhandler with what 10 under "list".
	 */
	public static void respondgetLocateTietuList(final Handler mhandler,final IStore istore){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					List<Tietu> list = new ArrayList<Tietu>();
					
					// built-in sticker set
					Tietu tietu = new Tietu();
					// The built-in set is product "3" with a fixed 24 stickers from TietuContants,
					// always marked downloaded. The chat parsers therefore treat product "3"
					// stickers as available.
					tietu.setcount(24);
					tietu.setisdownload(true);
					tietu.setproduct_id("3");
					
					List<TieTuObject> list_tietu_object = new ArrayList<TieTuObject>();
					
					for (int i = 0; i < 24; i++) {
						
						TieTuObject tietu_object = new TieTuObject();
						tietu_object.setres_id(TietuContants.TIETU_RES_IDS3[i]);
						tietu_object.settietu_text(TietuContants.TIETUTEXTS3[i]);
						// The sticker id is the text after "tt" minus ".png". For example
						// "a_tt5.png" gives "5". This assumes each bundled name contains "tt".
						tietu_object.settietu_id(TietuContants.TIETUTEXTS3[i].split("tt")[1].replace(".png", ""));
						tietu_object.setcomefrom(1);
						tietu_object.setisshow(true);
						
						list_tietu_object.add(tietu_object);
						
					}
					
					tietu.settietu(list_tietu_object);
					
					list.add(tietu);
					
					
					//获取手机贴图
					List<FileInfo> filelist_tietu = FileUtils.getFiles(new File(MyConstants.path_tietu));
					
					// Each child of the sticker folder whose file type equals the string constant
					// is treated as a product directory, named by the folder and listed again with
					// getFiles.
					for (FileInfo fileinfo_tietu : filelist_tietu) {
						
						if (fileinfo_tietu.getFileType().equals("文件夹")) {
							
							Tietu tietu1 = new Tietu();
							tietu1.setproduct_id(fileinfo_tietu.getFileName());
							
							List<FileInfo> filelist_num = FileUtils.getFiles(new File(fileinfo_tietu.getFilePath()));
							
							List<TieTuObject> list_tietu_object1 = new ArrayList<TieTuObject>();
							for (FileInfo fileinfo_num : filelist_num) {
								
								// An "info" child holds the tab icons. Its files are scanned for
								// the selected and normal icon paths.
								if (fileinfo_num.getFileName().equals("info")) {
									
									List<FileInfo> filelist_info = FileUtils.getFiles(new File(fileinfo_num.getFilePath()));
									for (FileInfo fileinfo_info : filelist_info) {
										
										// "s.ico_" must be tested first because any name
										// containing it also contains ".ico_". Reversing the order
										// would file selected icons as normal ones.
										if (fileinfo_info.getFileName().contains("s.ico_")) {
											tietu1.settab_selected_icon(fileinfo_info.getFilePath());
										}else if(fileinfo_info.getFileName().contains(".ico_")){
											tietu1.settab_normal_icon(fileinfo_info.getFilePath());
										}
										
									}
									
								}
								
								// Sticker files are recognised by the ".png_" or ".gif_" file
								// types that FileUtils reports. Other entries, including "info",
								// add no sticker.
								if (fileinfo_num.getFileType().equals(".png_") || 
										fileinfo_num.getFileType().equals(".gif_")) {
									
									TieTuObject tietu_object = new TieTuObject();
									tietu_object.setlocate_path(fileinfo_num.getFilePath());
									// For example "6_tt12.png_" yields id "12", and the next line
									// turns it into the text "6_tt12.png" by dropping the trailing
									// underscore.
									tietu_object.settietu_id(fileinfo_num.getFileName().split("tt")[1].replace(".png_", "").replace(".gif_", ""));
									tietu_object.settietu_text(fileinfo_num.getFileName().replace(".png_", ".png").replace(".gif_", ".gif"));
									// comefrom 0 marks stickers read from storage, while the
									// built-in ones use 1 and carry a resource id instead of a
									// path.
									tietu_object.setcomefrom(0);
									tietu_object.setisshow(true);
									
									list_tietu_object1.add(tietu_object);
									
								}
								
							}
							
							
							// A folder with no sticker files is still a set, but it is counted as
							// 0 and marked not downloaded.
							tietu1.setcount(list_tietu_object1.size());
							tietu1.settietu(list_tietu_object1);
							if (list_tietu_object1.size() == 0) {
								tietu1.setisdownload(false);
							}else{
								tietu1.setisdownload(true);
							}
							
							// The store database is queried with the product id plus "_tt", and
							// the returned order is kept on the set.
							int order = istore.queryProductOrderIntoDataBase(tietu1.getproduct_id()+"_tt");
							
							tietu1.setorder(order);
							
							// A folder is listed only when the database returns an order other
							// than -1, or when it is product "6", which is listed regardless.
							if (order != -1 || tietu1.getproduct_id().equals("6")){
								list.add(tietu1);
							}
							
						}
						
						
					}
					

					// On success the handler receives what 10. Any exception is printed and no
					// message is sent.
					Message msg = new Message();
					msg.what = 10;
					Bundle data = new Bundle();
					data.putSerializable("list", (Serializable)list);
					msg.setData(data);
					mhandler.sendMessage(msg);
					
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}
		}).start();
		
		
	}
	
	/**
	 * Copies the mobile, weibo and qq binding values. A reply without "data" returns an empty
	 * BindInfo.
	 */
	public static BindInfo respondgetAccountBind(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			BindInfo object = new BindInfo();
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				if (json == null) { return null; }
				
				object.setMobile(json.optString("mobile"));
				object.setWeibo(json.optString("weibo"));
				object.setQq(json.optString("qq"));
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Copies the friend-related counters as strings. A reply without "data" yields an empty
	 * FriendsCount.
	 */
	public static FriendsCount respondgetFriendsCount(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			FriendsCount object = new FriendsCount();
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				if (json == null) { return null; }
				
				object.setcount_new_fans(json.optString("count_new_fans"));
				object.setcount_new_contact(json.optString("count_new_contact"));
				object.setcount_new_weibo(json.optString("count_new_weibo"));
				object.setcount_fans(json.optString("count_fans"));
				object.setcount_follow(json.optString("count_follow"));
				object.setcount_friend(json.optString("count_friend"));
				object.setcount_group(json.optString("count_group"));
				object.setcount_room(json.optString("count_room"));
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
	}
	
	
	
	/**
	 * Reads update details. It returns an empty NewVersion, not null, when the reply has no "data"
	 * object, so callers must check its fields.
	 */
	public static NewVersion respondCheckNewVersion(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			NewVersion object = new NewVersion();
			
			JSONObject json = jb.optJSONObject("data");
			
			if (json != null) {
				object.setdownload_src(json.optString("download_src"));
				object.setis_force(json.optString("is_force"));
				object.setlast_version(json.optString("last_version"));
				object.setsoft_profile(json.optString("soft_profile"));
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Scans the "data" array of key/value settings entries and copies values for three recognised
	 * initialize_key names. Other keys are ignored, and a repeated key overwrites the earlier one.
	 */
	public static SericeNotice respondserviceNotice(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			SericeNotice object = new SericeNotice();
			
			JSONArray jsonArray = jb.optJSONArray("data");
			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					
					// Each recognised entry needs an "initialize_val" object. Without it the read
					// throws and the whole notice returns null.
					if (item.optString("initialize_key") != null && item.optString("initialize_key").equals("notice_exp")) {
						
						object.sethas_new(item.optJSONObject("initialize_val").optString("has_new"));
						
					}
					if (item.optString("initialize_key") != null && item.optString("initialize_key").equals("ini_count")) {
						
						object.setopen_youmeng(item.optJSONObject("initialize_val").optString("open_youmeng"));
						
					}
					if (item.optString("initialize_key") != null && item.optString("initialize_key").equals("ini_login")) {
						
						object.setopen_weibo(item.optJSONObject("initialize_val").optString("open_weibo"));
						object.setopen_qq(item.optJSONObject("initialize_val").optString("open_qq"));
						object.setopen_mobile(item.optJSONObject("initialize_val").optString("open_mobile"));
						object.setopen_email(item.optJSONObject("initialize_val").optString("open_email"));
						
					}
				}
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Copies push settings from "data", and the quiet-hours fields only when a nested "open_quiet"
	 * object exists. Otherwise those fields stay unset.
	 */
	public static AccountPush respondgetAccountPush(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			AccountPush object = new AccountPush();
			
			JSONObject json = jb.optJSONObject("data");
			
			if (json != null) {
				object.setopen_private(json.optString("open_private"));
            	object.setopen_push(json.optString("open_push"));
            	object.setset_id(json.optString("set_id"));
            	object.setuser_id(json.optString("user_id"));
            	
            	if (json.optJSONObject("open_quiet") != null) {
            		object.setopen_quiet(json.optJSONObject("open_quiet").optString("open_quiet"));
                	object.setstart_time(json.optJSONObject("open_quiet").optString("start_time"));
                	object.setend_time(json.optJSONObject("open_quiet").optString("end_time"));
				}
            	
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Reads the reply's "error" object rather than "data". With no "error" key it returns an empty
	 * MyError.
	 */
	public static MyError respondgetErrorInfo(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			MyError object = new MyError();
			
			JSONObject json = jb.optJSONObject("error");
			
			if (json != null) {
				object.setinfo(json.optString("msg"));
				// The error number must be an integer string. A missing or non-numeric "no" makes
				// the whole result null, even though the message was already read.
				object.setnumber(Integer.parseInt(json.optString("no")));
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Maps each "data" entry to an Interest, with an index letter taken from the group name.
	 */
	public static List<Interest> respondgetInterestList(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			JSONArray jsonArray = jb.getJSONArray("data");
			List<Interest> list = new ArrayList<Interest>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				
				Interest object = new Interest();
				object.setcount_visitor(item.optString("count_visitor"));
				object.setgroup_avatar(item.optString("group_avatar"));
				object.setgroup_city(item.optString("group_city"));
				object.setgroup_cover(item.optString("group_cover"));
				object.setgroup_id(item.optString("group_id"));
				object.setgroup_name(item.optString("group_name"));
				object.setgroup_profile(item.optString("group_profile"));
				object.setgroup_status(item.optString("group_status"));
				object.setgroup_tag(item.optString("group_tag"));
				object.setgroup_time(item.optString("group_time"));
				object.setvisitor_max(item.optString("visitor_max"));
				object.setkeyname(String.valueOf(MyMethods.getcharacterMatchestoUpperCase(object.getgroup_name()).charAt(0)));
				
				list.add(object);
			}
			
			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Returns the group created, from data.group, or null when "data" has no "group" key. A
	 * missing "data" object throws and also returns null.
	 */
	public static Interest respondgetInterestCreate(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			Interest object = null;
			
			if (jb.optJSONObject("data").has("group")) {
				JSONObject item = jb.optJSONObject("data").optJSONObject("group");
				
				object = new Interest();
				
				object.setcount_visitor(item.optString("count_visitor"));
				object.setgroup_avatar(item.optString("group_avatar"));
				object.setgroup_city(item.optString("group_city"));
				object.setgroup_cover(item.optString("group_cover"));
				object.setgroup_id(item.optString("group_id"));
				object.setgroup_name(item.optString("group_name"));
				object.setgroup_profile(item.optString("group_profile"));
				object.setgroup_status(item.optString("group_status"));
				object.setgroup_tag(item.optString("group_tag"));
				object.setgroup_time(item.optString("group_time"));
				object.setvisitor_max(item.optString("visitor_max"));
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Returns the full group from "data" via getInterest, or null when the reply has no "data"
	 * key.
	 */
	public static Interest respondgetInterest(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			Interest object = null;
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				
				object = getInterest(json);
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}

	/**
	 * Builds an Interest with its album and member lists, both always set and empty when their
	 * arrays are absent. The caller must pass a non-null object.
	 */
	private static Interest getInterest(JSONObject optJSONObject)
			throws JSONException {
		Interest object = new Interest();
		object.setgroup_name(optJSONObject.optString("group_name"));
		// The index letter is derived right after the name is set, since it depends only on
		// group_name.
		object.setkeyname(String.valueOf(MyMethods.getcharacterMatchestoUpperCase(object.getgroup_name()).charAt(0)));
		object.setgroup_city(optJSONObject.optString("group_city"));
		object.setgroup_status(optJSONObject.optString("group_status"));
		object.setcount_visitor(optJSONObject.optString("count_visitor"));
		object.setgroup_profile(optJSONObject.optString("group_profile"));
		object.setgroup_cover(optJSONObject.optString("group_cover"));
		object.setgroup_time(optJSONObject.optString("group_time"));
		object.setgroup_avatar(optJSONObject.optString("group_avatar"));
		object.setgroup_avatar_big(optJSONObject.optString("group_avatar").replace(".jpg", ".b.jpg"));
		object.setgroup_id(optJSONObject.optString("group_id"));
		object.setgroup_tag(optJSONObject.optString("group_tag"));
		object.setvisitor_max(optJSONObject.optString("visitor_max"));

		List<InterestAlbum> album_list = new ArrayList<InterestAlbum>();
		if (optJSONObject.has("picture")) {
			JSONArray jsonArray = optJSONObject.getJSONArray("picture");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				InterestAlbum album = new InterestAlbum();
				album.setpicture_id(item.optString("picture_id"));
				album.setpicture_order(item.optString("picture_order"));
				album.setpicture_status(item.optString("picture_status"));
				album.setpicture_time(item.optString("picture_time"));
				album.setpicture_url(item.optString("picture_url"));
				album.setpicture_url_big(item.optString("picture_url").replace(".jpg", ".b.jpg"));
				album.settype(0);
				album_list.add(album);
			}
		}
		object.setlist_album(album_list);

		List<InterestMember> member_list = new ArrayList<InterestMember>();
		if (optJSONObject.has("visitor")) {
			JSONArray jsonArray = optJSONObject.getJSONArray("visitor");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				InterestMember member = new InterestMember();
				// Each member is tagged with the parent group's id, because member entries do not
				// carry it themselves.
				member.setgroup_id(optJSONObject.optString("group_id"));
				member.setuser_gender(item.optString("user_gender"));
				member.setnotice_status(item.optString("notice_status"));
				member.setis_admin(item.optString("is_admin"));
				member.setweibo_nickname(item.optString("weibo_nickname"));
				member.setuser_nickname(item.optString("user_nickname"));
				member.setuser_id(item.optString("user_id"));
				member.setuser_constellation(item.optString("user_constellation"));
				member.setuser_signature(item.optString("user_signature"));
				member.setuser_avatar(item.optString("user_avatar"));
				member.setqq_nickname(item.optString("qq_nickname"));
				member.setuser_age(item.optString("user_age"));
				member.setRemind_status("1");
				member_list.add(member);
			}
		}
		object.setlist_member(member_list);
		return object;
	}
	
	/**
	 * Parses a group picture upload like respondAlbum, but attaches the caller's group_id and
	 * blanks order and status instead of reading them.
	 */
	public static InterestAlbum respondInterestAlbum(JSONObject jb,String group_id){
		try {
			
			if (jb == null) { return null;}
			
			InterestAlbum object = new InterestAlbum();
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				if (json == null) { return null; }
				
				object.setpicture_id(json.optString("picture_id"));
				object.setpicture_url(json.optString("picture_url"));
				object.setpicture_url_big(json.optString("picture_url").replace(".jpg", ".b.jpg"));
				object.setpicture_order("");
				object.setpicture_status("");
				// The upload time is stamped locally, in seconds, as in respondAlbum.
				object.setpicture_time(String.valueOf(new Date().getTime()/1000));
				object.setgroup_id(group_id);
				object.settype(0);
				
			}else{
				return null;
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Maps each "data" entry to an InterestHelp, with isAgree and msgstatus starting at 0. A
	 * non-numeric help_time aborts the list.
	 */
	public static List<InterestHelp> respondInterestHelpList(JSONObject jb){
		try {
			if (jb == null) { return null;}

			JSONArray jsonArray = jb.getJSONArray("data");
			List<InterestHelp> list = new ArrayList<InterestHelp>();

			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				InterestHelp object = new InterestHelp();
				object.setgroup_avatar(item.optString("group_avatar"));
				object.setgroup_id(item.optString("group_id"));
				object.setgroup_name(item.optString("group_name"));
				object.sethelp_id(item.optString("help_id"));
				object.sethelp_target(item.optString("help_target"));
				object.sethelp_text(item.optString("help_text"));
				object.sethelp_time(Long.parseLong(item.optString("help_time")));
				object.sethelp_type(item.optString("help_type"));
				object.setread_status(item.optString("read_status"));
				object.setuser_id(item.optString("user_id"));
				object.setisAgree(0);
				object.setmsgstatus(0);
				list.add(object);
			}

			return list;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * Parses one help message from "data" with the same fields as the list form. It returns null
	 * when "data" is not an object or help_time is not numeric.
	 */
	public static InterestHelp respondInterestHelpMessage(JSONObject jb){
		try {
			
			if (jb == null) { return null;}
			
			InterestHelp object = new InterestHelp();
			
			if (jb.has("data")) {
				
				JSONObject json = jb.optJSONObject("data");
				if (json == null) { return null; }
				
				object.setgroup_avatar(json.optString("group_avatar"));
            	object.setgroup_id(json.optString("group_id"));
            	object.setgroup_name(json.optString("group_name"));
            	object.sethelp_id(json.optString("help_id"));
            	object.sethelp_target(json.optString("help_target"));
            	object.sethelp_text(json.optString("help_text"));
            	object.sethelp_time(Long.parseLong(json.optString("help_time")));
            	object.sethelp_type(json.optString("help_type"));
            	object.setread_status(json.optString("read_status"));
            	object.setuser_id(json.optString("user_id"));
            	object.setisAgree(0);
            	object.setmsgstatus(0);
				
			}
			
			return object;
			
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		
		
		
	}
	
}
