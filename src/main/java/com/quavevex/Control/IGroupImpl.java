/*
 * Links the group-chat "room" features between a remote server and a local database. Each Room*
 * method packs an access token and room fields into parallel key/value lists, turns them into a
 * multipart body and hands it to RequestDao, which reports back through the caller's
 * UICallBackDao; nothing here waits for or reads the reply. The other methods store rooms in
 * GroupTable and their members in GroupMemberTable. Every row is scoped to the signed-in user held
 * in MyConstants.user_id, and upserts are done as a query followed by an insert or an update. One
 * database adapter, opened in the constructor and closed by closeDataBase, serves every method,
 * including the background threads that some updates start.
 */
package com.quavevex.Control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.Model.Group;
import com.quavevex.Model.GroupMember;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;

public class IGroupImpl implements IGroup{

	private Context mContext;
	/**
	 * Opened once in the constructor and shared by every query, write and background thread in
	 * this class; nothing here reopens it after closeDataBase.
	 */
	private MyDataBase m_MyDataBaseAdapter;
	
	public IGroupImpl(Context context)
	{
		mContext = context;
		m_MyDataBaseAdapter = new MyDataBase(mContext);
		m_MyDataBaseAdapter.open();
	}
	
	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so ids can be spliced into
	 * where clauses as SQL literals; for example O'Hara becomes 'O''Hara'. A null value becomes
	 * the text null through String.valueOf, so it matches a stored string "null" and not SQL NULL.
	 */
	private static String sqlValue(Object value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	@Override
	public void RoomAll(String access_token,UICallBackDao callback) {
		try {
			String url = MyConstants.ROOMALL;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			// The fetch requests here pass false with a fetching message, while the room-changing
			// calls below pass true; what the flag does is decided inside RequestDao.
			request.requestData(url, mpEntity, false,"正在获取...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RoomJoin(String access_token, String toUserIds,String room_id, String tips, UICallBackDao callback)
	{
		try {
			String url = MyConstants.ROOMJOIN;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("to_user_ids");
			value.add(toUserIds);
			// A room_id of "0" leaves the field out, so the body carries only the token and the
			// invitees; any other value is added. A null room_id throws here and is caught below,
			// so nothing is sent.
			if (room_id.equals("0") == false) {
				key.add("room_id");
				value.add(room_id);
			}
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			// This is the one call where the caller supplies the progress text; the others use
			// fixed messages.
			request.requestData(url, mpEntity, true,tips);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RoomInfo(String access_token, String room_id,UICallBackDao callback) {
		try {
			String url = MyConstants.ROOMINFO;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("room_id");
			value.add(room_id);
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			request.requestData(url, mpEntity, false,"正在获取...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RoomName(String access_token, String room_id,String room_name,UICallBackDao callback) {
		try {
			String url = MyConstants.ROOMNAME;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("room_id");
			value.add(room_id);
			key.add("room_name");
			value.add(room_name);
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			request.requestData(url, mpEntity, true,"正在修改...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RoomNotice(String access_token, String room_id,String notice_status,UICallBackDao callback) {
		try {
			String url = MyConstants.ROOMNOTICE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("room_id");
			value.add(room_id);
			key.add("notice_status");
			value.add(notice_status);
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			request.requestData(url, mpEntity, true,"正在设置...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RoomRemove(String access_token, String room_id,String to_user_id, UICallBackDao callback) {
		try {
			String url = MyConstants.ROOMREMOVE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("room_id");
			value.add(room_id);
			key.add("to_user_id");
			value.add(to_user_id);
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			request.requestData(url, mpEntity, true,"正在执行操作...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RoomLeave(String access_token, String room_id,UICallBackDao callback) {
		try {
			String url = MyConstants.ROOMLEAVE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("room_id");
			value.add(room_id);
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			request.requestData(url, mpEntity, true,"正在离开房间...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	@Override
	public void addGroupIntoDataBase(Group object) {
		try {
			ContentValues initialValues = initGroup(object, MyConstants.user_id);
			if (initialValues == null) {
				return;
			}
			long result = m_MyDataBaseAdapter.insertData("GroupTable", initialValues);
			// Logs only when insertData returns something other than -1; the result is not passed
			// back to the caller.
			if (result != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入多人对话成功", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateGroupIntoDataBase(final Group object) {
		
		// The upsert runs on a new thread and the method returns at once, so callers cannot tell
		// when, or whether, the row was written.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Locking on the class object serializes this check-then-write with the other
				// locked upserts from any instance, so two of them cannot both find no row and
				// both insert; a direct call to addGroupIntoDataBase takes no lock.
				synchronized (IGroupImpl.class) {
				try {
					// Loads the row without members, since only whether it exists matters here.
					Group queryobject = queryGroupIntoDataBase(object.getroom_id());
					if (queryobject != null) {
						// MyConstants.user_id is read when the thread runs, not when the method
						// was called, so a user switch in between attaches the row to the new
						// user.
						ContentValues initialValues = initGroup(object, MyConstants.user_id);
						String whereClause = "group_room_id=" + sqlValue(object.getroom_id()) + " and group_user_id=" + sqlValue(MyConstants.user_id);
						boolean result = m_MyDataBaseAdapter.updateData("GroupTable", whereClause, initialValues);
						if (result) {
							MyMethods.showLog(MyConstants.TAG_DATABASE, "更新多人对话成功", 0);
						}
					}
					else
					{
						addGroupIntoDataBase(object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		}).start();
	}

	@Override
	public void updateGroupNameDataBase(String room_id, String group_name) {
		
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("group_room_name", group_name);
			String whereClause = "group_room_id=" + sqlValue(room_id) + " and group_user_id=" + sqlValue(MyConstants.user_id);
			boolean result = m_MyDataBaseAdapter.updateData("GroupTable", whereClause , initialValues);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "多人对话名字更改成功", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public boolean deleteGroupIntoDataBase(String room_id) {
		boolean result = false;
		try {
			// Deletes the room row only; its members in GroupMemberTable remain until one of the
			// member deletes is called.
			String whereClause = "group_room_id=" + sqlValue(room_id) + " and group_user_id=" + sqlValue(MyConstants.user_id);
			result = m_MyDataBaseAdapter.deleteData("GroupTable", whereClause);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除单个多人对话成功", 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean deleteAllGroupIntoDataBase() {
		boolean result = false;
		try {
			String whereClause = "group_user_id=" + sqlValue(MyConstants.user_id);
			result = m_MyDataBaseAdapter.deleteData("GroupTable", whereClause);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除当前用户的所有多人对话成功", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public List<Group> queryGroupIntoDataBase() {
		Cursor mCursor = null;
		try {
			List<Group> list = new ArrayList<Group>();
			String whereClause = "group_user_id=" + sqlValue(MyConstants.user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("GroupTable",whereClause);
			if (mCursor == null) {
				return null;
			}
			mCursor.moveToFirst();
			while (mCursor.isAfterLast() == false) {
				Group object = getGroup(mCursor,true);
				list.add(object);
				mCursor.moveToNext();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	@Override
	public Group queryGroupAllIntoDataBase(String room_id) {
		Cursor mCursor = null;
		Group object = null;
		try {
			String whereClause = "group_room_id=" + sqlValue(room_id) + " and group_user_id=" + sqlValue(MyConstants.user_id); 
			mCursor = m_MyDataBaseAdapter.getAllDatas("GroupTable",whereClause);
			if (mCursor == null) {
				return  object;
			}
			
			if (mCursor.moveToFirst()) {
				object = getGroup(mCursor,true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return object;
	}

	@Override
	public Group queryGroupIntoDataBase(String room_id) {
		Cursor mCursor = null;
		Group object = null;
		try {
			String whereClause = "group_room_id=" + sqlValue(room_id) + " and group_user_id=" + sqlValue(MyConstants.user_id); 
			mCursor = m_MyDataBaseAdapter.getAllDatas("GroupTable",whereClause);
			if (mCursor == null) {
				return  object;
			}
			
			if (mCursor.moveToFirst()) {
				object = getGroup(mCursor,false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return object;
	}
	
	/**
	 * Expects the cursor to sit on a row. Columns are read by name, and a missing column gives
	 * index -1, which makes getString throw. With ishavelist true it runs a nested member query
	 * that opens and closes its own cursor while this one stays open.
	 */
	public Group getGroup(Cursor mCursor,boolean ishavelist)
	{
		Group object = new Group();
		object.setroom_avatar(mCursor.getString(mCursor.getColumnIndex("group_room_avatar")));
		object.setroom_count_visitor(mCursor.getString(mCursor.getColumnIndex("group_room_count_visitor")));
		object.setroom_id(mCursor.getString(mCursor.getColumnIndex("group_room_id")));
		object.setroom_name(mCursor.getString(mCursor.getColumnIndex("group_room_name")));
		object.setroom_master_id(mCursor.getString(mCursor.getColumnIndex("group_room_master_id")));
		object.setroom_master_name(mCursor.getString(mCursor.getColumnIndex("group_room_master_name")));
		object.setroom_master_avatar(mCursor.getString(mCursor.getColumnIndex("group_room_master_avatar")));
		object.setroom_time(mCursor.getString(mCursor.getColumnIndex("group_room_time")));
		object.setkeyname(mCursor.getString(mCursor.getColumnIndex("group_room_keyname")));
		
		if (ishavelist) {
			object.setlist(queryGroupMemberIntoDataBase(object.getroom_id()));
		}
		
		return object;
	}
	
	/**
	 * Maps the Group to GroupTable columns and adds group_user_id, so several accounts on one
	 * device keep separate copies of the same room; every write and lookup here filters on that
	 * column.
	 */
	public ContentValues initGroup(Group object,String user_id)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("group_room_avatar", object.getroom_avatar());
		initialValues.put("group_room_count_visitor", object.getroom_count_visitor());
		initialValues.put("group_room_id", object.getroom_id());
		initialValues.put("group_room_name", object.getroom_name());
		initialValues.put("group_room_master_id", object.getroom_master_id());
		initialValues.put("group_room_master_name", object.getroom_master_name());
		initialValues.put("group_room_master_avatar", object.getroom_master_avatar());
		initialValues.put("group_room_keyname", object.getkeyname());
		initialValues.put("group_room_time", object.getroom_time());
		initialValues.put("group_user_id", user_id);
		return initialValues;
	}
	
	
	
	//多人对话好友
	@Override
	public void addGroupMemberIntoDataBase(GroupMember object,String room_id) {
		try {
			ContentValues initialValues = initGroupMember(object,room_id,true);
			if (initialValues == null) {
				return;
			}
			long result = m_MyDataBaseAdapter.insertData("GroupMemberTable", initialValues);
			if (result != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入多人对话成员成功", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateGroupMemberIntoDataBase(final GroupMember object,final String room_id,boolean isThread) {
		try {
			if (isThread) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						synchronized (IGroupImpl.class) {
							updateGroupMemberIntoDataBase(object,room_id);
						}
					}
				}).start();
			}
			else
			{
				updateGroupMemberIntoDataBase(object,room_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Upsert keyed on room, signed-in user and member id. An update builds its values with
	 * issaveremind false, so a stored remind status survives a refresh from other data; only the
	 * first insert takes it from the object.
	 */
	public void updateGroupMemberIntoDataBase(GroupMember object,String room_id)
	{
		GroupMember queryobject = queryGroupMemberIntoDataBase(room_id, object.getuser_id());
		if (queryobject != null) {
			ContentValues initialValues = initGroupMember(object, room_id,false);
			String whereClause = "groupmember_room_id=" + sqlValue(room_id) + " and groupmember_locate_user_id=" + sqlValue(MyConstants.user_id) + " and groupmember_user_id=" + sqlValue(object.getuser_id());
			boolean result = m_MyDataBaseAdapter.updateData("GroupMemberTable", whereClause, initialValues);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更新多人对话成员成功", 0);
			}
		}
		else
		{
			addGroupMemberIntoDataBase(object, room_id);
		}
	}

	@Override
	public void updateGroupNoticeDataBase(String user_id,String room_id,String message_state) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("groupmember_notice_status",message_state);
			String whereClause = "groupmember_room_id=" + sqlValue(room_id) + " and groupmember_locate_user_id=" + sqlValue(MyConstants.user_id) + " and groupmember_user_id=" + sqlValue(user_id);
			boolean result = m_MyDataBaseAdapter.updateData("GroupMemberTable",whereClause, initialValues);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更改房间消息推送成功", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void updateGroupRemindDataBase(String user_id,String room_id,String remind_state) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("groupmember_remind_status",remind_state);
			String whereClause = "groupmember_room_id=" + sqlValue(room_id) + " and groupmember_locate_user_id=" + sqlValue(MyConstants.user_id) + " and groupmember_user_id=" + sqlValue(user_id);
			boolean result = m_MyDataBaseAdapter.updateData("GroupMemberTable",whereClause, initialValues);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更改房间消息提醒成功", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


	@Override
	public boolean deleteGroupMemberIntoDataBase(final String room_id,boolean isThread) {
		boolean result = false;
		try {
			if (isThread) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						deleteGroupMemberIntoDataBase(room_id);						
					}
				}).start();
				
				result = true;
			}
			else
			{
				result = deleteGroupMemberIntoDataBase(room_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Has no try/catch: an exception reaches the caller, which on the synchronous path is the
	 * catch in the overload above; on the thread path it ends that thread.
	 */
	public boolean deleteGroupMemberIntoDataBase(String room_id)
	{
		boolean result = false;
		String whereClause = "groupmember_room_id=" + sqlValue(room_id) + " and groupmember_locate_user_id=" + sqlValue(MyConstants.user_id);
		result = m_MyDataBaseAdapter.deleteData("GroupMemberTable",whereClause);
		if (result) {
			MyMethods.showLog(MyConstants.TAG_DATABASE, "删除单个多人对话成员成功", 0);
		}
		return result;
	}

	@Override
	public boolean deleteGroupMemberIntoDataBase(String room_id, String user_id) {
		boolean result = false;
		try {
			String whereClause = "groupmember_room_id=" + sqlValue(room_id) + " and groupmember_locate_user_id=" + sqlValue(MyConstants.user_id) + " and groupmember_user_id=" + sqlValue(user_id);
			result = m_MyDataBaseAdapter.deleteData("GroupMemberTable",whereClause);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除单个多人对话的一个成员成功", 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean deleteGroupAllMemberIntoDataBase() {
		boolean result = false;
		try {
			String whereClause = "groupmember_locate_user_id=" + sqlValue(MyConstants.user_id);
			result = m_MyDataBaseAdapter.deleteData("GroupMemberTable",whereClause);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除所有多人对话成员成功", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public List<GroupMember> queryGroupMemberIntoDataBase(String room_id) {
		Cursor mCursor = null;
		try {
			List<GroupMember> list = new ArrayList<GroupMember>();
			String whereClause = "groupmember_room_id=" + sqlValue(room_id) + " and groupmember_locate_user_id=" + sqlValue(MyConstants.user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("GroupMemberTable",whereClause);
			if (mCursor == null) {
				return null;
			}
			mCursor.moveToFirst();
			while (mCursor.isAfterLast() == false) {
				GroupMember object = getGroupMember(mCursor);
				list.add(object);
				mCursor.moveToNext();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}
	
	@Override
	public GroupMember queryGroupMemberIntoDataBase(String room_id,String user_id) {
		Cursor mCursor = null;
		GroupMember object = null;
		try {
			String whereClause = "groupmember_room_id=" + sqlValue(room_id) + " and groupmember_locate_user_id=" + sqlValue(MyConstants.user_id) + " and groupmember_user_id=" + sqlValue(user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("GroupMemberTable",whereClause);
			if (mCursor == null) {
				return object;
			}
			if (mCursor.moveToFirst()) {
				object = getGroupMember(mCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return object;
	}
	
	/**
	 * Needs the cursor on a row and looks columns up by name, as getGroup does;
	 * groupmember_room_id and groupmember_locate_user_id are not copied back into the object.
	 */
	public GroupMember getGroupMember(Cursor mCursor)
	{
		GroupMember object = new GroupMember();
		object.setis_admin(mCursor.getString(mCursor.getColumnIndex("groupmember_is_admin")));
		object.setnotice_status(mCursor.getString(mCursor.getColumnIndex("groupmember_notice_status")));
		object.setRemind_status(mCursor.getString(mCursor.getColumnIndex("groupmember_remind_status")));
		object.setqq_nickname(mCursor.getString(mCursor.getColumnIndex("groupmember_qq_nickname")));
		object.setuser_age(mCursor.getString(mCursor.getColumnIndex("groupmember_user_age")));
		object.setuser_avatar(mCursor.getString(mCursor.getColumnIndex("groupmember_user_avatar")));
		object.setuser_constellation(mCursor.getString(mCursor.getColumnIndex("groupmember_user_constellation")));
		object.setuser_gender(mCursor.getString(mCursor.getColumnIndex("groupmember_user_gender")));
		object.setuser_id(mCursor.getString(mCursor.getColumnIndex("groupmember_user_id")));
		object.setuser_nickname(mCursor.getString(mCursor.getColumnIndex("groupmember_user_nickname")));
		object.setuser_signature(mCursor.getString(mCursor.getColumnIndex("groupmember_user_signature")));
		object.setweibo_nickname(mCursor.getString(mCursor.getColumnIndex("groupmember_weibo_nickname")));
		return object;
	}
	
	/**
	 * groupmember_room_id and groupmember_locate_user_id come from the arguments and MyConstants,
	 * not from the member object. With issaveremind false the remind column is left out of the
	 * values, so an update keeps the stored value instead of overwriting it.
	 */
	public ContentValues initGroupMember(GroupMember object,String room_id,boolean issaveremind)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("groupmember_room_id", room_id);
		initialValues.put("groupmember_is_admin", object.getis_admin());
		initialValues.put("groupmember_locate_user_id", MyConstants.user_id);
		initialValues.put("groupmember_notice_status", object.getnotice_status());
		if (issaveremind) {
			initialValues.put("groupmember_remind_status", object.getRemind_status());
		}
		initialValues.put("groupmember_qq_nickname", object.getqq_nickname());
		initialValues.put("groupmember_user_age", object.getuser_age());
		initialValues.put("groupmember_user_avatar", object.getuser_avatar());
		initialValues.put("groupmember_user_constellation", object.getuser_constellation());
		initialValues.put("groupmember_user_gender", object.getuser_gender());
		initialValues.put("groupmember_user_id", object.getuser_id());
		initialValues.put("groupmember_user_nickname", object.getuser_nickname());
		initialValues.put("groupmember_user_signature", object.getuser_signature());
		initialValues.put("groupmember_weibo_nickname", object.getweibo_nickname());
		return initialValues;
	}
	
	@Override
	public void closeDataBase()
	{
		m_MyDataBaseAdapter.close();
	}

}
