/*
 * Shows a paged list of store products under a rotating ad banner. onCreate sets up helpers and
 * views, asks for the header ads and the first page, and starts a background timer thread. Product
 * answers arrive in a UICallBackDao callback that hands the result to mHandler, which runs on the
 * main thread and is the one place where the list, progress bars and footer change. Scrolling to
 * the last row asks for the next page through the same callback, and the isrefeshlist flag stops
 * scrolling from asking again while a page is pending. The timer thread and mHandler share adtime
 * to rotate the ad images.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.Control.IAd;
import com.quavevex.Control.IAdImpl;
import com.quavevex.Control.IStore;
import com.quavevex.Control.IStoreImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.AsyncImageLoading;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Ad;
import com.quavevex.Model.AdObject;
import com.quavevex.Model.MyError;
import com.quavevex.Model.StoreProduct;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	
	private View title_view;
	private ImageView title_return;
	private TextView title_text;	
	private TextView title_next;	
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;
	
	private ListView listview;
	private View header;
	private View footer;
	private StoreListAdapter Adapter;
	private ProgressBar progressbar;
	private ProgressBar progressbar_footer;
	private TextView footer_text;
	private RelativeLayout storelist_header_ad_layout;
	private RelativeLayout storelist_header_ad_img;
	RelativeLayout.LayoutParams relativeParams;
	/**
	 * Page number of the latest request; raised before each scroll request and lowered again when
	 * that request fails, so the next scroll asks for the same page.
	 */
	private int newnowpage=1;
	/**
	 * Position just past the last visible row, written by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastItem=0;
	/**
	 * True while a new page may be requested; cleared when a request starts and set again only by
	 * message 1, so after an empty page (message 2) scrolling asks for nothing more.
	 */
	private boolean isrefeshlist=true;
	/**
	 * Seconds left before the banner rotates; the timer thread counts it down and message 3 resets
	 * it to 5.
	 */
	private int adtime=5;
	/**
	 * volatile so the timer thread sees the change made in onDestroy.
	 */
	private volatile boolean adrunning=true;
	/**
	 * The adapter holds this same instance, so rows added here appear after notifyDataSetChanged.
	 */
	private List<StoreProduct> list=new ArrayList<StoreProduct>();
	
	private Dialog mDialog;
	private IStore istore;
	private IAd iad;
	private AsyncImageLoading asyncImageLoader;
	private ImageLoader imageloader;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_activity);
		
		// initClass must run first, because initView hands imageloader to the adapter and initAd
		// and initData use iad and istore; the views must exist before any answer reaches
		// setAdView or mHandler.
		initClass();
		initView();
		initAd();
		initData();
		AdThread();
		MyMethods.MobclickAgentonEvent("1008", this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
      	case R.id.title_return:
      		SkipToActivity.Exit(this,0);
      		break;      			
		default:
			break;
		}	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds visible rows so that a price label turns into the downloaded label once the
		// product's zip file exists after returning from another screen.
		if(Adapter!=null)
			Adapter.notifyDataSetChanged();
		MyMethods.MobclickAgentonResume(this);
	}
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
	private void initClass(){
		this.istore=new IStoreImpl(this);
		this.iad=new IAdImpl(this);
		this.asyncImageLoader=new AsyncImageLoading();
		this.imageloader=new ImageLoader(this);
	}	
	private void initView(){
		title_view=findViewById(R.id.title_view);
		title_return=(ImageView)title_view.findViewById(R.id.title_return);
		title_text=(TextView)title_view.findViewById(R.id.title_text);
		title_next=(TextView)title_view.findViewById(R.id.title_next);
		title_return_layout=(LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout=(LinearLayout)title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);		
		title_text.setText("贴图商店");
		title_return.setOnClickListener(this);
		header=LayoutInflater.from(this).inflate(R.layout.store_list_header, null);
		storelist_header_ad_layout=(RelativeLayout)header.findViewById(R.id.storelist_header_ad_layout);
		storelist_header_ad_img=(RelativeLayout)header.findViewById(R.id.storelist_header_ad_img);
		storelist_header_ad_layout.setOnClickListener(this);
		footer=LayoutInflater.from(this).inflate(R.layout.store_list_footer, null);
		progressbar_footer=(ProgressBar)footer.findViewById(R.id.progressbar_footer);
		progressbar_footer.setVisibility(View.VISIBLE);
		footer_text=(TextView)footer.findViewById(R.id.footer_text);
		footer_text.setText("加载更多");
		footer_text.setVisibility(View.GONE);
		progressbar=(ProgressBar)findViewById(R.id.progressbar);
		// The adapter gets the activity's own list and handler, not copies of them.
		Adapter=new StoreListAdapter(this, list,imageloader,this,mHandler);
		listview=(ListView)findViewById(R.id.listview);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview.addHeaderView(header);
		listview.addFooterView(footer);
		listview.setHeaderDividersEnabled(false);
		listview.setAdapter(Adapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		// The list stays hidden behind the central progress bar until the first page answer,
		// message 1 or 2, reveals it.
		listview.setVisibility(View.GONE);
	}
	private void initAd(){
		iad.getAd(MyConstants.user_access_token, new UICallBackDao() {
			public void callBack(JSONObject responseJson, long id) {
				try {
					JSONObject error=responseJson.optJSONObject("error");
					// If the error object is missing, this line throws, the catch prints the
					// exception, and the banner keeps its layout state.
					if(error.optString("no").equals("0")){
						Ad ad =ResponseDataByJson.respondAdList(responseJson);
						setAdView(ad);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        });
	}
	private void setAdView(Ad ad){
		// Clears earlier images so that a second call does not stack banners.
		storelist_header_ad_img.removeAllViews();
		List<AdObject> ad_store=ad.getad_store();
		if(ad_store.size()!=0){
			// Starting size only; with at least one ad the loop overwrites both values, so the
			// last ad decides the banner's aspect ratio.
			int height=108;
			int width=720;
			for(final AdObject object:ad_store){
				final ImageView image=new ImageView(this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				// A non-null return is shown at once; the callback sets an image that arrives
				// later.
				Bitmap bmp=asyncImageLoader.loadBitmap(object.getad_url(),1,new AsyncImageLoading.ImageCallback3(){
					public void imageLoaded(Bitmap imageDrawable,String imageUrl) {
						image.setImageBitmap(imageDrawable);
					}            	
                });
				if(bmp!=null)
					image.setImageBitmap(bmp);		
				image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Type 0 opens the ad link in a browser screen, 1 opens the current user's
						// profile and 2 opens InterestApplyActivity; types 0 and 1 pass the parent
						// activity. Every click logs the event whatever the type.
						switch (MyMethods.getAdType(object)) {
						case 0:
							SkipToActivity.gotoBrowserActivity(getParent(),getParent(),object.getad_link(),"浏览器");
							break;
						case 1:
							SkipToActivity.gotoProfile(getParent(), getParent(), MyConstants.user_id, MyConstants.user_nickname, MyConstants.user_avatar);
							break;
						case 2:
							SkipToActivity.goToWhere(InterestApplyActivity.class, StoreListActivity.this,StoreListActivity.this, 0);
							break;

						default:
							break;
						}						
						MyMethods.MobclickAgentonEvent("1007", StoreListActivity.this);
					}
				});
				// A non-numeric size throws here, and the catch in initAd's callback handles it,
				// leaving the banner partly built.
				height=Integer.parseInt(object.getad_height());
				width=Integer.parseInt(object.getad_width());
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				storelist_header_ad_img.addView(image,params);
			}
			relativeParams=(RelativeLayout.LayoutParams)storelist_header_ad_img.getLayoutParams();
			// Scales the height to the screen width: with a 1080 px screen and a 720x108 ad, the
			// banner is 1080*108/720 = 162 px high.
			relativeParams.height=MyConstants.screenwidth*height/width;
			relativeParams.width=MyConstants.screenwidth;
			storelist_header_ad_img.setLayoutParams(relativeParams);
			// bringToFront moves child 0 to the end of the child list so it draws on top; the next
			// image becomes child 0, which is how message 3 cycles the images.
			storelist_header_ad_img.getChildAt(0).bringToFront();
			storelist_header_ad_layout.setVisibility(View.VISIBLE);
		}else
			storelist_header_ad_layout.setVisibility(View.GONE);

	}
	
	private void initData(){
		// The first call asks for page 1; later pages come from onScrollStateChanged through the
		// same callback.
		istore.getStoreProduct(MyConstants.user_access_token, String.valueOf(newnowpage),"1",callback);
	}
	/**
	 * Shared by the first load and every later page. Reports through mHandler: 1 when rows were
	 * added, 2 when the page was empty. An error answer, a null "error" object or a parse failure
	 * is reported as 1 with the page number put back, so the list shows and that page is asked
	 * for again.
	 */
	UICallBackDao callback=new UICallBackDao() {
		public void callBack(JSONObject responseJson, long id) {
			try {
				JSONObject error=responseJson.optJSONObject("error");
				if(error.optString("no").equals("0")){
					List<StoreProduct> newlist= ResponseDataByJson.respondgetStoreProductList(responseJson);
					if(newlist.size()==0){
						mHandler.sendEmptyMessage(2);
					}else{
						// Each row is inserted at index 0, so a page appears in reverse order
						// above all rows loaded before it; each row is also stored through istore.
						for (int i = 0; i < newlist.size(); i++) {
							StoreProduct object=newlist.get(i);
							list.add(0, object);
							istore.updateProductInfoIntoDataBase(object);
						}
						mHandler.sendEmptyMessage(1);
					}
				}else{
					MyError error1=ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error1.getinfo(), StoreListActivity.this);
					newnowpage--;
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				newnowpage--;
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	public void onItemClick(AdapterView<?> adapter, View v, int arg2,long arg3) {
		// Position 0 is the header and list.size()+1 is the footer; other positions shift by one,
		// so position 1 opens list item 0.
		if(arg2!=0&&arg2!=list.size()+1){
			SkipToActivity.gotoStoreDownloadActivity(this, this, list.get(arg2-1).getproduct_id());
		}
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
		// Example: the first visible row is 3 and 5 rows are visible, so lastItem is 8.
		lastItem=firstVisibleItem+visibleItemCount;
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// subtract the header and footer rows before comparing with the adapter count
		lastItem-=2;
		// Example: with 10 products and all 12 rows visible, lastItem is 12; less 2 that is 10,
		// equal to getCount, so page 2 is requested.
		if(lastItem==Adapter.getCount()&&isrefeshlist){
			isrefeshlist=false;
			newnowpage++;
			// Shows the footer spinner in place of its text until mHandler answers.
			footer_text.setVisibility(View.GONE);
			progressbar_footer.setVisibility(View.VISIBLE);
			istore.getStoreProduct(MyConstants.user_access_token,String.valueOf(newnowpage),"1",callback);
		}
	}
	// counts down every second and asks the handler to rotate the header ad
	private void AdThread(){
		new Thread(new Runnable() {			
			public void run() {
				// The loop ends once onDestroy clears adrunning, after at most one more sleep, or
				// when the thread is interrupted.
				while (adrunning) {
					try {
						Thread.sleep(1000);
						adtime--;
						// Sends message 3 each second while adtime stays below 1; the reset to 5
						// in mHandler restarts the countdown.
						if(adtime<1)
							mHandler.sendEmptyMessage(3);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}).start();
	}
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler mHandler=new Handler(){
    	@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        if(msg.what==1){
	        	listview.setVisibility(View.VISIBLE);
	        	progressbar.setVisibility(View.GONE);
	        	footer_text.setVisibility(View.VISIBLE);
	        	progressbar_footer.setVisibility(View.GONE);
	    		Adapter.notifyDataSetChanged();
	    		// Paging reopens only after rows were added or a failed page was rolled back.
	    		isrefeshlist=true;
	    	}else if(msg.what==2){
	    		listview.setVisibility(View.VISIBLE);
	        	progressbar.setVisibility(View.GONE);
	        	footer_text.setVisibility(View.VISIBLE);
	        	progressbar_footer.setVisibility(View.GONE);
	        	// Message 2 leaves isrefeshlist false, so no further page is requested.
	        	footer_text.setText("加载完毕");
	    	}else if(msg.what==3){
    			adtime=5;
		        // Rotation needs at least two images; with one image the countdown only resets.
		        if(storelist_header_ad_img.getChildCount()>1){
		        	storelist_header_ad_img.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(StoreListActivity.this, R.anim.adanim));
		            storelist_header_ad_img.getChildAt(0).bringToFront();
		        }
	    	}
	    }
    };

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this,0);
	}
	public void onDestroy() {
		// Releases the image loader's bitmaps before the activity goes away.
		imageloader.clearBitmap();
		// Stops the timer loop; the thread exits after its current sleep.
		adrunning=false;
		super.onDestroy();
	}
}
