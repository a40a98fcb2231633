package com.quavevex.Network;

import org.json.JSONObject;

/**
 * UI传递的回调接口
 *
 */
public interface UICallBackDao {
	
	/**
	 *该方法会在UI线程之中执行
	 */
	public void callBack(JSONObject jsonobject,long id);
}
