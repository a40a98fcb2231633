/*
 * Handles each alarm broadcast by sending a heartbeat broadcast. At fixed clock minutes it also
 * sends broadcasts that ask three widget families to refresh. Any exception is caught and logged,
 * so the receiver returns normally.
 */
package com.quavevex.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			//发送心跳包
			heartbeatPackets(context);
			UpdateWidget(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送心跳包
	 */
	private void heartbeatPackets(Context context){
		Intent intent_socket = new Intent("com.quavevex.SendMessageReceive"); //Action文本
		intent_socket.putExtra("msg_text", " ");   //消息内容
		context.sendBroadcast(intent_socket);   //发送广播
	}
	
		private void UpdateWidget(Context context){
			// Only the current hour and minute are compared, so an alarm firing at any second
			// within 00:00, 06:00 or 18:00 matches, and an alarm that misses those minutes skips
			// that update.
			int hours=new Date().getHours();
			int minute=new Date().getMinutes();
			if(hours==0&&minute==0){//00:00 更新小部件
				Intent intent_winstyle = new Intent("com.quavevex.winstyle.requestdata.click");
				context.sendBroadcast(intent_winstyle);
				Intent intent_circleplug = new Intent("com.quavevex.circleplug.requestdata.click");
				context.sendBroadcast(intent_circleplug);
				Intent intent_disimple = new Intent("com.quavevex.disimple.requestdata.click");
				context.sendBroadcast(intent_disimple);
			}
			// 6:00 and 18:00 send the database actions, while midnight sends the requestdata
			// actions.
			if((hours==6&&minute==0)||(hours==18&&minute==0)){//更新小部件 6:00 18:00
				Intent intent_winstyle = new Intent("com.quavevex.winstyle.database.click");
				context.sendBroadcast(intent_winstyle);
				
				Intent intent_circleplug = new Intent("com.quavevex.circleplug.database.click");
				context.sendBroadcast(intent_circleplug);
				
				Intent intent_disimple = new Intent("com.quavevex.disimple.database.click");
				context.sendBroadcast(intent_disimple);
			}
			
		}
}
