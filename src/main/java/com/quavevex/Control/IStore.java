/*
 * Declares store operations in two groups. Network requests take an access token and deliver their
 * results through a UICallBackDao rather than a return value. Local database methods handle
 * StoreProduct rows keyed by product_id, and closeDataBase releases the database.
 */
package com.quavevex.Control;

import com.quavevex.Model.StoreProduct;
import com.quavevex.Network.UICallBackDao;

import java.util.List;

/**
 * Both updateProductInfoIntoDataBase and queryProductIntoDataBase are overloaded and chosen by
 * parameter types: the update takes a whole object or an order with an id, and the query takes no
 * argument for the full list or an id for one product.
 */
public interface IStore {
	
	
	/**
	 * 更新商店type
	 * */
	public void getStoreCategory(String access_token, String category_id,UICallBackDao mCallBack);
	
	
	/**
	 * 更新商店list
	 * */
	public void getStoreProduct(String access_token, String pages,String category_id,UICallBackDao mCallBack);
	
	
	/**
	 * 更新商店 product详情
	 * */
	public void getStoreGet(String access_token, String product_id,UICallBackDao mCallBack);
	
	
	/**
	 * 更新商店 product下载
	 * */
	public void getStoreDownloads(String access_token, String url,UICallBackDao mCallBack);
	
	
	/**
	 * 添加一组商店product数据到数据库
	 * */
	public boolean addProductIntoDataBase(StoreProduct object);
	
	
	/**
	 * 删除一个product数据从数据库(根据id)
	 * */
	public boolean deleteProductIntoDataBase(String product_id);
	
	
	/**
	 * 更新一组商店product数据在数据库(根据id)
	 * */
	public boolean updateProductInfoIntoDataBase(StoreProduct object);
	
	
	/**
	 * 更新一个商店product数据 order在数据库(根据id)
	 * */
	public boolean updateProductInfoIntoDataBase(int order, String product_id);
	
	
	/**
	 * 查询全部商店product数据从数据库
	 * */
	public List<StoreProduct> queryProductIntoDataBase();
	
	
	/**
	 * 查询一个商店product数据从数据库(根据id)
	 * */
	public StoreProduct queryProductIntoDataBase(String product_id);
	
	
	/**
	 * 查询一个商店product数据的序号从数据库
	 * */
	public int queryProductOrderIntoDataBase(String product_id);
	

	/**
	 * 关闭数据库
	 * */
	public void closeDataBase();
	
}
