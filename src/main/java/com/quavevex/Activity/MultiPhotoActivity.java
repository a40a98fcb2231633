/*
 * Shows pictures in a ViewPager, parsing the "json" array extra into MultiPhoto items in the same
 * way as the gallery screen. The parsed list, mHandler and the ImageLoader are handed to
 * MultiPhotoAdapter, which builds the pages and starts downloads. mHandler is the channel back
 * from the adapter. Message 3 records download progress, 4 marks a picture complete, 2 exits and 1
 * just refreshes. After every list change notifyDataSetChanged rebuilds the pages from the updated
 * statuses.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.MultiPhoto;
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
 * 类描述：图片展示
 */
public class MultiPhotoActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager;
	private MultiPhotoAdapter Adapter;
	private ImageLoader imageloader;

	private Bundle bundle;
	private int position;
	/**
	 * The same list object is held by the adapter. The handler changes its items and the adapter
	 * reads them when it rebuilds pages.
	 */
	private List<MultiPhoto> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.multiphoto_activity);

		initClass();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initClass() {
		InitData.getProfileInfo(this);
		imageloader = new ImageLoader(this);

		bundle = this.getIntent().getExtras();
		position = bundle.getInt("position");
		String text = bundle.getString("json");
		try {
			JSONArray jsonarray = new JSONArray(text);
			list = new ArrayList<MultiPhoto>();
			for (int i = 0, max = jsonarray.length(); i < max; i++) {
				JSONObject item = jsonarray.getJSONObject(i);
				MultiPhoto mp = new MultiPhoto();
				mp.setpicture_height(item.optString("picture_height"));
				mp.setpicture_order(item.optString("picture_order"));
				mp.setpicture_url(item.optString("picture_url"));
				mp.setpicture_url_big(item.optString("picture_url_big"));
				mp.setpicture_width(item.optString("picture_width"));
				// A big picture already present on disk starts at status 1, so the adapter shows
				// it without downloading; otherwise status 0 makes the adapter start a download.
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

		Adapter = new MultiPhotoAdapter(MultiPhotoActivity.this, list, this, mHandler, imageloader);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(Adapter);
		// Opens the pager at the index passed in the intent.
		viewPager.setCurrentItem(position);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewPager:
			SkipToActivity.Exit(this, 0);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void onDestroy() {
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

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 1 only refreshes the pages, and 2 (sent when a picture is tapped) leaves the screen.
			if (msg.what == 1) {
				Adapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				SkipToActivity.Exit(MultiPhotoActivity.this, 0);
			} else if (msg.what == 3) {
				// 3 reads "progress" and "position" from the message bundle. Status 2 makes the
				// adapter show the thumbnail with the progress overlay without starting another
				// download.
				Bundle b = msg.getData();
				int progress = b.getInt("progress");
				int position = b.getInt("position");
				list.get(position).setprogress(progress);
				list.get(position).setstatus(2);
				Adapter.notifyDataSetChanged();
			} else if (msg.what == 4) {
				// 4 marks the download finished, so on rebuild the adapter loads the big picture
				// and hides the overlay.
				Bundle b = msg.getData();
				int position = b.getInt("position");
				list.get(position).setprogress(100);
				list.get(position).setstatus(1);
				Adapter.notifyDataSetChanged();
			}
		}
	};

}
