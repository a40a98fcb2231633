/*
 * Gathers the app's fixed settings in static fields: backend routes built from one host and port,
 * local storage folders, log tags, time spans, map offsets, and mutable globals holding the screen
 * metrics and the logged-in user. The only value computed at runtime is the storage root, which is
 * read once when the class loads. The user and screen fields are plain writable statics that any
 * class can read or set, so every screen sees the same values.
 */
package com.quavevex.Util;

import android.os.Environment;

/**
 * Server addresses, local folders and the globals of the logged-in user.
 */
public class MyConstants {

	// Host of the backend: the HTTP API on port 8080, the push socket on port 8081 (PushService)
	public static final String HTTP_PATH = "localhost";
	/**
	 * Every route below is this base plus a path, so changing the host or port here moves them
	 * all. This base and each route are built only from string literals, which makes them
	 * compile-time constants that javac copies into the classes that use them. After editing them,
	 * recompile those classes too, or they keep the old text.
	 */
	private static final String HTTP = "http://" + HTTP_PATH + ":8080";

	// Account
	public static final String LOGINBYACCOUNT = HTTP + "/account/login";
	/**
	 * The login variants differ only in path and go to the same host and port as every other API
	 * route.
	 */
	public static final String LOGINBYWEIBO = HTTP + "/account/login_weibo";
	public static final String LOGINBYQQ = HTTP + "/account/login_qq";
	public static final String ACCOUNTOUT = HTTP + "/account/logout";
	public static final String REGISTERGETCODE = HTTP + "/register/getcode";
	public static final String REGISTERCHECKCODE = HTTP + "/register/checkcode";
	public static final String REGISTERMOBILE = HTTP + "/register/mobile";
	public static final String REGISTEREMAIL = HTTP + "/register/email";
	public static final String FORGETGETCODE = HTTP + "/forget/getcode";
	public static final String FORGETCHECKCODE = HTTP + "/forget/checkcode";
	public static final String FORGETMOBILE = HTTP + "/forget/mobile";
	public static final String BINDGETCODE = HTTP + "/bind/getcode";
	public static final String BINDCHECKCODE = HTTP + "/bind/checkcode";
	public static final String BINDMOBILE = HTTP + "/bind/mobile";
	public static final String BINDCHANGEMOBILE = HTTP + "/bind/changemobile";
	public static final String BINDEMAIL = HTTP + "/bind/email";
	public static final String BINDWEIBO = HTTP + "/bind/weibo";
	public static final String BINDQQ = HTTP + "/bind/qq";
	public static final String UNBINDMOBILE = HTTP + "/unbind/mobile";
	public static final String UNBINDEMAIL = HTTP + "/unbind/email";
	public static final String UNBINDWEIBO = HTTP + "/unbind/weibo";
	public static final String UNBINDQQ = HTTP + "/unbind/qq";
	public static final String WEIBOFOLLOW = HTTP + "/weibo/follow";
	public static final String WEIBOGET = HTTP + "/weibo/get";
	public static final String WEIBOOTHER = HTTP + "/weibo/other";
	public static final String WEIBOTEXT = HTTP + "/weibo/text";
	public static final String ACCOUNTPUSH = HTTP + "/account/push";
	public static final String ACCOUNTPROFILE = HTTP + "/account/profile";
	public static final String ACCOUNTSET = HTTP + "/account/set";
	public static final String ACCOUNTAVATAR = HTTP + "/account/avatar";
	public static final String ACCOUNTCOVER = HTTP + "/account/cover";
	public static final String ACCOUNTCODE = HTTP + "/account/code";
	public static final String PICTUREUPLOAD = HTTP + "/picture/upload";
	public static final String PICTUREDESTORY = HTTP + "/picture/destroy";
	public static final String PICTUREFETCH = HTTP + "/picture/fetch";

	// Friends and contacts
	public static final String FRIENDSHIPALIASES = HTTP + "/friendship/aliases";
	public static final String FRIENDSHIPCOUNT = HTTP + "/friendship/count";
	public static final String FRIENDSHIPFRIEND = HTTP + "/friendship/friend";
	public static final String FRIENDSHIPFOLLOW = HTTP + "/friendship/follow";
	public static final String FRIENDSHIPFANS = HTTP + "/friendship/fans";
	public static final String FRIENDSHIPUNFOLLOW = HTTP + "/friendship/unfollow";
	public static final String FRIENDSHIPDENY = HTTP + "/friendship/deny";
	public static final String FRIENDSHIPUNDENY = HTTP + "/friendship/undeny";
	public static final String FRIENDSHIPSEARCH = HTTP + "/friendship/search";
	public static final String FRIENDSHIPIS_FRIEND = HTTP + "/friendship/is_friend";
	public static final String FRIENDSHIPSTATUS = HTTP + "/friendship/status";
	public static final String FRIENDSHIPREPORT = HTTP + "/friendship/report";
	public static final String FRIENDSHIPRANDOM = HTTP + "/friendship/random";
	public static final String CONTACTSYNC = HTTP + "/contact/sync";
	public static final String CONTACTGET = HTTP + "/contact/get";

