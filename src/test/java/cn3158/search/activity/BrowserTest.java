/*
 * Robolectric tests that start the Browser activity from the package's launcher intent and check
 * several things: its WebView settings, the home URL it builds, the offline fallback page, the
 * bottom bar buttons, page event handling, downloads and key handling. Each test calls launch
 * first, which builds the activity through setup so it is created, started and resumed, and keeps
 * its ProgressWebView. The helpers then read state through Robolectric's ShadowWebView, which
 * records loads and history, since no real page is rendered. Page callbacks are fired by hand on
 * the clients the activity registered, and back and forward history is faked with
 * pushEntryToHistory.
 */
package cn3158.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn3158.search.widget.ProgressWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	/**
	 * The asset page expected whenever there is no network or a load fails.
	 */
	private static final String LOCAL = "file:///android_asset/local/index.html";

	private Browser browser;
	private ProgressWebView webView;

	/**
	 * Asking the package manager for the launch intent means the tests start Browser the way the
	 * manifest's launcher entry does.
	 */
	private Intent launchIntent() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Starts the app as the launcher does, from the manifest's launcher intent. */
	private void launch() {
		browser = Robolectric.buildActivity(Browser.class, launchIntent()).setup().get();
		webView = browser.findViewById(R.id.progressWebView1);
	}

	private ShadowWebView web() {
		return shadowOf(webView);
	}

	private View view(int id) {
		return browser.findViewById(id);
	}

	/**
	 * Gives the resource id the button's current drawable was created from, so tests can tell
	 * which icon state the bar shows.
	 */
	private int image(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensBrowserWithWebViewAndBar() {
		assertEquals(Browser.class.getName(), launchIntent().getComponent().getClassName());
		launch();
		WebSettings settings = webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getUseWideViewPort());
		assertTrue(settings.getLoadWithOverviewMode());
		for (int id : new int[] { R.id.browser_home, R.id.browser_back, R.id.browser_forward, R.id.browser_reload }) {
			assertEquals(View.VISIBLE, view(id).getVisibility());
		}
		// Stop stays hidden until a page starts loading.
		assertEquals(View.GONE, view(R.id.browser_stop).getVisibility());
		System.out.println("Browser started, loaded " + web().getLastLoadedUrl());
	}

	@Test
	public void onlineHomePageCarriesAppInfo() throws Exception {
		launch();
		DisplayMetrics dm = new DisplayMetrics();
		browser.getWindowManager().getDefaultDisplay().getMetrics(dm);
		String versionName = browser.getPackageManager().getPackageInfo(browser.getPackageName(), 0).versionName;
		// The imei value is only checked as 32 lowercase hex digits, the shape of an MD5 hex
		// string. The random value is matched literally and time may be any digits. dpi is width
		// and height of the default display, joined by an escaped star.
		String expected = Pattern.quote("http://m.portal.example?is_mobile_agent=1") + "&imei=[0-9a-f]{32}"
				+ "&expand=tgsite8&sys=android&ver=" + Pattern.quote(Build.VERSION.RELEASE)
				+ "&app_ver=" + Pattern.quote(versionName) + "&dpi=" + dm.widthPixels + "\\*" + dm.heightPixels
				+ "&random=413dec9c5f478bf1d07587539c0804d6&time=\\d+&method=home";
		String url = web().getLastLoadedUrl();
		assertTrue(url, url.matches(expected));
	}

	@Test
	public void offlineAndFailedPagesShowLocalPage() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the activity must load the local page at start instead of the
		// online home page.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertEquals(LOCAL, web().getLastLoadedUrl());
		// Opening and closing the asset proves the file is bundled, so LOCAL points at a real
		// page.
		browser.getAssets().open("local/index.html").close();
		webView.loadUrl("http://a.example/");
		// A host lookup error reported for a page must also swap in the local page.
		web().getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://a.example/");
		assertEquals(LOCAL, web().getLastLoadedUrl());
	}

	@Test
	public void bottomBarButtonsDriveTheWebView() {
		launch();
		String home = web().getLastLoadedUrl();
		// Two history entries give the back button somewhere to go.
		web().pushEntryToHistory(home);
		web().pushEntryToHistory("http://a.example/");
		view(R.id.browser_back).performClick();
		assertEquals(1, web().getGoBackInvocations());
		view(R.id.browser_forward).performClick();
		assertEquals(1, web().getGoForwardInvocations());
		view(R.id.browser_reload).performClick();
		assertEquals(1, web().getReloadInvocations());
		view(R.id.browser_home).performClick();
		assertEquals(home, web().getLastLoadedUrl());
		view(R.id.browser_stop).performClick();
		assertEquals("正在停止...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageEventsSwapButtonsAndFollowHistory() {
		launch();
		WebViewClient client = web().getWebViewClient();
		// A page start swaps reload for stop, and a page finish swaps them back.
		client.onPageStarted(webView, "http://a.example/", null);
		assertEquals(View.GONE, view(R.id.browser_reload).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.browser_stop).getVisibility());
		// With one entry, neither back nor forward is possible and both keep their plain icons.
		// After a second entry, back switches to its _click icon, so that icon marks a direction
		// that is available.
		web().pushEntryToHistory(web().getLastLoadedUrl());
		client.onPageFinished(webView, web().getLastLoadedUrl());
		assertEquals(View.VISIBLE, view(R.id.browser_reload).getVisibility());
		assertEquals(View.GONE, view(R.id.browser_stop).getVisibility());
		assertEquals(R.drawable.browser_back, image(R.id.browser_back));
		assertEquals(R.drawable.browser_forward, image(R.id.browser_forward));
		web().pushEntryToHistory("http://a.example/");
		client.onPageFinished(webView, "http://a.example/");
		assertEquals(R.drawable.browser_back_click, image(R.id.browser_back));
		assertEquals(R.drawable.browser_forward, image(R.id.browser_forward));
		// After going back, forward becomes available and back does not, so the icons swap.
		webView.goBack();
		client.onPageFinished(webView, webView.getOriginalUrl());
		assertEquals(R.drawable.browser_back, image(R.id.browser_back));
		assertEquals(R.drawable.browser_forward_click, image(R.id.browser_forward));
	}

	@Test
	public void progressBarFollowsLoading() {
		launch();
		// The bar is child 0 because the ProgressWebView constructor adds it to itself.
		ProgressBar bar = (ProgressBar) webView.getChildAt(0);
		web().getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		web().getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void linksLoadInTheSameView() {
		launch();
		// Returning true means the client handled the URL itself by loading it in this same view.
		assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "http://b.example/page"));
		assertEquals("http://b.example/page", web().getLastLoadedUrl());
	}

	@Test
	public void onlyWebDownloadsOpenAViewer() {
		launch();
		DownloadListener downloads = web().getDownloadListener();
		// A null URL and an ftp URL must start nothing. Only http and https URLs open an
		// ACTION_VIEW intent with the URL as data.
		downloads.onDownloadStart(null, "ua", "", "application/octet-stream", 1);
		downloads.onDownloadStart("ftp://a.example/f.apk", "ua", "", "application/octet-stream", 1);
		assertNull(shadowOf(browser).getNextStartedActivity());
		downloads.onDownloadStart("http://a.example/f.apk", "ua", "", "application/octet-stream", 1);
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://a.example/f.apk", started.getDataString());
		downloads.onDownloadStart("https://a.example/f.apk", "ua", "", "application/octet-stream", 1);
		assertEquals("https://a.example/f.apk", shadowOf(browser).getNextStartedActivity().getDataString());
	}

	@Test
	public void backKeyArmsExitForTwoSecondsAndMenuAndHomeAreSwallowed() {
		launch();
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(browser.isExit);
		// Idling the main looper for two seconds must clear isExit, so a second back press after
		// that no longer exits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(browser.isExit);
		// Menu and home are consumed and must start no activity.
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertNull(shadowOf(browser).getNextStartedActivity());
	}
}
