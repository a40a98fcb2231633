/*
 * Each requestData call builds and runs a new RequestDaoTask with the stored context, callback and
 * id, and requestonCancelled cancels that task.
 */
package com.quavevex.Network;

import android.content.Context;

import org.apache.http.entity.mime.MultipartEntity;

public class RequestDao{
	
	private Context context;
	private UICallBackDao uicallback;
	private RequestDaoTask task;
	private long id;
	public RequestDao(Context context,UICallBackDao uicallback,long id){
		this.context=context;
		this.uicallback=uicallback;
		this.id=id;
	}
	
	public void requestData(String url, MultipartEntity mpEntity, boolean iSTips, String tips) {
		task = new RequestDaoTask(context, url, mpEntity, iSTips, tips,uicallback,id);
		task.execute();
	}
	
	/**
	 * Only the most recently started task is cancelled, because each requestData call replaces the
	 * task field.
	 */
	public void requestonCancelled(){
		if (task != null) {
			task.cancel(true);
		}
	}

}
