/*
 * Runs a one-screen browser around a progress WebView. It opens a portal address carrying device
 * details when a network exists, and a bundled local page otherwise; the local page also replaces
 * any page that fails to load. Load start, finish and error come back through a callback object,
 * which swaps the reload and stop buttons and lights the back and forward icons by history state.
 * One click dispatcher keyed by view id drives the five toolbar images, and leaving the app needs
 * two back presses within two seconds.
 */
package cn3158.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import cn3158.search.util.AppInfo;
import cn3158.search.util.NetWorkUtil;
import cn3158.search.widget.CallBack;
import cn3158.search.widget.ClientWebView;
import cn3158.search.widget.ProgressWebView;

public class Browser extends Activity {
	private ProgressWebView webView;
	private String localUrl = "file:///android_asset/local/index.html";
	/**
	 * Base portal address; initData appends the device query string to it once, so the home button
	 * later reloads the full address.
	 */
	private String homeUrl = "http://m.portal.example?is_mobile_agent=1";

	private ClientWebView clientWebView;
	private ImageView homeView;
	private ImageView backView;
	private ImageView forwordView;
	private ImageView reloadView;
	private ImageView stopView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		initView();
		initData();
	}

	/**
	 * Runs before initData so the first load finds the client and download listener attached. The
	 * callbacks use toolbar fields assigned further down, which works because they fire only after
	 * initData starts a load.
	 */
	private void initView() {
		webView = findViewById(R.id.progressWebView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		clientWebView = new ClientWebView(new CallBack() {
			@Override
			public void onSucess(WebView view, String url) {
				updateState(view, url);
			}

			@Override
			public void onError(WebView view, int errorCode, String description, String failingUrl) {
				webView.loadUrl(localUrl);
			}

			@Override
			public void onLoading(WebView view, String url) {
				reloadView.setVisibility(View.GONE);
				stopView.setVisibility(View.VISIBLE);
			}

		});
		webView.setWebViewClient(clientWebView);
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Only http and https downloads are handed to an external viewer through
				// ACTION_VIEW; a null URL or any other scheme is dropped silently.
				if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
					return;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		homeView = findViewById(R.id.browser_home);
		backView = findViewById(R.id.browser_back);
		forwordView = findViewById(R.id.browser_forward);
		reloadView = findViewById(R.id.browser_reload);
		stopView = findViewById(R.id.browser_stop);
		homeView.setOnClickListener(new ClickListener());
		backView.setOnClickListener(new ClickListener());
		forwordView.setOnClickListener(new ClickListener());
		reloadView.setOnClickListener(new ClickListener());
		stopView.setOnClickListener(new ClickListener());
	}

	private void initData() {
		// getAppInfo returns a fragment starting with '&', which fits after the query already
		// present in homeUrl.
		homeUrl = homeUrl + AppInfo.getAppInfo(this, "home");
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {// 判断是否有网络
			webView.loadUrl(homeUrl);
		} else {
			webView.loadUrl(localUrl);
		}
	}
	/**
	 * Called when a page finishes loading: it shows reload again instead of stop, and picks the
	 * highlighted icon for each direction the WebView can move in its history.
	 */
	private void updateState(WebView view, String url) {
		reloadView.setVisibility(View.VISIBLE);
		stopView.setVisibility(View.GONE);
		if (view.canGoBack()) {
			backView.setImageResource(R.drawable.browser_back_click);
		} else {
			backView.setImageResource(R.drawable.browser_back);
		}
		if (view.canGoForward()) {
			forwordView.setImageResource(R.drawable.browser_forward_click);
		} else {
			forwordView.setImageResource(R.drawable.browser_forward);
		}
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.browser_home:
				webView.loadUrl(homeUrl);
				break;
			case R.id.browser_back:
				webView.goBack();
				break;
			case R.id.browser_forward:
				webView.goForward();
				break;
			case R.id.browser_reload:
				webView.reload();
				break;
			case R.id.browser_stop:
				Toast.makeText(getApplicationContext(), "正在停止...", Toast.LENGTH_SHORT).show();
				webView.stopLoading();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set by the first back press and cleared by mHandler two seconds later; a second press while
	 * it is still true exits.
	 */
	protected boolean isExit = false;
	private final int what_exit = 1;
	/**
	 * Created on the activity's thread, so the delayed what_exit message is handled on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case what_exit:
				isExit = false;
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat from a held key. Example: presses at 0 ms and
		// 1500 ms go to the home screen and end the process; presses at 0 ms and 2500 ms find the
		// flag already cleared, so the toast shows again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isExit == false) {
				isExit = true;
				mHandler.sendEmptyMessageDelayed(what_exit, 2000);
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				System.exit(0);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
