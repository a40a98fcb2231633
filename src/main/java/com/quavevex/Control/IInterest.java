/*
 * Declares interest-group operations in two layers. Server requests return void and report through
 * UICallBackDao. A local store holds groups, their members and group help messages. Fourteen of
 * the eighteen requests take an access token; groupEnable, getGroupAll, getGroupAudit and
 * groupHelp take only the callback. groupLeave, getGroupInfo and the four setGroup requests that
 * take a token carry no group id. The local store keys groups by a userid string and members by
 * that userid plus a huluid.
 */
package com.quavevex.Control;

import com.quavevex.Model.Interest;
import com.quavevex.Model.InterestHelp;
import com.quavevex.Model.InterestMember;
import com.quavevex.Network.UICallBackDao;

import java.util.List;

public interface IInterest {
	
	//创建兴趣组
	public void groupApply(String access_token, String name, String category, String members, String open, String description, UICallBackDao backDao);
	//销毁兴趣组
	public void groupDestroy( String access_token, String group_id, UICallBackDao backDao);
	//查询兴趣组可以创建的数量
	public void groupEnable(UICallBackDao backDao);
	//查询创建的还在审核中的兴趣组
	public void groupVerify(String access_token, UICallBackDao backDao);
	//加入兴趣组
	public void groupJoin(String access_token, String group_id, UICallBackDao backDao);
	//离开兴趣组
	public void groupLeave(String access_token, UICallBackDao backDao);
	//将某个朋友从组中去除
	public void groupRemove(String access_token, String user_id, UICallBackDao backDao);
	//查询组详情
	public void getGroupInfo(String access_token, UICallBackDao backDao);
	//获取组列表
	public void getGroupAll(UICallBackDao backDao);
	//设置组BackGround
	public void setGroupCover( String access_token, String cover, UICallBackDao backDao);
	//设置组Avatar
	public void setGroupAvatar( String access_token, String avatar, UICallBackDao backDao);
	//设置组属性
	public void setGroupUpdate( String access_token, String open, String members, UICallBackDao backDao);
	//设置组公告
	public void setGroupNotice( String access_token, String notice, UICallBackDao backDao);
	//获取审核中的组列表
	public void getGroupAudit(UICallBackDao backDao);
	//随机获取组列表
	public void getGroupRandom(String access_token, String location, UICallBackDao backDao);
	//取消组覆盖物
	public void replaceGroupUpload(String access_token, String session_path, String session, UICallBackDao backDao);
	//上传组覆盖物
	public void setGroupUpload(String access_token, String path, UICallBackDao backDao);
	//获取组覆盖物
	public void groupHelp(UICallBackDao backDao);
	
	/**兴趣组 相关操作*/
	public void addInterestIntoDataBase(Interest mInterest);
	public void updateInterestIntoDataBase(Interest mInterest);
	/**
	 * There are two single-group lookups by userid, this one and queryInterestAllIntoDataBase. The
	 * no-argument overload returns every stored Interest as a list.
	 */
	public Interest queryInterestIntoDataBase(String userid);
	public Interest queryInterestAllIntoDataBase(String userid);
	public boolean deleteAllInterestIntoDataBase();
	public boolean deleteInterestIntoDataBase(String userid);
	public void updateInterestNameDataBase(String userid, String name);
	public void updateInterestNoticeDataBase(String userid, String notice, String time);
	public void updateInterestRemindDataBase(String userid, String remind, String time);
	public List<Interest> queryInterestIntoDataBase();
	
	/**兴趣组成员 相关操作*/
	public void addInterestMemberIntoDataBase(InterestMember hulu, String userid);
	/**
	 * The member update takes an isadd flag. Masters have their own lookup by userid and a delete
	 * overload that takes ismaster.
	 */
	public void updateInterestMemberIntoDataBase(InterestMember mInterestMember, String userid, boolean isadd);
	public InterestMember queryInterestMemberIntoDataBase(String userid, String huluid);
	public List<InterestMember> queryInterestMemberIntoDataBase(String userid);
	public InterestMember queryInterestMemberMasterIntoDataBase(String userid);
	public boolean deleteInterestAllMemberIntoDataBase();
	public boolean deleteInterestMemberIntoDataBase(String userid, String huluid);
	public boolean deleteInterestMemberIntoDataBase(String userid, boolean ismaster);
	
	/**兴趣组消息相关操作*/
	public void addInterestHelpIntoDataBase(InterestHelp mInterestHelp, String userid);
	public void updateInterestHelpIntoDataBase(InterestHelp mInterestHelp, String userid);
	public InterestHelp queryInterestHelpIntoDataBase(String userid);
	public List<InterestHelp> queryInterestHelpIntoDataBase();
	public boolean deleteInterestHelpIntoDataBase(String userid);
	public boolean deleteAllInterestHelpIntoDataBase();
	/**
	 * Besides the per-user lookups, help messages support a most-recent query and an unread count
	 * returned as an int. The status update takes the whole InterestHelp.
	 */
	public InterestHelp queryRecentInterestHelpIntoDataBase();
	public int queryRecentInterestHelpUnreadNumIntoDataBase();
	public void updateInterestHelpMsgStatusInfoIntoDataBase(InterestHelp mInterestHelp);
	
	/**
	 * No open method is declared here; closeDataBase ends use of the store.
	 */
	public void closeDataBase();
}
