package cn3158.search.widget;

import android.webkit.WebView;

/**
 * @description 主要用于处理网页加载的回调接口
 */
public interface CallBack {

	/**加载中*/
	void onLoading(WebView view, String url);

	/**加载成功*/
	void onSucess(WebView view, String url);

	/**加载失败*/
	void onError(WebView view, int errorCode, String description,
				 String failingUrl);
}
