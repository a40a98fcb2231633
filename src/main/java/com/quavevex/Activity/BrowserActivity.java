/*
 * Displays a web page whose address and title come from the launching intent's extras "url" and
 * "title", with back, forward and refresh buttons beneath it. The WebViewClient keeps link
 * navigation inside the same WebView and reports page start and finish to mHandler. Message 2
 * shows the header spinner; message 1 hides it and calls checkwebview to enable or grey out the
 * back and forward buttons from the WebView's history. Downloads are handed as a view intent to
 * whatever app can open the URL. The header return icon and the back key both leave through
 * SkipToActivity.Exit, not through WebView history.
 */
package com.quavevex.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

/**
 * 系统、用户通知界面
 */

public class BrowserActivity extends Activity implements View.OnClickListener {
	/** 自定义返回头部 **/
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;

	// 加载网页控件
	private WebView webview;
	// 地址
	private String UrlStr = "";
	private String title = "";
	private Bundle bundle;

	/** 自定义底部功能栏 **/
	private View webview_view;
	private ImageView webview_bottom_goback;
	private ImageView webview_bottom_forward;
	private ImageView webview_bottom_refresh;
	private ProgressBar title_next_progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_inform_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();

	}

	private void initClass() {
		bundle = this.getIntent().getExtras();
		// getExtras returns null when the intent has no extras, and this call would then throw a
		// NullPointerException, so callers must always supply a bundle carrying url and title.
		UrlStr = bundle.getString("url");
		title = bundle.getString("title");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("static-access")
	private void initView() {
		// 自定义返回头部
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next_progressbar = (ProgressBar) title_view
				.findViewById(R.id.title_next_progressbar);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		// Starts hidden; message 2 from onPageStarted shows it once loading begins.
		title_next_progressbar.setVisibility(View.GONE);
		title_text.setText(title);
		title_return.setOnClickListener(this);

		// 自定义头部底部功能栏
		webview_view = (View) findViewById(R.id.webview_view);
		webview_bottom_goback = (ImageView) webview_view
				.findViewById(R.id.webview_bottom_goback);
		webview_bottom_forward = (ImageView) webview_view
				.findViewById(R.id.webview_bottom_forward);
		webview_bottom_refresh = (ImageView) webview_view
				.findViewById(R.id.webview_bottom_refresh);
		webview_bottom_goback.setOnClickListener(this);
		webview_bottom_forward.setOnClickListener(this);
		webview_bottom_refresh.setOnClickListener(this);

		webview = (WebView) findViewById(R.id.system_inform_webview);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The javascript: URL loaded in onPageFinished only runs with JavaScript enabled.
		webview.getSettings().setJavaScriptEnabled(true);//支持Javascript
		webview.loadUrl(UrlStr);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView instead of opening another browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				webView.loadUrl("javascript:window.classNameBeExposedInJs.showHtml(document.getElementsByTagName('html')[0].innerHTML);");
				// Message 1 hides the spinner and refreshes the buttons now that the history
				// includes the finished page.
				mHandler.sendEmptyMessage(1);
			}
		});
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The download itself is not done here; the URL goes to another app through an
				// ACTION_VIEW intent.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No installed app can view this download; stay on the page.
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(BrowserActivity.this, 0);
			break;
		case R.id.webview_bottom_goback:
			// No spinner message is posted for back or forward; onPageStarted posts one when that
			// navigation starts.
			webview.goBack();// 返回前一个页面
			break;
		case R.id.webview_bottom_forward:
			webview.goForward();// 前进到下一个页面
			break;
		case R.id.webview_bottom_refresh:
			// Posted before reload so the spinner appears at once, without waiting for
			// onPageStarted.
			mHandler.sendEmptyMessage(2);
			webview.reload();// 刷新当前页面
			break;
		}
	}

	/**
	 * Called from message 1 after each page finishes, because canGoBack and canGoForward only
	 * change as the history changes.
	 */
	public void checkwebview() {
		// 判断是否有能够返回的地址，有就可用
		if (webview.canGoBack()) {
			webview_bottom_goback
					.setImageResource(R.drawable.webview_bottom_goback_able);
			// Clickability follows the history: with setClickable(false) the image ignores taps,
			// so goBack is not reached when there is nothing to go back to.
			webview_bottom_goback.setClickable(true);
		} else {
			webview_bottom_goback
					.setImageResource(R.drawable.webview_bottom_goback_unable);
			webview_bottom_goback.setClickable(false);
		}
		// 判断是否有能够前进的地址，有就可用
		if (webview.canGoForward()) {
			webview_bottom_forward
					.setImageResource(R.drawable.webview_bottom_forward_able);
			webview_bottom_forward.setClickable(true);
		} else {
			webview_bottom_forward
					.setImageResource(R.drawable.webview_bottom_forward_unable);
			webview_bottom_forward.setClickable(false);
		}
	}

	/**
	 * The no-argument Handler binds to the main looper, since the activity is built on the main
	 * thread, so these view updates run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				title_next_progressbar.setVisibility(View.GONE);
				checkwebview();
			} else if (msg.what == 2) {
				title_next_progressbar.setVisibility(View.VISIBLE);
			}
		};
	};

	@Override
	public void onBackPressed() {
		// Leaves the screen even when the WebView could still go back; page history is reached
		// only through the bottom bar.
		SkipToActivity.Exit(BrowserActivity.this, 0);
	}

	/***** Activity精确统计时长 分析用户行为 *****/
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
}
