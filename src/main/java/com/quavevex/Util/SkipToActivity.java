/*
 * Static helpers that open app screens. Each one builds an explicit Intent for a target class,
 * adds string extras or a Bundle, starts it, and then picks an enter/exit animation pair from an
 * integer type code. The three goToWhere overloads share the same type switch. Most named goto*
 * helpers fill two parallel key/value lists and hand them to the list overload with GOTO.
 * gotoGroupNameSetActivity and gotoMultiGalleryActivity build their own Intent instead. Exit is
 * the closing counterpart and finishes the activity with a matching animation.
 */
package com.quavevex.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavevex.Activity.BrowserActivity;
import com.quavevex.Activity.BubbleContentActivity;
import com.quavevex.Activity.ChatRoomListActivity;
import com.quavevex.Activity.ChatRoomMapActivity;
import com.quavevex.Activity.ChatroomBackgroundActivity;
import com.quavevex.Activity.DisturbTimeActivity;
import com.quavevex.Activity.GIFPlayActivity;
import com.quavevex.Activity.GroupNameSetActivity;
import com.quavevex.Activity.GroupSettingActivity;
import com.quavevex.Activity.GuideActivity;
import com.quavevex.Activity.InterestCreateActivity;
import com.quavevex.Activity.InterestInfoActivity;
import com.quavevex.Activity.MultiGalleryActivity;
import com.quavevex.Activity.MutilTouchImageViewActivity;
import com.quavevex.Activity.PersonalInfoActivity;
import com.quavevex.Activity.SelectFriendsActivity;
import com.quavevex.Activity.StoreDownloadActivity;
import com.quavevex.R;

import java.util.ArrayList;
import java.util.List;

