/*
 * Lets the user pick which bubbles a pick fetches by sender gender, distance and age, using three
 * radio groups. initView reads the saved prefs, checks the matching buttons and only then attaches
 * the listeners. From then on onCheckedChanged writes each new choice straight to prefs and calls
 * showChecked, which redraws the tick icons on all eight buttons. Nothing is collected on exit:
 * the back arrow and the back key both just leave the screen.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

/**
 * Which bubbles a pick fetches: sender gender, distance and age. Each choice is saved at once
 * into the prefs BubbleActivity and IBubbleImpl read.
 */
public class BubbleSettingActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	// Values of "bubblesetting_range": "0" sends no location, anything else the user's.
	public static final String bubble_get_range_nolimit = "0";
	public static final String bubble_get_range_nearby = "1";
	// Values of "bubblesetting_time": "" leaves the field out, otherwise days.
	public static final String bubble_get_newest = "";
	public static final String bubble_get_oneday = "1";
	public static final String bubble_get_twoday = "2";
	// Values of "bubblesetting_gender": "" leaves the field out.
	public static final String bubble_get_gender_all = "";
	public static final String bubble_get_gender_male = "male";
	public static final String bubble_get_gender_female = "female";

	/**
	 * Every button of all three groups; showChecked walks this list, so a new option button must
	 * be added here or it never gets its tick icon.
	 */
	private static final int[] BUTTONS = { R.id.gender_all_btn, R.id.gender_male_btn,
			R.id.gender_female_btn, R.id.range_nolimit_btn, R.id.range_nearly_btn,
			R.id.time_newest_btn, R.id.time_oneday_btn, R.id.time_twoday_btn };

	private RadioGroup bubble_setting_gender, bubble_setting_range, bubble_setting_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubble_setting_activity);
		ExitManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		View title_view = findViewById(R.id.title_view);
		((LinearLayout) title_view.findViewById(R.id.title_return_layout)).setVisibility(View.VISIBLE);
		((LinearLayout) title_view.findViewById(R.id.title_next_layout)).setVisibility(View.GONE);
		((TextView) title_view.findViewById(R.id.title_text)).setText("捞泡泡设置");
		((ImageView) title_view.findViewById(R.id.title_return)).setOnClickListener(this);

		bubble_setting_gender = (RadioGroup) findViewById(R.id.bubble_setting_gender);
		bubble_setting_range = (RadioGroup) findViewById(R.id.bubble_setting_range);
		bubble_setting_time = (RadioGroup) findViewById(R.id.bubble_setting_time);

		// These defaults ("", "0", "") match the all, no-limit and newest constants, so a first
		// visit shows those three buttons checked.
		String gender = SharedPreferencesUtil.getString(this, "bubblesetting_gender", "");
		String range = SharedPreferencesUtil.getString(this, "bubblesetting_range", "0");
		String time = SharedPreferencesUtil.getString(this, "bubblesetting_time", "");
		// A stored gender other than "male" or "female" falls back to the all button, and a stored
		// time other than "1" or "2" falls back to newest.
		bubble_setting_gender.check(gender.equals(bubble_get_gender_male) ? R.id.gender_male_btn
				: gender.equals(bubble_get_gender_female) ? R.id.gender_female_btn
				: R.id.gender_all_btn);
		// Only "0" counts as no limit; any other stored range value checks the nearby button.
		bubble_setting_range.check(range.equals(bubble_get_range_nolimit) ? R.id.range_nolimit_btn
				: R.id.range_nearly_btn);
		bubble_setting_time.check(time.equals(bubble_get_oneday) ? R.id.time_oneday_btn
				: time.equals(bubble_get_twoday) ? R.id.time_twoday_btn : R.id.time_newest_btn);
		// check() has already set the buttons, so the icons are drawn once before any listener
		// runs.
		showChecked();

		// Listeners are attached after the initial check() calls, so restoring the saved state
		// does not fire onCheckedChanged and write the same values back.
		bubble_setting_gender.setOnCheckedChangeListener(this);
		bubble_setting_range.setOnCheckedChangeListener(this);
		bubble_setting_time.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids are unique across the three groups, so the switch can ignore which group
		// fired.
		switch (checkedId) {
		case R.id.gender_all_btn:
			save("bubblesetting_gender", bubble_get_gender_all);
			break;
		case R.id.gender_male_btn:
			save("bubblesetting_gender", bubble_get_gender_male);
			break;
		case R.id.gender_female_btn:
			save("bubblesetting_gender", bubble_get_gender_female);
			break;
		case R.id.range_nolimit_btn:
			save("bubblesetting_range", bubble_get_range_nolimit);
			break;
		case R.id.range_nearly_btn:
			save("bubblesetting_range", bubble_get_range_nearby);
			break;
		case R.id.time_newest_btn:
			save("bubblesetting_time", bubble_get_newest);
			break;
		case R.id.time_oneday_btn:
			save("bubblesetting_time", bubble_get_oneday);
			break;
		case R.id.time_twoday_btn:
			save("bubblesetting_time", bubble_get_twoday);
			break;
		}
		// Redraws all eight buttons, not just this group, because showChecked has no per-group
		// form.
		showChecked();
	}

	/**
	 * Each change is written at once, so there is nothing to save when the screen closes.
	 */
	private void save(String key, String value) {
		SharedPreferencesUtil.saveString(this, key, value);
	}

	/**
	 * Tick mark on the chosen button of each group.
	 */
	private void showChecked() {
		for (int id : BUTTONS) {
			RadioButton button = (RadioButton) findViewById(id);
			// The icon goes in the right-hand drawable slot; the left, top and bottom slots are
			// cleared with 0.
			button.setCompoundDrawablesWithIntrinsicBounds(0, 0, button.isChecked()
					? R.drawable.bubble_setting_btn_choose : R.drawable.bubble_setting_btn_no_choose, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_return) {
			SkipToActivity.Exit(this, 0);
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
}
