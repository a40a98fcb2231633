/*
 * Sends one multipart request for random members through RequestDao, adding the city and gender
 * fields only when a filter is chosen.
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

public class IHuluImpl implements IHulu{

	private Context mContext;
	public IHuluImpl(Context context) {
		super();
		this.mContext = context;
	}

	/**获取随机房间名单*/
	@Override
	public void getHuluMember(String access_token, String location,	String sex, UICallBackDao backDao) {
		try {
			final String url = MyConstants.FRIENDSHIPRANDOM;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			
			key.add("access_token"); value.add(access_token);
			// The literal 全部城市, meaning all cities, stands for no city filter, so the city field
			// is left out. A null location or sex throws here, and the catch prints the exception.
			if(!location.equals("全部城市")){
				key.add("city"); value.add(location);
			}
			if(!sex.equals("")){
				key.add("gender"); value.add(sex);
			}
			// link_member is sent as true on every request.
			key.add("link_member"); value.add("true");
			
			// Passes 0 where IHomeImpl passes whichurl, and the loading flag is always false.
			RequestDao mRequestDao = new RequestDao(mContext, backDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(key, value);
			mRequestDao.requestData(url, mpEntity, false, "正在进入房间...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
