/*
 * Sends bubble-letter requests to the server and keeps a local copy of letters in BubbleTable.
 * Network methods fill parallel key and value lists, wrap them in a multipart entity and hand it
 * to a new RequestDao together with the caller's callback. Storage methods share one MyDataBase
 * opened in the constructor. initBubble and getBubble convert between Bubble objects and rows.
 * Every row written is tagged with MyConstants.user_id, which queryAllBubbleIntoDataBase filters
 * on. Call closeDataBase once storage is no longer needed.
 */
package com.quavevex.Control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.Model.Bubble;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.mime.MultipartEntity;

public class IBubbleImpl implements IBubble{
    /**
     * Shared by all storage methods; it is opened in the constructor and released only by
     * closeDataBase.
     */
    private MyDataBase m_MyDataBaseAdapter;
	private Context mContext ;
	
	public IBubbleImpl(Context context) {
		mContext=context;
        m_MyDataBaseAdapter = new MyDataBase(mContext);
        // Opening here lets the storage methods run without a separate open step for as long as
        // this instance lives.
        m_MyDataBaseAdapter.open();
	}
	
	@Override
	public void getBubble(String access_token, String gender, String range,
			String time, UICallBackDao callback) {
		try {
			String url = MyConstants.LETTERPICK;
			// key and value are parallel lists: the i-th key names the i-th value, so every
			// key.add must be paired with its matching value.add in the same order.
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			// An empty gender or time, or a range of "0", leaves that field out entirely. A null
			// argument throws inside the try, so no request is made.
			if (!gender.equals("")) {
				key.add("gender");
				value.add(gender);
			}
	  	// Any range other than "0" sends the saved location instead of the range itself. For
	  	// example, range "5" adds geo_lng and geo_lat but no range field.
	  	if(!range.equals("0")){
			  	// The stored coordinates default to an empty string when none have been saved, and
			  	// pass through MyMethods before being sent.
			  	String lat=SharedPreferencesUtil.getString(mContext, "user_latitude","");
				String lng=SharedPreferencesUtil.getString(mContext, "user_longitude","");
				key.add("geo_lng");
				value.add(MyMethods.getLongitude(lng));
				key.add("geo_lat");
				value.add(MyMethods.getLatitude(lat));
	  	}
			if (!time.equals("")) {
				key.add("time");
				value.add(time);
			}
        		RequestDao mRequestDao=new RequestDao(mContext,callback,0);
            MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
		    // The URL, body and a fixed text are passed together; the boolean argument is false
		    // here but true in the get, delete and throw methods.
		    mRequestDao.requestData(url, mpEntity,false, "正在捞取泡泡信...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void BubbleGet(String access_token, String letter_id,
			UICallBackDao callback) {
		try {
			// Uses the same request shape as BubbleDelete, an access token plus letter_id, and
			// differs only in the endpoint and text.
			String url = MyConstants.LETTERGET;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("letter_id");
			value.add(letter_id);
        		RequestDao mRequestDao=new RequestDao(mContext,callback,0);
            MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
		    mRequestDao.requestData(url, mpEntity,true, "正在读取泡泡信...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void BubbleDelete(String access_token, String letter_id,
			UICallBackDao callback) {
		try {
			String url =MyConstants.LETTERDESTORY;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("letter_id");
			value.add(letter_id);
        		RequestDao mRequestDao=new RequestDao(mContext,callback,0);
            MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
		    mRequestDao.requestData(url, mpEntity,true, "正在删除泡泡信...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void throwTextBubble(String access_token,
			String text, String life,String geo_lng, String geo_lat,UICallBackDao callback) {
		try {
			String url =MyConstants.LETTERDISCARD;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("text");
			value.add(text);
			key.add("uuid");
			// A new random UUID is generated per call, so two throws of identical text still carry
			// different uuid values.
			value.add(UUID.randomUUID().toString());
			key.add("life");
			value.add(life);
			// Location is sent only when both coordinates are non-empty. For example, geo_lat
			// "30.1" with geo_lng "" sends neither.
			if(!geo_lat.equals("")&&!geo_lng.equals("")){
			key.add("geo_lng");
			value.add(geo_lng);
			key.add("geo_lat");
			value.add(geo_lat);
	        }
        		RequestDao mRequestDao=new RequestDao(mContext,callback,0);
            MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
		    mRequestDao.requestData(url, mpEntity,true, "正在抛出泡泡信...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void throwPicBubble(String access_token,
			String text, String life,String geo_lng, String geo_lat,UICallBackDao callback) {
		try {
			// Posts to the same LETTERDISCARD endpoint as throwTextBubble, but text is never added
			// as a form field in the key and value lists.
			String url =MyConstants.LETTERDISCARD;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("uuid");
			value.add(UUID.randomUUID().toString());
			key.add("life");
			value.add(life);
			if(!geo_lat.equals("")&&!geo_lng.equals("")){
			key.add("geo_lng");
			value.add(geo_lng);
			key.add("geo_lat");
			value.add(geo_lat);
	     	}
        	    RequestDao mRequestDao=new RequestDao(mContext,callback,0);
            // text holds the image to upload
            MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestPictrueData(key, value,"image",text);
		    mRequestDao.requestData(url, mpEntity,true, "正在抛出泡泡信...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Inserts one row built by initBubble. Returns true only when the adapter's insert result is
     * not -1, and false on that result or on any exception.
     */
    public boolean addBubbleIntoDataBase(Bubble object) {
    	boolean isSuccess=false;
    	try {
		ContentValues initialValues = initBubble(object);
        long isadd =m_MyDataBaseAdapter.insertData("BubbleTable", initialValues);
        if (isadd != -1){
        	MyMethods.showLog(MyConstants.TAG_DATABASE, "插入泡泡信成功", 0);
        	isSuccess=true;
        }
    	} catch (Exception e) {
    		e.printStackTrace();
		}
		return isSuccess;
    }
    /**
     * Clears BubbleTable through the adapter and returns its success flag, or false if an
     * exception is thrown.
     */
    public boolean deleteAllBubbleIntoDataBase() {
    	boolean isSuccess=false;
    	try {
		boolean isdelete = m_MyDataBaseAdapter.deleteAllDate("BubbleTable");
        if (isdelete){
        	MyMethods.showLog(MyConstants.TAG_DATABASE, "清空泡泡信成功", 0);
        	isSuccess=true;
        }
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    	return isSuccess;
    }
    
    /**
     * Deletes rows whose Bubble_letter_id equals letter_id; false means the adapter reported no
     * success or threw.
     */
    public boolean deleteBubbleInfoIntoDataBase(long letter_id) {
    	boolean isSuccess=false;
    	try {
		boolean isdelete = m_MyDataBaseAdapter.deleteData("BubbleTable", "Bubble_letter_id",letter_id);
        if (isdelete){
        	MyMethods.showLog(MyConstants.TAG_DATABASE, "删除泡泡信成功", 0);
        	isSuccess=true;
        }
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    	return isSuccess;
    }
    
    /**
     * Rewrites every mapped column of the matching row from object, including Bubble_local_id. The
     * MSGSTATUS and DOWNSTATUS variants below change only their status columns.
     */
    public boolean updateBubbleInfoIntoDataBase(Bubble object,long letter_id) {
    	boolean isSuccess=false;
    	try {
		ContentValues initialValues = initBubble(object);
		boolean isupdate = m_MyDataBaseAdapter.updateData("BubbleTable", "Bubble_letter_id", letter_id,initialValues);
        if (isupdate){
       	    MyMethods.showLog(MyConstants.TAG_DATABASE, "更新泡泡信成功", 0);
       	    isSuccess=true;
        }
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    	return isSuccess;
    }
    
    /**
     * Writes only Bubble_msgstatus, leaving the other columns of the row untouched; object
     * supplies nothing else.
     */
    public boolean updateBubbleMSGSTATUSIntoDataBase(Bubble object,long letter_id) {
     	boolean isSuccess=false;
    	try {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Bubble_msgstatus",object.getmsgstatus());
		boolean isupdate = m_MyDataBaseAdapter.updateData("BubbleTable", "Bubble_letter_id", letter_id,initialValues);
        if (isupdate){
       	   MyMethods.showLog(MyConstants.TAG_DATABASE, "更新泡泡信MSGSTATUS成功", 0);
       	   isSuccess=true;
        }
    	} catch (Exception e) {
    		e.printStackTrace();
	   }
	   return isSuccess;
    }
    
    
    /**
     * Writes Bubble_progress and Bubble_downstatus in a single update, so the two values are
     * stored together or not at all.
     */
    public boolean updateBubbleDOWNSTATUSIntoDataBase(Bubble object,long letter_id) {
     	boolean isSuccess=false;
    	try {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Bubble_progress",object.getprogress());
		initialValues.put("Bubble_downstatus",object.getdownstatus());
		boolean isupdate = m_MyDataBaseAdapter.updateData("BubbleTable", "Bubble_letter_id", letter_id,initialValues);
        if (isupdate){
       	   MyMethods.showLog(MyConstants.TAG_DATABASE, "更新泡泡信DOWNSTATUS成功", 0);
       	   isSuccess=true;
        }
    	} catch (Exception e) {
    		e.printStackTrace();
	   }
	   return isSuccess;
    }

    /**
     * Returns rows tagged with the current MyConstants.user_id, in cursor order. An empty table
     * yields an empty list, whereas a null cursor or an exception yields null, so callers must
     * handle both.
     */
    public List<Bubble> queryAllBubbleIntoDataBase() {
    	Cursor mCursor =null;
    	try {
	    	List<Bubble> item=new ArrayList<Bubble>() ;
		    mCursor= m_MyDataBaseAdapter.getAllDatas("BubbleTable","Bubble_local_id",MyConstants.user_id);
		    if(mCursor==null)
			return null;
		    // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
		    // body never runs.
		    mCursor.moveToFirst();
		    while (!mCursor.isAfterLast()) {
			  Bubble object = getBubble(mCursor);
			  item.add(object);
			  mCursor.moveToNext();
		    }
		    return item;
    	   }catch (Exception e) {
    		  e.printStackTrace();
		}finally{
			if (mCursor != null) {
				mCursor.close();
			}
       }
       return null;
   }

   /**
    * Looks up by letter_id without the user filter. Returns the first matching row, or null when
    * none matches, the cursor is null or an exception occurs.
    */
   public Bubble queryBubbleIntoDataBase(long letter_id) {
        Bubble object=null;
    	Cursor mCursor =null;
    	try {
		mCursor = m_MyDataBaseAdapter.getAllDatas("BubbleTable", "Bubble_letter_id",letter_id);
	    if (mCursor != null && mCursor.moveToFirst()) {
		    object = getBubble(mCursor);
	    }
   	    }catch (Exception e) {
   	    	 e.printStackTrace();
	    }finally{
	    	if (mCursor != null) {
  			mCursor.close();
  		 }
	    }
	    return object;
    }
    
    /**
     * Reads the row at the cursor's current position without moving it, so callers must position
     * the cursor first. Column names must match those written by initBubble.
     */
    public Bubble getBubble(Cursor mCursor) {
    	Bubble object = new Bubble();
		object.setavatar(mCursor.getString(mCursor.getColumnIndex("Bubble_avatar")));
		object.setnickname(mCursor.getString(mCursor.getColumnIndex("Bubble_nickname")));
		object.setby_user_id(mCursor.getString(mCursor.getColumnIndex("Bubble_by_user_id")));
		object.setcomefrom(mCursor.getInt(mCursor.getColumnIndex("Bubble_comefrom")));
		object.setdate(mCursor.getString(mCursor.getColumnIndex("Bubble_date")));
		object.sethint(mCursor.getString(mCursor.getColumnIndex("Bubble_hint")));
		object.setletter_id(mCursor.getString(mCursor.getColumnIndex("Bubble_letter_id")));
		object.setletter_image(mCursor.getString(mCursor.getColumnIndex("Bubble_letter_image")));
		object.setletter_life(mCursor.getString(mCursor.getColumnIndex("Bubble_letter_life")));
		object.setletter_sound(mCursor.getString(mCursor.getColumnIndex("Bubble_letter_sound")));
		object.setletter_text(mCursor.getString(mCursor.getColumnIndex("Bubble_letter_text")));
		object.setletter_time(mCursor.getLong(mCursor.getColumnIndex("Bubble_letter_time")));
		// letter_time_refresh and isoperate are not stored columns, so every loaded Bubble starts
		// with both set to false.
		object.setletter_time_refresh(false);
		object.setisoperate(false);
		object.setmsgstatus(mCursor.getInt(mCursor.getColumnIndex("Bubble_msgstatus")));
		object.setprogress(mCursor.getInt(mCursor.getColumnIndex("Bubble_progress")));
		object.setdownstatus(mCursor.getInt(mCursor.getColumnIndex("Bubble_downstatus")));
		object.setmsgtype(mCursor.getInt(mCursor.getColumnIndex("Bubble_msgtype")));
		object.setpick_time(mCursor.getLong(mCursor.getColumnIndex("Bubble_pick_time")));
		object.setstatus(mCursor.getString(mCursor.getColumnIndex("Bubble_status")));
		object.setdistance(mCursor.getString(mCursor.getColumnIndex("Bubble_distance")));
		object.setto_user_id(mCursor.getString(mCursor.getColumnIndex("Bubble_to_user_id")));
	    return object;
}
    
    /**
     * Maps each persisted Bubble field to its column. A new field also needs a matching read in
     * getBubble, or its value is lost when the row is loaded back.
     */
    public ContentValues initBubble(Bubble object){
    	  ContentValues initialValues = new ContentValues();
          initialValues.put("Bubble_avatar", object.getavatar());
          initialValues.put("Bubble_nickname",object.getnickname());
          initialValues.put("Bubble_by_user_id",object.getby_user_id());
          initialValues.put("Bubble_comefrom",object.getcomefrom());
          initialValues.put("Bubble_date",object.getdate());
          initialValues.put("Bubble_hint",object.gethint());
          initialValues.put("Bubble_letter_id",object.getletter_id());
          initialValues.put("Bubble_letter_image",object.getletter_image());
          initialValues.put("Bubble_letter_life",object.getletter_life());
          initialValues.put("Bubble_letter_sound",object.getletter_sound());
          initialValues.put("Bubble_letter_text",object.getletter_text());
		  initialValues.put("Bubble_letter_time",object.getletter_time());
		  initialValues.put("Bubble_msgstatus",object.getmsgstatus());
		  initialValues.put("Bubble_progress",object.getprogress());
		  initialValues.put("Bubble_downstatus",object.getdownstatus());
		  initialValues.put("Bubble_msgtype",object.getmsgtype());
		  initialValues.put("Bubble_pick_time",object.getpick_time());
		  initialValues.put("Bubble_status",object.getstatus());
		  initialValues.put("Bubble_distance",object.getdistance());
		  initialValues.put("Bubble_to_user_id",object.getto_user_id());
		  // Tags the row with the current user id, which queryAllBubbleIntoDataBase later filters
		  // on; getBubble never reads Bubble_local_id back into the Bubble.
		  initialValues.put("Bubble_local_id",MyConstants.user_id);
		return initialValues;
    }
	@Override
	public void closeDataBase() {
		  m_MyDataBaseAdapter.close();
	}
}
