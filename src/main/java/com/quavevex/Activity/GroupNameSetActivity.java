/*
 * Lets the user rename a group chat. The screen opens with the current name from the intent, sends
 * the edited name to the server through IGroup.RoomName on Save, and closes once the response
 * reports success. The network callback only posts message 1; the Handler then stores the name
 * locally, returns it to the caller under "text" with RESULT_OK, and finishes. Both Back and the
 * return arrow leave through SkipToActivity.Exit.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IGroup;
import com.quavevex.Control.IGroupImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

public class GroupNameSetActivity extends Activity implements View.OnClickListener{
	private View title_view;
	private ImageView title_return;
	private TextView  title_next;
	private TextView  title_text;
	private LinearLayout title_return_layout,title_next_layout;
	private EditText group_edittext;
	private Bundle bundle;
	private String roomID;
	private String roomName;
	private IGroup iGroup;
	private String group_name_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_name_set_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}
	
	/**
	 * Expects the extras room_id and room_name; room_name must be non-null because initView places
	 * the cursor at its length.
	 */
	private void initClass(){
		bundle = this.getIntent().getExtras();
		roomID    = bundle.getString("room_id");
		roomName    = bundle.getString("room_name");
		iGroup = new IGroupImpl(this);
	}

	private void initView() {
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);

		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setText("修改对话名字");
		title_next.setText("保存");
		title_return.setOnClickListener(this);
		title_next.setOnClickListener(this);
	
		group_edittext = (EditText) findViewById(R.id.group_edittext);
		group_edittext.setText(roomName);
		// The cursor goes to the end of the existing name, for example after the fourth character
		// of a four-character name.
		group_edittext.setSelection(roomName.length());
		group_edittext.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
             
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Save is disabled while the field is empty, so a blank name can't be submitted; it
			// starts enabled because the field is prefilled.
			public void afterTextChanged(Editable s) {
				if (group_edittext.getText().toString().equals(""))
					title_next.setEnabled(false);
				else
					title_next.setEnabled(true);
			}
		});
		MyMethods.showkeyboard(group_edittext, this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(GroupNameSetActivity.this, 0);
			break;
		case R.id.title_next:
			// The text is kept in a field because the Handler reads it after the server replies,
			// to save it locally and return it.
			group_name_text = group_edittext.getText().toString();
			iGroup.RoomName(MyConstants.user_access_token, roomID, group_name_text,RoomNameCallback);
			break;
		default:
			break;
		}
	}
	
	@Override  
    public void onBackPressed() {   
       SkipToActivity.Exit(GroupNameSetActivity.this, 0); 
	   return; 
	} 
	
	/**
	 * Created on the main thread, so the database update, setResult and finish run there whichever
	 * thread delivers the callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				//本地存一份
				iGroup.updateGroupNameDataBase(roomID, group_name_text);
				Intent it = new Intent();  
				it.putExtra("text", group_name_text);
				setResult(RESULT_OK, it);  
				finish(); 
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				break;
			}
		}
	};
	
	//修改对话名字
	 private UICallBackDao RoomNameCallback = new UICallBackDao(){
			public void callBack(JSONObject responseJson,long starttime) {
				try{
					// Error code "0" means success; any other code shows the server's message and
					// keeps the screen open for another try. A response without an error object
					// ends in the catch block with only a stack trace.
					if(responseJson.optJSONObject("error").optString("no").equals("0")){
						mHandler.sendEmptyMessage(1);
					}else{
						MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(error.getinfo(), GroupNameSetActivity.this);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
	 };
}
