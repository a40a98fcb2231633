/*
 * Shows one bubble letter whose id arrives in the "letter_id" intent extra. onCreate reads the
 * extra, builds the title bar and requests the letter. The response callback then either fills the
 * text view (msgtype 0) or shows an image from the image cache folder, downloading the file first
 * when it is absent. mHandler reports download progress into the text view and calls readImage
 * once the download finishes. The title menu offers delete (with a confirmation and a delete
 * request), save to phone for images only, and cancel. All three dialogs share mDialog, so each
 * new one dismisses the previous; bmp, set by readImage, is checked by the save action and
 * recycled in onDestroy.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.Control.IBubble;
import com.quavevex.Control.IBubbleImpl;
import com.quavevex.CustomView.MutilTouchImageView;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileDownload;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Model.Bubble;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 泡泡信详情
 */
public class BubbleContentActivity extends Activity implements
        OnClickListener {
    private ImageView title_right, title_return;
    private TextView bubble_text, title_next, title_text;
    private MutilTouchImageView bubble_photo;
    private Bundle bundle;
    private Toast toast;
    private View title_view;
    private LinearLayout title_return_layout, title_next_layout;
    private Dialog mDialog;
    /**
     * Stays null until a detail response succeeds and parses; the menu button is ignored while it
     * is null.
     */
    private Bubble bubble = null;
    /**
     * url and filename are set only for image letters; filename is later read by mHandler and by
     * the save action.
     */
    private String letter_id = "", url = "", filename = "";
    private IBubble ibubble;
    /**
     * Decoded image, or null while the image is not yet read or the letter is text.
     */
    private Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bubble_content_activity);

        ExitManager.getInstance().addActivity(this);

        // Order matters: initClass creates ibubble and reads letter_id, and initView finds the
        // views, before getdata uses both.
        initClass();

        initView();

        getdata();
    }

    private void initClass() {
        InitData.getProfileInfo(this);

        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with a "letter_id" extra.
        bundle = getIntent().getExtras();
        ibubble = new IBubbleImpl(this);
        letter_id = bundle.getString("letter_id");
    }

    private void initView() {
        title_view = (View) findViewById(R.id.title_view);
        title_return = (ImageView) title_view.findViewById(R.id.title_return);
        title_right = (ImageView) title_view.findViewById(R.id.title_right);
        title_text = (TextView) title_view.findViewById(R.id.title_text);
        title_next = (TextView) title_view.findViewById(R.id.title_next);

        title_return_layout = (LinearLayout) title_view
                .findViewById(R.id.title_return_layout);
        title_next_layout = (LinearLayout) title_view
                .findViewById(R.id.title_next_layout);

        title_right.setVisibility(ImageView.VISIBLE);
        title_return_layout.setVisibility(LinearLayout.VISIBLE);
        title_next_layout.setVisibility(LinearLayout.GONE);

        title_right.setImageResource(R.drawable.title_menu_selector);
        title_text.setText("我的泡泡信");

        title_return.setOnClickListener(this);
        title_right.setOnClickListener(this);

        bubble_photo = (MutilTouchImageView) findViewById(R.id.bubble_photo);
        bubble_text = (TextView) findViewById(R.id.bubble_text);
    }

    private void getdata() {
        ibubble.BubbleGet(MyConstants.user_access_token, letter_id,
                new UICallBackDao() {

                    @Override
                    public void callBack(JSONObject responseJson, long id) {
                        // A null response leaves the screen blank with no message.
                        if (responseJson == null) {
                            return;
                        }
                        // The response must carry an "error" object; its "no" value "0" marks
                        // success, and any other value goes to the error dialog.
                        if (responseJson.optJSONObject("error").optString("no")
                                .equals("0")) {
                            bubble = ResponseDataByJson
                                    .respondgetBubbleDetail(responseJson);
                            if (bubble == null) {
                                return;
                            }
                            // Any msgtype other than 0 is handled as an image letter.
                            if (bubble.getmsgtype() == 0) {// 文本
                                // Emotion markup in the text is replaced at a size of 30dp,
                                // converted to pixels for this device.
                                bubble_text.setText(EmotionContants.replace(
                                        bubble.getletter_text(),
                                        BubbleContentActivity.this, MyMethods
                                                .dip2px(
                                                        BubbleContentActivity.this,
                                                        30)));
                            } else {
                                url = bubble.getletter_image();
                                // The same url gives the cache file name here and is passed to the
                                // existence check and the download, so all three refer to the same
                                // file under path_image.
                                filename = MyMethods.getPictrueName(url, 0);
                                // A cached file is decoded at once; otherwise the download runs
                                // and mHandler decodes the file when message 2 arrives.
                                if (FileUtils.isPictrueFileExist(url,
                                        MyConstants.path_image, 0)) {// 读取图片
                                    readImage(filename);
                                } else {// 加载图片
                                    loadingImage(url);
                                }
                            }
                        } else {
                            MyError error = ResponseDataByJson
                                    .respondgetErrorInfo(responseJson);
                            // The error dialog cannot be cancelled, and confirming it closes the
                            // screen.
                            showHintDialog(error.getinfo());
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return:
                SkipToActivity.Exit(this, 0);
                break;
            case R.id.title_right:
                // Menudialog reads bubble.getmsgtype(), so the menu opens only after the letter
                // has loaded.
                if (bubble != null) {
                    Menudialog();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        SkipToActivity.Exit(this, 0);
    }

    // 菜单弹出框
    private void Menudialog() {
        // Only one dialog is held in mDialog; the old one is dismissed before the field is
        // replaced.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(this, R.style.theme_dialog_alert);
        mDialog.setContentView(R.layout.dialog2);
        mDialog.setCancelable(true);
        mDialog.show();

        ImageView view = (ImageView) mDialog.findViewById(R.id.icon);
        TextView Dialog_title = (TextView) mDialog.findViewById(R.id.title);
        TextView Dialog_first = (TextView) mDialog.findViewById(R.id.first_btn);
        TextView Dialog_second = (TextView) mDialog
                .findViewById(R.id.second_btn);

        LinearLayout second_btn_line = (LinearLayout) mDialog
                .findViewById(R.id.second_btn_line);

        TextView Dialog_third = (TextView) mDialog.findViewById(R.id.third_btn);

        Dialog_title.setText("请选择操作");
        Dialog_first.setText("删除");
        Dialog_second.setText("保存到手机");
        Dialog_third.setText("取消");
        // Text letters have nothing to save, so the save button and its separator line are hidden.
        if (bubble.getmsgtype() == 0) {
            second_btn_line.setVisibility(LinearLayout.GONE);
            Dialog_second.setVisibility(TextView.GONE);
        }

        Dialog_first.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                deleteDialog("确定要删除?");
            }
        });

        Dialog_second.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving copies the cached file, which is only known to be present once the image
                // has been decoded into bmp.
                if (bmp == null) {
                    MyMethods.showMsg("图片尚未加载完成", BubbleContentActivity.this);
                    mDialog.dismiss();
                    return;
                }
                // The source is the cached file in path_image; the destination is path_Download
                // plus the name returned by replaceJPG. The success message shows that destination
                // whatever CopyFile does.
                String oldurl = MyConstants.path_image + filename, newurl = MyConstants.path_Download+MyMethods.replaceJPG(filename);
                FileUtils.CopyFile(oldurl, newurl);
                MyMethods.showMsg("保存成功,路径为："+newurl, BubbleContentActivity.this);
                mDialog.dismiss();
            }
        });

        Dialog_third.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    //加载图片
    private Handler mHandler = new Handler() {
        // The what codes 1 (progress) and 2 (done) match the two values passed to down_file in
        // loadingImage.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {// progress
                int progress = msg.getData().getInt("progress");
                // Progress is shown in bubble_text, which readImage hides when it shows the photo.
                bubble_text.setText("图片加载中... " + progress + "%");
            } else if (msg.what == 2) {// load_ok
                // filename was set in the response callback before the download started, so it
                // names the downloaded file.
                readImage(filename);
            }
        }
    };

    /**
     * An IOException is only printed, so the screen keeps its current text and never shows the
     * image.
     */
    private void loadingImage(String url) {
        try {
            FileDownload.down_file(url, MyConstants.path_image, mHandler, 1,
                    2, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readImage(String filename) {
        bubble_photo.setVisibility(ImageView.VISIBLE);
        bubble_text.setVisibility(TextView.GONE);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // ALPHA_8 asks the decoder for one byte per pixel. On older platform versions, inPurgeable
        // and inInputShareable let it free pixel memory and decode the data again later.
        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        // decodeFile returns null if the file is missing or cannot be decoded; bmp then stays null
        // and the save action keeps refusing.
        bmp = BitmapFactory.decodeFile(MyConstants.path_image + filename, opts);
        bubble_photo.setImageRotateBitmapResetBase(bmp, true, true, 1);
    }

    @Override
    public void onDestroy() {
        // The bitmap is released before the activity is torn down, because the view holding it is
        // discarded too.
        MyMethods.recycleBitmap(bmp);
        super.onDestroy();
    }

    // 删除确认弹出框
    public void deleteDialog(String title) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(this, R.style.theme_dialog_alert);
        // The confirmation cannot be cancelled by back or by touching outside; only its two
        // buttons close it.
        mDialog.setCancelable(false);
        mDialog.show();
        mDialog.setContentView(R.layout.dialog_exit);

        TextView textStr = (TextView) mDialog.findViewById(R.id.Dialog_text);
        textStr.setText(MyMethods.ToDBC(title));

        TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
        button_no.setText("取消");
        button_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
        button_yes.setText("确定");
        button_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent. Success shows a message and leaves
                // the screen; failure shows the server's error info and stays on this screen.
                mDialog.dismiss();
                ibubble.BubbleDelete(MyConstants.user_access_token, letter_id,
                        new UICallBackDao() {

                            @Override
                            public void callBack(JSONObject responseJson,
                                                 long id) {
                                if (responseJson == null) {
                                    return;
                                }
                                if (responseJson.optJSONObject("error")
                                        .optString("no").equals("0")) {
                                    MyMethods.showMsg("删除成功",
                                            BubbleContentActivity.this);
                                    SkipToActivity.Exit(
                                            BubbleContentActivity.this, 0);
                                } else {
                                    MyError error = ResponseDataByJson
                                            .respondgetErrorInfo(responseJson);
                                    MyMethods.showMsg(error.getinfo(),
                                            BubbleContentActivity.this);
                                }
                            }
                        });
            }
        });
    }

    // 错误提示弹出框，确定后退出
    public void showHintDialog(String title) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(this, R.style.theme_dialog_alert);
        // The error hint is not cancellable, so the only way out is the button, which exits the
        // screen.
        mDialog.setCancelable(false);
        mDialog.show();
        mDialog.setContentView(R.layout.dialog_lock);

        TextView Dialog_text = (TextView) mDialog.findViewById(R.id.Dialog_text);
        Dialog_text.setText(title);

        TextView Dialog_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
        Dialog_yes.setText("确定");
        Dialog_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Confirming the error leaves the screen, because there is no letter to show.
                SkipToActivity.Exit(
                        BubbleContentActivity.this, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below, so each resume has a matching pause report.
        MyMethods.MobclickAgentonResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyMethods.MobclickAgentonPause(this);
    }
}
