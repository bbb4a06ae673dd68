/*
 * Shows the web payment page whose URL arrives in the ALIPAY_URL extra, with JavaScript and zoom
 * enabled and all navigation kept inside its WebView. The on-screen back button and the system
 * back key both go through onBackPressed, which reads the MYHUTUO extra to decide whether to open
 * the home screen before closing.
 */
package com.eldelix.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.home.HomeActivity;
import com.eldelix.util.CommonUtil;

public class AliPay_WebView_Activity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ImageButton backButton;
	private String aliPayUrl;

	/**
	 * Holds the MYHUTUO extra; 1 marks a caller from the order list, for which back simply closes
	 * this screen.
	 */
	private int orderFlag=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.alipay_webview);
        backButton=(ImageButton)findViewById(R.id.ibt_alipay__back);
        backButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.alipay_webView);  
        // 启用JavaScript   
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
        	   @Override  
        	   public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        	    // Returning false lets this WebView load each link itself instead of handing it to
        	    // another app.
        	    return false;//交给WebView自己加载
        	   }  
        });  
        WebSettings webSettings = webView.getSettings();  
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//缩放至屏幕的大小  
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小  
        //设置可以支持缩放  
        webSettings.setBuiltInZoomControls(true);//设置出现缩放工具  
        webSettings.setSupportZoom(true);  
        //按概览模式加载，内容缩放以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);  
        
        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        aliPayUrl = bundle.getString("ALIPAY_URL");
        // A missing flag reads as 0, which counts as not coming from the order list.
        orderFlag=bundle.getInt("MYHUTUO", 0);
        CommonUtil.log("网页版支付宝url:"+aliPayUrl);
        //加载支付网页  
        webView.loadUrl(aliPayUrl);  
    }
    @Override
	public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.ibt_alipay__back:
    		onBackPressed();
    		break;
    	}
	}
	@Override
	public void onBackPressed() {
		CommonUtil.log("=======================MY_HUTUO_ORDER:"+orderFlag);
		// Any value other than 1, including the default 0, opens HomeActivity on tab index 3
		// before this screen finishes.
		if (orderFlag != 1) {
			Intent intent2 = new Intent(AliPay_WebView_Activity.this,
					HomeActivity.class);
			intent2.putExtra("tabIndex", 3);
			startActivity(intent2);// 回到首页第4个标签页
		}
		finish();
	}
}
