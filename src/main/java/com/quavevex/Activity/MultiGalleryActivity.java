/*
 * Shows a swipeable full-screen gallery. The intent extras give a start index ("position") and a
 * JSON array ("json"). initClass turns each array element into a MultiGallery item. initView
 * inflates one page per item for MultiGalleryAdapter and requests the big picture for the current
 * page through HttpClient.getOriginalPic, passing the page index and mHandler. A handler message
 * with what 1 carries the page index in arg1 and the Bitmap in obj. The handler then sizes that
 * page's image to the screen width and hides its progress bar.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.HttpClient;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.MultiGallery;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：图册展示
 */
public class MultiGalleryActivity extends Activity {

	private static final String TAG = "PicViewActivity";

	private ViewPager myViewPager;
	private List<View> listViews;
	private MultiGalleryAdapter myAdapter;
	private ImageLoader imageloader;
	
	private Bundle bundle;
	private int position;
	private List<MultiGallery>  list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multigalleryactivity);
		initClass();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initClass(){
		InitData.getProfileInfo(this);
		imageloader=new ImageLoader(this);
		
		bundle=this.getIntent().getExtras();
		// "position" indexes list, both here and in initView, so it must fall inside the parsed
		// array.
		position=bundle.getInt("position");
		String text=bundle.getString("json");
		try {
			JSONArray jsonarray=new JSONArray(text);
			list=new ArrayList<MultiGallery>();
			// Absent fields become empty strings because optString returns "" for missing keys.
			for(int i=0,max=jsonarray.length();i<max;i++){
				JSONObject item=jsonarray.getJSONObject(i);
				MultiGallery mp=new MultiGallery();
				mp.setpicture_height(item.optString("picture_height"));
				mp.setpicture_order(item.optString("picture_order"));
				mp.setpicture_url(item.optString("picture_url"));
				mp.setpicture_url_big(item.optString("picture_url_big"));
				mp.setpicture_width(item.optString("picture_width"));
				// An item whose big picture already exists under MyConstants.path_image gets
				// progress 100 and status 1; every other item gets 0 and 0.
				if (FileUtils.isPictrueFileExist(mp.getpicture_url_big(), MyConstants.path_image, 0)) {
					mp.setprogress(100);
					mp.setstatus(1);
				} else {
					mp.setprogress(0);
					mp.setstatus(0);
				}
				list.add(mp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

	}

	/**
	 * 初始化图片
	 */
	private void initView() {
		// Pages are created in list order, so listViews index i matches list index i. The handler
		// relies on this when it finds a page by msg.arg1.
		listViews = new ArrayList<View>();
		listViews.clear();
		int max = list.size();
		for (int i = 0; i < max; i++) {
			listViews.add(LayoutInflater.from(this).inflate(R.layout.multigallery_item, null));
		}

		myAdapter = new MultiGalleryAdapter(listViews);
		myViewPager = (ViewPager) findViewById(R.id.myMesPager);
		myViewPager.setAdapter(myAdapter);
		myViewPager.setCurrentItem(position);
		// The listener is attached after setCurrentItem, so the starting page raises no
		// onPageSelected. That is why its picture is requested explicitly below.
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				String Url = list.get(page).getpicture_url_big();
				HttpClient.getOriginalPic(Url,page,mHandler);
			}

			@Override
			public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		String Url = list.get(position).getpicture_url_big();
		HttpClient.getOriginalPic(Url,position,mHandler);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewPager:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(MultiGalleryActivity.this, 2);
	}
	
	@Override
	public void onDestroy(){
		// Releases the loader's bitmaps before the activity itself is torn down.
		imageloader.clearBitmap();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:{
				// Replies that arrive when there are no pages are dropped.
				if(listViews==null||listViews.size()==0)break;
				int position=msg.arg1;
				Bitmap bitmap=(Bitmap)msg.obj;
				if(bitmap!=null){
					View v = listViews.get(position);
					ImageView imageview=(ImageView)v.findViewById(R.id.pic);
					ProgressBar progressbar=(ProgressBar)v.findViewById(R.id.progressbar);
					RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams)imageview.getLayoutParams();
					linearParams.width=MyConstants.screenwidth;
					// Keeps the bitmap's aspect ratio at full screen width. With a width of 1080
					// and an 800x600 bitmap, 1080*600/800 gives a height of 810. Multiplying
					// before dividing avoids losing precision to integer division.
					linearParams.height=MyConstants.screenwidth*bitmap.getHeight()/bitmap.getWidth();
					imageview.setLayoutParams(linearParams);
					imageview.setImageBitmap(bitmap);
					// Once the picture has loaded, tapping it closes the gallery the same way the
					// back key does.
					imageview.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							onBackPressed();
						}
					});
					// The progress bar is hidden only when a non-null bitmap arrived; otherwise
					// the page keeps showing it.
					progressbar.setVisibility(View.GONE);
				}
			}
			}
		}
	}; 

}
