/*
 * Runs a multipart HTTP POST off the main thread and hands the parsed JSON back to a UICallBackDao
 * on the main thread. onPreExecute may show a loading dialog, doInBackground calls getData, and
 * getData makes up to four attempts. onPostExecute then closes the dialog, checks the error code
 * and calls the callback with the caller's id. For the SERVICEIMAGE and SERVICESOUND URLs, each
 * attempt gets a watcher thread, and the worker and the watchers share isok and connCount to
 * decide when to stop.
 */
package com.quavevex.Network;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quavevex.Activity.ExitManager;
import com.quavevex.Activity.LogoActivity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.R;
import com.quavevex.Service.PushService;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RequestDaoTask extends AsyncTask{
	
	private String requestURL;
	private Context context;
	private Dialog mDialog;
	private String tag="RequestDataTask-->";
	private String tips="";
	private MultipartEntity mpEntity;//httppost 传入数据流
	private UICallBackDao uicallback;
	/**
	 * Read and written by the worker and watcher threads, hence volatile; isok becomes true only
	 * after a whole response body was read.
	 */
	private volatile boolean isok=false;
	private boolean iSTips=true;
	/**
	 * Attempt counter; a watcher that times out sets it to 4 to end the retry loop.
	 */
	private volatile int connCount=0;//连接计数
	/**
	 * Passed back unchanged in callBack so the caller can match the response to its request.
	 */
	private long id;
	
	public RequestDaoTask(Context context,String url, MultipartEntity mpEntity, boolean iSTips,String tips,UICallBackDao uicallback,long id){
		this.tips="请稍等...";
		this.context=context;
		this.uicallback = uicallback;
		this.mpEntity=mpEntity;
		this.iSTips=iSTips;
		this.requestURL=url;
		this.tips=tips;
		this.id=id;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return getData();
	}
	
	/**
	 * 获取网络数据
	 * @return
	 */
	public JSONObject getData(){
		// Returns null without sending anything when the entity or URL is missing, and also
		// returns null when every attempt failed or the body is not valid JSON.
		String result = "";
		JSONObject jsonobject = null;
		BufferedReader br = null;
		if (mpEntity != null && requestURL != null && !"".equals(requestURL)) {
			// Example: failures on attempts 0, 1 and 2 and success on attempt 3 end with isok true
			// and connCount 4. Four failures also end at 4, and the last one posts the network
			// error toast.
			while (!isok&&connCount<4) {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();     //实例化一个连接对象
					HttpPost httpPost = new HttpPost(requestURL);
					httpPost.setEntity(mpEntity);      //设置httppost entity
					StartTimer(httpPost);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity hentity = httpResponse.getEntity();
					br = new BufferedReader(new InputStreamReader(hentity.getContent(),"UTF-8"));   
					String temp;
					StringBuffer sb = new StringBuffer();
					 while ((temp = br.readLine()) != null) {
						 MyMethods.showLog(tag, "服务器的结果 "+temp, 0);
					    sb.append(temp);
					 }
					 br.close();
					 br=null;
					 result=sb.toString();
					 isok=true;
				} catch (Exception e) {
					e.printStackTrace();
					MyMethods.showLog(tag, "请求接口类出异常1"+e+"第"+connCount, 1);
					if(connCount==3){
						// The toast is shown by mHandler on the thread that created the task, not
						// on this background thread.
						mHandler.sendEmptyMessage(1);//把异常信息发到UI主线程处理
					}
				}finally{
					if(br!=null){
						try {
							br.close();
							br=null;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Also counted after a success, so a request that succeeds on the first try ends
				// with connCount 1.
				connCount++;
			}
			// Each watcher ends with its own attempt, so an upload whose four attempts all failed
			// reports the timeout here.
			if(!isok&&connCount==4&&(requestURL.equals(MyConstants.SERVICEIMAGE)||requestURL.equals(MyConstants.SERVICESOUND))){
				Intent intent=new Intent("com.quavevex.httptimeout");
				intent.putExtra("uuid", tips);
				context.sendBroadcast(intent);
			}
			if(isok&&!"".equals(result)&&result!=null){
				jsonobject=null;
				try {
				jsonobject = new JSONObject(result.toString());	
				MyMethods.showLog(tag, "返回的Json为-->"+jsonobject.toString(), 0);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return jsonobject;
	}
	
	private void StartTimer(final HttpPost httpPost){
		if(requestURL.equals(MyConstants.SERVICEIMAGE)||requestURL.equals(MyConstants.SERVICESOUND)){
			// Captured so that this watcher stops once the next attempt increments connCount,
			// leaving that attempt to its own watcher.
			final int attempt=connCount;
			new Thread(new Runnable(){//请求超时检测线程
				@Override
				public void run() {
					boolean isruning=true;
					int time=0;
					while (isruning) {
						try {
							Thread.sleep(5000);
							time+=5;
							if(isok||connCount!=attempt){
								isruning=false;
							}else{
								// time grows by 5 per 5 s sleep, so the first value over 59 is 60,
								// about one minute with no response.
								if(time>59){
									isruning=false;
									// Aborting makes execute throw in getData, and setting
									// connCount to 4 ends the retry loop after that catch. The
									// broadcast carries tips as the uuid extra.
									httpPost.abort(); 
									connCount=4;
									Intent intent=new Intent("com.quavevex.httptimeout");
									intent.putExtra("uuid", tips);
									context.sendBroadcast(intent);
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					} 
				}
			}).start();
		}
		
	}
	
	@Override
	protected void onPostExecute(Object result) {
		MyMethods.showLog(tag, "this.requestURL=="+this.requestURL, 0);
		MyMethods.showLog(tag, "--------------------------------------------------------------------------------------------------------------", 0);
		if(iSTips&&mDialog!=null){
			try {
				 mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null result from a failed or unparsable request skips both the error check and the
		// callback.
		if(result!=null){
			MyError error= ResponseDataByJson.respondgetErrorInfo((JSONObject)result);//返回结果判断错误信息
			try {
				// These two codes open the re-login dialog, and the callback still runs
				// afterwards.
				if(error.getnumber() == 10100||error.getnumber() == 10110){//判断账号是否重登
					createDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(uicallback!=null){
				uicallback.callBack((JSONObject)result,id);
			}
		}
	}
	
	/**
	 * 弹出安全提示框
	 */
	public void createDialog(){
		// Replaces the loading dialog in mDialog with one that cannot be cancelled, so only the
		// confirm button closes it.
		mDialog = new Dialog(context, R.style.theme_dialog_alert);//设置样式
		mDialog.setCancelable(false);//设置不可取消
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_lock);
		TextView textStr = (TextView) mDialog.findViewById(R.id.Dialog_text);
		textStr.setText(MyMethods.ToDBC("你的帐号在其他地方登录了，请重新登录"));

		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);//重新登录确定
		button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the already_login flag, stops PushService and exits through ExitManager,
				// then starts LogoActivity.
				mDialog.dismiss();
				//清除登录标记
				SharedPreferencesUtil.saveBoolean(context, "already_login", false);
				//关闭PUSH服务
				context.stopService(new Intent(context, PushService.class));
				ExitManager.getInstance().exit();
				Intent intent=new Intent();
				intent.setClass(context, LogoActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(iSTips){
			mDialog = new Dialog(context,R.style.theme_dialog_alert);
			mDialog.setCancelable(true);
			// Cancelling only closes the dialog; the request keeps running and the callback still
			// fires.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mDialog.dismiss();//执行消失
				}
			});
			mDialog.setContentView(R.layout.dialog_loading);
			mDialog.show();
			TextView text=(TextView)mDialog.findViewById(R.id.Dialog_text);
			text.setText(tips);
		}
	}
	
	/**
	 * Only logs; nothing in this class publishes progress.
	 */
	protected void onProgressUpdate(Integer... values) {
		MyMethods.showLog(tag, "进度" + values[0], 0);
	}
	
	/**
	 * Handler() binds to the thread that constructs the task, so messages sent from getData are
	 * handled there.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//根据从异步任务传过来的消息message的数据
            if (msg.what==1){
            	MyMethods.showMsg("网络连接不上，请重试！", context);
            }
		}
	};
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
