/*
 * Wraps one SQLite database, opened through a private SQLiteOpenHelper subclass, with insert,
 * delete, update and query helpers that each take a table name. open() must run first: it lazily
 * builds the helper and caches a writable database in the public mSQLiteDatabase field, which
 * every other method uses. close() closes the helper and clears that field, so a later open()
 * reopens the database. The inner helper creates and migrates the schema by running SQL strings
 * from MyDataBaseConstants and MyDataBaseUpdate. Most query helpers print and swallow exceptions,
 * so they may return a null Cursor instead of throwing.
 */
package com.quavevex.DataManage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBase {
	private static final String tag = "Dao.dbManage.MyDataBaseAdapter-->";
	private static final String DB_NAME = "hulu_Database.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, and calls onUpgrade with
	 * the stored value when this one is higher.
	 */
	private static final int DB_VERSION = 15;
	private Context mContext = null;
	/**
	 * Null until open() succeeds and again after close(); each data method dereferences it, so
	 * calling one outside that window throws NullPointerException.
	 */
	public SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;

	public MyDataBase(Context context) {
		this.mContext = context;
	}

	/**
	 * Drops the whole table, not just its rows, and nothing here recreates it; onCreate runs only
	 * for a brand-new database file.
	 */
	public void clearTable(String table_name){
		mSQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + table_name);
	}
	
	/**
	* 函数名称：clearAllTable()
	* 功    能：删除notes表
	* 输    入：无
	* 输    出：无
	*/
	public void clearAllTable(){
		mSQLiteDatabase.execSQL("DROP TABLE IF EXISTS notes");
	}
	
	/**
	 * Each field is checked on its own, so repeated open() calls reuse the cached helper and
	 * database; if getWritableDatabase throws, the error is only printed and mSQLiteDatabase stays
	 * null.
	 */
	public void open() {
		try{
			if(mDatabaseHelper==null) {
				mDatabaseHelper = new DatabaseHelper(mContext);
			}
			if(mSQLiteDatabase==null) {
				mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires that open() was called at least once, because mDatabaseHelper is created only
	 * there.
	 */
	public void close() {
		// mSQLiteDatabase is cleared here, so the next open() fetches a fresh database.
		mDatabaseHelper.close();
		mSQLiteDatabase = null;
	}

	public long insertData(String TABLE_NAME, ContentValues initialValues) {
		// "_id" is the null-column hack: an empty initialValues still inserts a row, with _id set
		// to NULL; the result is the new row id, or -1 on failure.
		return mSQLiteDatabase.insert(TABLE_NAME, "_id", initialValues);
	}

	/**
	 * A null where clause deletes every row, and delete returns that row count, so an already
	 * empty table yields false.
	 */
	public boolean deleteAllDate(String tableName){
		//执行删除功能
		int i = mSQLiteDatabase.delete(tableName, null, null);
		
		if(i > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * The number is written into the clause itself, e.g. key_id "_id" and rowId 5 give "_id=5".
	 */
	public boolean deleteData(String TABLE_NAME, String key_id, long rowId) {
		return mSQLiteDatabase.delete(TABLE_NAME, key_id + "=" + rowId, null) > 0;
	}

	/**
	 * rmFrom is bound to the placeholder rather than concatenated; a null rmFrom goes through
	 * String.valueOf(Object) and is bound as the text "null".
	 */
	public boolean deleteData(String TABLE_NAME, String key_id, String rmFrom) {
		return mSQLiteDatabase.delete(TABLE_NAME, key_id + "=?",
				new String[] { String.valueOf(rmFrom) }) > 0;
	}

    /**
     * 删除符合条件的
     * @param TableName
     * @param where
     * @return
     */
    public boolean deleteData (String TableName, String where){
    	// where is passed through unchanged with no arguments; null removes every row.
    	return mSQLiteDatabase.delete(TableName, where,null) > 0;
    }
	
	/**
	 * 函数名称：deleteHome deleteMessage和deleteChat 事物方式，同成功或同失败
	 * 功    能：删除chat和messages
	 * 输    入：
	 * 输    出：boolean
	 */
	public boolean deleteHome(String deleteChat,String chat_contact_num,String deleteMessages,String message_title,String _chat_title) {
		// Both deletes share one transaction, and the result is true if either removed a row; e.g.
		// 3 message rows and 0 chat rows gives true.
		Boolean ret = true;
		mSQLiteDatabase.beginTransaction();
		try {
			ret = deleteData(deleteMessages, message_title, _chat_title);
			// The chat delete is the left operand of || so it always runs; with ret on the left, a
			// true ret would skip it.
			ret = deleteData(deleteChat, chat_contact_num, _chat_title) || ret;
			// Marks the transaction for commit; endTransaction in finally commits it, or rolls
			// both deletes back if an exception skipped this line, in which case false is
			// returned.
			mSQLiteDatabase.setTransactionSuccessful();
			return ret;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			mSQLiteDatabase.endTransaction();
		}
		return false;
		
	}
	/**
	 * Like deleteData(String, String, long), the id is inlined as "key_id=rowId".
	 */
	public boolean updateData(String TABLE_NAME, String key_id, long rowId,
			ContentValues args) {
		return mSQLiteDatabase.update(TABLE_NAME, args, key_id + "=" + rowId,
				null) > 0;
	}

	public boolean updateData(String TABLE_NAME, String key_id,
			String rowId, ContentValues args) {
		return mSQLiteDatabase.update(TABLE_NAME, args, key_id + "=?",
				new String[] { String.valueOf(rowId) }) > 0;
	}
	/**
	* 函数名称：updateData()
	* 功    能：更新数据
	* 输    入：TABLE_NAME  表名
	*          whereClause 条件
	*          args 更新数据参数
	* 输    出：无
	*/
	public boolean updateData(String TABLE_NAME, String whereClause,
			ContentValues args) {
		// The whole condition must be in whereClause since no arguments are bound; null updates
		// every row.
		return mSQLiteDatabase.update(TABLE_NAME, args, whereClause, null) > 0;
	}
	
	/**
	 * table 表名
	 * values 要修改的值
	 * whereClause where条件
	 * whereArgs level>? and name=?
	 * whereArgs[1, "name"]
	 */
	public boolean updateData(String table, ContentValues values, String whereClause,
            String[] whereArgs){
		// whereArgs fill the ? marks in order, e.g. "level>? and name=?" with {"1", "name"}.
		return mSQLiteDatabase.update(table, values, whereClause, whereArgs) > 0;
	}
	
	/**
	 * 不加where的更新
	 * @param table
	 * @param values
	 * @return
	 */
	public boolean updateData(String table, ContentValues values){
		return mSQLiteDatabase.update(table, values, null, null) > 0;
	}
	
	public Cursor getAllDatas(String TABLE_NAME, String[] string) {
		// string is the column projection (null means all columns), and no selection returns every
		// row.
		return mSQLiteDatabase.query(TABLE_NAME, string, null, null, null, null,
				null);
	}

	public Cursor getAllDatas(String TABLE_NAME, String[] string, String key,
			String value) {
		// Uses a DISTINCT query and moves to the first row, so callers can read columns straight
		// away when the result is not empty; null comes back if the query throws.
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.query(true, TABLE_NAME, string, key + "=?",
					new String[] { String.valueOf(value) }, null, null, null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}

	public Cursor getAllDatas(String TABLE_NAME) {
		String SQL = "select * from " + TABLE_NAME;
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(SQL, null);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mCursor;
	}
	
	/**
	 * select * from weather where load = 'false' order by weather_index asc
	 * @param TABLE_NAME
	 * @param string where条件
	 * @return
	 */
	public Cursor getAllDatas(String TABLE_NAME,String string) {
		// The condition text follows " where " verbatim, e.g. "load = 'false' order by
		// weather_index asc".
		String SQL = "select * from " + TABLE_NAME + " where " + string;
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(SQL, null);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mCursor;
	}

	/**
	 * select * from TABLE_NAME Order By string
	 * @param TABLE_NAME
	 * @param string
	 * @return
	 */
	public Cursor getAllDatasOrderBy(String TABLE_NAME,String string) {
		// string is everything after ORDER BY, e.g. "weather_index asc".
		String SQL = "select * from " + TABLE_NAME + " Order By " + string ;
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(SQL, null);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mCursor;
	}

	public Cursor getAllDatas(String TABLE_NAME, String keyString, String keyStr) {

		// Only the value is bound; the column name is concatenated into the SQL.
		String SQL = "select * from " + TABLE_NAME + " where " + keyString
				+ " = ?";
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(SQL, new String[] { String.valueOf(keyStr) });
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mCursor;
	}

	public Cursor getAllDatasexcept(String TABLE_NAME, String keyString, String keyStr, String order) {

		// Selects rows whose column differs from keyStr, sorted by the order text.
		String SQL = "select * from " + TABLE_NAME + " where " + keyString
				+ " != ? Order By " + order;
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(SQL, new String[] { String.valueOf(keyStr) });
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mCursor;
	}

	public Cursor getAllDatascontain(String TABLE_NAME, String keyString, String keyStr, String order) {

		// Same filter as getAllDatas(table, column, value), plus an order by clause.
		String SQL = "select * from " + TABLE_NAME + " where " + keyString
				+ " = ? order by " + order;
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(SQL, new String[] { String.valueOf(keyStr) });
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mCursor;
	}

	public Cursor getAllDatas(String TABLE_NAME, String keyString, long keyNum) {

		// The number is concatenated, e.g. keyString "id" and 7 give "where id = 7".
		String SQL = "select * from " + TABLE_NAME + " where " + keyString
				+ " = " + keyNum;
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(SQL, null);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mCursor;
	}

	/**
	 * Runs the caller's complete statement with no bound arguments.
	 */
	public Cursor getAllDatasBySQL(String SQL) {

		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(SQL, null);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mCursor;
	}

	/**
	 * 获取表中有多少条数据
	 */

	public Cursor getDatasCount(String TABLE_NAME,String key) {
		// key is appended with no separator, so it must start with a space, e.g. " where a=1"
		// gives "select count(*) from T where a=1"; the cursor holds one row with one column.
		String SQL = "select count(*) from " + TABLE_NAME+key;
		Cursor mCursor = null;
		try {
			
			mCursor = mSQLiteDatabase.rawQuery(SQL, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// A null CursorFactory selects the default cursors; DB_VERSION drives onUpgrade.
			super(context, DB_NAME, null, DB_VERSION);// 版本号
		}

		/**
		 * Called only when the database file does not yet exist, so a fresh install gets these
		 * tables and never runs onUpgrade.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {// 创建
			// 创建表格
			db.execSQL(MyDataBaseConstants.SQL_CREATE_ALBUM_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_BUBBLE_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_CHATROOM_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_CHATROOMBG_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_CONTACTSFRIENDS_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_DESTROYTIME_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_FRIENDS_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_FRIENDSCOUNT_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUP_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUPMEMBER_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_INTEREST_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTALBUM_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTMEMBER_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTHELP_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_LOCK_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_HOMEINTEREST_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_PRODUCT_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_PROFILE_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_REMARKNAME_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_WEATHER_TABLE);
			db.execSQL(MyDataBaseConstants.SQL_CREATE_WEIBOFRIENDS_TABLE);
		}
		
		/**
		 * 按旧版本号升级数据库
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {// 版本更新
			//为了版本升级，需在高版本兼容低版本
			//每个分支执行从该旧版本到当前版本的全部修改
			switch(oldVersion){
			// Each case group lists every change from that stored version onward and then breaks,
			// so no group falls into the next; versions 1 to 3 also get the weather_index and
			// user-interest columns.
			case 1:
			case 2:
			case 3:
				
				//更新天气表，增加了index字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION45_TO_VERSION_01);
				//修改表中字段，增加了用户兴趣和微博账号
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION45_TO_VERSION_02);
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION67_TO_VERSION_01);
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION67_TO_VERSION_02);
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION8_TO_VERSION_01);
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION8_TO_VERSION_02);
				//创建新表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUP_TABLE);
				db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUPMEMBER_TABLE);
				//创建更改备注名的数据
				db.execSQL(MyDataBaseConstants.SQL_CREATE_REMARKNAME_TABLE);
				//增加自己是否阅读过函阅的表字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION11_TO_VERSION_01);
				//创建商品同步表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_PRODUCT_TABLE);
				//删除天气数据
				db.delete("WeatherTable", null, null);
				//兴趣表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTEREST_TABLE);
				//发现相册表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTALBUM_TABLE);
				//兴趣成员列表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTMEMBER_TABLE);
				//兴趣函阅
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTHELP_TABLE);
				//创建自己的发现表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_HOMEINTEREST_TABLE);
				
				
				//修改表中字段，兴趣发现im中的字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION13_TO_VERSION_01);
				break;
			// Versions 4 and 5 already have the two VERSION45 columns, so they start with the
			// weibo and chatroom columns.
			case 4:
			case 5:
				
				//修改表中字段，增加了微博账号
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION67_TO_VERSION_01);
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION67_TO_VERSION_02);
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION8_TO_VERSION_01);
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION8_TO_VERSION_02);
				//创建新表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUP_TABLE);
				db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUPMEMBER_TABLE);
				//创建更改备注名的数据
				db.execSQL(MyDataBaseConstants.SQL_CREATE_REMARKNAME_TABLE);
				//增加自己是否阅读过函阅的表字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION11_TO_VERSION_01);
				//创建商品同步表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_PRODUCT_TABLE);
				//删除天气数据
				db.delete("WeatherTable", null, null);
				//兴趣表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTEREST_TABLE);
				//发现相册表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTALBUM_TABLE);
				//兴趣成员列表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTMEMBER_TABLE);
				//兴趣函阅
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTHELP_TABLE);
				//创建自己的发现表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_HOMEINTEREST_TABLE);
				
				
				//修改表中字段，兴趣发现im中的字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION13_TO_VERSION_01);
				break;
				
			// Versions 6 and 7 start at the chatroom target and bubble distance columns.
			case 6:
			case 7:
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION8_TO_VERSION_01);
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION8_TO_VERSION_02);
				//创建新表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUP_TABLE);
				db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUPMEMBER_TABLE);
				//创建更改备注名的数据
				db.execSQL(MyDataBaseConstants.SQL_CREATE_REMARKNAME_TABLE);
				//增加自己是否阅读过函阅的表字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION11_TO_VERSION_01);
				//创建商品同步表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_PRODUCT_TABLE);
				//删除天气数据
				db.delete("WeatherTable", null, null);
				//兴趣表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTEREST_TABLE);
				//发现相册表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTALBUM_TABLE);
				//兴趣成员列表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTMEMBER_TABLE);
				//兴趣函阅
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTHELP_TABLE);
				//创建自己的发现表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_HOMEINTEREST_TABLE);
				
				
				//修改表中字段，兴趣发现im中的字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION13_TO_VERSION_01);
				break;
				
			// Versions 8 and 9 start by creating the group, member and remark-name tables.
			case 8:
			case 9:
				db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUP_TABLE);
				db.execSQL(MyDataBaseConstants.SQL_CREATE_GROUPMEMBER_TABLE);
				//创建更改备注名的数据
				db.execSQL(MyDataBaseConstants.SQL_CREATE_REMARKNAME_TABLE);
				//增加自己是否阅读过函阅的表字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION11_TO_VERSION_01);
				//创建商品同步表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_PRODUCT_TABLE);
				//删除天气数据
				db.delete("WeatherTable", null, null);
				//兴趣表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTEREST_TABLE);
				//发现相册表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTALBUM_TABLE);
				//兴趣成员列表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTMEMBER_TABLE);
				//兴趣函阅
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTHELP_TABLE);
				//创建自己的发现表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_HOMEINTEREST_TABLE);
				
				
				//修改表中字段，兴趣发现im中的字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION13_TO_VERSION_01);
				break;
				
			// Version 10 starts with the read-flag column on the profile table.
			case 10:
				//增加自己是否阅读过函阅的表字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION11_TO_VERSION_01);
				//创建商品同步表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_PRODUCT_TABLE);
				//删除天气数据
				db.delete("WeatherTable", null, null);
				//兴趣表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTEREST_TABLE);
				//发现相册表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTALBUM_TABLE);
				//兴趣成员列表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTMEMBER_TABLE);
				//兴趣函阅
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTHELP_TABLE);
				//创建自己的发现表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_HOMEINTEREST_TABLE);
				
				
				//修改表中字段，兴趣发现im中的字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION13_TO_VERSION_01);
				break;
				
			// Version 11 starts by clearing the weather rows, keeping the table.
			case 11:
				//删除天气数据
				db.delete("WeatherTable", null, null);
				//兴趣表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTEREST_TABLE);
				//发现相册表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTALBUM_TABLE);
				//兴趣成员列表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTMEMBER_TABLE);
				//兴趣函阅
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTHELP_TABLE);
				//创建自己的发现表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_HOMEINTEREST_TABLE);
				
				
				//修改表中字段，兴趣发现im中的字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION13_TO_VERSION_01);
				break;
				
			// Version 12 only creates the interest tables and adds the chatroom interest column.
			case 12:
				//兴趣表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTEREST_TABLE);
				//发现相册表创建
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTALBUM_TABLE);
				//兴趣成员列表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTMEMBER_TABLE);
				//兴趣函阅
				db.execSQL(MyDataBaseConstants.SQL_CREATE_INTERESTHELP_TABLE);
				//创建自己的发现表
				db.execSQL(MyDataBaseConstants.SQL_CREATE_HOMEINTEREST_TABLE);
				
				
				//修改表中字段，兴趣发现im中的字段
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION13_TO_VERSION_01);
				break;
				
			// The only branch that runs SQL_UPDATE_VERSION14_TO_VERSION_01.
			case 13:
				db.execSQL(MyDataBaseUpdate.SQL_UPDATE_VERSION14_TO_VERSION_01);
				break;
			// A stored version of 14, or any unlisted one, changes nothing here; the helper still
			// records the new version afterwards.
			default:
				break;
			}
			
			
		}
	}

}
