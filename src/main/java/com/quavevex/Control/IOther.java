/*
 * Declares feedback, version-check and server-notice requests answered through UICallBackDao, plus
 * local storage of a per-user Lock record.
 */
package com.quavevex.Control;

import com.quavevex.Model.Lock;
import com.quavevex.Network.UICallBackDao;

public interface IOther {	

	//添加反馈
	public void ServiceFeedback(String access_token, String content, UICallBackDao backDao);
	//版本检查
	public void versionCheck(final boolean isShowDialog, final UICallBackDao backDao);
	//获取服务器信息
	public void serviceNotice(boolean isShowDialog,final UICallBackDao backDao);
	
	public boolean addLockIntoDataBase(Lock lock);
	/**
	 * Each Lock field update is keyed by the local user id. The fields are the password, the
	 * operation flag and the locked state, the last two passed as ints.
	 */
	public boolean updateLockPWDIntoDataBase(String password, String localUserid);
	public boolean updateLockOpFlagIntoDataBase(int flag, String localUserid);
	public boolean updateLockIsLockIntoDataBase(int islock, String localUserid);
	public Lock queryLockIntoDataBase(String userid);
	public boolean deleteLockInfoIntoDataBase(String userid);
}
