/*
 * Opens the shared map engine, starting it when the screen resumes and stopping it when it pauses.
 * It then centres the map at zoom 18 on the coordinates and shows the address passed in the
 * intent. The title bar's back arrow and the back key both leave the screen.
 */
package com.quavevex.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

/**
 * Shows a location sent in a chat: the map centred on it with its address above the marker.
 */
public class ChatRoomMapActivity extends MapActivity implements View.OnClickListener {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom_map_activity);
		ExitManager.getInstance().addActivity(this);

		// The engine is normally made in the Application; it is made here too in case it is
		// missing, with the same key and listener.
		BMapApiDemoApp app = (BMapApiDemoApp) getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		// Started before initMapActivity hands it to this map activity.
		app.mBMapMan.start();
		initMapActivity(app.mBMapMan);
		initView();
	}

	private void initView() {
		View title_view = findViewById(R.id.title_view);
		((LinearLayout) title_view.findViewById(R.id.title_return_layout)).setVisibility(View.VISIBLE);
		((LinearLayout) title_view.findViewById(R.id.title_next_layout)).setVisibility(View.GONE);
		((TextView) title_view.findViewById(R.id.title_text)).setText("位置");
		((ImageView) title_view.findViewById(R.id.title_return)).setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle gives an empty address line and no centring.
		String address = bundle == null ? null : bundle.getString("address");
		((TextView) findViewById(R.id.popview_address)).setText(address == null ? "" : address);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.getController().setZoom(18);
		try {
			// The sender subtracted the map offset (ChatRoomSelectAddressActivity); add it back.
			double lat = Double.parseDouble(bundle.getString("lat")) + MyConstants.LATMISTAKE;
			double lng = Double.parseDouble(bundle.getString("lng")) + MyConstants.LNGMISTAKE;
			// GeoPoint takes micro-degrees, so 39.9 becomes 39900000; the cast drops any further
			// decimals.
			mMapView.getController().setCenter(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_return) {
			SkipToActivity.Exit(this, 0);
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	@Override
	protected void onResume() {
		((BMapApiDemoApp) getApplication()).mBMapMan.start();
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	protected void onPause() {
		((BMapApiDemoApp) getApplication()).mBMapMan.stop();
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
}
