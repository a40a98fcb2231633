/*
 * Runs the screen where a user edits a picture before sending it as a picture bubble: rotating it,
 * tinting it with a colour filter, writing a line of text over it and choosing how many seconds it
 * lives. The unfiltered image is kept in oldbmp and any filtered or finished result in newbmp. The
 * flags isFilter, isRotate and isshowtext decide which bitmap is saved and whether the file is
 * rewritten. On OK the picture is uploaded through IBubble, and a successful reply is passed back
 * to the caller as a Bubble in the activity result.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IBubble;
import com.quavevex.Control.IBubbleImpl;
import com.quavevex.CustomView.ArrayWheelAdapter;
import com.quavevex.CustomView.ColorPickerView;
import com.quavevex.CustomView.WheelView;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Model.Bubble;
import com.quavevex.Model.Filter;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class BubbleFilterActivity extends Activity implements View.OnClickListener{
	
	private HorizontalScrollView bubble_filter_gallery;
	private TextView bubble_filter_cancel,bubble_filter_life_text;
	private ImageView bubble_pictrue,bubble_filter_round,bubble_filter_life,bubble_filter_filter,bubble_filter_ok;
	private EditText edittext;
	private Dialog mDialog;
	private LinearLayout bubble_filter_linearlayout;
	
	private Bundle bundle;
	private ColorPickerView colorpicker;
	/**
	 * SHARE_NAME comes from the launching intent, and PATH_SHARE is the image folder joined with
	 * it; the picture is both read from and written back to that path.
	 */
	public String SHARE_NAME="",PATH_SHARE="";
	private Bitmap oldbmp,newbmp;
	
	/**
	 * Seconds a bubble can live, in the same order as the labels in setLifeDialog, so a wheel
	 * index picks matching entries in both arrays.
	 */
	String[] time={"1","3","5","7","10","15","20","30","40","50","60"};
	/**
	 * Stays "10" until the user confirms a choice in the life dialog, matching wheel index 4.
	 */
	String life="10";;// 秒
	
	private IBubble		ibubble;
	private boolean isshowtext=false;
	private int filterItemCount=0;
	private boolean isshowFilter=false;
	/**
	 * Set by picking any filter but the first and cleared by picking the first; while set, newbmp
	 * holds the image to show and save.
	 */
	private boolean isFilter=false;
	private boolean isRotate=false;
	
	private FileUtils file;
	public List<Filter> list_filter;
	/**
	 * Filled by getFilterContentView in list order, so index i here is the thumbnail for
	 * list_filter entry i.
	 */
	public List<ImageView> list_filter_image=new LinkedList<ImageView>();
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubble_filter_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		// The preference defaults to true and is set to false only from the hint dialog's button,
		// so the hint appears until the user acknowledges it once.
		if(SharedPreferencesUtil.getBoolean(BubbleFilterActivity.this, "isbubblepicfirst", true)){
			showHintDialog();
		}
		MyMethods.MobclickAgentonEvent("1011", this);
	}
	
	private void initClass(){
		InitData.getProfileInfo(this);
		bundle= getIntent().getExtras();
		// Reads the "share_name" extra without a null check, so the activity must be started with
		// extras present.
		SHARE_NAME= bundle.getString("share_name");
		PATH_SHARE=MyConstants.path_image+SHARE_NAME;
		ibubble=new IBubbleImpl(this);
		// loadImage returns null if decoding fails or memory runs out, and later code that reads
		// the size of this bitmap assumes it is not null.
		oldbmp=loadImage(PATH_SHARE);
		file=new FileUtils();
	}
	
	private void initView(){
		bubble_filter_gallery=(HorizontalScrollView)findViewById(R.id.bubble_filter_gallery);
		bubble_filter_cancel=(TextView)findViewById(R.id.bubble_filter_cancel);
		bubble_filter_life_text=(TextView)findViewById(R.id.bubble_filter_life_text);
		bubble_pictrue=(ImageView)findViewById(R.id.bubble_pictrue);
		bubble_filter_round=(ImageView)findViewById(R.id.bubble_filter_round);
		bubble_filter_life=(ImageView)findViewById(R.id.bubble_filter_life);
		bubble_filter_filter=(ImageView)findViewById(R.id.bubble_filter_filter);
		bubble_filter_ok=(ImageView)findViewById(R.id.bubble_filter_ok);
		
		bubble_filter_round.setOnClickListener(this);
		bubble_filter_life_text.setOnClickListener(this);
		bubble_filter_life.setOnClickListener(this);
		bubble_filter_filter.setOnClickListener(this);
		bubble_filter_ok.setOnClickListener(this);
		bubble_filter_cancel.setOnClickListener(this);
		bubble_pictrue.setOnClickListener(this);
		
		edittext=(EditText)findViewById(R.id.bubble_filter_text);
		// Hides the colour picker whenever the text box becomes empty and shows it again once it
		// holds any text.
		edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(edittext.getText().toString().equals("")){
					colorpicker.setVisibility(View.GONE);
				}else {
					colorpicker.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		colorpicker=(ColorPickerView)findViewById(R.id.colorpicker);
		colorpicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				edittext.setTextColor(color);
			}
		});
		
		bubble_pictrue.setImageBitmap(oldbmp);
		
		bubble_filter_linearlayout=(LinearLayout)findViewById(R.id.bubble_filter_linearlayout);
		list_filter=InitData.initFilterData();
		filterItemCount=list_filter.size();

		// One thumbnail view is added per filter entry, and each view remembers its own position
		// for its click handler.
		for(int i=0;i<filterItemCount;i++){
			bubble_filter_linearlayout.addView(getFilterContentView(i));
		}
	}
	
	public void showHintDialog()
	{
		if(mDialog!=null){mDialog.dismiss();}

		mDialog = new Dialog(this,R.style.theme_dialog_alert);
		// Not cancelable, so the dialog closes only through its button, which also stores the flag
		// that stops it from showing again.
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_lock);

		TextView Dialog_text = (TextView) mDialog.findViewById(R.id.Dialog_text);
		Dialog_text.setText(MyMethods.ToDBC("点击屏幕可以添加文字喔!"));
		TextView Dialog_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		Dialog_yes.setText("知道了");
		Dialog_yes.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v)
			{
				mDialog.dismiss();
				SharedPreferencesUtil.saveBoolean(BubbleFilterActivity.this, "isbubblepicfirst", false);
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		SkipToActivity.Exit(this, 1);
	}
	
	@Override
	public void onDestroy(){
		// Both bitmaps are recycled before the base teardown; after this point neither field may
		// be drawn.
		recycleBitmap();
		super.onDestroy();
	}
	
	private void recycleBitmap() {
		MyMethods.recycleBitmap(oldbmp);
		MyMethods.recycleBitmap(newbmp);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bubble_pictrue:
			// Taps on the picture toggle the text editor: showing it focuses the box and opens the
			// keyboard, and hiding it also hides the colour picker and keyboard. The text itself
			// is kept.
			if(isshowtext==true)
			{
				edittext.setVisibility(View.GONE);
				colorpicker.setVisibility(View.GONE);
				MyMethods.hidekeyboard(edittext, BubbleFilterActivity.this);
				isshowtext=false;
			}else{
				edittext.setVisibility(View.VISIBLE);
				colorpicker.setVisibility(View.VISIBLE);
				edittext.requestFocus();
				MyMethods.showkeyboard(edittext, BubbleFilterActivity.this);
				isshowtext=true;
			}
			break;
		case R.id.bubble_filter_cancel:
			SkipToActivity.Exit(this, 1);
			break;
		case R.id.bubble_filter_round:
			// With a filter, the unfiltered oldbmp and the filtered newbmp turn together, so the
			// result stays in newbmp and a later filter still starts from the unfiltered image.
			if(isFilter){
				oldbmp=rotate(oldbmp,90);
				newbmp=rotate(newbmp,90);
				bubble_pictrue.setImageBitmap(newbmp);
			}else{
				oldbmp=rotate(oldbmp,90);
				bubble_pictrue.setImageBitmap(oldbmp);
			}
			// Picking the first filter clears this flag, because that path reloads the file and
			// the rotation is lost.
			isRotate=true;
			break;
		case R.id.bubble_filter_life:
		case R.id.bubble_filter_life_text:
			setLifeDialog();
			break;
		case R.id.bubble_filter_filter:
			// Toggles the strip of filter thumbnails.
			if(isshowFilter==true){
				bubble_filter_gallery.setVisibility(View.GONE);
				isshowFilter=false;
			}else{
				bubble_filter_gallery.setVisibility(View.VISIBLE);
				isshowFilter=true;
			}
			break;
		case R.id.bubble_filter_ok:
			
			

			// Pick the bitmap to save. A filter, with or without rotation, leaves the result in
			// newbmp, and a rotation alone or no change leaves it in oldbmp.
			if(!isFilter){
				newbmp=oldbmp;
			}
			
			// Text is burned in only while the editor is showing and holds something.
			if (isshowtext==true&&!edittext.getText().toString().equals("")) {
				int width=newbmp.getWidth();
				int height=newbmp.getHeight();
				// Narrow images are scaled to 640 pixels wide, keeping the aspect ratio, so that
				// the text is drawn on a larger canvas; for example 320x480 becomes 640x960.
				if(width<400){//宽度小于400的，先放大到640宽
					//计算缩放比例
					int newWidth = 640;
					int newHeight = height*newWidth/width;
					//得到新的图片
					newbmp= Bitmap.createScaledBitmap(newbmp, newWidth, newHeight, false);
					
					newbmp=createBitmapMixTextAndPictrue(newbmp,edittext.getText().toString());
				}else{
					newbmp=createBitmapMixTextAndPictrue(newbmp,edittext.getText().toString());
				}
			}
			
			// The file is rewritten only when something was changed; otherwise the original file
			// at PATH_SHARE is uploaded. A visible editor with empty text still triggers a rewrite
			// of the unchanged image.
			if(isFilter||isRotate||isshowtext){
				file.writeInSDcard(newbmp, SHARE_NAME,90, MyConstants.path_image,false);
			}
			// Stored coordinates default to empty strings when absent and are converted by
			// MyMethods before upload.
			final String lat = SharedPreferencesUtil.getString(this, "user_latitude", "");
			final String lng = SharedPreferencesUtil.getString(this, "user_longitude", "");						
			// The upload reads PATH_SHARE, the same folder and name the edited bitmap was just
			// written to; the reply arrives in throwTextbubblecallback.
			ibubble.throwPicBubble(MyConstants.user_access_token, PATH_SHARE, life ,MyMethods.getLongitude(lng), MyMethods.getLatitude(lat), throwTextbubblecallback);
			
			break;
		default:
			break;
		}
	}
	
	private void setLifeDialog(){
		if(mDialog!=null){mDialog.dismiss();}
		mDialog = new Dialog(this,R.style.theme_dialog_alert);
	    mDialog.setContentView(R.layout.wheeldialog);
	    mDialog.setCancelable(true);
	    mDialog.show();
	    
	    final WheelView wheel = (WheelView) mDialog.findViewById(R.id.empty);
	    final String[] countries = {"1 秒", "3 秒", "5 秒", "7 秒","10 秒","15 秒","20 秒","30 秒","40 秒","50 秒","60 秒"};
	    wheel.setAdapter(new ArrayWheelAdapter<String>(countries));
	    // Index 4 is "10 秒", matching the default life value.
	    wheel.setCurrentItem(4);
	    
	    ImageView button_yes=(ImageView)mDialog.findViewById(R.id.wheelDialog_yes);
        ImageView button_no =(ImageView)mDialog.findViewById(R.id.wheelDialog_no);
        
        button_yes.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Confirming copies the matching seconds value into life and shows the label on
				// screen; cancelling leaves both unchanged.
				life=time[wheel.getCurrentItem()];
				bubble_filter_life_text.setText(countries[wheel.getCurrentItem()]);
				mDialog.dismiss();
			}
		});
        button_no.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v)
        	{
        		mDialog.dismiss();
        	}
        });
	}
  
	/**
	 * Applies a 20-value colour matrix to bmp and returns a new mutable ARGB_8888 bitmap. The
	 * previous filter result is recycled first unless it is bmp itself, so filterbmp must not be
	 * used after this call.
	 */
	private Bitmap setImageColor(Bitmap bmp, Bitmap filterbmp, float[] color) {

		/**
		 * 先释放上一张滤镜图片以节约内存
		 * **/
		try {
			if (filterbmp!=null && !filterbmp.isRecycled() && filterbmp != bmp) {
				filterbmp.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();//内存不足情况下，将bitmap释放掉
		// The copy gives a mutable canvas target of the same size, and bmp is then drawn over it
		// through the colour filter; bmp itself is left unchanged.
		Bitmap newbmp=bmp.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(newbmp);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.set(color);
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(colorMatrixFilter);
		canvas.drawBitmap(bmp, 0, 0, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return newbmp;
	}
	
	
	/**
	 * 以bitmap的中心来进行旋转
	 * 
	 * @param source
	 * @param degrees 旋转角度
	 * @return
	 */
	public Bitmap rotate(Bitmap source, int degrees)
    {
        // On success the source is recycled, so callers must only use the returned bitmap. A zero
        // angle, a null source or an OutOfMemoryError returns the source unchanged.
        if (degrees == 0 || null == source)
        {
            return source;
        }
        Bitmap bitmap = null;
       
        Matrix m = new Matrix();
        // Pivoting on the centre with createBitmap and filter=true yields a bitmap sized to the
        // rotated bounds, so a 90-degree turn of a 400x300 image gives 300x400.
        m.setRotate(degrees, (float) source.getWidth() / 2, (float) source.getHeight() / 2);
        try
        {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
            source.recycle();
            return bitmap;
        }
        
        catch (OutOfMemoryError e)
        {
        	e.printStackTrace();
        }
        return source;
    }
	
	//设置过滤图片
	private View getFilterContentView(final int position) {
		// 初始化View
		final Filter filter=list_filter.get(position);
		// Builds one thumbnail item showing the filter's image resource and name; its background
		// marks whether it is selected.
		View contentView = getLayoutInflater().inflate(
				R.layout.filter_filter_item, null);
		LinearLayout filter_item=(LinearLayout)contentView.findViewById(R.id.filter_item);
		ImageView filter_pic_item=(ImageView)contentView.findViewById(R.id.filter_pic_item);//这是显示图片的
		filter_pic_item.setImageResource(filter.getfilter_id());
		TextView filter_text_item=(TextView)contentView.findViewById(R.id.filter_text_item);
		filter_text_item.setText(filter.getname());
		list_filter_image.add(filter_pic_item);
		// Entry 0 (the original) starts selected.
		if(position==0)
			filter_pic_item.setBackgroundResource(filter.getfilter_select_id());
		
		filter_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every thumbnail is reset to its unselected background before the tapped one is
				// marked, so only one appears selected.
				for(int er=0;er<list_filter_image.size();er++){
					list_filter_image.get(er).setBackgroundResource(list_filter.get(er).getfilter_id());
				}
				
				list_filter_image.get(position).setBackgroundResource(filter.getfilter_select_id());

			  if(position==0){
				  // The first entry restores the original by recycling the current oldbmp and
				  // decoding the file again, which also discards any earlier rotation.
				  if (oldbmp!=null && !oldbmp.isRecycled() && oldbmp != null) {
					  oldbmp.recycle();
					}
				  oldbmp=loadImage(PATH_SHARE);
				  bubble_pictrue.setImageBitmap(oldbmp);
				  isFilter=false;
				  isRotate=false;
			  }else{
				  // Other filters always start from the unfiltered oldbmp, so choosing several
				  // filters in a row does not stack them.
				  newbmp=setImageColor(oldbmp,newbmp,filter.getfilter_color());
				  bubble_pictrue.setImageBitmap(newbmp);
				  isFilter=true;
			  }
			  System.gc();//内存不足情况下，将bitmap释放掉
			
			}
		});
		return contentView;
	}
	
	private Bitmap loadImage(String url) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes with ALPHA_8 and the purgeable and input-shareable options, and returns null
			// instead of throwing when memory runs out.
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			opts.inPurgeable = true;
			opts.inInputShareable = true;

			bitmap = BitmapFactory.decodeFile(url, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	/**
	 * 在图片垂直居中的位置绘制文字，并生成一张新的图片
	 * photo 图片来源
	 * text 绘制的文字
	 * */
	private Bitmap createBitmapMixTextAndPictrue(Bitmap photo,String text) {
        // Draws the photo, a half-transparent band across the middle and the centred text onto a
        // new ARGB_8888 bitmap of the same size.
        int width = photo.getWidth();
        int height = photo.getHeight();
        Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbmp);
        Paint photoPaint = new Paint();
        photoPaint.setDither(true); // 获取跟清晰的图像采样
        photoPaint.setFilterBitmap(true);// 过滤一些
        //处理背景图像的阴影
        Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(getResources().getColor(R.color.black50));

        TextPaint textPaint = new TextPaint();
       
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);//设置抗锯齿，让文字显示更清晰
        // Text size scales with image width against a 720-pixel base; for example, an on-screen
        // size of 40 and a width of 640 give 40*640*1.3/720, about 46.2.
        textPaint.setTextSize((float) (edittext.getPaint().getTextSize()*width*1.3/720));
        textPaint.setColor(edittext.getCurrentTextColor());

        canvas.drawBitmap(photo, 0, 0, photoPaint);
        // Wraps the text to the full width with centred lines and a line spacing of 1.1.
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER,1.1f, 0.0f, true);
        int lineCount=layout.getLineCount();
        // The band height uses integer maths of 65 pixels per line at 720 wide; for example, 2
        // lines at width 640 give 2*65*640/720 = 115, and the band starts at (height-115)/2.
        int textbgheight=lineCount*65*width/720;
        canvas.drawRect(0, (height-textbgheight)/2, width, (height-textbgheight)/2+textbgheight, mBgPaint);
        // The text block is shifted so that it is vertically centred by its own measured height,
        // which can differ from the band height.
        canvas.translate(0, (height - layout.getHeight()) / 2);
        layout.draw(canvas);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newbmp;
    }
	
	private UICallBackDao throwTextbubblecallback = new UICallBackDao() {
		public void callBack(JSONObject responseJson, long adapterId) {
			try {
				// A missing "error" object makes optJSONObject return null, and the resulting
				// exception is caught below and only printed.
				if (responseJson.optJSONObject("error").optString("no").equals("0"))
				{
					// On success the local file is deleted through
					// MyMethods.replaceJPG(PATH_SHARE), and a Bubble describing the sent picture
					// is built for the caller.
					FileUtils.deleteFile(MyMethods.replaceJPG(PATH_SHARE));
					String letter_id = responseJson.optJSONObject("data").optString("letter_id");
					Bubble object = new Bubble();
					object.setcomefrom(0);
					object.setletter_time_refresh(false);
					object.setavatar(MyConstants.user_avatar);
					object.setnickname(MyConstants.user_nickname);
					object.setdate(ResponseDataByJson.getDate(new Date().getTime()/1000));
					object.setmsgstatus(0);
					object.setdownstatus(1);
					object.setprogress(100);
					object.setmsgtype(1);
					// The bubble's image address is this host joined with SHARE_NAME, and the life
					// is the seconds value chosen in the dialog.
					object.setletter_image("http://r.bubbleshare.example/"+SHARE_NAME);
					object.setletter_life(life);
					object.setby_user_id(MyConstants.user_id);
					object.setto_user_id(MyConstants.user_id);
					object.setstatus("10");
					object.setdistance("");
					object.setpick_time(new Date().getTime()/1000);
					object.setletter_id(letter_id);
					object.setletter_time(new Date().getTime()/1000);
					Intent it = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", object);
					it.putExtras(bundle);
					// The Bubble is returned as the Serializable extra "object" with RESULT_OK
					// before the activity closes with a slide-down animation.
					setResult(RESULT_OK, it);
					finish();
					overridePendingTransition(R.anim.none,R.anim.push_down_out);

				}
				else {
					// Any other error number is turned into a MyError, and its info text is shown
					// to the user.
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(),
							BubbleFilterActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
