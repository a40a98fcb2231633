/*
 * Shows a single animated image whose address arrives as the "url" extra. onCreate reads the
 * extras and makes an ImageLoader, then builds the title bar, then hands the address and loader to
 * the GIFView. The title-bar return button and the back key both leave through
 * SkipToActivity.Exit. The loader's bitmaps are cleared when the activity is destroyed.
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
import android.widget.Toast;

import com.quavevex.CustomView.GIFView;
import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.R;
import com.quavevex.Util.SkipToActivity;

public class GIFPlayActivity extends Activity implements View.OnClickListener {
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout ;
	private LinearLayout title_next_layout ;
	private GIFView gifview;
	private ImageLoader imageloader;
	private Bundle bundle;
	private String url = "";
	private Toast toast;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			
			
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif_play_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		getdata();
	}
	
	private void initClass(){
		InitData.getProfileInfo(this);
		// The intent must carry extras; if there are none, getExtras returns null and the next
		// line throws.
		bundle= this.getIntent().getExtras();
		url = bundle.getString("url");
		imageloader = new ImageLoader(this);
	}
	
	private void initView(){
		title_view = findViewById(R.id.title_view);
		title_return  =(ImageView)title_view.findViewById(R.id.title_return);
		title_text  =(TextView)title_view.findViewById(R.id.title_text);
		title_next  =(TextView)title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout)title_view.findViewById(R.id.title_next_layout);
		
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		
		title_text.setText("动态图");
		title_return.setOnClickListener(this);
		
		gifview = (GIFView)findViewById(R.id.gifview);
	}
	
	private void getdata(){		
		// Runs after initView so that gifview is already found.
		gifview.setGifPath(url, imageloader);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is routed through the same exit call as the return button.
		SkipToActivity.Exit(this, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps held by the loader created in initClass.
		imageloader.clearBitmap();		
	}
}
