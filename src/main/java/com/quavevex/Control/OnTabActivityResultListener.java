package com.quavevex.Control;

import android.content.Intent;

/**
 * Callback carrying an activity result's request code, result code and data.
 */
public interface OnTabActivityResultListener {  
	  
    /** 
     * 返回的结果码 
     * @param requestCode 
     * @param resultCode 
     * @param data 
     */  
    void onTabActivityResult(int requestCode, int resultCode, Intent data);  
  
}
