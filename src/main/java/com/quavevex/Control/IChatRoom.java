/*
 * Declares the chat-room contract. It covers local database queries, inserts, updates and deletes
 * for rooms and messages, plus send methods for text, pictures, SendTietu items, sounds and
 * addresses. Two network fetches report through a UICallBackDao. Group, interest and single room
 * queries take a type plus start and offset arguments, and closeDataBase ends the storage side.
 */
package com.quavevex.Control;

import com.quavevex.Model.ChatRoom;
import com.quavevex.Network.UICallBackDao;

import java.util.List;

public interface IChatRoom {
	    public List<ChatRoom> queryKeyWordChatRoomIntoDataBase(String key_word) ;

		public List<ChatRoom> queryRecentChatRoomIntoDataBase() ;
		
		public List<ChatRoom> queryGroupChatRoomIntoDataBase(String type,int start,int offset) ;
		
		public List<ChatRoom> queryInterestChatRoomIntoDataBase(String type,int start,int offset) ;
		
		public List<ChatRoom> querySingleChatRoomIntoDataBase(String type,int start,int offset) ;
		
		public ChatRoom queryChatRoomIntoDataBase(String chat_room_id) ;
		
		public String queryDestroyTimeIntoDataBase(String chat_room_id,String name) ;
	    
		public int queryRecentChatRoomUnreadNumIntoDataBase(String name) ;
		
	   	public String queryChatRoomBgIntoDataBase(String chat_room_id,String name);
	    
	    /**
	     * Unlike the other add methods and every delete method, this returns void, so the caller
	     * gets no success flag.
	     */
	    public void addChatRoomIntoDataBase(ChatRoom object) ;

	   	public boolean addChatRoomBgIntoDataBase(String chat_room_id,String bg);
	   	
		public boolean addDestroyTimeIntoDataBase(String chat_room_id,String destroy_time) ;
		
		public boolean deleteGroupChatRoomInfoIntoDataBase(String group_id) ;

		public boolean deleteInterestChatRoomInfoIntoDataBase(String interest_id) ;

		public boolean deleteSingleChatRoomInfoIntoDataBase(String to_user_id) ;
		
		public boolean deleteSingleMsgIntoDataBase(String message_id) ;
		
		public boolean deleteAllChatRoomIntoDataBase() ;
	    
	    public void updateChatRoomInfoIntoDataBase(ChatRoom object) ;

	    public void updateGroupChatRoomAllMsgStatusInfoIntoDataBase(String group_id,int msg_status);

	    public void updateInterestChatRoomAllMsgStatusInfoIntoDataBase(String interest_id,int msg_status);
	    
	    public void updateChatRoomAllMsgStatusInfoIntoDataBase(String to_user_id,int msg_status);
	    
	    public void updateChatRoomMsgStatusInfoIntoDataBase(String message_id,int progress,int msg_status);
	    
	    /**
	     * Only this method and updateChatRoomBgInfoIntoDataBase return a boolean among the
	     * updates. Both take a name alongside chat_room_id, as do their matching query methods.
	     */
	    public boolean updateDestroyTimeInfoIntoDataBase(String chat_room_id,String destroy_time,String name) ;
	    
		public boolean updateChatRoomBgInfoIntoDataBase(String chat_room_id,String bg,String name);

	    public void updateChatRoomDownLoadStatusInfoIntoDataBase(String message_id,int down_status);
	    
	    public void updateChatRoomUpLoadStatusInfoIntoDataBase(String message_id,int up_status);
	    
		public void closeDataBase();
		
		/**
		 * The send methods return nothing and each takes the target ChatRoom. The picture and
		 * sound variants also take a separate image_key or sound_key.
		 */
		public void  SendPictrue(ChatRoom object,String text,String image_key);
		public void   SendTextMessage(ChatRoom object,String text);
		public void   SendTietu(ChatRoom object,String key);
		public void   SendSound(ChatRoom object,String text,String sound_key);
		public void   SendAddress(ChatRoom object,String text);
		
		 public void  getServiceBackground(UICallBackDao callback);

		 public void  getUnreadMessage(String access_token, UICallBackDao callback);
	

}