	// Interest groups and chat rooms
	public static final String GROUPENABLE = HTTP + "/group/enable";
	public static final String GROUPAPPLY = HTTP + "/group/apply";
	public static final String GROUPAUDIT = HTTP + "/group/audit";
	public static final String GROUPRANDOM = HTTP + "/group/random";
	public static final String GROUPALL = HTTP + "/group/all";
	public static final String GROUPINFO = HTTP + "/group/info";
	public static final String GROUPVERIFY = HTTP + "/group/verify";
	public static final String GROUPJOIN = HTTP + "/group/join";
	public static final String GROUPUPDATE = HTTP + "/group/update";
	public static final String GROUPAVATAR = HTTP + "/group/avatar";
	public static final String GROUPCOVER = HTTP + "/group/cover";
	public static final String GROUPUPLOAD = HTTP + "/group/upload";
	public static final String GROUPDESTROY = HTTP + "/group/destroy";
	public static final String GROUPNOTICE = HTTP + "/group/notice";
	public static final String GROUPREMOVE = HTTP + "/group/remove";
	public static final String GROUPLEAVE = HTTP + "/group/leave";
	public static final String GROUPENHELP = HTTP + "/group/help";
	public static final String ROOMALL = HTTP + "/room/all";
	public static final String ROOMINFO = HTTP + "/room/info";
	public static final String ROOMJOIN = HTTP + "/room/join";
	public static final String ROOMNAME = HTTP + "/room/name";
	public static final String ROOMNOTICE = HTTP + "/room/notice";
	public static final String ROOMREMOVE = HTTP + "/room/remove";
	public static final String ROOMLEAVE = HTTP + "/room/leave";

	// Letters (bubbles), messages, store, weather, service
	public static final String LETTERPICK = HTTP + "/letter/pick";
	public static final String LETTERDISCARD = HTTP + "/letter/discard";
	public static final String LETTERGET = HTTP + "/letter/get";
	public static final String LETTERDESTORY = HTTP + "/letter/destroy";
	public static final String MESSAGEUNREAD = HTTP + "/message/unread";
	public static final String STOREPRODUCT = HTTP + "/store/product";
	public static final String STOREGET = HTTP + "/store/get";
	public static final String STORECATEGORY = HTTP + "/store/category";
	public static final String STOREDOWNLOADS = HTTP + "/store/downloads";
	public static final String WEATHERHOLLOW = HTTP + "/weather/hollow";
	public static final String WEATHERCITY = HTTP + "/weather/city";
	public static final String ADUSER = HTTP + "/ad/user";
	public static final String ADDENY = HTTP + "/ad/deny";
	public static final String SERVICEIMAGE = HTTP + "/service/image";
	public static final String SERVICESOUND = HTTP + "/service/sound";
	public static final String SERVICEBACKGROUND = HTTP + "/service/background";
	public static final String SERVICEFEEDBACK = HTTP + "/service/feedback";
	public static final String SERVICENOTICE = HTTP + "/service/notice";
	public static final String VERSIONANDROID = HTTP + "/version/android";

	// Pages
	public static final String HTTP_SYSTEM_INFORM = HTTP + "/page/inform.html";
	public static final String HTTP_USER_AGREEMENT = HTTP + "/page/agreement.html";
	/**
	 * These two are complete addresses of their own, not built on HTTP, so changing the host above
	 * leaves them unchanged. Both end in a slash, so appending an id yields a full address.
	 */
	public static final String MY_CARD_TEXTURL = "http://share.example/u/";
	public static final String WEIBOPROXY = "http://weibo.com/u/";

	// Local folders
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/dengdeng/";
	public static final String path_image = SDPATH + "image/";
	public static final String path_record = SDPATH + "record/";
	public static final String path_tietu = SDPATH + "tietu/";
	public static final String path_Download = SDPATH + "download/";

	// Log tags
	public static final String TAG_DATABASE = "database";
	/**
	 * These are plain strings used as log tags; keeping them together lets one filter match every
	 * line from a subsystem.
	 */
	public static final String TAG_LISTVIEWPATH = "listviewpath";
	public static final String TAG_RECYCLEBITMAP = "recyclebitmap";

	// Time intervals, in seconds
	public static final int FIVEMINUTETIMEINTERVAL = 300;
	/**
	 * These spans are in seconds, not milliseconds: 300 is 5 x 60, 600 is 10 x 60 and 86400 is 24
	 * x 3600. Multiply by 1000 before passing them to APIs that expect milliseconds.
	 */
	public static final int TENMINUTETIMEINTERVAL = 600;
	public static final int DAYTIMEINTERVAL = 86400;
	// A message still uploading after this many seconds has failed (PushService counts in steps of 2)
	public static final int SENDFAILURETIME = 30;

	// Offset between the location SDK's coordinates and the map's
	public static final double LATMISTAKE = 0.0060;
	/**
	 * Both offsets are in degrees and differ per axis, so latitude and longitude must each use
	 * their own constant.
	 */
	public static final double LNGMISTAKE = 0.0065;

	// Device and client
	public static String version = "";
	/**
	 * The screen values have no initializer, so they read 0 until startup code stores the real
	 * metrics. Anything that divides by them or sizes views from them must run after that.
	 */
	public static float screendensity;
	public static int screenwidth;
	public static int screenheight;

	// The logged-in user
	public static String user_access_token = "";
	/**
	 * The user fields start as empty strings rather than null, so calls such as length() or
	 * equals() work before login. As non-final statics they are shared by the whole process and
	 * changed in place rather than passed around.
	 */
	public static String user_id = "";
	public static String user_avatar = "";
	public static String user_avatar_big = "";
	public static String user_cover = "";
	public static String user_mobile = "";
	public static String user_nickname = "";
	public static String user_city = "";
	public static String user_lat = "";
	public static String user_lng = "";
	public static String user_address = "";
	public static String qq_nickname = "";
	public static String weibo_nickname = "";
}
