/*
 * Shows the signed-in user's QR-code card, built from static profile values in MyConstants:
 * avatar, nickname, id, city, a switchable background and a QR code generated locally with ZXing.
 * The title-bar menu opens a dialog with four actions: share to Weibo, switch the background, save
 * the card image, or cancel. Sharing and saving both first render mycard_layout into a bitmap and
 * write it as "<user_id>.jpg" under MyConstants.path_Download. Sharing then passes that file path
 * to IProfile.setCode and opens a share page in the in-app browser once the callback arrives.
 * Analytics pause and resume events go through MyMethods.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.quavevex.Control.IProfile;
import com.quavevex.Control.IProfileImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MyCardActivity extends Activity implements View.OnClickListener {
    private Bundle bundle;
    private View title_view;
    private ImageView title_return;
    private ImageView title_right;
    private TextView title_text;
    private TextView title_next;
    private Dialog mDialog;
    private LinearLayout title_return_layout;
    private LinearLayout title_next_layout;
    private ImageLoader imageloader;
    private FileUtils file;
    private IProfile iprofile;
    private Bitmap mBitmap;
    private ImageView mycard_avatar;
    private ImageView mycard_image;
    private ImageView mycard_bg;
    private LinearLayout mycard_layout;
    private TextView mycard_nickname;
    private TextView mycard_id;
    private TextView mycard_city;

    /**
     * File path of the rendered card. It is built when the activity object is created, from the
     * MyConstants values at that moment, and it matches the folder and name that getDrawingCache
     * writes to.
     */
    private String saveurl = MyConstants.path_Download + MyConstants.user_id
            + ".jpg";
    /**
     * Background index passed to InitData.getMyCardBg. It starts at 0, and the "switch" dialog
     * action cycles it.
     */
    private int mycardbg = 0;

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
        setContentView(R.layout.my_card_activity);
        ExitManager.getInstance().addActivity(this);
        // Order matters: initData uses the helpers made in initClass and the views found in
        // initView.
        initClass();
        initView();
        initData();
    }

    private void initClass() {
        InitData.getProfileInfo(this);
        bundle = this.getIntent().getExtras();
        imageloader = new ImageLoader(this);
        file = new FileUtils();
        iprofile = new IProfileImpl(this);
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
        // Title bar setup: the right menu icon and the return area are shown, and the "next" area
        // is hidden.
        title_right.setVisibility(View.VISIBLE);
        title_return_layout.setVisibility(View.VISIBLE);
        title_next_layout.setVisibility(View.GONE);
        title_right.setImageResource(R.drawable.title_menu_selector);
        title_text.setText("二维码名片");
        title_return.setOnClickListener(this);
        title_right.setOnClickListener(this);
        mycard_layout = (LinearLayout) findViewById(R.id.mycard_layout);
        mycard_avatar = (ImageView) findViewById(R.id.mycard_avatar);
        mycard_image = (ImageView) findViewById(R.id.mycard_image);
        mycard_bg = (ImageView) findViewById(R.id.mycard_bg);
        mycard_nickname = (TextView) findViewById(R.id.mycard_nickname);
        mycard_id = (TextView) findViewById(R.id.mycard_id);
        mycard_city = (TextView) findViewById(R.id.mycard_city);
    }

    private void initData() {
        imageloader.loadingImage(mycard_avatar, mycard_avatar,
                MyConstants.user_avatar, 4, R.drawable.avatar_man_round);
        mycard_bg.setImageResource(InitData.getMyCardBg(mycardbg));
        mycard_nickname.setText(MyConstants.user_nickname);
        mycard_id.setText("呼噜号:" + MyConstants.user_id);
        mycard_city.setText(MyConstants.user_city);
        try {
            // The QR payload is MY_CARD_TEXTURL followed by the user id.
            String text = MyConstants.MY_CARD_TEXTURL + MyConstants.user_id;
            // The string is re-read byte for byte as ISO-8859-1, so each byte of the
            // platform-encoded text becomes one char. ZXing's default QR text charset is
            // ISO-8859-1, so the original bytes end up in the code unchanged.
            Bitmap bmp = cretaeBitmap(new String(text.getBytes(), "ISO-8859-1"));
            mycard_image.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders text as a 720×720 QR code. Each set module of the BitMatrix becomes an opaque black
     * pixel in a row-major int array. The array is then copied into a new ARGB_8888 bitmap of the
     * matrix's own width and height.
     */
    public Bitmap cretaeBitmap(String str) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, 720, 720);
        int width = matrix.getWidth(); // 获取二维码的宽度
        int height = matrix.getHeight(); // 获取二维码的高度
        int[] pixels = new int[width * height]; // 通过像素数组生成bitmap
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Unset modules keep the array's default of 0, which in ARGB is fully transparent,
                // so the background shows through between the black modules.
                if (matrix.get(x, y)) {
                    // Row-major index: for width 720, the point (x=5, y=2) lands at 2*720+5 =
                    // 1445.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the action dialog and records analytics event "1021" through MyMethods.
        case R.id.title_right:
            dialog();
            MyMethods.MobclickAgentonEvent("1021", this);
            break;
        case R.id.title_return:
            // Leaves the screen the same way the back key does (see onBackPressed).
            SkipToActivity.Exit(this, 0);
            break;
        default:
            break;
        }
    }

    /**
     * Creates a new Dialog on every menu tap and stores it in mDialog. Each button handler
     * dismisses it before doing its own work.
     */
    private void dialog() {
        mDialog = new Dialog(this, R.style.theme_dialog_alert);
        mDialog.setContentView(R.layout.dialog2);
        mDialog.setCancelable(true);
        mDialog.show();
        ImageView view = (ImageView) mDialog.findViewById(R.id.icon);
        TextView Dialog_title = (TextView) mDialog.findViewById(R.id.title);
        TextView Dialog_first = (TextView) mDialog.findViewById(R.id.first_btn);
        TextView Dialog_second = (TextView) mDialog
                .findViewById(R.id.second_btn);
        TextView Dialog_third = (TextView) mDialog.findViewById(R.id.third_btn);
        TextView Dialog_fourth = (TextView) mDialog
                .findViewById(R.id.fourth_btn);
        LinearLayout fourth_btn_line = (LinearLayout) mDialog
                .findViewById(R.id.fourth_btn_line);
        Dialog_title.setText("请选择操作");
        Dialog_first.setText("分享二维码到微博");
        Dialog_second.setText("换一张二维码");
        Dialog_third.setText("保存到手机");
        Dialog_fourth.setText("取消");
        Dialog_fourth.setVisibility(View.VISIBLE);
        fourth_btn_line.setVisibility(View.VISIBLE);

        Dialog_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The card has to be written to saveurl before setCode is called, because setCode
                // is given that file path.
                getDrawingCache();
                iprofile.setCode(MyConstants.user_access_token, saveurl,
                        new UICallBackDao() {
                            @Override
                            public void callBack(JSONObject responseJson,
                                    long id) {
                                // The callback reads data.user_code from the response and uses it
                                // as the share page's pic parameter.
                                String callbackurl = responseJson.optJSONObject(
                                        "data").optString("user_code");
                                // The title and url parts are URL-encoded through URI. The user id
                                // and the returned user_code are appended as they are.
                                String shareurl = "http://service.weibo.com/share/share.php?title="
                                        + URI("我在手机使用#呼噜#别迷恋白富美和高富帅了，找到合适的人才是王道。扫描下面的二维码加我吧，下载")
                                        + "&url="
                                        + URI("http://share.example/u/")
                                        + MyConstants.user_id
                                        + "&appkey=YOUR_WEIBO_APP_KEY&ralateUid=YOUR_WEIBO_UID&pic="
                                        + callbackurl;
                                SkipToActivity.gotoBrowserActivity(MyCardActivity.this, MyCardActivity.this, shareurl, "分享二维码");
                            }
                        });
            }
        });
        Dialog_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Cycles through five backgrounds: 0→1→2→3→4, then back to 0, because only a value
                // above 3 wraps.
                if (mycardbg > 3) {
                    mycardbg = 0;
                } else {
                    mycardbg++;
                }
                mycard_bg.setImageResource(InitData.getMyCardBg(mycardbg));
            }
        });
        Dialog_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Writes the card file, then shows a toast-style message with saveurl as the saved
                // path.
                getDrawingCache();
                MyMethods.showMsg("保存成功,路径为："+saveurl, MyCardActivity.this);
            }
        });
        Dialog_fourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Renders mycard_layout off its current on-screen size. It measures with UNSPECIFIED specs so
     * the layout takes its preferred size, lays it out at the origin, and builds the drawing
     * cache. The resulting bitmap is kept in mBitmap and written through FileUtils to
     * path_Download as "<user_id>.jpg".
     */
    protected void getDrawingCache() {
        mycard_layout.setDrawingCacheEnabled(true);
        mycard_layout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        mycard_layout.layout(0, 0, mycard_layout.getMeasuredWidth(),
                mycard_layout.getMeasuredHeight());
        mycard_layout.buildDrawingCache();
        mBitmap = mycard_layout.getDrawingCache();
        file.writeInSDcard(mBitmap, MyConstants.user_id + ".jpg", 80,
                MyConstants.path_Download, false);
    }

    private void recycleBitmap() {
        MyMethods.recycleBitmap(mBitmap);
    }

    @Override
    public void onBackPressed() {
        SkipToActivity.Exit(this, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the rendered card bitmap and the image loader's bitmaps when the screen goes
        // away.
        recycleBitmap();
        imageloader.clearBitmap();
    }

    /**
     * Returns the UTF-8 URL-encoded string, or null if the charset lookup throws. UTF-8 must be
     * supported on every Java platform, so that path is not expected.
     */
    protected String URI(String string) {
        String newString = null;
        try {
            newString = URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newString;
    }
    /**
     * MobclickAgent resume and pause calls are paired across onResume and onPause through
     * MyMethods.
     */
    public void onResume() {
        super.onResume();
        MyMethods.MobclickAgentonResume(this);
    }

    public void onPause() {
        super.onPause();
        MyMethods.MobclickAgentonPause(this);
    }
}
