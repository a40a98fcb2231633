/*
 * A bare screen with the shared title bar. onCreate loads the layout, registers the activity with
 * ExitManager, reads profile data and intent extras, and then wires the title views to onClick.
 * The return icon and the hardware back key both end in SkipToActivity.Exit with argument 0.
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

import com.quavevex.DataManage.InitData;
import com.quavevex.R;
import com.quavevex.Util.SkipToActivity;

public class SampleActivity extends Activity implements View.OnClickListener {
	// 标题布局
	private View title_view;
	private ImageView title_return;
	private LinearLayout title_return_layout;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_next_layout;

	// 其他属性
	private Bundle bundle;
	/**
	 * The switch has only a default branch, so any message posted to this handler is ignored.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_activity);
		ExitManager.getInstance().addActivity(this);

		// initClass runs first, so bundle is already set by the time initView wires the views.
		initClass();
		initView();
	}

	private void initClass() {
		InitData.getProfileInfo(this);
		// getExtras returns null when the launching intent carried no extras, so bundle may be
		// null here.
		bundle = getIntent().getExtras();
	}

	private void initView() {
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		// Both side slots of the title bar are shown, but the title and right-hand texts are set
		// to empty strings.
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setText("");
		title_next.setText("");

		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the return icon has an action. Title and next clicks fall into empty cases.
		case R.id.title_return:
			onBackPressed();
			break;
		case R.id.title_text:
			break;
		case R.id.title_next:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The return icon calls this method too, so both ways out share the same
		// SkipToActivity.Exit call.
		SkipToActivity.Exit(this, 0);
	}

}
