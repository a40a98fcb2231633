/*
 * Settings screen holding one switch for key sound effects. The switch is stored as the boolean
 * "user_key_audio" in shared preferences and treated as on when never saved. The switch image
 * mirrors the stored value when the screen opens and is swapped on each tap while the new value is
 * written back. The return button and the back key both leave through SkipToActivity.Exit.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.DataManage.InitData;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

public class KeyAudioActivity extends Activity implements OnClickListener {
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;
	private LinearLayout open_password_layout;
	private LinearLayout reset_password_layout;
	private ImageView switch_audio;
	private ImageView switch_set_password;
	private Bundle bundle;
	/**
	 * Mirrors the stored preference; initView overwrites this default with the saved value.
	 */
	private boolean openaudio = true;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 shows a toast saying the sound effect was turned off.
			if (msg.what == 1) {
				MyMethods.showMsg("已经关闭音效", KeyAudioActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.key_audio_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	private void initClass() {
		InitData.getProfileInfo(this);

		bundle = getIntent().getExtras();
	}

	private void initView() {
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		// Only the return control is shown; the next control is hidden, and onClick ignores it
		// anyway.
		title_next_layout.setVisibility(View.GONE);

		title_next.setOnClickListener(this);
		title_text.setText("音效");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		
		open_password_layout = (LinearLayout) findViewById(R.id.open_audio_layout);
		switch_audio = (ImageView) findViewById(R.id.switch_audio);
		switch_audio.setOnClickListener(this);
		// Read with a default of true, so a fresh install shows the switch as on.
		openaudio = SharedPreferencesUtil.getBoolean(KeyAudioActivity.this,
				"user_key_audio", true);
		if (openaudio) {
			switch_audio.setImageResource(R.drawable.switch_open);
		} else {
			switch_audio.setImageResource(R.drawable.switch_close);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(KeyAudioActivity.this, 0);
			break;
		case R.id.switch_audio:
			// The value written is the opposite of the field, and the field is flipped only
			// afterwards; starting from true, false is saved and the field then becomes false,
			// which keeps both in step.
			if (openaudio) {
				switch_audio.setImageResource(R.drawable.switch_close);
				SharedPreferencesUtil.saveBoolean(KeyAudioActivity.this,
						"user_key_audio", false);
			} else {
				switch_audio.setImageResource(R.drawable.switch_open);
				SharedPreferencesUtil.saveBoolean(KeyAudioActivity.this,
						"user_key_audio", true);
			}
			openaudio = !openaudio;
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the return button.
		SkipToActivity.Exit(KeyAudioActivity.this, 0);
	}
}
