/*
 * Adapts WebViewClient page events to a CallBack: page start goes to onLoading, page finish to
 * onSucess and load errors to onError, while clicked links are loaded in the same WebView.
 */
package cn3158.search.widget;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @description 将网页加载事件转交给 CallBack 处理
 */
public class ClientWebView extends WebViewClient {
    /**
     * Used on every page event with no check, so the constructor must receive a non-null CallBack.
     */
    private CallBack cb;
    public ClientWebView(CallBack cb) {
        this.cb = cb;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            view.loadUrl(url);
        } catch (Exception e) {
            Log.e("ClientWebView", "shouldOverrideUrlLoading : " + e);
        }
        // Returning true tells WebView the navigation was handled here, because loadUrl was
        // already called above.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        cb.onSucess(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        cb.onLoading(view,url);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        cb.onError(view, errorCode, description, failingUrl);
    }
}