public class SkipToActivity {
	/**
	 * Closes the activity first and then sets its closing animation; the override has to follow
	 * finish() directly to affect that transition. Type 0 slides out to the right, 1 pushes down
	 * and 2 uses the wakeup animation. Any other value skips the override, so the default
	 * transition plays.
	 */
	public static void Exit(Activity activity, int type) {
		activity.finish();
		switch (type) {
		case 0: activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);break;
		case 1: activity.overridePendingTransition(R.anim.none,R.anim.push_down_out);break;
		case 2: activity.overridePendingTransition(R.anim.none,R.anim.wakeup);break;
		}
	}
	/**
	 * The screen is started through context, but the animation is set on activity, so activity
	 * should be the screen doing the navigation. Codes 4 and 5 give the same pair. Code 3 and
	 * negative codes such as norrefsh_nogo match no case and keep the default transition.
	 */
	public static void goToWhere(Class<?> pClass,
			Context context, 
			Activity activity,
			int type)
	{
		Intent intent = new Intent();
		intent.setClass(context,pClass);
		context.startActivity(intent);
		
		switch (type) {
		case 0: activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);break;
		case 1: activity.overridePendingTransition(R.anim.push_down_in , R.anim.none);break;
		case 2: activity.overridePendingTransition(R.anim.intosleep, R.anim.wakeup);break;
		case 4: activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);break;
		case 5: activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);break;
		
		}
	}
	/**
	 * Extras and Values are parallel lists, and the value at index i goes under the key at index
	 * i. For example, keys [url, title] and values [u, t] give extras url=u and title=t. The loop
	 * runs over Extras.size(), so a shorter Values list throws IndexOutOfBoundsException and any
	 * surplus values are ignored. A repeated key keeps its last value.
	 */
	public static void goToWhere(Class<?> pClass, 
			List<String> Extras,List<String> Values , 
			Context context, 
			Activity activity,
			int type)
	{
		Intent intent = new Intent();
		intent.setClass(context,pClass);
		for(int i = 0;i<Extras.size();i++){
			intent.putExtra(Extras.get(i),
					Values.get(i));
		}
		context.startActivity(intent);
		
		switch (type) {
		case 0: activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);break;
		case 1: activity.overridePendingTransition(R.anim.push_down_in , R.anim.none);break;
		case 2: activity.overridePendingTransition(R.anim.intosleep, R.anim.wakeup);break;
		case 4: activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);break;
		case 5: activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);break;
		
		}
	}
	/**
	 * Carries every entry of the given Bundle, so extras of any type can be passed, not only
	 * strings; the transition codes work as in the other overloads.
	 */
	public static void goToWhere(Class<?> pClass, 
			Bundle bundle,
			Context context, 
			Activity activity,
			int type)
	{
		Intent intent = new Intent();
		intent.setClass(context,pClass);
		intent.putExtras(bundle);
		context.startActivity(intent);
		
		switch (type) {
		case 0: activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);break;
		case 1: activity.overridePendingTransition(R.anim.push_down_in , R.anim.none);break;
		case 2: activity.overridePendingTransition(R.anim.intosleep, R.anim.wakeup);break;
		case 4: activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);break;
		case 5: activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);break;
		
		}
	}
	/**
	 * Refuses to open a chat with the signed-in user (MyConstants.user_id) and shows a message
	 * instead. Everything runs inside a catch-all, so a null to_user_id only prints a stack trace
	 * and nothing opens. The "gotochatroom" event is logged only after the chat screen has been
	 * started.
	 */
	public static void gotoChatroom(Context context, 
			Activity activity, 
			String to_user_id, String im_room_id, String im_interest_id,
			String remote_nickname, String remote_avatar,
			String message_from,String message_target){
		try {
			if (to_user_id.equals(MyConstants.user_id)) {
				MyMethods.showMsg("不能跟自己聊天", context);
			} else {
				// Seven string extras in parallel lists; the receiving screen reads them by these
				// exact key names.
				List<String> key = new ArrayList<String>();
				List<String> value = new ArrayList<String>();
				key.add("to_user_id");
				value.add(to_user_id);
				key.add("im_room_id");
				value.add(im_room_id);
				key.add("im_interest_id");
				value.add(im_interest_id);
				key.add("message_from");
				value.add(message_from);
				key.add("message_target");
				value.add(message_target);
				key.add("remote_nickname");
				value.add(remote_nickname);
				key.add("remote_avatar");
				value.add(remote_avatar);
				SkipToActivity.goToWhere(ChatRoomListActivity.class, key,
						value, context, activity, SkipToActivity.GOTO);
				MyMethods.MobclickAgentonEvent(
		    			"gotochatroom", 
		    			context);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Passes user_id, user_nickname and user_avatar to the profile screen with the GOTO slide;
	 * unlike the chat helper, it does not check for the user's own id.
	 */
	public static void gotoProfile(Context context, 
			Activity activity, 
			String user_id,
			String user_nickname, String user_avatar){
			List<String> key = new ArrayList<String>();
			List<String> value = new ArrayList<String>();
			key.add("user_id");
			value.add(user_id);
			key.add("user_nickname");
			value.add(user_nickname);
			key.add("user_avatar");
			value.add(user_avatar);
			SkipToActivity.goToWhere(PersonalInfoActivity.class, key,
					value, context, activity, SkipToActivity.GOTO);
	}
	public static void gotoInterestInfoActivity(Context context, 
			Activity activity, 
			String interest_id){
			List<String> key = new ArrayList<String>();
			List<String> value = new ArrayList<String>();
			key.add("interest_id");
			value.add(interest_id);
			SkipToActivity.goToWhere(InterestInfoActivity.class, key,
					value, context, activity, SkipToActivity.GOTO);
	}
	/**
	 * Logs "gotogroupinfo" after the settings screen has been started.
	 */
	public static void gotoGroupSettingActivity(Context context, 
			Activity activity,String room_id) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("room_id");
		value.add(room_id);
		SkipToActivity.goToWhere(GroupSettingActivity.class, key, value,
				context, activity, SkipToActivity.GOTO);
		MyMethods.MobclickAgentonEvent(
    			"gotogroupinfo", 
    			context);
	}
	/**
	 * Uses startActivityForResult with where as the request code, so the result comes back to this
	 * activity's onActivityResult under that code. The animation is the same right-in/left-out
	 * pair as GOTO.
	 */
	public static void gotoGroupNameSetActivity(Context context, 
			Activity activity,String room_id,String room_name,int where) {
		Intent intent = new Intent();
		intent.setClass(context, GroupNameSetActivity.class);
		intent.putExtra("room_id", room_id);
		intent.putExtra("room_name", room_name);
		activity.startActivityForResult(intent, where);
		activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
	}
	/**
	 * Opens the GIF player for url with the GOTO slide and then logs "gotoGIFview".
	 */
	public static void gotoGIFPlayActivity(Context context, Activity activity,String url){
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("url");
		value.add(url);
		SkipToActivity.goToWhere(GIFPlayActivity.class,key,value,
				context, activity,SkipToActivity.GOTO );
		MyMethods.MobclickAgentonEvent(
    			"gotoGIFview", 
    			context);
	}
	/**
	 * Passes norrefsh_nogo (-1), which no case in goToWhere handles, so the image viewer opens
	 * with the default transition.
	 */
	public static void gotoMutilTouchImageViewActivity(Context context, Activity activity,String url){
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("url");
		value.add(url);
		SkipToActivity.goToWhere(MutilTouchImageViewActivity.class,key,value,
				context, activity,SkipToActivity.norrefsh_nogo);
	}
	/**
	 * Opens the chat background screen with the remote_id it should apply to.
	 */
	public static void gotoChatroomBackgroundActivity(Context context, 
			Activity activity,String remote_id) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("remote_id");
		value.add(remote_id);
		SkipToActivity.goToWhere(ChatroomBackgroundActivity.class, key, value,
				context, activity, SkipToActivity.GOTO);
	}
	/**
	 * position goes in as an int extra, unlike the list helpers, which carry only strings. No
	 * animation override follows the start.
	 */
	public static void gotoMultiGalleryActivity(Context context, Activity activity,
			String json, int position) {
		Intent intent = new Intent();
		intent.setClass(context, MultiGalleryActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("json", json);
        // 启动新的activity  	
		context.startActivity(intent); 
	}
	/**
	 * Opens the in-app browser with the url and title extras and the GOTO slide.
	 */
	public static void gotoBrowserActivity(Context context, Activity activity,
			String url, String title) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("url");
		value.add(url);
		key.add("title");
		value.add(title);
		SkipToActivity
				.goToWhere(BrowserActivity.class, key, value, context, activity, GOTO);
	}
	/**
	 * Opens the bubble content for letter_id and then logs the "viewpaopaocontent" event.
	 */
	public static void gotoBubbleContentActivity(Context context, Activity activity,
			String letter_id) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("letter_id");
		value.add(letter_id);
		SkipToActivity
				.goToWhere(BubbleContentActivity.class, key, value, context, activity, GOTO);
		MyMethods.MobclickAgentonEvent(
    			"viewpaopaocontent", 
    			context);
	}
	/**
	 * Opens the store download screen for product_id with the GOTO slide.
	 */
	public static void gotoStoreDownloadActivity(Context context, Activity activity,
			String product_id) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("product_id");
		value.add(product_id);
		SkipToActivity
				.goToWhere(StoreDownloadActivity.class, key, value, context, activity, GOTO);
	}
	/**
	 * guidetype is passed through as a string; the guide screen decides how to interpret it.
	 */
	public  static void gotoGuideActivity(Context context,
			Activity activity, String guidetype) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("guidetype");
		value.add(guidetype);
		SkipToActivity
				.goToWhere(GuideActivity.class, key, value, context, activity, GOTO);
	}
	/**
	 * Sends title, type and room_id to the friend picker with the GOTO slide.
	 */
	public  static void gotoSelectFriendsActivity(Context context,
			Activity activity, String title, String type, String room_id) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("title");
		value.add(title);
		key.add("type");
		value.add(type);
		key.add("room_id");
		value.add(room_id);
		SkipToActivity
				.goToWhere(SelectFriendsActivity.class, key, value, context, activity, GOTO);
	}
	/**
	 * The getaddress argument is stored under the key "address", not "getaddress".
	 */
	public  static void gotoChatRoomMapActivity(Context context,
			Activity activity, String lat, String lng,String getaddress) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("lat");
		value.add(lat);
		key.add("lng");
		value.add(lng);
		key.add("address");
		value.add(getaddress);
		SkipToActivity.goToWhere(ChatRoomMapActivity.class, key, value, context, activity, GOTO);
	}
	/**
	 * Quiet-time settings are passed as strings exactly as given; no parsing or range check
	 * happens here.
	 */
	public  static void gotoDisturbTimeActivity(Context context, Activity activity,
			String open_quiet,
			String start_time,
			String end_time) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("open_quiet");
		value.add(open_quiet);
		key.add("start_time");
		value.add(start_time);
		key.add("end_time");
		value.add(end_time);
		SkipToActivity.goToWhere(DisturbTimeActivity.class, key, value, context,activity,GOTO);
	}
	/**
	 * Forwards a JSON string unchanged under "json" to the interest creation screen.
	 */
	public  static void gotoInterestCreateActivity(Context context, Activity activity,
			String json) {
		List<String> key = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		key.add("json");
		value.add(json);
		SkipToActivity.goToWhere(InterestCreateActivity.class, key, value, context,activity,GOTO);
	}
	/**
	 * Type code for forward navigation: the right-in/left-out pair in goToWhere.
	 */
	public static final int GOTO = 0;
	/**
	 * Type code that matches no switch case, so no animation override is applied.
	 */
	public static final int norrefsh_nogo = -1;
}
