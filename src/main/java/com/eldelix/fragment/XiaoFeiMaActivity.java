/*
 * Loads a list of codes on a background thread and shows them in a list, or an empty layout when
 * there are none. onCreate wires the list, empty layout and back button, shows a progress dialog
 * and starts ExchangeCodeListTask. The task reports through XiaoFeiMaHandler. On 100 the handler
 * refills the adapter from the task's result and switches between list and empty layout; on 101 it
 * shows a failure toast.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.ExchangeCodeListTask;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class XiaoFeiMaActivity extends BaseActivity{
	
	private Context context;
	private Handler handler;
	private ListView listView;
	private ImageView emptyImageView;
	private RelativeLayout emptyLayout;
	private LinearLayout backLayout;

    private XiaoFeiMaAdapter adapter;
	private ExchangeCodeListTask orderTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		context = this;

		setContentView(R.layout.activity_xiaofeima);
		// The handler is created in onCreate, on the main thread, so task messages are handled
		// there; it must exist before the task starts below.
		handler = new XiaoFeiMaHandler();
		
		listView = (ListView) findViewById(R.id.lv_xiaofeima);
		emptyImageView = (ImageView) findViewById(R.id.iv_wuxiaofeima);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_wuxiaofeima);
		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		
		adapter = new XiaoFeiMaAdapter(context);
		listView.setAdapter(adapter);

        // The empty layout stays hidden until the first result arrives.
        emptyLayout.setVisibility(View.GONE);
        
        backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		showProgressDialog(context.getResources().getString(R.string.common_toast_net_prompt_submit));
		orderTask = new ExchangeCodeListTask(context,handler);
		new Thread(orderTask).start();
	}
	
	final class XiaoFeiMaHandler extends Handler{
		@Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case -99999:
                    // This branch shows the not-connected message and does not dismiss the
                    // progress dialog.
                    XiaoFeiMaActivity.this.showMessageDialog(context.getResources().getString(R.string.common_toast_net_not_connect));
                    break;
				case 100:
					dismissProgressDialog();
					// The result is read from the task object itself after it signals 100.
					ArrayList<JSONObject> arrayList = orderTask.getExchangeCodes();
					adapter.clear();
					adapter.add(arrayList);
					adapter.notifyDataSetChanged();
					// Zero codes hide the list and show the empty layout; any other count does the
					// reverse.
					if(arrayList.size() == 0){
						listView.setVisibility(View.INVISIBLE);
						emptyLayout.setVisibility(View.VISIBLE);
					}else {
						emptyLayout.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
					}
					break;
				case 101:
					dismissProgressDialog();
					DialogUtils.showToastMsg(context,context.getResources().getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
					break;
			default:
				break;
			}
		
		}
	}
}
