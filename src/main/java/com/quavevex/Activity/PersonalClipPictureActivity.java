/*
 * Lets the user crop a square picture. The source image is loaded from a file path when the
 * intent's "type" is 0, or from the intent's data Uri otherwise. It is shown in a zoomable
 * MutilTouchImageView sized to a screen-width square, and the rotate button turns it 90° at a
 * time. On confirm, the whole window is captured and the square clip area is cut out of that
 * capture. The crop is handed to ICamera.savePictrue together with the MODE, what and picture_id
 * extras. ICameraImpl reports back through mHandler, and goback returns the message's data as this
 * activity's RESULT_OK result.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavevex.Control.ICamera;
import com.quavevex.Control.ICameraImpl;
import com.quavevex.CustomView.ClipView;
import com.quavevex.CustomView.MutilTouchImageView;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PersonalClipPictureActivity extends Activity implements
        View.OnClickListener {
    private ICamera icamera;
    private Bundle bundle;
    private int MODE;
    private int type;
    private int what;
    private Uri uri;
    private ImageView clip_btn_cancle;
    private ImageView clip_btn_ok;
    private ImageView clip_btn_round;
    private ClipView clipview;
    private MutilTouchImageView srcPic;
    private Bitmap bmp;
    private Bitmap screenShoot;
    private String picture_id = "";
    private String strFilePath = "";
    /**
     * Messages with what 1, 2, 5 or 6 all end the activity with their data bundle as the result.
     * Any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                goback(msg.getData());
            } else if (msg.what == 2) {
                goback(msg.getData());
            } else if (msg.what == 5) {
                goback(msg.getData());
            } else if (msg.what == 6) {
                goback(msg.getData());
            }

        }
    };
    int statusBarHeight = 0;

    /**
     * Copies the given bundle into the result intent, sets RESULT_OK, and closes the screen
     * through SkipToActivity.Exit.
     */
    protected void goback(Bundle bundle) {
        Intent it = new Intent();
        it.putExtras(bundle);
        setResult(RESULT_OK, it);
        SkipToActivity.Exit(this, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clippicture_activity);
        ExitManager.getInstance().addActivity(this);
        initClass();
        initView();
        initData();
    }

    private void initClass() {
        // The camera helper gets this activity's handler, which is how the save result comes back
        // to goback.
        icamera = new ICameraImpl(this, this, mHandler);
        bundle = this.getIntent().getExtras();
        // MODE, type and what are read as ints, and a missing key yields 0. picture_id keeps its
        // empty default unless the extra is present.
        MODE = bundle.getInt("MODE");
        type = bundle.getInt("type");
        what = bundle.getInt("what");
        if (bundle.containsKey("picture_id")) {
            picture_id = bundle.getString("picture_id");
        }
        if (type == 0)// type 0: picture comes from a local file path
            strFilePath = bundle.getString("strFilePath");
        else {
            uri = this.getIntent().getData();
        }
    }

    private void initView() {
        srcPic = (MutilTouchImageView) findViewById(R.id.src_pic);
        android.widget.RelativeLayout.LayoutParams relativeParams = (android.widget.RelativeLayout.LayoutParams) srcPic
                .getLayoutParams();
        // The image view is made a square with the screen's width as its side.
        relativeParams.height = MyConstants.screenwidth;
        relativeParams.width = MyConstants.screenwidth;
        srcPic.setLayoutParams(relativeParams);
        clip_btn_ok = (ImageView) findViewById(R.id.clip_btn_ok);
        clip_btn_round = (ImageView) findViewById(R.id.clip_btn_round);
        clip_btn_cancle = (ImageView) findViewById(R.id.clip_btn_cancle);
        clip_btn_ok.setOnClickListener(this);
        clip_btn_round.setOnClickListener(this);
        clip_btn_cancle.setOnClickListener(this);

    }

    private void initData() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, so decoding takes half the
        // memory. inSampleSize 1 decodes at full resolution.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        if (type == 0)
            bmp = BitmapFactory.decodeFile(strFilePath, options);
        else {
            InputStream in = null;
            try {
                ContentResolver cr = this.getContentResolver();
                in = cr.openInputStream(uri);
                bmp = BitmapFactory
                        .decodeStream(in, null, options);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        srcPic.setImageRotateBitmapResetBase(bmp, true, true, 1.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clip_btn_cancle:
            SkipToActivity.Exit(this, 0);
            break;
        case R.id.clip_btn_round:
             // rotate recycles the bitmap it is given, so bmp has to be replaced with the returned
             // one before it is used again.
             bmp=rotate(bmp, 90);
            srcPic.setImageRotateBitmapResetBase(bmp, true, true, 1.5f);
            break;
        case R.id.clip_btn_ok:
            // The crop comes from a screen capture, so what is saved is the visible zoomed and
            // panned image inside the clip square, not a region of the original bitmap.
            Bitmap fianBitmap = getBitmap();
            icamera.savePictrue(fianBitmap, MODE, this.what, picture_id);
            break;
        }
    }

    /**
     * Crops the square clip area out of a screenshot of the window.
     */
    private Bitmap getBitmap() {
        // Must run before the crop arithmetic, because that arithmetic reads statusBarHeight.
        getBarHeight();
        screenShoot = takeScreenShot();
        clipview = (ClipView)findViewById(R.id.clipview);
        int width = clipview.getWidth();
        int height = clipview.getHeight();
        // The offsets treat the clip square as centred vertically in the ClipView, with the view's
        // top at the bottom of the status bar. Example: a 1080×1920 ClipView and a 60 px status
        // bar give a y of 420+60+2 = 482, an x of 2, and a 1077×1077 crop.
        Bitmap finalBitmap = Bitmap.createBitmap(screenShoot,
                2, (height - width) / 2 + statusBarHeight+2,
                width - 3, width -3);
        
        return finalBitmap;
    }

    /**
     * Reads the status bar height.
     */
    private void getBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge equals the status bar height.
        statusBarHeight = frame.top;
    }

    /**
     * Returns the decor view's drawing cache, that is, the whole window as currently drawn.
     */
    private Bitmap takeScreenShot() {
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Rotates the bitmap by the given degrees and recycles the source.
     */
    public Bitmap rotate(Bitmap b, int degrees) {
        Bitmap bitmap;
        // Rotates about the bitmap's centre. With filtering on, a 90° turn of a 400×300 bitmap
        // gives 300×400. When degrees is 0 or b is null, b is returned unchanged and is not
        // recycled.
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2,
                    (float) b.getHeight() / 2);
            bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), m, true);
            b.recycle();
        } else {
            bitmap = b;
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        // Both bitmaps are released before the superclass teardown.
        MyMethods.recycleBitmap(screenShoot);
        MyMethods.recycleBitmap(bmp);
        super.onDestroy();
    }

}
