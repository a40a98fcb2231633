/*
 * Sends the store's network requests and keeps a local copy of store products for the current
 * user. The four request methods each pack their parameters into a multipart entity and hand it to
 * a RequestDao, which reports back through the caller's UICallBackDao. The database methods read
 * and write rows of productTable through one MyDataBase adapter. The constructor opens that
 * adapter and closeDataBase closes it, so those methods are meant to run between the two calls.
 * Every query, update and delete matches only rows whose product_locate_user_id equals
 * MyConstants.user_id, and the query, insert, update and delete methods catch exceptions and
 * report them as false, null or -1 instead of throwing.
 */
package com.quavevex.Control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.Model.StoreProduct;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;

public class IStoreImpl implements IStore {
/**
 * Adapter shared by every database method in this class; it stays open from the constructor until
 * closeDataBase.
 */
private MyDataBase m_MyDataBaseAdapter;
/**
 * Context handed to the database adapter and to each RequestDao.
 */
private Context mContext;

public IStoreImpl(Context mContext)
{
	this.mContext=mContext;
	m_MyDataBaseAdapter = new MyDataBase(this.mContext);
	// Opening here means that creating an instance leaves a database open until closeDataBase is
	// called.
	m_MyDataBaseAdapter.open();
}
	
	/**
	 * 获取商店商品分类列表
	 *
	 * @param access_token
	 * @param page
	 * @param callback
	 */
	@Override
	public void getStoreCategory( String access_token,
			String page, UICallBackDao callback) {
		// Any exception while building or sending the request is printed and swallowed, so the
		// caller gets no error from this method and the callback may never be reached.
		try {

			String url = MyConstants.STORECATEGORY;

			// key and value are parallel lists: the name at each index in key pairs with the entry
			// at the same index in value, so the two adds for a parameter must stay together and
			// in the same order.
			List<String> key=new LinkedList<String>();
			List<String> value=new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("page");
			value.add(page);
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
			// The result is not returned here; it arrives later on callback, while RequestDao is
			// given a loading message.
			request.requestData(url, mpEntity,false,"正在获取数据...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品列表
	 * 
	 * @param access_token
	 * @param page
	 * @param category_id
	 * @param callback
	 */
	@Override
	public void getStoreProduct( String access_token,
			String page, String category_id, UICallBackDao callback) {
		try {

			String url = MyConstants.STOREPRODUCT;

			List<String> key=new LinkedList<String>();
			List<String> value=new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("page");
			value.add(page);
			key.add("category_id");
			value.add(category_id);

			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
			request.requestData(url, mpEntity,false,"正在获取数据...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品列表详细信息
	 * 
	 * @param access_token
	 * @param product_id
	 * @param callback
	 */
	@Override
	public void getStoreGet( String access_token,
			String product_id, UICallBackDao callback) {
		try {

			String url = MyConstants.STOREGET;

			List<String> key=new LinkedList<String>();
			List<String> value=new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("product_id");
			value.add(product_id);
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
			request.requestData(url, mpEntity,false,"正在获取数据...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取商品下载地址
	 * 
	 * @param access_token
	 * @param product_id
	 * @param callback
	 */
	@Override
	public void getStoreDownloads( String access_token,
			String product_id, UICallBackDao callback) {
		try {

			String url = MyConstants.STOREDOWNLOADS;

			List<String> key=new LinkedList<String>();
			List<String> value=new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("product_id");
			value.add(product_id);
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
			// Same request pattern as getStoreGet, with the same parameters but posted to the
			// downloads address.
			request.requestData(url, mpEntity,false,"正在获取数据...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// For example O'Neil becomes O''Neil, so the quote no longer ends product_code='...'
		// early; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Inserts a row built by initProduct with type 0, so product_tietu_order starts at 10000;
	 * returns true only when insertData does not return -1, and false on an exception.
	 */
	@Override
	public boolean addProductIntoDataBase(StoreProduct object) {
		boolean isSuccess = false;
		try {
			
					ContentValues initialValues =initProduct(object,0);
					if (m_MyDataBaseAdapter.insertData("productTable",
							initialValues) != -1) {
						MyMethods
						.showLog(MyConstants.TAG_DATABASE, "插入贴图成功", 0);
						isSuccess = true;
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	@Override
	public boolean updateProductInfoIntoDataBase(StoreProduct object) {
		// Starts true so that, on the update path, only a failed updateData or an exception turns
		// it false.
		boolean isSuccess = true;
		try {
			// Upserts by product code. When no row exists it inserts instead, and isSuccess follows
			// that insert's result.
			if(queryProductIntoDataBase(object.getproduct_code())!=null)
			{
					// Type 1 leaves product_tietu_order out of the values, so an update keeps the
					// stored order instead of resetting it to 10000.
					ContentValues initialValues =initProduct(object,1);
					String whereClause = "product_code='" + escapeSql(object.getproduct_code())+"'"
							+ " and product_locate_user_id='"+ MyConstants.user_id+ "'";
					boolean is_update=m_MyDataBaseAdapter.updateData(
							"productTable", whereClause, initialValues);
					if (is_update) {
							MyMethods.showLog(MyConstants.TAG_DATABASE,
									"更新贴图成功", 0);
					} else {
						isSuccess = false;
					}
			}else
			{
				// queryProductIntoDataBase also returns null when its lookup throws, so a failed
				// lookup also leads to this insert attempt.
				isSuccess = addProductIntoDataBase(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
			}
		return isSuccess;
	}
	
	/**
	 * Changes only product_tietu_order of the matching row; returns true only when updateData
	 * reports success. For example, with stored orders 1 and 2 and a new product at 10000, setting
	 * the new product to 0 puts it first in the sorted list.
	 */
	@Override
	public boolean updateProductInfoIntoDataBase(int order,String product_code) {
		boolean isSuccess = false;
		try {
		
					ContentValues initialValues =new ContentValues();
					initialValues.put("product_tietu_order", order);
					String whereClause = "product_code='" + escapeSql(product_code)+"'"
							+ " and product_locate_user_id='"+ MyConstants.user_id+ "'";
					boolean is_update=m_MyDataBaseAdapter.updateData(
							"productTable", whereClause, initialValues);
					if (is_update) {
						MyMethods.showLog(MyConstants.TAG_DATABASE,
										"更新贴图顺序成功", 0);
						isSuccess= true;
					} 
			
		} catch (Exception e) {
			e.printStackTrace();
			}
		return isSuccess;
	}
	

	/**
	 * Returns the first matching row mapped by getProduct, or null when the cursor is null, no row
	 * matches, or the query throws; finally closes the cursor on each path, including the early
	 * returns.
	 */
	@Override
	public StoreProduct queryProductIntoDataBase(String product_code) {
		Cursor mCursor=null;
		StoreProduct object=null;
		try {
			String whereClause = "product_code='" + escapeSql(product_code)+"'"
					+ " and product_locate_user_id='"+ MyConstants.user_id+ "'";
			mCursor = m_MyDataBaseAdapter.getAllDatas("productTable",
					whereClause);
			
			if (mCursor == null) {
				return null;
			}
		
			if (mCursor.moveToFirst()) {
				object=getProduct(mCursor);
				
			}else
			{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}finally{
			if(mCursor!=null)
			{
				mCursor.close();	
			}
		}
		
		return object;
	}
	
	/**
	 * Returns the stored product_tietu_order for the code, or -1 from getDefaultOrder when the
	 * cursor is null, no row matches or the query throws; the early returns still run finally,
	 * which closes the cursor.
	 */
	@Override
	public int queryProductOrderIntoDataBase(String product_code) {
		Cursor mCursor=null;
		int order=0;
		try {
			String whereClause = "product_code='" + escapeSql(product_code)+"'"
					+ " and product_locate_user_id='"+ MyConstants.user_id+ "'";
			mCursor = m_MyDataBaseAdapter.getAllDatas("productTable",
					whereClause);
			
			if (mCursor == null) {
				return getDefaultOrder(product_code);
			}
		
			if (mCursor.moveToFirst()) {
				order=mCursor.getInt(mCursor
						.getColumnIndex("product_tietu_order"));
				
			}else
			{
				
				return getDefaultOrder(product_code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return getDefaultOrder(product_code);
		}finally{
			if(mCursor!=null)
			{
				mCursor.close();	
			}
		}
		
		return order;
	}


	/**
	 * Ignores product_code and returns -1 for every code.
	 */
	private int getDefaultOrder(String product_code){
		return -1;
	}
	
	/**
	 * Returns this user's products sorted by ascending product_tietu_order, or null when the
	 * cursor is null or the query throws.
	 */
	@Override
	public List<StoreProduct> queryProductIntoDataBase() {
		Cursor mCursor=null;
		StoreProduct object;
		try {
			List<StoreProduct> productList=new ArrayList<StoreProduct>();
			 // The sort is carried inside whereClause itself, appended after the user condition.
			 String whereClause = "product_locate_user_id='"+ MyConstants.user_id+ "'"
			+ " order by product_tietu_order asc ";
			
			mCursor = m_MyDataBaseAdapter.getAllDatas("productTable",
					whereClause);
			
			if (mCursor == null) {
				return null;
			}
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned rather than null.
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				object=getProduct(mCursor);
				// Rows with product_code 3_tt or 6_tt are read but left out of the returned list.
				if(!object.getproduct_code().equals("3_tt") && !object.getproduct_code().equals("6_tt")){
					productList.add(object);
				}
				mCursor.moveToNext();
			}			
			return productList;
		} catch (Exception e) {
			e.printStackTrace();

		}finally{
			if(mCursor!=null)
			{
				mCursor.close();	
			}
		}
		
		return null;
	}
	

	/**
	 * Deletes this user's rows with the given code; returns true only when deleteData reports
	 * success, false otherwise or on an exception.
	 */
	@Override
	public boolean deleteProductIntoDataBase(String product_code) {
		boolean isSuccess = false;
		try {

			String whereClause = "product_code='" + escapeSql(product_code)+"'"
					+ " and product_locate_user_id='"+ MyConstants.user_id+ "'";
					boolean is_delete=m_MyDataBaseAdapter.deleteData("productTable", whereClause);
					if (is_delete) {
						MyMethods.showLog(MyConstants.TAG_DATABASE,
										"删除贴图成功", 0);
						isSuccess = true;
					}
					
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	
	/**
	 * Maps the cursor's current row to a StoreProduct by column name without moving the cursor, so
	 * the caller must position it first, as the queries do with moveToFirst and the loop.
	 */
	public StoreProduct getProduct(Cursor mCursor)
	{
		StoreProduct object=new StoreProduct();
		object.setcategory_id(mCursor
				.getString(mCursor.getColumnIndex("product_category_id")));
		object.setis_new(mCursor
				.getString(mCursor.getColumnIndex("product_is_new")));
		object.setproduct_downloads(mCursor
				.getString(mCursor.getColumnIndex("product_downloads")));
		object.setproduct_ico(mCursor
				.getString(mCursor.getColumnIndex("product_ico")));
		object.setproduct_id(mCursor
				.getString(mCursor.getColumnIndex("product_id")));
		object.setproduct_order(mCursor
				.getString(mCursor.getColumnIndex("product_order")));
		object.setproduct_code(mCursor
				.getString(mCursor.getColumnIndex("product_code")));
		object.setproduct_owner(mCursor
				.getString(mCursor.getColumnIndex("product_owner")));
		object.setproduct_preview(mCursor
				.getString(mCursor.getColumnIndex("product_preview")));
		object.setproduct_price(mCursor
				.getString(mCursor.getColumnIndex("product_price")));
		object.setproduct_profile(mCursor
				.getString(mCursor.getColumnIndex("product_profile")));
		object.setproduct_status(mCursor
				.getString(mCursor.getColumnIndex("product_status")));
		object.setproduct_thumbnail(mCursor
				.getString(mCursor.getColumnIndex("product_thumbnail")));
		object.setproduct_time(mCursor
				.getString(mCursor.getColumnIndex("product_time")));
		object.setproduct_title(mCursor
				.getString(mCursor.getColumnIndex("product_title")));
		object.setproduct_unit(mCursor
				.getString(mCursor.getColumnIndex("product_unit")));
		object.setzip(mCursor
				.getString(mCursor.getColumnIndex("product_zip")));
		return object;
	}

	
	/**
	 * Builds the productTable column values from object and always tags the row with
	 * MyConstants.user_id so the user-scoped queries find it. Type 0 is the insert case and adds
	 * product_tietu_order 10000; any other type, such as 1 from the upsert, omits that column.
	 */
	public ContentValues initProduct(StoreProduct object,int type)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("product_locate_user_id", MyConstants.user_id);
		initialValues.put("product_category_id", object
					.getcategory_id());
		initialValues.put("product_downloads", object
					.getproduct_downloads());
		initialValues.put("product_ico",
							object.getproduct_ico());
		initialValues.put("product_id",
							object.getproduct_id());
		initialValues.put("product_is_new", object
					.getis_new());
		initialValues.put("product_order", object
					.getproduct_order());
		initialValues.put("product_code", object
					.getproduct_code());
		initialValues.put("product_owner", object
					.getproduct_owner());
		initialValues.put("product_preview", object
					.getproduct_preview());
		initialValues.put("product_price", object
					.getproduct_price());
		initialValues.put("product_profile", object
					.getproduct_profile());
		initialValues.put("product_status", object
					.getproduct_status());
		initialValues.put("product_thumbnail", object
					.getproduct_thumbnail());
		initialValues.put("product_time", object
					.getproduct_time());
		initialValues.put("product_title", object
					.getproduct_title());
		initialValues.put("product_unit", object
					.getproduct_unit());
		initialValues.put("product_zip", object.getzip());
		if(type==0){
			initialValues.put("product_tietu_order", 10000);
		}
		
		return initialValues;
	}

	

	/**
	 * Closes the adapter; the constructor is the only place in this class that opens it.
	 */
	@Override
	public void closeDataBase() {
		m_MyDataBaseAdapter.close();
	}
}
