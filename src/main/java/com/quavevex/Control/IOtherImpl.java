/*
 * Connects callers to two back ends: server requests (version check, service notice and feedback)
 * and a local LockTable that stores lock settings. Each request puts its fields into two parallel
 * key and value lists, builds a multipart body from them and hands it to a new RequestDao, which
 * reports to the caller's UICallBackDao. The lock methods go through the database adapter opened
 * in the constructor and match rows on Lock_local_id. Helper methods turn a Lock or a single field
 * into ContentValues, and turn a cursor row back into a Lock. Exceptions are caught and printed,
 * so database methods return false or null instead of throwing.
 */
package com.quavevex.Control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.Model.Lock;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;

public class IOtherImpl implements IOther {
	
	/**
	 * Given to every RequestDao and to the database adapter.
	 */
	private Context mContext=null;
	
	private MyDataBase m_MyDataBaseAdapter=null;
	
	public IOtherImpl(Context context)
	{
		mContext=context;
		m_MyDataBaseAdapter=new MyDataBase(mContext);
		// Opened here so every database method below can use the adapter without opening it first.
		m_MyDataBaseAdapter.open();
	}

	@Override
	public void versionCheck(boolean istips,UICallBackDao callback) {
		try {
			String url=MyConstants.VERSIONANDROID;
			// Both lists stay empty, so the request body carries no fields.
			List<String> key=new LinkedList<String>();
			List<String> value=new LinkedList<String>();
			RequestDao request=new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
			// istips is passed through unchanged, together with a progress message for this
			// request.
			request.requestData(url, mpEntity, istips,"正在检测新版本..");	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void serviceNotice(boolean istips,UICallBackDao callback) {
		try {
			String url=MyConstants.SERVICENOTICE;
			List<String> key=new LinkedList<String>();
			List<String> value=new LinkedList<String>();
			RequestDao request=new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
			request.requestData(url, mpEntity, istips,"正在初始化客户端..");	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void ServiceFeedback(String access_token,String feedback_text,UICallBackDao callback){
		try {
			String url=MyConstants.SERVICEFEEDBACK;
			List<String> key=new LinkedList<String>();
			List<String> value=new LinkedList<String>();
			// Keys and values are matched by position, so each key must be added right before its
			// value.
			key.add("access_token");
			value.add(access_token);
			key.add("feedback_text");
			value.add(feedback_text);
			RequestDao request=new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
			// Unlike the other two requests, this one always passes true for the tips flag.
			request.requestData(url, mpEntity, true,"正在提交反馈意见...");	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean addLockIntoDataBase(Lock object) {
		boolean result=false;
		try {
			ContentValues initialValues=initLock(object);
			long id=m_MyDataBaseAdapter.insertData("LockTable", initialValues);
			// Success is any id other than -1; an exception also leaves result false.
			if(id!=-1)
			{
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入密码锁成功", 0);
				result=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean deleteLockInfoIntoDataBase(String user_id) {
		boolean result=false;
		try {
			// The user_id argument is matched against the Lock_local_id column.
			boolean delete=m_MyDataBaseAdapter.deleteData("LockTable", "Lock_local_id", user_id);
			if(delete)
			{
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除密码锁成功", 0);
				result=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean updateLockPWDIntoDataBase(String lockpwd, String user_id) {
		boolean result=false;
		try {
			// Only Lock_pwd is set, so other columns of the matched row keep their values.
			ContentValues initialValues=initLockPWD(lockpwd);
			boolean update=m_MyDataBaseAdapter.updateData("LockTable", "Lock_local_id", user_id,initialValues);
			if(update)
			{
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更新密码锁成功", 0);
				result=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public boolean updateLockIsLockIntoDataBase(int islock, String user_id) {
		boolean result=false;
		try {
			// Only Lock_islock is written; the int is stored as given, with no range check.
			ContentValues initialValues=initLockIsLock(islock);
			boolean update=m_MyDataBaseAdapter.updateData("LockTable", "Lock_local_id", user_id,initialValues);
			if(update)
			{
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更新密码锁成功", 0);
				result=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean updateLockOpFlagIntoDataBase(int opflag, String user_id) {
		boolean result=false;
		try {
			// Only Lock_opflag is written, stored as given.
			ContentValues initialValues=initLockOpFlag(opflag);
			boolean update=m_MyDataBaseAdapter.updateData("LockTable", "Lock_local_id", user_id,initialValues);
			if(update)
			{
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更新密码锁成功", 0);
				result=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Lock queryLockIntoDataBase(String user_id) {
		Lock object=null;
		Cursor mCursor=null;
		try {
			mCursor=m_MyDataBaseAdapter.getAllDatas("LockTable", "Lock_local_id", user_id);
			// Only the first matching row is read; null is returned when the cursor is null, has
			// no rows, or an exception occurs.
			if(mCursor!=null&&mCursor.moveToFirst())
			{
				object=getLock(mCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Closed in finally so the cursor is released even if getLock throws.
			if(mCursor!=null)
			{
				mCursor.close();
			}
		}
		return object;
	}
	
	/**
	 * Reads the cursor's current row, so the caller must have moved it onto a valid row first.
	 * Lock_local_id is not copied into the Lock.
	 */
	public Lock getLock(Cursor mCursor){

		Lock object = new Lock();
		object.setpwd(mCursor.getString(
				mCursor.getColumnIndex("Lock_pwd")));
		object.setislock(mCursor.getInt(
				mCursor.getColumnIndex("Lock_islock")));
		object.setOpflag(mCursor.getInt(
				mCursor.getColumnIndex("Lock_opflag")));
		return object;
	}
	
	public ContentValues initLock(Lock object){
		ContentValues initialValues = new ContentValues();
		initialValues.put("Lock_pwd", object.getpwd());
		initialValues.put("Lock_islock", object.getislock());
		initialValues.put("Lock_opflag", object.getOpflag());
		// The row's owner id comes from the global MyConstants.user_id, not from the Lock, so it
		// belongs to whichever id is set when the insert runs.
		initialValues.put("Lock_local_id", MyConstants.user_id);
		return initialValues;
	}
	
	/**
	 * Holds one column only, so an update changes only that field.
	 */
	public ContentValues initLockPWD(String lockpwd) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Lock_pwd", lockpwd);
		return initialValues;
	}

	public ContentValues initLockIsLock(int islock) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Lock_islock", islock);
		return initialValues;
	}
	
	public ContentValues initLockOpFlag(int opfLag) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Lock_opflag", opfLag);
		return initialValues;
	}

}
