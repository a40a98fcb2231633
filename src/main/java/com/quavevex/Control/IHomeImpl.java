/*
 * Implements IHome in two parts. Weather and city lookups are sent through RequestDao as multipart
 * form requests. Weather JSON and interest-list JSON are cached in two tables of one MyDataBase,
 * which the constructor opens. Weather rows hold the JSON text, a city name and an optional
 * weather_index that sets display order. Interest rows are tagged with MyConstants.user_id, so
 * every interest read or write is scoped to the current user. Failures inside the request and
 * query methods are printed and turned into false, null or 0 rather than thrown.
 */
package com.quavevex.Control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.Weather;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

public class IHomeImpl implements IHome{

	/**
	 * Used only to build RequestDao instances and to open the database.
	 */
	private Context mContext;
	/**
	 * Shared by every database method below; it is opened once in the constructor and released
	 * only by closeDataBase.
	 */
	private MyDataBase m_MyDataBaseAdapter;
	
	public IHomeImpl(Context context) {
		super();
		this.mContext = context;
		//打开数据库
		m_MyDataBaseAdapter = new MyDataBase(mContext);
		// Opened here so the cache methods can run straight after construction without a separate
		// open call.
		m_MyDataBaseAdapter.open();
	}
	
	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String s){
		// Doubles each single quote so a value stays inside the quoted SQL literal it is pasted
		// into; for example, Xi'an becomes Xi''an. A null passes through unchanged, and Java
		// string concatenation then writes the text null into the clause.
		return s == null ? null : s.replace("'", "''");
	}
	
	/**获取某城市的天气预报*/
	@Override
	public void WeatherHollow(String location, 
			boolean isLoading, UICallBackDao backDao, int whichurl) {
		try {
			// The city name is sent as the form field city, and whichurl and isLoading are passed
			// to RequestDao unchanged.
			final String url = MyConstants.WEATHERHOLLOW;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			
			key.add("city");
			value.add(location);
			
			RequestDao mRequestDao = new RequestDao(mContext, backDao, whichurl);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			mRequestDao.requestData(url, mpEntity, isLoading, "正在获取天气数据...");
		} catch (Exception e) {
			// Exceptions raised while building or sending the request are printed and not
			// rethrown.
			e.printStackTrace();
		}
	}

	/**按关键字获取城市列表*/
	@Override
	public void WeatherCity(String location, UICallBackDao backDao) {
		try {
			final String url = MyConstants.WEATHERCITY;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			
			// Unlike WeatherHollow, the search text goes in a field named key, RequestDao gets 0
			// in place of whichurl, and the loading flag is always false.
			key.add("key");
			value.add(location);
			
			RequestDao mRequestDao = new RequestDao(mContext, backDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			mRequestDao.requestData(url, mpEntity, false, "正在获取城市数据...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 存入天气预报信息到数据库
	 * @param eventJson
	 */
	@Override
	public boolean addWeatherIntoDataBase(String eventJson, String city, int index) {
		try {		
			ContentValues initialValues = initWeather(eventJson, city, index);
			long datas = m_MyDataBaseAdapter.insertData("WeatherTable",	initialValues);
			// A row id of -1 from insertData counts as failure; any other value counts as success.
			if(datas != -1){
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入天气预报成功", 0);
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 删除某一条天气预报信息
	 * @param cityname
	 * @return
	 */
	@Override
	public boolean deleteWeatherInfoIntoDataBase(String cityname) {
		try {
			// Deletes by equality on weather_city. Returns false when deleteData reports no
			// success or throws.
			boolean success = m_MyDataBaseAdapter.deleteData("WeatherTable", "weather_city", cityname);
			if(success){
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除天气预报成功", 0);
				return true;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	@Override
	public boolean deleteAllWeatherInfoIntoDataBase() {
		try {
			boolean success = m_MyDataBaseAdapter.deleteAllDate("WeatherTable");
			if(success){
				MyMethods.showLog(MyConstants.TAG_DATABASE, "清空天气预报表成功", 0);
				return true;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * 更新天气预报
	 */
	@Override
	public boolean updateWeatherInfoIntoDataBase(String eventJson, String city, int index) {
		boolean success = true;
		try {	
			// Works as an upsert. An unknown city is inserted with the given index. A known city
			// keeps its stored index, because the update below passes -1. Example: Beijing stored
			// at index 2 and called with index 5 has only its JSON replaced, and it stays at 2.
			if(queryWeatherIntoDataBase(city) == null){
				// A null or empty city writes nothing and returns false, as does a failed insert.
				success = city!=null && !city.equals("")
					&& addWeatherIntoDataBase(eventJson, city, index);
			}else{
				ContentValues initialValues = initWeather(eventJson, city, -1);
				success = m_MyDataBaseAdapter.updateData("WeatherTable",
						"weather_city='" + escapeSql(city) + "'", initialValues);
				if(success){
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新天气预报成功", 0);
				}else{
					success = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	

	/**更换城市后的天气预报改变*/
	@Override
	public boolean updateWeatherInfoIntoDataBase(String eventJson, String city) {
		boolean success = false;
		try {	
			// Rewrites both the JSON and the city on every row whose weather_index is 0 and leaves
			// the index alone. Example: replacing the index-0 row Shanghai with Guangzhou keeps
			// the new city first in display order.
			ContentValues initialValues = initWeather(eventJson, city, -1);
			success = m_MyDataBaseAdapter.updateData("WeatherTable",
					"weather_index=0", initialValues);
			if(success){
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更换城市后的天气预报改变成功", 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * 设置天气预报的顺序
	 */
	@Override
	public boolean updateWeatherIndexInfoIntoDataBase(String city, int index) {
		boolean success = false;
		try {
			ContentValues initialValues = new ContentValues();
			// Writes only weather_index, so the stored JSON and city are untouched. The city name
			// is escaped before it goes into the where clause.
			initialValues.put("weather_index", index);	
			success = m_MyDataBaseAdapter.updateData("WeatherTable", "weather_city='" + escapeSql(city) + "'", initialValues);
			if(success){
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更新天气预报顺序成功", 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	@Override
	public int updateWeatherCountIntoDataBase() {
		// Writes nothing; it only returns the current WeatherTable row count from
		// queryWeatherCityCountIntoDataBase.
		return queryWeatherCityCountIntoDataBase();
	}

	
	/**
	 * 通过城市名获取天气预报信息
	 */
	public String queryWeatherIntoDataBase(final String cityname) {
		Cursor mCursor = null;
		String infos = null;
		try {
			// Reads only the first matching row. Returns null when the cursor is null, has no
			// rows, or an exception occurs; the finally block closes the cursor on every path.
			String whereStr = "weather_city=" + "'" + escapeSql(cityname) + "'";
			mCursor = m_MyDataBaseAdapter.getAllDatas("WeatherTable", whereStr);	
			if (mCursor == null || !mCursor.moveToFirst()) {return null;}
			infos = getWeather(mCursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return infos;
	}
	

	/**
	 * 获取所有天气预报
	 */
	public List<Weather> queryWeatherIntoDataBase() {
		Cursor mCursor = null;
		try {
			// Rows come back in ascending weather_index. A row is skipped if its JSON is null,
			// does not parse into a Weather, or yields a null city. Any exception, such as
			// malformed JSON in one row, discards the whole list and returns null. An empty table
			// yields an empty list.
			List<Weather> weatherlist = new ArrayList<Weather>();
			mCursor = m_MyDataBaseAdapter.getAllDatasOrderBy(
					"WeatherTable", "weather_index asc");
			if (mCursor == null) {return null;}
			mCursor.moveToFirst();			
			while (!mCursor.isAfterLast()) {				
				String infos = getWeather(mCursor);	
				if(infos != null){
					Weather homeWeather = ResponseDataByJson.respondWeatherGet(new JSONObject(infos));
					if(homeWeather != null){
						// Copies the row's stored weather_index into the Weather so callers see
						// its order value.
						homeWeather.setindex_id(mCursor.getInt(mCursor.getColumnIndex("weather_index")));
						if(homeWeather.getCity() != null){
							weatherlist.add(homeWeather);
						}
					}
				}	
				mCursor.moveToNext();
			}
			return weatherlist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {	
			if (mCursor != null)
				mCursor.close();
		}
		return null;
	}
	

	@Override
	public int queryWeatherCityCountIntoDataBase() {
		Cursor mCursor = null;
		try {
			// Passes an empty where string to getDatasCount. The loop keeps the first column of
			// the last row read. Returns 0 for a null cursor, for no rows, or on an exception.
			mCursor = m_MyDataBaseAdapter.getDatasCount("WeatherTable", "");
			int number = 0;
			if (mCursor == null) {return 0;}
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {				
				number = mCursor.getInt(0);
				mCursor.moveToNext();
			}
			return number;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {	
			if (mCursor != null)
				mCursor.close();
		}
		return 0;
	}
	

	/** 获取 天气预报消息 详情 */
	public String getWeather(Cursor mCursor){
		// The cursor must already be positioned on a row; this reads the weather_json column as
		// text.
		String infos = mCursor.getString(mCursor.getColumnIndex("weather_json"));	
		return infos;
	}
	
	/** 设置 天气预报消息 详情 */
	public ContentValues initWeather(String eventJson, String city, int index){
		ContentValues initialValues = new ContentValues();
		initialValues.put("weather_json", eventJson);
		initialValues.put("weather_city", city);
		// -1 is the sentinel for leaving weather_index out. Updates then keep the existing order
		// value, and an insert leaves the column unset.
		if(index != -1)
			initialValues.put("weather_index", index);
		return initialValues;
	}
	
	/**存入兴趣组列表到数据库*/
	@Override
	public boolean addInterestIntoDataBase(String eventJson) {
		try {		
			// initInterest tags the row with the current MyConstants.user_id, and the update,
			// query and delete below find rows by that tag. Rows written under an earlier user id
			// are no longer seen once that id changes.
			ContentValues initialValues = initInterest(eventJson);
			long datas = m_MyDataBaseAdapter.insertData("HomeinterestTable", initialValues);
			if(datas != -1){
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入兴趣组列表成功", 0);
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	

	@Override
	public boolean updateInterestInfoIntoDataBase(String eventJson) {
		boolean success = false;
		try {	
			ContentValues initialValues = initInterest(eventJson);
			success = m_MyDataBaseAdapter.updateData("HomeinterestTable",
					"homeinterest_local_user_id='" + MyConstants.user_id + "'", initialValues);
			if(success){
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更新兴趣组列表", 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	

	@Override
	public String queryInterestIntoDataBase() {
		Cursor mCursor = null;
		String infos = null;
		try {
			// Only the first row for the current user is read. Returns null when there is none or
			// on an exception.
			mCursor = m_MyDataBaseAdapter.getAllDatas("HomeinterestTable", "homeinterest_local_user_id='" + MyConstants.user_id + "'");	
			if (mCursor == null || !mCursor.moveToFirst()) {return null;}
			infos = getInterest(mCursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return infos;
	}

	@Override
	public boolean deleteInterestInfoIntoDataBase() {
		try {
			// Deletes by equality on homeinterest_local_user_id against the current user id.
			boolean success = m_MyDataBaseAdapter.deleteData("HomeinterestTable", "homeinterest_local_user_id", MyConstants.user_id);
			if(success){
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除当前用户的兴趣组列表成功", 0);
				return true;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/** 获取 兴趣组列表详情 */
	public String getInterest(Cursor mCursor){
		String infos = mCursor.getString(mCursor.getColumnIndex("homeinterest_json"));	
		return infos;
	}
	
	/** 设置 兴趣组列表详情 */
	public ContentValues initInterest(String eventJson){
		ContentValues initialValues = new ContentValues();
		initialValues.put("homeinterest_json", eventJson);	
		initialValues.put("homeinterest_local_user_id", MyConstants.user_id);
		return initialValues;
	}
	
	/**关闭数据库*/
	@Override
	public void closeDataBase() {
		// Closes the adapter opened in the constructor; nothing in this class reopens it.
		m_MyDataBaseAdapter.close();		
	}
}
