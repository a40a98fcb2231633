/*
 * Shows a settings screen with four on/off image switches: new-message notices, sound, vibration
 * and notice display. Each switch is backed by a boolean preference key that defaults to true.
 * initView reads the four keys into fields and draws each switch to match. A click swaps the
 * drawable, saves the new value, posts a message to mHandler and then flips the field. The
 * title-bar return image and the system back key both leave through SkipToActivity.Exit(this, 0).
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

/**
 * 类描述：消息通知
 */
public class MessageInformActivity extends Activity implements View.OnClickListener {

	private View title_view;
	private ImageView title_return;
	private TextView title_text, title_next;
	private LinearLayout title_return_layout, title_next_layout;
	private ImageView switch_new_inform, switch_voice, switch_vibrate, switch_display_inform;
	/**
	 * In-memory copies of the four preference keys. onClick reads one to decide which way to
	 * toggle and then negates it, so each must stay equal to its stored value.
	 */
	private boolean open_newinform, open_voice, open_vibrate, open_display;

	private Bundle bundle;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_inform_activity);
		
		ExitManager.getInstance().addActivity(this);

		initClass();
		initView();
	}

	private void initClass() {
		bundle = this.getIntent().getExtras();
	}

	private void initView() {

		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);

		// The title bar shows only the return control; the "next" area is hidden on this screen.
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("消息通知");

		// Only the return image gets the listener, not title_return_layout around it.
		title_return.setOnClickListener(this);

		switch_new_inform = (ImageView) findViewById(R.id.switch_new_inform);
		switch_voice = (ImageView) findViewById(R.id.switch_voice);
		switch_vibrate = (ImageView) findViewById(R.id.switch_vibrate);
		switch_display_inform = (ImageView) findViewById(R.id.switch_display_inform);
		
		switch_new_inform.setOnClickListener(this);
		switch_voice.setOnClickListener(this);
		switch_vibrate.setOnClickListener(this);
		switch_display_inform.setOnClickListener(this);

		// A missing key reads as true, so on first launch all four switches are drawn as open.
		open_newinform = SharedPreferencesUtil.getBoolean(this,"user_open_newinform", true);
		open_voice = SharedPreferencesUtil.getBoolean(this,"user_open_voice", true);
		open_vibrate = SharedPreferencesUtil.getBoolean(this,"user_open_vibrate", true);
		open_display = SharedPreferencesUtil.getBoolean(this,"user_open_displayinform", true);

		// Each switch gets switch_open or switch_close to match the value just loaded.
		if (open_newinform) {
			switch_new_inform.setImageResource(R.drawable.switch_open);
		} else {
			switch_new_inform.setImageResource(R.drawable.switch_close);
		}
		if (open_voice) {
			switch_voice.setImageResource(R.drawable.switch_open);
		} else {
			switch_voice.setImageResource(R.drawable.switch_close);
		}
		if (open_vibrate) {
			switch_vibrate.setImageResource(R.drawable.switch_open);
		} else {
			switch_vibrate.setImageResource(R.drawable.switch_close);
		}
		if (open_display) {
			switch_display_inform.setImageResource(R.drawable.switch_open);
		} else {
			switch_display_inform.setImageResource(R.drawable.switch_close);
		}
	}

	@Override
	public void onClick(View v) {
		// Every switch case runs the same steps: set the drawable, save the new value, post a
		// message, then negate the field. The field flips last so the test sees the state before
		// the click. For example, with open_voice true a tap shows switch_close, saves false,
		// sends 1, and leaves open_voice false.
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;

		case R.id.switch_new_inform: {
			if (open_newinform == true) {
				switch_new_inform.setImageResource(R.drawable.switch_close);
				SharedPreferencesUtil.saveBoolean(this,"user_open_newinform", false);
				// Turning new-message notices off also cancels notification id 1 through
				// MyMethods.CancelNotification.
				MyMethods.CancelNotification(this, 1);
				// Message 1 is posted when any switch is turned off, and message 2 when it is
				// turned on.
				mHandler.sendEmptyMessage(1);
			} else {
				switch_new_inform.setImageResource(R.drawable.switch_open);
				SharedPreferencesUtil.saveBoolean(this,"user_open_newinform", true);
				mHandler.sendEmptyMessage(2);
			}
			open_newinform = !open_newinform;
		}
			break;

		case R.id.switch_voice: {
			if (open_voice == true) {
				switch_voice.setImageResource(R.drawable.switch_close);
				SharedPreferencesUtil.saveBoolean(this,"user_open_voice", false);
				mHandler.sendEmptyMessage(1);
			} else {
				switch_voice.setImageResource(R.drawable.switch_open);
				SharedPreferencesUtil.saveBoolean(this,"user_open_voice", true);
				mHandler.sendEmptyMessage(2);
			}
			open_voice = !open_voice;
		}
			break;

		case R.id.switch_vibrate: {
			if (open_vibrate == true) {
				switch_vibrate.setImageResource(R.drawable.switch_close);
				SharedPreferencesUtil.saveBoolean(this,"user_open_vibrate", false);
				mHandler.sendEmptyMessage(1);
			} else {
				switch_vibrate.setImageResource(R.drawable.switch_open);
				SharedPreferencesUtil.saveBoolean(this,"user_open_vibrate", true);
				mHandler.sendEmptyMessage(2);
			}
			open_vibrate = !open_vibrate;
		}
			break;

		case R.id.switch_display_inform: {
			if (open_display == true) {
				switch_display_inform.setImageResource(R.drawable.switch_close);
				SharedPreferencesUtil.saveBoolean(this,"user_open_displayinform", false);
				mHandler.sendEmptyMessage(1);
			} else {
				switch_display_inform.setImageResource(R.drawable.switch_open);
				SharedPreferencesUtil.saveBoolean(this,"user_open_displayinform", true);
				mHandler.sendEmptyMessage(2);
			}
			open_display = !open_display;
		}
			break;

		default:
			break;
		}
	}

	/**
	 * The back key takes the same exit path as the title-bar return image.
	 */
	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The MyMethods resume and pause hooks are called in pairs from onResume and onPause.
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	/**
	 * Created during construction on the main thread, so this handler's messages run on the main
	 * looper. A what value of 1 means a switch was turned off and 2 means it was turned on.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
			} else if (msg.what == 2) {
			}
		}
	};

}
