/*
 * Declares a single request for a random member list, answered through UICallBackDao.
 */
package com.quavevex.Control;

import com.quavevex.Network.UICallBackDao;

public interface IHulu {	
	
	//随机葫芦娃
	public void getHuluMember(String access_token, String location, String sex, UICallBackDao backDao);
}
