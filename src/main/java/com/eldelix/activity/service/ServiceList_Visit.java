/*
 * Shows the visit-service screen: a list of services under a paged banner, filled by a background
 * loader. onCreate wires up the list adapter, the item click that opens the detail screen, and the
 * pager with its circle indicator. It then shows a progress dialog and starts ServiceListLoader on
 * a new thread. The loader reports back through messageHandler, whose handleMessage runs on the
 * main thread and either fills both adapters from the loader's getters or shows an error.
 */
package com.eldelix.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eldelix.R;
import com.eldelix.activity.service.detail.ServiceDetail2;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.CirclePageIndicator;
import com.eldelix.custom_widget.PageIndicator;
import com.eldelix.fragment.index.MyViewPagerAdapter;
import com.eldelix.net.request.ServiceListLoader;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

// 到访服务列表界面
public class ServiceList_Visit extends BaseActivity {
    Context activity;
    private RelativeLayout visitTopLayout;
    private RelativeLayout notOpenVisitLayout;

    private ListView serviceListView;
    ServiceListViewAdapter listAdapter;
    private static Handler mainHandler;
    public Handler messageHandler;
    private ServiceListLoader serviceTask;

    private ViewPager viewPager; // android-support-v4中的滑动组件
    private PageIndicator pageIndicator;// 设置页卡标签下标
    private MyViewPagerAdapter pagerAdapter;
    public static String selectedCity = null; // 所选择的城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        this.setContentView(R.layout.activity__visit_service_list);
        activity = this;

        // This handler is created on the main thread in onCreate, so messages the loader posts
        // from its worker thread are handled on the UI thread, where the adapters may be touched.
        messageHandler = new ServiceListMessageHandler();
        mainHandler = new Handler();

        serviceListView = (ListView) this.findViewById(R.id.lv_visit_service);
        listAdapter = new ServiceListViewAdapter(activity);
        serviceListView.setAdapter(listAdapter);

        visitTopLayout = (RelativeLayout) this.findViewById(R.id.layout_visit_top);
        notOpenVisitLayout = (RelativeLayout) this.findViewById(R.id.layout_not_openVisit);

        this.initBackButton();

        // 设置item的监听事件
        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    // 获取选中项的对象
                    JSONObject mJsonObject = (JSONObject) listAdapter.getItem(arg2);
                    Intent intent = new Intent();
                    intent.setClass(activity, ServiceDetail2.class);
                    // The whole row is passed as its JSON text under the key
                    // serviceDetailJsonObject, so the detail screen receives every field the list
                    // row has.
                    intent.putExtra("serviceDetailJsonObject", mJsonObject.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The not-open notice is always hidden and the list shown here, and nothing in this class
        // switches them back.
        notOpenVisitLayout.setVisibility(View.GONE);
        serviceListView.setVisibility(View.VISIBLE);

        // viewpage 切换页卡显示
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new MyViewPagerAdapter(activity);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // 设置页卡标签下标
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new MyOnPageChangeListener());

        // The city code is read once here, so a later change to MyApplication.cityCode does not
        // reload this screen.
        String cityCode = MyApplication.cityCode;

        showProgressDialog(activity.getResources().getString(R.string.common_toast_net_prompt_submit));
        // The loader gets messageHandler and this context. Both adapters must already exist at
        // this point because the handler writes to them as soon as data arrives.
        serviceTask = new ServiceListLoader(activity, messageHandler, "", "", cityCode);
        new Thread(serviceTask).start();
    }


    final class ServiceListMessageHandler extends Handler {
        public final void handleMessage(Message msg) {
            int returnResultCode = msg.what;

            switch (returnResultCode) {

                // 100 means the loader has data ready; the old rows and banner images are cleared
                // first so a repeated load replaces rather than appends.
                case 100:// 正确返回数据
                {
                    dismissProgressDialog();
                    // Reads the results from the same loader instance the thread ran, after that
                    // loader has signalled code 100.
                    ArrayList<JSONObject> list = serviceTask.getServices();
                    listAdapter.clear();
                    listAdapter.add(list);
                    pagerAdapter.clear();
                    pagerAdapter.add(serviceTask.getAdvertisements());
                }
                break;

                case 101: // 下载数据失败
                    // On failure the dialog is closed and a toast is shown, while any rows already
                    // in the list stay in place.
                    dismissProgressDialog();
                    DialogUtils.showToastMsg(ServiceList_Visit.this.activity, ServiceList_Visit.this.activity.getResources()
                            .getString(R.string.common_toast_net_down_data_fail), 0);
                    break;

                case -99999:// 服务器没有连接到
                    showMessageDialog(ServiceList_Visit.this.activity.getResources().getString(
                            R.string.common_toast_net_not_connect));
                    break;
            }

        }
    }

    // viewpage 滑动监听
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
        }

    }

}
