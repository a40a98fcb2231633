/*
 * Declares the friend operations as two kinds of method. Network calls take an access token and
 * arguments, return void, and hand any result to the supplied UICallBackDao. Local cache methods
 * add, query, update or delete entries and report through a boolean or String return value. Of the
 * three dialog methods, the report and deny dialogs take a token but no callback, and the undeny
 * dialog takes a callback but no token. closeDataBase is the only lifecycle method, and no open
 * method is declared.
 */
package com.quavevex.Control;

import android.content.ContentValues;

import com.quavevex.Network.UICallBackDao;

public interface IFriends{

	//获取用户间好友关系
	public void getFriendIs_Friend(String access_token, String user_id, boolean isShowDialog, UICallBackDao backDao);
	//请求关注用户
	public void concernFriend(String access_token, String concern_id, UICallBackDao backDao);
	//取消关注用户
	public void UnConcernFriend(String access_token, String concern_id, UICallBackDao backDao);
	//跟用户打招呼
	public void weiboText(String access_token, String user_id, UICallBackDao backDao);
	//获取用户的好友关注数
	public void getFriendshipCount(String access_token, UICallBackDao backDao);
	//获取用户的好友列表
	public void getFriendList(String access_token, UICallBackDao backDao);
	//获取用户的好友关注列表
	public void getFriendConcernList(String access_token, UICallBackDao backDao);
	//获取用户的好友粉丝列表
	public void getFriendFansList(String access_token, UICallBackDao backDao);
	//获取用户潜在好友列表
	public void getWeiboFriends(String access_token, UICallBackDao backDao);
	//获取用户潜在好友列表(不同接口、可以分页)
	public void getWeiboFriendsOhter(String access_token, UICallBackDao backDao);
	//获取用户的通讯录的好友列表
	public void getContactsFriendList(String access_token, UICallBackDao backDao);
	//获取任意两用户间的关系
	public void getFriendShipStatus(String access_token, String user_id, UICallBackDao backDao);
	//搜索用户
	public void searchFriend(String access_token, String keyword, UICallBackDao backDao);
	//举报用户
	public void reportFriend(String access_token, String friend_id, String report_reason, String contact, String content, UICallBackDao backDao);
	//弹出举报用户框
	public void reportFriendDialog(final String access_token, final String friend_id, final String Remarkname);
	//设置用户备注
	public void setRemarkName(String access_token, String user_id, String remark_name, UICallBackDao backDao);
	//获取用户备注名称
	public void getRemarkName(String access_token, UICallBackDao backDao);
	//屏蔽用户
	public void denyFriend(String access_token, String user_id, UICallBackDao backDao);
	//解除屏蔽用户
	public void undenyFriend(String access_token, String user_id, UICallBackDao backDao);
	//弹出屏蔽用户框
	public void denyFriendDialog(final String access_token, final String user_id, final String Remarkname);
	//弹出解除屏蔽用户框
	public void undenyFriendDialog(final String friend_id, UICallBackDao backDao);
	//批量关注用户
	public void concernMultiFriend(String access_token, String concern_ids, UICallBackDao backDao);
	//获取黑名单
	public void getFriendDenyList(String access_token, UICallBackDao backDao);
	//通讯录同步
	public void contactSync(String accessToken, String contacts, UICallBackDao backDao);

	/**
	 * Friend lists are cached per id and page. Add stores a JSON string under a page number, query
	 * looks an entry up by friend id and page and returns it as a String, and update rewrites the
	 * entry for that id and page.
	 */
	public boolean addFriendsIntoDataBase(String json, int pagenum);
	public String queryFriendsIntoDataBase(String friendsid, int pagenum);
	public boolean updateFriendsInfoIntoDataBase(String json, String friendsid, int pagenum);
	
	/**
	 * The friend-count cache follows the same add, query and update pattern without page numbers,
	 * but its update takes a count string rather than JSON.
	 */
	public boolean addFriendsCountIntoDataBase(String json);
	public String queryFriendsCountIntoDataBase(String userid);
	public boolean updateFriendsCountInfoIntoDataBase(String count, String friendsid);
	
	/**
	 * The contacts-friend cache mirrors the count cache: one JSON entry per id and no page number.
	 */
	public boolean addContactsFriendsIntoDataBase(String json);
	public String queryContactsFriendsIntoDataBase(String userid);
	public boolean updateContactsFriendsInfoIntoDataBase(String json, String friendsid);
	
	/**
	 * The Weibo-friend cache uses the same one-entry-per-id shape as the contacts cache.
	 */
	public boolean addWeiboFriendsIntoDataBase(String json);
	public String queryWeiboFriendsIntoDataBase(String userid);
	public boolean updateWeiboFriendsInfoIntoDataBase(String json, String friendsid);	
	
	/**
	 * Remark names are the only cache here that takes prepared ContentValues on insert and that
	 * declares a delete; query and update are keyed by friend_id.
	 */
	public boolean addRemarkNameIntoDataBase(ContentValues initialValues);
	public String queryRemarkNameIntoDataBase(String friend_id);
	public boolean updateRemarkNameInfoIntoDataBase(String remarkname ,String friend_id);
	public boolean deleteRemarkNameIntoDataBase(String friend_id);
	
	/**
	 * No open method is declared, so opening the database is left to the implementing class, as
	 * IHomeImpl does in its constructor.
	 */
	public void closeDataBase();
	
	
}
