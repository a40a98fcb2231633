/*
 * Builds two ad-related requests in the same way. Parallel key and value lists are filled in
 * matching order and turned into a multipart body by RequestDatabyMultipartEntity. That body goes
 * to a fresh RequestDao bound to the stored Context and the caller's callback. getAd sends only
 * the access token to MyConstants.ADUSER, while getDeny also adds ad_address and posts to
 * MyConstants.ADDENY.
 */
package com.quavevex.Control;

import android.content.Context;

import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;

public class IAdImpl implements IAd{
	private Context mContext;
	public IAdImpl(Context context) {
		mContext=context;
	}

	@Override
	public void getAd(String access_token, UICallBackDao callback){
		try {
			String url = MyConstants.ADUSER;
			List<String> key=new LinkedList<String>();
			List<String> value=new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			RequestDao mRequestDao=new RequestDao(mContext,callback,0);
			MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
			mRequestDao.requestData(url,mpEntity,false,"正在进入房间...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getDeny(String access_token, String ad_address,
			UICallBackDao callback) {
		try {
			String url =MyConstants.ADDENY;
			List<String> key=new LinkedList<String>();
			List<String> value=new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("ad_address");
			value.add(ad_address);
			RequestDao mRequestDao=new RequestDao(mContext,callback,0);
			MultipartEntity mpEntity=RequestDatabyMultipartEntity.requestData(key, value);
			mRequestDao.requestData(url,mpEntity,false,"正在进入房间...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
