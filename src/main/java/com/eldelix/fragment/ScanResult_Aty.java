/*
 * Activity that displays a web page whose address arrives in the "URL" extra of the starting
 * intent. It registers itself with MyApplication, enables JavaScript and sets wide viewport,
 * overview mode and built-in zoom before loading anything. When there are no extras or the URL is
 * empty, the WebView stays blank.
 */
package com.eldelix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldelix.R;
import com.eldelix.base.MyApplication;

public class ScanResult_Aty extends Activity {

	// 声明WebView变量
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scan_result);
		MyApplication.getInstance().addActivity(this);

		// 获得WebView对象
		webView = (WebView) findViewById(R.id.webView1);

		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());

		// 声明WebSettings子类
		WebSettings webSettings1 = webView.getSettings();

		webSettings1.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		// Wide viewport together with overview mode fits the page to the screen width at first.
		webSettings1.setUseWideViewPort(true);

		// 缩放操作
		webSettings1.setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
		// Built-in zoom controls apply only because setSupportZoom(true) is set just before.
		webSettings1.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放

		webSettings1.setLoadWithOverviewMode(true);

		Bundle extras_receiveIntent = this.getIntent().getExtras();
		 
		if (extras_receiveIntent != null) {
			String URL = extras_receiveIntent.getString("URL");

			// TextUtils.isEmpty covers both null and "", so a missing key loads nothing.
			if (!TextUtils.isEmpty(URL)) {
				webView.loadUrl(URL);
			}
		}
	}

}
