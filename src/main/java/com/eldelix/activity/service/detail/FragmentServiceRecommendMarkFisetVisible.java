/*
 * Shows a recommendation page: a web view that renders the HTML in the static html field, and an
 * image loaded from the static imgurl field. Both statics are read once, when onActivityCreated
 * calls initWidget after the view is inflated, so they must be set before that point. After that,
 * setDate can replace the web content.
 */
package com.eldelix.activity.service.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.eldelix.R;
import com.eldelix.fragment.BaseFragment;
import com.eldelix.util.GetDataType;
import com.nostra13.universalimageloader.core.ImageLoader;

// 热门推荐
@SuppressLint({"HandlerLeak", "InflateParams"})
public class FragmentServiceRecommendMarkFisetVisible extends BaseFragment {

    // Shared by every instance of this fragment, so assigning it later does not update a view that
    // is already built.
    public static String imgurl = "";
    public static String html = "";

    private WebView myWebView;
    private ImageView myImageView;
    private boolean isFirstVisible;
    private boolean isLoading;

    private long currentViewId = -1;
    private String currentTime;
    private String currentShowId;
    private int currentItemIndex;

    private Context mContext;
    private View rootLayout;
    private Handler mHandler;
    private int pageNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.activity_service_detail_fragment_recommend, container, false);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler = new RecommendMessageHandler();
        mContext = this.getActivity();

        // Set to true here, after any earlier setUserVisibleHint call, so a visibility hint that
        // arrived before this point is undone.
        isFirstVisible = true;

        initWidget();

        pageNumber = 0;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                // Turns the flag false on the first visible hint, and later hints leave it false.
                isFirstVisible = !isFirstVisible;
            }
        }
    }

    private void initWidget() {
        myWebView = (WebView) rootLayout.findViewById(R.id.webview);
        myImageView = (ImageView) rootLayout.findViewById(R.id.myimagev);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        myWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        ImageLoader.getInstance().displayImage(imgurl, myImageView);
    }

    public void setDate(String url, String date) {
        // Needs myWebView from initWidget, so calling this before onActivityCreated throws a
        // NullPointerException.
        myWebView.loadData(date, "text/html", "utf-8");
    }

    private void getBabyShowList(GetDataType getDataTypeName, final int pageNumber, String currentShowId) {

    }

    final class RecommendMessageHandler extends Handler {
        public final void handleMessage(Message msg) {
            // Every message clears isLoading. The switch has no cases, so msg.what has no effect.
            isLoading = false;
            int returnResultCode = msg.what;
            switch (returnResultCode) {

            }
        }
    }

}
