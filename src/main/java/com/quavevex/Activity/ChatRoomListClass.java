/*
 * Two unrelated helpers: one maps a recording progress count to one of five level images, and the
 * other starts PushService from a new thread.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.quavevex.R;
import com.quavevex.Service.PushService;

public class ChatRoomListClass {
	
	public ChatRoomListClass(){}
	
	public void setrecord_progress( int progress_n , ImageView record_progress) {
		// 0 maps to record20, 1–2 to record40, 3–5 to record60, 6–8 to record80 and 9–12 to
		// record100; any other value leaves the image unchanged.
		switch (progress_n) {
		case 0:
			record_progress.setImageResource(R.drawable.record20);
			break;
		case 1:
		case 2:
			record_progress.setImageResource(R.drawable.record40);
			break;
		case 3:
		case 4:
		case 5:
			record_progress.setImageResource(R.drawable.record60);
			break;
		case 6:
		case 7:
		case 8:
			record_progress.setImageResource(R.drawable.record80);
			break;
		case 9:
		case 10:
		case 11:
		case 12:
			record_progress.setImageResource(R.drawable.record100);
			break;
		}
	}
	
	public void startPushService(final Activity mActivity) {
		// Each call creates its own thread.
		new Thread(new Runnable() {  
             @Override
             public void run() {
                 mActivity.startService(new Intent(mActivity, PushService.class)); 
             }
		}).start();
	}
	
}
