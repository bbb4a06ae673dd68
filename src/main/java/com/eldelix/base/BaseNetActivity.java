/*
 * Base for activities that send one JSON request to a given URL through a DynamicRequestTask on a
 * background thread. onCreate must run first because it builds the NetResultHandler that every
 * task posts to. On success code 100 the handler calls handleResponse, which subclasses override
 * to act on resultJson.
 */
package com.eldelix.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldelix.R;
import com.eldelix.net.request.DynamicRequestTask;

import org.json.JSONObject;

public class BaseNetActivity extends BaseActivity {
	protected Context context;
	protected DynamicRequestTask requestTask;
	protected JSONObject requestJson;
	protected Handler handler;
	protected boolean loading;

	/** 服务端返回的数据 */
	protected JSONObject resultJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		this.context = this;
		handler = new NetResultHandler();
	}

	/**
	 * Each call replaces requestTask, so handleResponse reads the result of the latest request.
	 */
	public final void startRequest(JSONObject json, String url) {
		this.context = this;
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		requestTask = new DynamicRequestTask(context, handler);
		requestTask.setParams(json);
		requestTask.setUrl(url);
		new Thread(requestTask).start();
	}

	/**
	 * Called by the handler only for code 100; overriders call super first to have resultJson set.
	 */
	public void handleResponse(final Message msg) {
		if (msg.what == 100) {
			resultJson = requestTask.getResult();
		} else {
			resultJson = null;
		}
	}

	final class NetResultHandler extends Handler {
		@Override
		public final void handleMessage(final Message msg) {
			// Cleared for every message code, success or failure.
			loading = false;
			switch (msg.what) {
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			case 100:
				dismissProgressDialog();
				handleResponse(msg);
				break;
			// On failure handleResponse is not called, so resultJson keeps its previous value.
			case 101:
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	}
}
