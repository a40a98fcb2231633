/*
 * Declares room operations in two layers. Server requests take an access token, and usually a room
 * id, and report through UICallBackDao. A local store holds rooms by group id and their members by
 * group id and user id.
 */
package com.quavevex.Control;

import com.quavevex.Model.Group;
import com.quavevex.Model.GroupMember;
import com.quavevex.Network.UICallBackDao;

import java.util.List;

public interface IGroup {
	
	//获取全部房间
	public void RoomAll(String access_token, UICallBackDao backDao);
	//创建房间
	public void RoomJoin(String access_token, String password, String name,	String location, UICallBackDao backDao);
	//获取房间信息
	public void RoomInfo(String access_token, String id, UICallBackDao backDao);
	//离开房间
	public void RoomLeave(String access_token, String id, UICallBackDao backDao);
	//踢人
	public void RoomRemove(String access_token, String id, String user_id, UICallBackDao backDao);
	//设置房间名称
	public void RoomName(String access_token, String id, String name, UICallBackDao backDao);
	//设置房间公告
	public void RoomNotice(String access_token, String id, String notice, UICallBackDao backDao);
	
	/**数据库房间聊天室消息 相关操作*/
	public void addGroupIntoDataBase(Group mGroup);
	public void updateGroupIntoDataBase(Group mGroup);
	/**
	 * This overload returns a single Group for an id, while the no-argument overload returns every
	 * stored Group as a list.
	 */
	public Group queryGroupIntoDataBase(String groupid);
	public Group queryGroupAllIntoDataBase(String groupid);
	public boolean deleteAllGroupIntoDataBase();
	public boolean deleteGroupIntoDataBase(String groupid);
	public void updateGroupNameDataBase(String groupid, String name);
	/**
	 * The notice update and the remind update each take a time string alongside the new text,
	 * unlike the name update.
	 */
	public void updateGroupNoticeDataBase(String groupid, String notice, String time);
	public void updateGroupRemindDataBase(String groupid, String remind, String time);
	public List<Group> queryGroupIntoDataBase();
	
	/**房间成员 相关操作*/
	public void addGroupMemberIntoDataBase(GroupMember memberInfo, String groupid);
	public void updateGroupMemberIntoDataBase(GroupMember memberInfo, String groupid, boolean ismaster);
	public GroupMember queryGroupMemberIntoDataBase(String groupid, String userid);
	public List<GroupMember> queryGroupMemberIntoDataBase(String groupid);
	public boolean deleteGroupAllMemberIntoDataBase();
	public boolean deleteGroupMemberIntoDataBase(String groupid, String userid);
	/**
	 * Members can be removed one at a time by user id, or by group id together with an ismaster
	 * flag, or all at once.
	 */
	public boolean deleteGroupMemberIntoDataBase(String groupid, boolean ismaster);
	
	public void closeDataBase();	
}
