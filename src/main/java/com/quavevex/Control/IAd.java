/*
 * Contract for fetching ads and blocking one ad by id; each operation reports its result through a
 * UICallBackDao.
 */
package com.quavevex.Control;

import com.quavevex.Network.UICallBackDao;

public interface IAd {

	// 广告获取
	void getAd(String access_token,UICallBackDao callback);
	
	//广告屏蔽
	void getDeny(String access_token,String ad_id,UICallBackDao callback);
}
