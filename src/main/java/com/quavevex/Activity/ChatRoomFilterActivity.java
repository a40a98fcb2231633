/*
 * Lets the user rotate, colour-filter and caption a picture, then sends it as a chat message.
 * onCreate runs initClass to read the intent extras and load the file at MyConstants.path_image +
 * share_name into oldbmp, then initView wires the controls and builds the filter strip. oldbmp
 * holds the unfiltered, possibly rotated image, and newbmp holds the latest filtered result. The
 * flags isFilter, isRotate, isRotate90 and isshowtext decide, on send, which bitmap is scaled and
 * written to disk and which dimensions are reported. Send then builds a ChatRoom record, returns
 * it as the activity result, finishes, stores the record and starts the upload through IChatRoom.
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
import android.widget.Toast;

import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.CustomView.ColorPickerView;
import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Model.Filter;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ChatRoomFilterActivity extends Activity implements View.OnClickListener{
	
	private HorizontalScrollView chatroom_filter_gallery;
	private TextView chatroom_filter_cancel;
	private TextView chatroom_filter_send;
	private ImageView chatroom_pictrue;
	private ImageView chatroom_filter_round;
	private ImageView chatroom_filter_filter;
	private EditText edittext;
	/**
	 * Toggled by taps on the picture; on send, text is drawn onto the image only while this is
	 * true and the editor is non-empty.
	 */
	private boolean isshowtext = false;
	private ColorPickerView colorpicker;
	private int filterItemCount = 0;
	private boolean isshowFilter = false;
	/**
	 * True once a filter other than the first is applied; choosing the first filter clears it.
	 */
	private boolean isFilter = false;
	/**
	 * Set by any rotation and cleared only by choosing the first filter.
	 */
	private boolean isRotate = false;
	/**
	 * Flips on each quarter turn, so it is true after an odd number of turns; send uses it to swap
	 * the reported width and height.
	 */
	private boolean isRotate90 = false;
	
	/**
	 * Filled in the same order as list_filter, and the click handler relies on the two lists
	 * sharing indices.
	 */
	public List<ImageView> list_filter_image = new LinkedList<ImageView>();
	public List<Filter> list_filter;
	
	private LinearLayout chatroom_filter_linearlayout;
	private Toast toast;
	private IChatRoom ichatroom;
	private FileUtils file;
	
	/**
	 * oldbmp is the source every filter starts from, so applying one filter after another never
	 * stacks their effects.
	 */
	private Bitmap oldbmp;
	private Bitmap newbmp;
	private Bitmap smallbmp;
	
	private Bundle bundle;
	public static final String MESSAGE_FROM = "message_from";
	public static final String MESSAGE_TARGET = "message_target";
	/**
	 * Defaults that are kept when the extras lack these keys.
	 */
	private String message_from = "10";
	private String message_target = "0";
	private String life  = "0";
	private String im_room_id = "";
	private String im_interest_id = "";
	private String to_user_id = "";
	private String remote_nickname = "";
	private String remote_avatar = "";
	private String share_name = "";
	private String path_share = "";
	/**
	 * Kept as strings from the extras; send converts them with Integer.parseInt, so a non-numeric
	 * value throws NumberFormatException.
	 */
	private String oldwidth = "";
	private String oldheight = "";
	private String newwidth = "";
	private String newheight = "";

	private boolean isWhisper = false;
	private boolean isgroupchat = false;
	private boolean isinterestchat = false;
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom_filter_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}
	
	private void initClass(){
		InitData.getProfileInfo(this);
		bundle = this.getIntent().getExtras();
    	if(bundle.containsKey(MESSAGE_FROM)){
    		message_from = bundle.getString(MESSAGE_FROM);
    		// "10" and "20" mark a whisper, "30" a group chat and "40" an interest chat; any other
    		// value leaves all three flags false, and send then sets no remote id.
    		if( message_from.equals("10") || message_from.equals("20") ){
        		isWhisper = true;
        	}
        	if( message_from.equals("30") ){
        		isgroupchat = true;
        	}
        	if( message_from.equals("40") ){
        		isinterestchat = true;
        	}
    	}
    	if(bundle.containsKey(MESSAGE_TARGET)){
    		message_target = bundle.getString(MESSAGE_TARGET);
    	}
    	// These keys are read without a containsKey check, so a missing key leaves the field null.
    	to_user_id = bundle.getString("to_user_id");
    	im_room_id = bundle.getString("im_room_id");
    	im_interest_id = bundle.getString("im_interest_id");
    	remote_nickname = bundle.getString("remote_nickname");
    	remote_avatar = bundle.getString("remote_avatar");
    	life = bundle.getString("life");
    	share_name = bundle.getString("share_name");
    	oldwidth = bundle.getString("width");
    	oldheight = bundle.getString("height");
    	path_share = MyConstants.path_image + share_name;

    	ichatroom = new IChatRoomImpl(this);
    	file = new FileUtils();
    	// Loaded here because initView, which runs next, shows it straight away.
    	oldbmp = loadImage(path_share);
	}
	
	private void initView(){
		chatroom_filter_gallery = (HorizontalScrollView) findViewById(R.id.chatroom_filter_gallery);
		chatroom_filter_cancel = (TextView) findViewById(R.id.chatroom_filter_cancel);
		chatroom_filter_send = (TextView) findViewById(R.id.chatroom_filter_send);
		chatroom_pictrue = (ImageView) findViewById(R.id.chatroom_pictrue);
		chatroom_filter_round = (ImageView) findViewById(R.id.chatroom_filter_round);
		chatroom_filter_filter = (ImageView) findViewById(R.id.chatroom_filter_filter);
		
		chatroom_filter_round.setOnClickListener(this);
		chatroom_filter_filter.setOnClickListener(this);
		chatroom_filter_cancel.setOnClickListener(this);
		chatroom_filter_send.setOnClickListener(this);
		chatroom_pictrue.setOnClickListener(this);
		chatroom_pictrue.setImageBitmap(oldbmp);
		
		edittext = (EditText) findViewById(R.id.chatroom_filter_text);
		
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// colorpicker is assigned further down in initView, and this listener only fires
				// on later edits, so the picker is set by then.
				if( edittext.getText().toString().equals("") ){
					colorpicker.setVisibility(View.GONE);
				}else{
					colorpicker.setVisibility(View.VISIBLE);	
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		colorpicker =(ColorPickerView) findViewById(R.id.colorpicker);
		colorpicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener(){
			@Override
			public void colorChanged(int color) {
				edittext.setTextColor(color);
			}
		});
		
		chatroom_filter_linearlayout =  (LinearLayout) findViewById(R.id.chatroom_filter_linearlayout);
		list_filter = InitData.initFilterData();
		filterItemCount = list_filter.size();
		for(int i = 0;i<filterItemCount;i++){
			// Each item gets its index so its click handler can find its Filter and its thumbnail.
			chatroom_filter_linearlayout.addView( getFilterContentView(i) );
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatroom_filter_cancel:
			// Cancel leaves without setting a result and then frees the bitmaps.
			SkipToActivity.Exit( this, 1 );
			recycleBitmap();
			break;
		case R.id.chatroom_pictrue:
			if(isshowtext){
				edittext.setVisibility(View.GONE);
				colorpicker.setVisibility(View.GONE);
				MyMethods.hidekeyboard(edittext, this);
				isshowtext = false;
			}else{
				edittext.setVisibility(View.VISIBLE);
				colorpicker.setVisibility(View.VISIBLE);
				edittext.requestFocus();
				MyMethods.showkeyboard(edittext, this);
				isshowtext = true;
			}
			break;
		case R.id.chatroom_filter_round:
			// After a filter the current image is in newbmp, so it is turned together with the
			// unfiltered oldbmp that later filters start from.
			if(isFilter){
				newbmp = rotate( newbmp , 90);
			}
			oldbmp = rotate( oldbmp , 90);
			chatroom_pictrue.setImageBitmap( isFilter ? newbmp : oldbmp );
			isRotate = true;
			// Four quarter turns bring this back to false, matching the original orientation.
			isRotate90 = isRotate90 ? false : true;
			break;
		case R.id.chatroom_filter_filter:
			if(isshowFilter){
				chatroom_filter_gallery.setVisibility(View.GONE);
			}else{
				chatroom_filter_gallery.setVisibility(View.VISIBLE);
			}
			isshowFilter = isshowFilter ? false : true;
			break;
		case R.id.chatroom_filter_send:
			// This picks the bitmap to send. newbmp is kept whenever a filter is applied. In every
			// other case oldbmp holds the current image.
			if( !isFilter){
				newbmp = oldbmp ;
			}
			// Example: extras width "480" and height "640" after one turn give newwidth "640" and
			// newheight "480".
			if( isRotate90 ){
				newwidth = oldheight;
				newheight = oldwidth;
			}else{
				newwidth = oldwidth;
				newheight = oldheight;
			}
			if(isshowtext&&!edittext.getText().toString().equals("")){
				int width = newbmp.getWidth();
				int height = newbmp.getHeight();
				// Narrow images are enlarged to 640 wide before captioning, keeping the aspect
				// ratio with integer division; for example, 300×450 becomes 640×960.
				if(width<400){
					newbmp = createBitmapMixTextAndPictrue( Bitmap.createScaledBitmap(newbmp, 640, 640*height/width , false)  
										, edittext.getText().toString() );
				}else{
					newbmp = createBitmapMixTextAndPictrue( newbmp  , edittext.getText().toString() );
				}
			}
			
			//保存处理后的图片
			if( !isFilter && !isRotate && !isshowtext ){
				smallbmp = Bitmap.createScaledBitmap(oldbmp, Integer.parseInt(newwidth), Integer.parseInt(newheight), false);
				file.writeInSDcard(smallbmp, share_name.replace(".b", ""), 80, MyConstants.path_image , false );
			}else{
				smallbmp = Bitmap.createScaledBitmap(newbmp, Integer.parseInt(newwidth), Integer.parseInt(newheight), false);
				file.writeInSDcard(smallbmp, share_name.replace(".b", ""), 80, MyConstants.path_image , false );
				file.writeInSDcard(newbmp, share_name, 80, MyConstants.path_image , false );
			}
			
			// When the network check fails, the files above have already been written, but no
			// message is built and the activity stays open.
			if( checkNetwork() ){
				String uuid = UUID.randomUUID().toString();
				
				ChatRoom chat = new ChatRoom();
				chat.setcomefrom(0);
				chat.setim_ico(20);
				chat.setuploadstauts(1);
				chat.setprogress(0);
				chat.setmsgstatus(0);
				chat.setuuid(uuid);
				chat.setmessage_from(message_from);
				chat.setmessage_target(message_target);
				// life must be numeric, or parseInt throws here.
				chat.settime_see(Integer.parseInt(life));
				chat.setim_image( "http://images.example/" +  share_name.replace(".b", "") );
				chat.setim_image_b( "http://images.example/" + share_name );
				chat.setim_image_w( newwidth  );
				chat.setim_image_h( newheight );
				
				chat.setto_user_id(to_user_id);
				chat.setim_room_id(im_room_id);
				chat.setim_interest_id(im_interest_id);
				chat.setuser_avatar(MyConstants.user_avatar);
				chat.setuser_id(MyConstants.user_id);
				chat.setuser_nickname(MyConstants.user_nickname);
				// The remote id comes from whichever chat-type flag initClass set from
				// message_from.
				if(isWhisper){
					chat.setremote_id(to_user_id);
				}
				if(isgroupchat){
					chat.setremote_id(im_room_id);
				}
				if(isinterestchat){
					chat.setremote_id(im_interest_id);
				}
				chat.setremote_avatar(remote_avatar);
				chat.setremote_nickname(remote_nickname);
				// Seconds since the epoch.
				chat.setim_time(new Date().getTime()/1000);
				
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("object", chat);
				it.putExtras(bundle);
				// -1 is Activity.RESULT_OK; the caller reads the record from the "object" extra.
				setResult(-1, it);
				finish();
				overridePendingTransition( R.anim.none , R.anim.push_down_out );
				
				ichatroom.addChatRoomIntoDataBase(chat);
				// The upload uses path_share, the full-size file that an edited send overwrote
				// above.
				ichatroom.SendPictrue( chat, path_share , uuid );
				MyMethods.MobclickAgentonEvent("1002", this);
			}
			break;
		default:
			break;
		}
	}
	
	
	//颜色过滤
	private Bitmap setImageColor( Bitmap bmp ,Bitmap filterbmp ,float[] color){
		try{
			if (filterbmp != null && !filterbmp.isRecycled() && filterbmp != bmp) {
				filterbmp.recycle();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.gc();
		// The copy must be mutable for a Canvas to draw on it.
		Bitmap newbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(newbmp);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.set( color );
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(colorMatrixFilter);
		canvas.drawBitmap(bmp, 0, 0, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newbmp;
    }
	
	//顺时针旋转
	public Bitmap rotate(Bitmap b, int degrees) {
	    // Turns about the centre. A quarter turn yields a bitmap with width and height swapped. On
	    // success the input is recycled and must not be used again. On OutOfMemoryError, or for 0
	    // degrees or null, the input is returned unchanged.
	    if (degrees != 0 && b != null) {
	        Matrix m = new Matrix();
	        m.setRotate(degrees,(float) b.getWidth() / 2, (float) b.getHeight() / 2);
	        try {
	           Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	           b.recycle();
	           return bmp;
	        } catch (OutOfMemoryError ex) {
	        	ex.printStackTrace();
	        	return b;
	        }
	    }
		return b;
	}
	
	/**
	 * Inflates one strip item for list_filter[position]. Clicking the item resets every
	 * thumbnail's background to its plain resource and marks this one as selected. Position 0
	 * reloads the original from disk, which discards rotation and filtering and clears all three
	 * flags. Any other position filters oldbmp into a new newbmp.
	 */
	private View getFilterContentView( final int position ){
		
		final Filter filter = list_filter.get(position);
		
		View contentView = getLayoutInflater().inflate( R.layout.filter_filter_item , null );
		LinearLayout filter_item = (LinearLayout) contentView.findViewById(R.id.filter_item);
		ImageView filter_pic_item = (ImageView) contentView.findViewById(R.id.filter_pic_item);
		filter_pic_item.setImageResource( filter.getfilter_id() );
		TextView filter_text_item = (TextView) contentView.findViewById(R.id.filter_text_item);
		filter_text_item.setText(filter.getname());
		list_filter_image.add(filter_pic_item);
		// The first item starts out shown as selected, matching the unfiltered image shown at
		// start.
		if( position == 0 ){
			filter_pic_item.setBackgroundResource( filter.getfilter_select_id() );
		}
		filter_item.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				for(int er = 0 ; er < list_filter_image.size() ; er ++ ){
					list_filter_image.get(er).setBackgroundResource( list_filter.get(er).getfilter_id() );
				}
				list_filter_image.get(position).setBackgroundResource( filter.getfilter_select_id() );
				if(position == 0 ){
					// The old source is recycled before reloading so two full-size copies are not
					// held at once.
					if (oldbmp != null && !oldbmp.isRecycled()) {
						oldbmp.recycle();
					}
					oldbmp = loadImage( path_share );
					chatroom_pictrue.setImageBitmap( oldbmp );
					isFilter = false;
					isRotate = false;
					isRotate90 = false;
				}else{
					// Passing the current newbmp lets setImageColor recycle the previous filtered
					// output.
					newbmp = setImageColor( oldbmp , newbmp , filter.getfilter_color() );
					chatroom_pictrue.setImageBitmap( newbmp ); 
					isFilter = true;
				}
				
				System.gc();
			}
		});
		
		return contentView;
	}
	
	
	/**
	 * Decodes the file with purgeable options; it returns null when the file cannot be decoded or
	 * decoding runs out of memory, and the caller then shows no image.
	 */
	private Bitmap loadImage(String url){  
        Bitmap bitmap = null;
        try{
        	BitmapFactory.Options opts=new BitmapFactory.Options();
        	opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(url,opts);
        }catch(OutOfMemoryError e){
        	e.printStackTrace();
        }
        return bitmap;  
    }
	
	private boolean checkNetwork(){
		if( !MyMethods.checkNetwork(this)){
			// The earlier toast is cancelled so repeated taps do not queue several messages.
			if(toast!=null){
				toast.cancel();
			}
			toast = MyMethods.showMsg("网络已经断开，请连接好网络后再发送", this);
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	public void onBackPressed() {
		SkipToActivity.Exit( this , 1);
		recycleBitmap();
	}
	
	private void recycleBitmap(){
		MyMethods.recycleBitmap(oldbmp);
		MyMethods.recycleBitmap(newbmp);
		MyMethods.recycleBitmap(smallbmp);
	}
	
	/**
	 * Draws photo onto a new ARGB_8888 bitmap of the same size, adds a translucent band across the
	 * middle, then draws str wrapped to the full width and centred in that band. Sizes scale by
	 * width/720: an editor text size of 36 at width 1080 gives 54.
	 */
	private Bitmap createBitmapMixTextAndPictrue( Bitmap photo,String str){
		int width = photo.getWidth();
		int height = photo.getHeight();
		Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbmp);	
		Paint photoPaint = new Paint();
		photoPaint.setDither(true);
		photoPaint.setFilterBitmap(true);
		Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBgPaint.setColor( getResources().getColor(R.color.black50) );
		TextPaint textPaint = new TextPaint();
		textPaint.setFlags( Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setTextSize( edittext.getPaint().getTextSize() * width/720);
		textPaint.setColor( edittext.getCurrentTextColor() );
		canvas.drawBitmap(photo, 0, 0, photoPaint);
		
		StaticLayout layout = new StaticLayout(str, textPaint,width , Layout.Alignment.ALIGN_CENTER, 1.1F, 0.0F, true);
		    
	    int low = layout.getLineCount();
	    // 58 pixels per line at width 720, e.g. 2 lines at width 1080 give 58*2*1080/720 = 174;
	    // the product is computed before dividing, so the result rounds down once.
	    int textbgheight = 58*low*width/720;
	    
		canvas.drawRect(0, (height-textbgheight)/2, width, (height-textbgheight)/2 + textbgheight, mBgPaint);
		// The band and the text block are each centred vertically on their own, so for a block
		// taller than the band the text can spill past it.
		canvas.translate(0, (height-layout.getHeight())/2 );
		layout.draw(canvas);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newbmp;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBitmap();
	}

	/**
	 * A message with what 1 frees the three bitmaps; other messages are ignored.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
            	recycleBitmap();
            }
        }
    };
}
