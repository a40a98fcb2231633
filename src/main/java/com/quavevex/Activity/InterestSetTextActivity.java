/*
 * Single-field text editor started for a result: it reads a title, the current content and the
 * length limits from the intent extras, prefills the field with the cursor at the end, and opens
 * the keyboard. Both the return button and the back key go through Exit. Exit hands the text back
 * as the "text" extra with RESULT_OK when it fits maxlength. If the text is too long, it shows a
 * message and stays on the screen.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.R;
import com.quavevex.Util.MyMethods;

public class InterestSetTextActivity extends Activity implements
		OnClickListener {
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;
	private EditText edittext;
	private Bundle bundle;
	private String title, content;
	/**
	 * Both limits come from extras; maxlength both caps typing through a filter and is checked
	 * again on exit.
	 */
	private int minlength, maxlength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_settext_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	private void initClass() {
		// The intent must carry extras, and content must not be null, because its length is used
		// for the cursor position.
		bundle = getIntent().getExtras();
		title = bundle.getString("title");
		content = bundle.getString("content");
		// Bundle.getInt returns 0 for a missing key, and a maxlength of 0 would block all typing.
		minlength = bundle.getInt("minlength");
		maxlength = bundle.getInt("maxlength");

	}

	private void initView() {
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		// Only the return control is shown; the next button is hidden.
		title_next_layout.setVisibility(View.GONE);

		title_text.setText(title);
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);

		edittext = (EditText) findViewById(R.id.edittext);
		edittext.setText(content);
		edittext.setSelection(content.length());
		// The filter is added after the text is set, so prefilled content longer than maxlength is
		// not cut; the check in Exit covers that case.
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxlength) });

		MyMethods.showkeyboard(edittext, InterestSetTextActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Only the return button reacts; clicks on the title text fall through to default.
		switch (v.getId()) {
		case R.id.title_return:
			Exit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Exit();
	}

	/**
	 * The keyboard is hidden before the length check, so it also closes when the text is rejected
	 * and the screen stays open.
	 */
	private void Exit() {
		MyMethods.hidekeyboard(edittext, InterestSetTextActivity.this);
		String text = edittext.getText().toString();
		int length = text.length();
		if (length <= maxlength) {
			Intent it = new Intent();
			it.putExtra("text", text);
			setResult(Activity.RESULT_OK, it);
			finish();
			// Runs after finish so the slide animation replaces the default closing transition.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else {
			MyMethods.showMsg("字符长度必须在" + maxlength + "以内",
					InterestSetTextActivity.this);
		}
	}
}
