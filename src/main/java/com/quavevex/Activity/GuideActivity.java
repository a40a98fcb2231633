/*
 * Shows swipeable picture pages with a row of dot indicators, an optional toggle for following on
 * Weibo, and a button that leaves the screen. The scroll layout and the dots stay in step through
 * setCurPoint, which both a dot tap and the layout's OnViewChange callback call, so mCurSel is the
 * single record of the current page. Pressing next posts a message to mHandler, which stores
 * isshowguide as false and calls SkipToActivity.Exit. If a Weibo nickname is saved and the toggle
 * is on, a follow request is also issued before the handler runs.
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

import com.quavevex.Class.OnViewChangeListener;
import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.CustomView.MyScrollLayout;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

public class GuideActivity extends Activity implements OnViewChangeListener, View.OnClickListener{
	
	private IAccount iaccount;
	private ImageLoader imageloader;
	private Bundle bundle;
	
	private ImageView   guide1_01;
	private ImageView   guide1_02;
	private ImageView   guide2_01;
	private ImageView   guide2_02;
	private ImageView   guide3_01;
	private ImageView   guide3_02;
	private ImageView   guide4_01;	
	private MyScrollLayout mScrollLayout;  
	/**
	 * Dot views indexed by page; the one whose enabled state is false marks the current page.
	 */
	private ImageView[] mImageViews;  
	private int mViewCount;  
	private int mCurSel;  

	private TextView   next;  //下一步	
	private LinearLayout       shareweibo_layout;//分享布局
	private ImageView          shareweibo_icon;//分享到微博
	
	/**
	 * Starts true, so following is on unless the user taps the toggle; it is only read when a
	 * nickname is saved.
	 */
	private boolean isshareweibo=true;
	
	private    String guidetype="";
	
	private String weibo="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		
		ExitManager.getInstance().addActivity(this);
		
		initClass();
        initView();
	}
	
	private void initClass() {
		imageloader=new ImageLoader(GuideActivity.this);
		iaccount=new IAccountImpl(GuideActivity.this);
		bundle=getIntent().getExtras();
		// The launching intent must carry extras; with none, getExtras gives null and this read
		// throws.
		guidetype=bundle.getString("guidetype");   //GuideActivity启动类型
	}

	private void initView(){
		
		next = (TextView)findViewById(R.id.next);
		next.setOnClickListener(this);
		
		weibo=SharedPreferencesUtil.getString(GuideActivity.this, "weibo_nickname", "");
		// Without a saved nickname the toggle stays hidden, gets no listener and shareweibo_icon
		// stays null, so its branch in onClick can't run.
		if(!weibo.equals("")){	
			shareweibo_layout = (LinearLayout) findViewById(R.id.shareweibo_layout);
			shareweibo_icon = (ImageView)findViewById(R.id.shareweibo_icon);
			shareweibo_layout.setOnClickListener(this);
			shareweibo_layout.setVisibility(View.VISIBLE);
		}
		
		guide1_01= (ImageView) findViewById(R.id.guide1_01);
		guide1_02= (ImageView) findViewById(R.id.guide1_02);
		guide2_01= (ImageView) findViewById(R.id.guide2_01);
		guide2_02= (ImageView) findViewById(R.id.guide2_02);
		guide3_01= (ImageView) findViewById(R.id.guide3_01);
		guide3_02= (ImageView) findViewById(R.id.guide3_02);
		guide4_01= (ImageView) findViewById(R.id.guide4_01);
		
		ImageLoader.setImageView(guide1_01,imageloader,GuideActivity.this,R.drawable.guide1_01);
		ImageLoader.setImageView(guide1_02,imageloader,GuideActivity.this,R.drawable.guide1_02);
		ImageLoader.setImageView(guide2_01,imageloader,GuideActivity.this,R.drawable.guide2_01);
		ImageLoader.setImageView(guide2_02,imageloader,GuideActivity.this,R.drawable.guide2_02);
		ImageLoader.setImageView(guide3_01,imageloader,GuideActivity.this,R.drawable.guide3_01);
		ImageLoader.setImageView(guide3_02,imageloader,GuideActivity.this,R.drawable.guide3_02);
		ImageLoader.setImageView(guide4_01,imageloader,GuideActivity.this,R.drawable.guide4_01);
		
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);  
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout);  
		// Always adds four dots, while mViewCount below comes from the scroll layout's children,
		// so only the first mViewCount children of this row are wired as indicators.
		for(int i=0;i<4;i++){
			ImageView image = new ImageView(this);
			image.setPadding(23, 23, 23, 23);
			image.setImageResource(R.drawable.guide_round);
			linearLayout.addView(image);			
		}
		
		mViewCount = mScrollLayout.getChildCount();  
		mImageViews = new ImageView[mViewCount];  
		    
		for(int i = 0; i<mViewCount; i++){  
		          
		    mImageViews[i] = (ImageView) linearLayout.getChildAt(i);  
		    mImageViews[i].setEnabled(true);  
		    mImageViews[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer)(v.getTag());  
	                setCurPoint(pos);  
	                mScrollLayout.snapToScreen(pos);  
				}
			});
		          
		    // The tag carries the page index that the click listener reads back, e.g. the third
		    // dot holds 2 and snaps the layout to screen 2.
		    mImageViews[i].setTag(i);  
		    }
		  
		mCurSel = 0;  
		mImageViews[mCurSel].setEnabled(false);  
		  
		mScrollLayout.SetOnViewChangeListener(this); 
	}
	
	private void setCurPoint(int index) {  
	      
	    // Ignores out-of-range indices and the page already current, so no two dots are disabled
	    // at once.
	    if (index < 0 || index > mViewCount - 1 || mCurSel == index){  
	        return;  
	    }
	    mImageViews[mCurSel].setEnabled(true);  
	    mImageViews[index].setEnabled(false);  
	    
	    mCurSel = index;  
	}

	@Override
	public void OnViewChange(int view, View v) {
		 setCurPoint(view); 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareweibo_layout:
			// The icon shows the state being switched to: while following is on, a tap shows the
			// normal icon and turns it off; the next tap shows the selected icon and turns it on.
			if(isshareweibo){
				shareweibo_icon.setImageResource(R.drawable.share_weibo_normal);
			}else{
				shareweibo_icon.setImageResource(R.drawable.share_weibo_selected);
			}
			isshareweibo=isshareweibo?false:true;
			break;
		case R.id.next:
			// Leaving is posted rather than done inline, so the rest of this case, including the
			// follow request, runs before the handler leaves the screen.
			mHandler.sendEmptyMessage(1);
			
			// The reply is ignored; the follow only goes out when a nickname was saved and the
			// toggle is still on.
			if(!weibo.equals("") && isshareweibo){				
				iaccount.Weibofollow(MyConstants.user_access_token, new UICallBackDao(){
					@Override
					public void callBack(JSONObject responseJson, long id) {
				
					}
				});
			}
			break; 
		default:
			break;
		} 
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				SharedPreferencesUtil.saveBoolean(GuideActivity.this, "isshowguide", false);
	            SkipToActivity.Exit(GuideActivity.this,2);
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {//销毁时清理图片
		// Releases the bitmaps loaded through imageloader when the screen goes away.
		imageloader.clearBitmap();
		super.onDestroy();	
	}
}
