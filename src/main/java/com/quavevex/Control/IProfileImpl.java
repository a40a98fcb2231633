/*
 * Moves profile and album data between a remote service and a local SQLite store. Each network
 * method packs form fields into parallel key and value lists, turns them into a multipart body and
 * hands it to a new RequestDao, so replies reach the caller only through the given UICallBackDao.
 * The database methods share one adapter that the constructor opens and closeDataBase closes, so
 * they belong between those two calls. initProfile/getProfile and initAlbum/getAlbum convert model
 * objects to and from rows. The update methods look a row up first, then either update it or
 * insert it.
 */
package com.quavevex.Control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.Model.Album;
import com.quavevex.Model.Profile;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 资料记录实现层，负责个人信息与相册
 */
public class IProfileImpl implements IProfile {
	
	/**
	 * Context handed to every RequestDao and to the database adapter.
	 */
	private Context mContext;
	/**
	 * One adapter shared by every database method in this class.
	 */
	private MyDataBase m_MyDataBaseAdapter;
	
	/**
	 * The adapter is opened here, before any method can use it. Each new instance creates and
	 * opens its own adapter, and each one needs its own closeDataBase.
	 */
	public IProfileImpl(Context cox){
		this.mContext = cox;
		m_MyDataBaseAdapter = new MyDataBase(mContext);
		m_MyDataBaseAdapter.open();
	}

