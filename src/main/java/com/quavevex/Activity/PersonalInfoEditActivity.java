/*
 * Single-field text editor. It opens with the "title" and "content" extras, puts the cursor at the
 * end of the text and shows the keyboard. Both the title-bar return icon and the back key go
 * through Exit. Exit hides the keyboard and returns the current text under the "text" extra with
 * RESULT_OK, so leaving the screen always reports the edited value.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.R;
import com.quavevex.Util.MyMethods;

public class PersonalInfoEditActivity extends Activity implements View.OnClickListener {
    private Bundle bundle;
    private View title_view;
    private ImageView title_return;
    private TextView title_text;
    private TextView title_next;
    private LinearLayout title_return_layout;
    private LinearLayout title_next_layout;

    private EditText edittext;
    private String title;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_edit_activity);
        ExitManager.getInstance().addActivity(this);
        initClass();
        initView();
    }

    private void initClass() {
        bundle = this.getIntent().getExtras();
        // title becomes the title-bar text, and content is the starting text of the editor.
        title = bundle.getString("title");
        content = bundle.getString("content");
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
        // Only the return area is shown. Taps on the title text or the next button reach onClick
        // but fall into the default case and do nothing.
        title_next_layout.setVisibility(View.GONE);
        title_text.setText(title);
        title_return.setOnClickListener(this);
        title_text.setOnClickListener(this);
        title_next.setOnClickListener(this);
        edittext = (EditText) findViewById(R.id.edittext);
        edittext.setText(content);
        // The cursor starts after the last character: for content "abc" the selection index is 3.
        edittext.setSelection(content.length());
        MyMethods.showkeyboard(edittext, this);
    }

    @Override
    public void onClick(View v) {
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
     * Hides the keyboard first so it does not stay open after the screen finishes. The result is
     * set before finish(), and the slide animation runs on the way out.
     */
    private void Exit() {
        MyMethods.hidekeyboard(edittext, this);
        String text = edittext.getText().toString();
        Intent it = new Intent();
        it.putExtra("text", text);
        setResult(RESULT_OK, it);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

}
