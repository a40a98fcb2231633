/*
 * Second step of phone registration: shows the number the code was sent to, lets the user enter
 * that code and check it with the account service, and controls when a new code may be requested.
 * A background thread posts message 1 once a second, and mHandler counts second_remain down,
 * keeping the resend button disabled until the count reaches zero. A successful resend posts
 * message 2, which clears the input and restarts the count at 60. A successful check posts message
 * 3, which passes the number on to RegisterInfoActivity. onDestroy stops the thread and drops
 * pending messages.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegisterVerifyActivity extends Activity implements OnClickListener{

	private View title_view;
    private ImageView title_return;
    private TextView title_text;
    private TextView title_next;
    private LinearLayout title_return_layout;
    private LinearLayout title_next_layout;
    private TextView verify_again;
    private EditText edittext;
    private Bundle bundle;
    private IAccount iaccount;
    private TextView phone_num_text;
    private Dialog mDialog;
    private Thread countdownThread;
    
    /**
     * Seconds left before a resend is allowed; it starts at 60 because the previous screen has
     * just had a code sent.
     */
    private int second_remain = 60;
    private String phone_number = "";
    /**
     * The label is text1 + phone_number + text2, so the number appears between the two fixed
     * parts.
     */
    private String text1 = "验证码已发送至手机:";
    private String text2 = ",请输入";
    
	/**
	 * Message 1 is one countdown tick. Starting from 60, the first tick shows "59秒后重新发送" and
	 * disables the button. After 60 ticks the value is 0, and each later tick turns the button red
	 * and enables it. Message 2 resets the count to 60 without touching the button, so the button
	 * stays enabled until the next tick disables it at 59.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
             if(msg.what==1){
            	 if(second_remain == 0){
            		 verify_again.setBackgroundResource(R.color.register_phone_red);
            		 verify_again.setText("重新发送");
            		 verify_again.setEnabled(true);
            	 }  	    	 
            	 else{
            	   second_remain--;  
            	   verify_again.setBackgroundResource(R.color.register_phone_gray);
            	   verify_again.setText(second_remain + "秒后重新发送");
            	   verify_again.setEnabled(false);
            	 }
             }
             else if(msg.what==2){
            	 
        		MyMethods.showMsg("发送成功，请接收短信", RegisterVerifyActivity.this);
        		edittext.setText("");
        		second_remain = 60;
             }
             else if(msg.what==3){
	        	 List<String> key = new ArrayList<String>();  
	    		 List<String> value = new ArrayList<String>();  
	    		 key.add("phone");
	    		 value.add(phone_number);
	    		 SkipToActivity.goToWhere(RegisterInfoActivity.class, key, value, RegisterVerifyActivity.this, RegisterVerifyActivity.this, 0);
	    		 finish();
             }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_verify_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}
	
	private void initClass(){
		bundle = getIntent().getExtras();
		iaccount = new IAccountImpl(this);
		phone_number = bundle.getString("phone");
	}
	
	private void initView(){
		title_view = findViewById(R.id.title_view);
        title_return = (ImageView) title_view.findViewById(R.id.title_return);
        title_text = (TextView) title_view.findViewById(R.id.title_text);
        title_next = (TextView) title_view.findViewById(R.id.title_next);
        title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
        title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
        
        title_return_layout.setVisibility(View.GONE);
        title_next_layout.setVisibility(View.VISIBLE);
        title_text.setText("验证手机");
        title_next.setText("下一步");
        
        title_return.setOnClickListener(this);
        title_text.setOnClickListener(this);
        title_next.setOnClickListener(this);
        verify_again = (TextView) findViewById(R.id.verify_again);
        phone_num_text = (TextView) findViewById(R.id.phone_num_text);
        phone_num_text.setText(text1 + phone_number + text2);
        verify_again.setOnClickListener(this);
        // The button starts disabled so no resend can be requested until the countdown reaches
        // zero.
        verify_again.setEnabled(false);
		edittext = (EditText) findViewById(R.id.register_verify_edittext);
		// Only sets the active line; nothing here restores the inactive line when focus leaves.
		edittext.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus){
			    edittext.setBackgroundResource(R.drawable.edit_line_press);			    
			}
		});
		MyMethods.showkeyboard(edittext, this);
		// Ticks the resend countdown once per second
		countdownThread = new Thread(
                new Runnable() {
                    public void run() {
                        // The loop runs until interrupted: the interrupt from onDestroy makes
                        // sleep throw, and the return ends the thread. Ticks keep coming after the
                        // count reaches zero, and at zero they only re-enable the button.
                        while(true){
                        try{
                        Thread.sleep(1000);
                        mHandler.sendEmptyMessage(1);
                        }
                        catch(InterruptedException e){
                            e.printStackTrace();
                            return;
                        }
                        }   
                    }
                }
        );
		countdownThread.start();
		
	}


	public void onClick(View v){
		switch(v.getId()){
		
		case R.id.verify_again:
			// This click is possible only after the countdown ends; a success answer comes back as
			// message 2.
			iaccount.RegistergetCode(phone_number, getcodecallback);
			break;
		case R.id.title_next:
			String verify = edittext.getText().toString();
			// Only an empty code is refused locally; any other text goes to the server check.
			if(verify.equals("")){
				MyMethods.showMsg("请输入正确的验证码", this);
			}
			else
			  iaccount.RegistercheckCode(phone_number, verify, checkcodecallback);
			break;
		}
	}
	
	private UICallBackDao getcodecallback = new UICallBackDao() {
		public void callBack(JSONObject responseJson, long id) {
			try {
  
					JSONObject jsonerro=responseJson.optJSONObject("error");
					
					if(jsonerro.optString("no").equals("0")){
					        mHandler.sendEmptyMessage(2);
					    }
					else {
						MyError myerror = ResponseDataByJson.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(myerror.getinfo(), RegisterVerifyActivity.this);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * A zero error code means the code matched; message 3 then opens RegisterInfoActivity with the
	 * number and finishes this screen. Other codes show the server's message, and the user stays
	 * here.
	 */
	private UICallBackDao checkcodecallback = new UICallBackDao() {
		public void callBack(JSONObject responseJson, long id) {
			try {
  
					JSONObject jsonerro=responseJson.optJSONObject("error");
					
					if(jsonerro.optString("no").equals("0")){
					        mHandler.sendEmptyMessage(3);
					    }
					else {
						MyError myerror = ResponseDataByJson.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(myerror.getinfo(), RegisterVerifyActivity.this);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		if(countdownThread != null){
			countdownThread.interrupt();
		}
		// Passing a null token removes every queued tick or navigation message, so none of them
		// touches the views of a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Builds a new confirmation dialog on each back press. Confirming leaves through
		// SkipToActivity.Exit, while the no button or cancelling only dismisses the dialog and
		// keeps the countdown running.
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_exit);
		TextView Dialog_text = (TextView)mDialog.findViewById(R.id.Dialog_text);
		Dialog_text.setText("是否退出注册?");
        TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
        TextView button_no = (TextView)mDialog.findViewById(R.id.Dialog_no);
        button_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				SkipToActivity.Exit(RegisterVerifyActivity.this, 0);
			}
        });
        button_no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
        });
	}
	
}