	/**
	 * Sends only the token, and the album list comes back through mCallBack. An exception while
	 * building or starting the request is only printed, and nothing here calls mCallBack, so the
	 * caller then hears nothing; the same holds for every network method below.
	 */
	@Override
	public void getAlbum(String access_token, UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.PICTUREFETCH;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			// key and value are parallel lists: the i-th key is paired with the i-th value, so
			// each key add must be matched by a value add in the same position.
			key.add("access_token");
			value.add(access_token);
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key,value);
			mRequestDao.requestData(urlStr,mpEntity,true,"正在获取相册...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Identifies the picture by picture_id alongside the token. The local AlbumTable row is not
	 * touched here; deleteAlbumInfoIntoDataBase handles it separately.
	 */
	@Override
	public void destroyAlbum(String access_token, String picture_id, UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.PICTUREDESTORY;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("picture_id");
			value.add(picture_id);
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key,value);
			mRequestDao.requestData(urlStr,mpEntity,true,"正在删除相册...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the body with requestPictrueData, passing picturePath under the field name "picture"
	 * along with the text fields.
	 */
	@Override
	public void uploadAlbum(String access_token, String picturePath, UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.PICTUREUPLOAD;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestPictrueData(key,value,"picture",picturePath);
			mRequestDao.requestData(urlStr,mpEntity,true,"正在上传相册...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the same constant as uploadAlbum; the only differences in the body are the extra
	 * picture_id field and the progress text.
	 */
	@Override
	public void replaceAlbum(String access_token, String picture_id, String picturePath, UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.PICTUREUPLOAD;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("picture_id");
			value.add(picture_id);
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestPictrueData(key,value,"picture",picturePath);
			mRequestDao.requestData(urlStr,mpEntity,true,"正在替换相册...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same shape as uploadAlbum, with the field name "avatar". setCover and setCode differ from it
	 * only in endpoint constant, field name and progress text.
	 */
	@Override
	public void setAvatar(String access_token,String picturePath,UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.ACCOUNTAVATAR;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestPictrueData(key,value,"avatar",picturePath);
			mRequestDao.requestData(urlStr,mpEntity,true,"正在设置头像...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setCover(String access_token,String picturePath,UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.ACCOUNTCOVER;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestPictrueData(key,value,"cover",picturePath);
			mRequestDao.requestData(urlStr,mpEntity,true,"正在设置封面...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setCode(String access_token, String picturePath,UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.ACCOUNTCODE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestPictrueData(key,value,"code",picturePath);
			mRequestDao.requestData(urlStr,mpEntity,true,"正在处理...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends twelve fields: the token plus eleven Profile getters. Fields such as user_avatar,
	 * user_cover, user_id and user_mobile are not included.
	 */
	@Override
	public void setProfile(String access_token, Profile object,UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.ACCOUNTSET;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			// All keys are added first and all values after, so the two blocks must stay in the
			// same order. For example, user_nickname is the fourth key and getuser_nickname the
			// fourth value.
			key.add("access_token");
			key.add("user_age");
			key.add("user_gender");
			key.add("user_nickname");
			key.add("user_location");
			key.add("user_profession");
			key.add("user_company");
			key.add("user_signature");
			key.add("user_area");
			key.add("user_food");
			key.add("user_constellation");
			key.add("user_interest");
			value.add(access_token);
			value.add(object.getuser_age());
			value.add(object.getuser_gender());
			value.add(object.getuser_nickname());
			value.add(object.getuser_location());
			value.add(object.getuser_profession());
			value.add(object.getuser_company());
			value.add(object.getuser_signature());
			value.add(object.getuser_area());
			value.add(object.getuser_food());
			value.add(object.getuser_constellation());
			value.add(object.getuser_interest());
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key,value);
			mRequestDao.requestData(urlStr,mpEntity,true,"正在保存...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts to the same ACCOUNTSET constant as setProfile but with only the token and open_huhu,
	 * so the body carries none of the profile fields. The local copy is changed separately by
	 * updateProfileOpenHuhuIntoDataBase.
	 */
	@Override
	public void setUserStealth(String access_token, String open_huhu,UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.ACCOUNTSET;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("open_huhu");
			value.add(open_huhu);
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key,value);
			mRequestDao.requestData(urlStr,mpEntity,true,"正在开启...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests one user's profile by user_id with link_friendship fixed to "true". It passes false
	 * as the third requestData argument, where every other request in this class passes true.
	 */
	@Override
	public void getProfile(String access_token, String user_id,UICallBackDao mCallBack) {
		try {
			String urlStr = MyConstants.ACCOUNTPROFILE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			key.add("user_id");
			key.add("link_friendship");
			value.add(access_token);
			value.add(user_id);
			value.add("true");
			RequestDao mRequestDao = new RequestDao(mContext,mCallBack,0L);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key,value);
			mRequestDao.requestData(urlStr,mpEntity,false,"正在验证验证码...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Inserts a new row without checking for an existing one with the same user_id;
	 * updateProfileInfoIntoDataBase is the path that checks first. Any id other than -1 counts as
	 * success, so false comes from -1 or an exception.
	 */
	@Override
	public boolean addProfileIntoDataBase(Profile object) {
		boolean isok = false;
		try {
			ContentValues values = initProfile(object);
			long idcontext = m_MyDataBaseAdapter.insertData("ProfileTable",values);
			if (idcontext != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,"插入个人信息成功", 0);
				isok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isok;
	}
	

	/**
	 * Empties ProfileTable for every user. The result is whatever the adapter returns, or false on
	 * an exception.
	 */
	@Override
	public boolean deleteAllProfileIntoDataBase() {
		boolean isok = false;
		try {
			boolean isDelete = m_MyDataBaseAdapter.deleteAllDate("ProfileTable");
			if (isDelete) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "清空个人信息成功", 0);
				isok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isok;
	}

	/**
	 * Deletes rows whose Profile_user_id equals strID. Returns false when the adapter returns
	 * false or throws.
	 */
	@Override
	public boolean deleteProfileInfoIntoDataBase(String strID) {
		boolean isok = false;
		try {
			boolean isDelete = m_MyDataBaseAdapter.deleteData("ProfileTable", "Profile_user_id",strID);
			if (isDelete) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除个人信息成功", 0);
				isok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isok;
	}

	/**
	 * isok starts true. When no row exists, the profile is inserted and the result is what
	 * addProfileIntoDataBase returned. Only a failed update, a failed insert or an exception gives false.
	 * The lookup and the write are two separate database calls.
	 */
	@Override
	public boolean updateProfileInfoIntoDataBase(Profile object, String user_id) {
		boolean isok = true;
		try {
			// queryProfileIntoDataBase also returns null after an exception, so a failed lookup
			// leads to an insert attempt.
			Profile obj = queryProfileIntoDataBase(user_id);
			if(obj != null){
				ContentValues values = initProfile(object);
				// Rewrites every mapped column of the matching row from object, so a null getter
				// result is written as a null column value.
				boolean isDelete = m_MyDataBaseAdapter.updateData("ProfileTable","Profile_user_id",user_id,values);
				if (isDelete) {
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新个人信息成功", 0);
				}else {
					isok = false;
				}
			}else {
				isok = addProfileIntoDataBase(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isok = false;
		}
		return isok;
	}
	
	@Override
	public boolean updateProfileOpenHuhuIntoDataBase(String open_huhu,String user_id) {
		boolean isok = false;
		try {
			ContentValues values = new ContentValues();
			values.put("Profile_open_huhu", open_huhu);
			boolean isDelete = m_MyDataBaseAdapter.updateData("ProfileTable","Profile_user_id",user_id,values);
			if (isDelete) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更新个人信息openhuhu成功", 0);
				isok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isok;
	}

	@Override
	public List<Profile> queryAllProfileIntoDataBase() {
		Cursor mCursor = null;
		try {
			Profile _Profile_Info;
			List<Profile> mPcontent_List = new ArrayList<Profile>();
			// Reads every row of ProfileTable, whatever its user.
			mCursor = m_MyDataBaseAdapter.getAllDatas("ProfileTable");
			// A null cursor gives null. A cursor with no rows gives an empty list, because
			// moveToFirst then leaves isAfterLast true and the loop body never runs.
			if(mCursor == null){
				return null;
			}
			mCursor.moveToFirst();
			while (mCursor.isAfterLast() == false){
				_Profile_Info = getProfile(mCursor);
				mPcontent_List.add(_Profile_Info);
				mCursor.moveToNext();
			}
			return mPcontent_List;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(mCursor != null){
				mCursor.close();
			}
		}
		// Reached only after an exception, so null means either no cursor or a failure, while zero
		// rows gives an empty list.
		return null;
	}
	
	@Override
	public Profile queryProfileIntoDataBase(String user_id) {
		Cursor mCursor = null;
		try {
			Profile contentInfo = null;
			mCursor = m_MyDataBaseAdapter.getAllDatas("ProfileTable","Profile_user_id",user_id);
			// Only the first matching row is read, and any further rows with the same user_id are
			// ignored. On an empty cursor moveToFirst returns false and contentInfo stays null.
			if(mCursor != null && mCursor.moveToFirst()){
				contentInfo = getProfile(mCursor);
			}
			return contentInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(mCursor != null){
				mCursor.close();
			}
		}
		return null;
	}


	/**
	 * Reads the row at the cursor's current position without moving it; the caller positions the
	 * cursor. The 23 column names are the same ones initProfile writes, so a field added to one
	 * must be added to the other. getColumnIndex returns -1 for a name the table lacks, reading
	 * that index fails, and the callers' catch turns the failure into null.
	 */
	public Profile getProfile(Cursor mCursor){
		Profile _Profile_Info = new Profile();
		_Profile_Info.setqq_nickname(mCursor.getString(mCursor.getColumnIndex("Profile_qq_nickname")));
		_Profile_Info.setweibo_nickname(mCursor.getString(mCursor.getColumnIndex("Profile_weibo_nickname")));
		_Profile_Info.setweibo_id(mCursor.getString(mCursor.getColumnIndex("Profile_weibo_id")));
		_Profile_Info.setuser_age(mCursor.getString(mCursor.getColumnIndex("Profile_user_age")));
		_Profile_Info.setuser_area(mCursor.getString(mCursor.getColumnIndex("Profile_user_area")));
		_Profile_Info.setuser_avatar(mCursor.getString(mCursor.getColumnIndex("Profile_user_avatar")));
		_Profile_Info.setuser_avatar_big(mCursor.getString(mCursor.getColumnIndex("Profile_user_avatar_big")));
		_Profile_Info.setuser_company(mCursor.getString(mCursor.getColumnIndex("Profile_user_company")));
		_Profile_Info.setuser_constellation(mCursor.getString(mCursor.getColumnIndex("Profile_user_constellation")));
		_Profile_Info.setuser_interest(mCursor.getString(mCursor.getColumnIndex("Profile_user_interest")));
		_Profile_Info.setuser_cover(mCursor.getString(mCursor.getColumnIndex("Profile_user_cover")));
		_Profile_Info.setuser_gender(mCursor.getString(mCursor.getColumnIndex("Profile_user_gender")));
		_Profile_Info.setuser_food(mCursor.getString(mCursor.getColumnIndex("Profile_user_food")));
		_Profile_Info.setuser_id(mCursor.getString(mCursor.getColumnIndex("Profile_user_id")));
		_Profile_Info.setuser_location(mCursor.getString(mCursor.getColumnIndex("Profile_user_location")));
		_Profile_Info.setopen_huhu(mCursor.getString(mCursor.getColumnIndex("Profile_open_huhu")));
		_Profile_Info.setuser_mobile(mCursor.getString(mCursor.getColumnIndex("Profile_user_mobile")));
		_Profile_Info.setuser_nickname(mCursor.getString(mCursor.getColumnIndex("Profile_user_nickname")));
		_Profile_Info.setuser_profession(mCursor.getString(mCursor.getColumnIndex("Profile_user_profession")));
		_Profile_Info.setuser_signature(mCursor.getString(mCursor.getColumnIndex("Profile_user_signature")));
		_Profile_Info.setuser_time(mCursor.getString(mCursor.getColumnIndex("Profile_user_time")));
		_Profile_Info.setdeny_status(mCursor.getString(mCursor.getColumnIndex("Profile_deny_status")));
		_Profile_Info.setfriend_status(mCursor.getString(mCursor.getColumnIndex("Profile_friend_status")));
		return _Profile_Info;
	}
	
	/**
	 * Maps all 23 Profile fields to columns, including ones setProfile does not send, such as
	 * user_avatar and weibo_id. Both the insert and the full update use this mapping.
	 */
	public ContentValues initProfile(Profile object) {
		ContentValues values = new ContentValues();
		values.put("Profile_deny_status", object.getdeny_status());
		values.put("Profile_friend_status", object.getfriend_status());
		values.put("Profile_qq_nickname", object.getqq_nickname());
		values.put("Profile_user_age", object.getuser_age());
		values.put("Profile_user_area", object.getuser_area());
		values.put("Profile_user_avatar", object.getuser_avatar());
		values.put("Profile_user_avatar_big", object.getuser_avatar_big());
		values.put("Profile_user_company", object.getuser_company());
		values.put("Profile_user_constellation", object.getuser_constellation());
		values.put("Profile_user_interest", object.getuser_interest());
		values.put("Profile_user_cover", object.getuser_cover());
		values.put("Profile_user_food", object.getuser_food());
		values.put("Profile_user_gender", object.getuser_gender());
		values.put("Profile_user_id", object.getuser_id());
		values.put("Profile_user_location", object.getuser_location());
		values.put("Profile_open_huhu", object.getopen_huhu());
		values.put("Profile_user_mobile", object.getuser_mobile());
		values.put("Profile_user_nickname", object.getuser_nickname());
		values.put("Profile_user_profession", object.getuser_profession());
		values.put("Profile_user_signature", object.getuser_signature());
		values.put("Profile_user_time", object.getuser_time());
		values.put("Profile_weibo_nickname", object.getweibo_nickname());
		values.put("Profile_weibo_id", object.getweibo_id());
		return values;
	}
	
	@Override
	public void addAlbumIntoDataBase(Album object) {
		try {
			ContentValues values = initAlbum(object);
			long idcontext = m_MyDataBaseAdapter.insertData("AlbumTable",values);
			if (idcontext != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,"插入相册成功" + object.getpicture_id(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean deleteAllAlbumIntoDataBase(String user_id) {
		boolean isok = false;
		try {
			boolean isDelete = m_MyDataBaseAdapter.deleteData("AlbumTable","Album_user_id",user_id);
			if (isDelete) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "清空相册成功", 0);
				isok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isok;
	}

	@Override
	public boolean deleteAlbumInfoIntoDataBase(String user_id, String strID) {
		boolean isok = false;
		try {
			// Both ids are quoted and escaped before being joined with and. For example, user_id 7
			// and strID a'b give Album_user_id='7' and Album_picture_id='a''b'. A null id becomes
			// the text null between the quotes, since escapeSql returns null and string
			// concatenation prints it.
			String where = "Album_user_id" + "=" + "\'" + escapeSql(user_id) +"\'"
					+" and " + "Album_picture_id" + "=" + "\'" + escapeSql(strID) +"\'" ;
			boolean isDelete = m_MyDataBaseAdapter.deleteData("AlbumTable", where);
			if (isDelete) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除相册成功", 0);
				isok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isok;
	}

	@Override
	public void updateAlbumInfoIntoDataBase(Album object) {
		try {
			Album obj = queryAlbumIntoDataBase(object.getuser_id(),object.getpicture_id());
			if (obj != null) {
				ContentValues values = initAlbum(object);
				String where = "Album_user_id" + "=" + "\'" + escapeSql(object.getuser_id()) +"\'"
						+" and " + "Album_picture_id" + "=" + "\'" + escapeSql(object.getpicture_id()) +"\'" ;
				boolean isDelete = m_MyDataBaseAdapter.updateData("AlbumTable", where, values);
				if (isDelete) {
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新相册成功", 0);
				}	
			}else {
				addAlbumIntoDataBase(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Album> queryAllAlbumIntoDataBase(String user_id) {
		Cursor mCursor = null;
		try {
			Album _Album_Info;
			List<Album> mPcontent_List = new ArrayList<Album>();
			mCursor = m_MyDataBaseAdapter.getAllDatas("AlbumTable","Album_user_id", user_id);
			if (mCursor == null) {
				return null;
			}
			mCursor.moveToFirst();
			while (mCursor.isAfterLast() == false) {
				_Album_Info = getAlbum(mCursor);
				mPcontent_List.add(_Album_Info);
				mCursor.moveToNext();
			}
			return mPcontent_List;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(mCursor != null){
				mCursor.close();
			}
		}
		return null;
	}
	
	@Override
	public Album queryAlbumIntoDataBase(String user_id,String picture_id) {
		Cursor mCursor = null;
		try {
			Album contentInfo = null;
			String where = "Album_user_id" + "=" + "\'" + escapeSql(user_id) +"\'"
					+" and " + "Album_picture_id" + "=" + "\'" + escapeSql(picture_id) +"\'" ;
			mCursor = m_MyDataBaseAdapter.getAllDatas("AlbumTable",where);
			if(mCursor != null && mCursor.moveToFirst()){
				contentInfo = getAlbum(mCursor);
			}
			return contentInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(mCursor != null){
				mCursor.close();
			}
		}
		return null;
	}
	/**
	 * type is set to 0 because the table has no column for it, so every Album read back carries 0
	 * whatever it held when stored.
	 */
	public Album getAlbum(Cursor mCursor){
		Album _Album_Info = new Album();
		_Album_Info.setpicture_id(mCursor.getString(mCursor.getColumnIndex("Album_picture_id")));
		_Album_Info.setpicture_url(mCursor.getString(mCursor.getColumnIndex("Album_picture_url")));
		_Album_Info.setpicture_url_big(mCursor.getString(mCursor.getColumnIndex("Album_picture_url_big")));
		_Album_Info.setpicture_height(mCursor.getString(mCursor.getColumnIndex("Album_picture_height")));
		_Album_Info.setpicture_order(mCursor.getString(mCursor.getColumnIndex("Album_picture_order")));
		_Album_Info.setpicture_status(mCursor.getString(mCursor.getColumnIndex("Album_picture_status")));
		_Album_Info.setpicture_time(mCursor.getString(mCursor.getColumnIndex("Album_picture_time")));
		_Album_Info.setpicture_width(mCursor.getString(mCursor.getColumnIndex("Album_picture_width")));
		_Album_Info.setuser_id(mCursor.getString(mCursor.getColumnIndex("Album_user_id")));
		_Album_Info.settype(0);
		return _Album_Info;
	}
	
	/**
	 * Writes the same nine columns that getAlbum reads, and leaves type out.
	 */
	public ContentValues initAlbum(Album object) {
		ContentValues values = new ContentValues();
		values.put("Album_picture_height", object.getpicture_height());
		values.put("Album_picture_id", object.getpicture_id());
		values.put("Album_picture_order", object.getpicture_order());
		values.put("Album_picture_status", object.getpicture_status());
		values.put("Album_picture_time", object.getpicture_time());
		values.put("Album_picture_url", object.getpicture_url());
		values.put("Album_picture_url_big", object.getpicture_url_big());
		values.put("Album_picture_width", object.getpicture_width());
		values.put("Album_user_id", object.getuser_id());
		return values;
	}
	@Override
	public void closeDataBase() {
		m_MyDataBaseAdapter.close();
	}

	// 双写单引号，防止取值跳出SQL字符串字面量
	private static String escapeSql(String value) {
		// null passes through as null, and a value without a quote comes back unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
}
