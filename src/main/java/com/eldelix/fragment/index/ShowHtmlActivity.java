/*
 * A screen made of one WebView; onCreate sets the layout, wires the back button from the base
 * activity, then loads the address passed in the intent.
 */
package com.eldelix.fragment.index;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;

/** 显示网页：loads the page named by the "linkUrl" extra in a WebView, following its links inside. */
public class ShowHtmlActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_html);
		initBackButton();
		WebView webView = (WebView) findViewById(R.id.webView);
		// The client has to be set before loadUrl, so that the first load and any redirect stay in
		// this view too.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("linkUrl"));
	}
}
