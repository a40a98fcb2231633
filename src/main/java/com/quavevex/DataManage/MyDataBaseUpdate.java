/*
 * Holds ALTER TABLE statements, each adding one column with a default, for MyDataBase's onUpgrade
 * to run against older databases. The default gives every existing row a value in the new column.
 * SQLite rejects adding a column that already exists, so each statement must run at most once per
 * database, which each onUpgrade branch keeps.
 */
package com.quavevex.DataManage;

/**
* 类说明:数据库版本升级时使用的修改字段语句
*/
public class MyDataBaseUpdate {
	public static final String SQL_UPDATE_VERSION45_TO_VERSION_01="ALTER TABLE WeatherTable ADD COLUMN weather_index INTEGER default '0'";
	public static final String SQL_UPDATE_VERSION45_TO_VERSION_02="ALTER TABLE ProfileTable ADD COLUMN Profile_user_interest VARCHAR(60) default ''";
	
	public static final String SQL_UPDATE_VERSION67_TO_VERSION_01="ALTER TABLE ProfileTable ADD COLUMN Profile_weibo_id VARCHAR(60) default ''";
	public static final String SQL_UPDATE_VERSION67_TO_VERSION_02="ALTER TABLE ChatroomTable ADD COLUMN Chatroom_message_from VARCHAR(60) default '10'";	
	
	public static final String SQL_UPDATE_VERSION8_TO_VERSION_01="ALTER TABLE ChatroomTable ADD COLUMN Chatroom_message_target VARCHAR(60) default '0'";
	public static final String SQL_UPDATE_VERSION8_TO_VERSION_02="ALTER TABLE BubbleTable ADD COLUMN Bubble_distance VARCHAR(60) default ''";
	
	public static final String SQL_UPDATE_VERSION11_TO_VERSION_01="ALTER TABLE ProfileTable ADD COLUMN Profile_open_huhu VARCHAR(60) default '10'";
	
	public static final String SQL_UPDATE_VERSION13_TO_VERSION_01="ALTER TABLE ChatroomTable ADD COLUMN Chatroom_im_interest_id VARCHAR(60) default ''";
	/**
	 * The default is written as quoted text, but the column's INTEGER affinity stores it as the
	 * integer 1.
	 */
	public static final String SQL_UPDATE_VERSION14_TO_VERSION_01="ALTER TABLE InterestHelpTable ADD COLUMN interesthelp_msgstatus INTEGER default '1'";

}
