/*
 * A balance detail screen that shows the balance from the cached user JSON, then loads detail rows
 * on a background thread through AccountDetailTask. The task reports back through ResultHandler,
 * which was created in onCreate and so runs on the main thread, where the adapter can be touched.
 * A progress dialog is shown before the thread starts and is dismissed by the success and failure
 * codes.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.AccountDetailTask;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 类描述：余额明细
 */
public class AccountDetailActivity extends BaseActivity {
    private Context context;// 上下文
    private LinearLayout backLayout;// 返回
    private TextView balanceText;// 余额数值
    private ListView detailList;// 账户明细列表
    private MingXiListViewAdapter adapter;// 列表适配器
    private ResultHandler handler;// 接收消息并处理
    private AccountDetailTask dataLoader;// 数据加载器
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        this.setContentView(R.layout.activity_account_detail);

        context = this;
        handler = new ResultHandler();
        backLayout = (LinearLayout) findViewById(R.id.ll_back1);
        balanceText = (TextView) findViewById(R.id.tv_yue);
        detailList = (ListView) findViewById(R.id.lv_mingxi);

        // 设置账户余额
        JSONObject data = MyApplication.getUserJSON();
        // optString falls back to a single space when the key is absent; getUserJSON must return a
        // non-null object here.
        balanceText.setText(data.optString("accountBalance", " "));

        // 设置列表
        adapter = new MingXiListViewAdapter(context);
        detailList.setAdapter(adapter);

        // 获取数据
        showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
        // The task gets the handler to post its result; its data list is read only after message
        // 100 arrives.
        dataLoader = new AccountDetailTask(context, handler);
        new Thread(dataLoader).start();
        initBackButton();
    }

    @Override
    protected final void initBackButton() {
        BackClickListener backClickListener = new BackClickListener();
        backLayout.setOnClickListener(backClickListener);
    }

    final class BackClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back1:
                    finish();
                    break;
            }
        }
    }

    /**
     * 类描述：结果处理器
     */
    final class ResultHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            // Reset on every message, including codes that match no case, which are otherwise
            // ignored.
            loading = false;
            switch (msg.what) {
                // The no-connection code shows a message dialog; unlike codes 100 and 101, this
                // branch makes no dismissProgressDialog call.
                case -99999:
                    showMessageDialog(getString(R.string.common_toast_net_not_connect));
                    break;
                case 100:
                    dismissProgressDialog();
                    ArrayList<JSONObject> moreData = dataLoader
                            .getDataList();
                    // Clearing before adding makes a repeated load replace the rows instead of
                    // appending to them.
                    adapter.clear();
                    adapter.add(moreData);
                    break;
                case 101:
                    dismissProgressDialog();
                    DialogUtils
                            .showToastMsg(
                                    context,
                                    getString(R.string.common_toast_net_down_data_fail),
                                    Toast.LENGTH_SHORT);
                    break;
            }
        }
    }
}
