/*
 * Screen whose button calls IProfile.setUserStealth with the value "10" and the current access
 * token. On a response whose error.no is "0", the callback writes the same value for the current
 * user into the local database and posts message 1 to mHandler. The handler then plays a sound if
 * the audio preference allows, opens HuluListActivity and finishes this screen. Both the title's
 * return button and the back key leave through SkipToActivity.Exit. The SoundPool loaded in
 * initClass is released in onDestroy.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IProfile;
import com.quavevex.Control.IProfileImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

public class HuhuOpenActivity extends Activity implements View.OnClickListener {
	private Bundle bundle;

	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;

	private TextView openhuhu;

	private IProfile iprofile;

	private SoundPool spool;
	private int sound;
	private boolean openaudio = true;

	/**
	 * The network callback only posts a message, so the sound, navigation and finish run on the
	 * looper of the thread that built this activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// The audio preference is read at the moment of success, defaulting to on, so a
				// change made after this screen opened is honoured.
				openaudio = SharedPreferencesUtil.getBoolean(
						HuhuOpenActivity.this, "user_key_audio", true);
				if (openaudio)
					spool.play(sound, 1, 1, 0, 0, 1);
				SkipToActivity.goToWhere(HuluListActivity.class,
						HuhuOpenActivity.this, HuhuOpenActivity.this, 0);
				// Finishing after starting the list screen takes this screen off the back stack.
				finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openhuhuactivity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	private void initClass() {
		InitData.getProfileInfo(this);
		iprofile = new IProfileImpl(this);
		bundle = getIntent().getExtras();
		// 初始化声音
		spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sound = spool.load(this, R.raw.record_sound, 1);
	}

	private void initView() {
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		// The next area is hidden and its text emptied, so only the return button and the title
		// are active.
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("开启呼呼");
		title_next.setText("");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);

		openhuhu = (TextView) findViewById(R.id.openhuhu);
		openhuhu.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.openhuhu:
			iprofile.setUserStealth(MyConstants.user_access_token, "10",
					new UICallBackDao() {

						@Override
						public void callBack(JSONObject responseJson, long id) {
							// Only error.no equal to "0" counts as success; any other answer
							// leaves the user on this screen with no message.
							if (responseJson.optJSONObject("error")
									.optString("no").equals("0")) {
								iprofile.updateProfileOpenHuhuIntoDataBase(
										"10", MyConstants.user_id);
								mHandler.sendEmptyMessage(1);
							}
						}

					});
			break;
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	@Override
	protected void onDestroy() {
		if (spool != null)
			spool.release();
		super.onDestroy();
	}
}
