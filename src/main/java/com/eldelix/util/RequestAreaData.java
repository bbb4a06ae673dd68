/*
 * Loads area data on a background thread. When message 100 reaches the handler, the task's
 * response is stored in MyApplication.outObj and its areaList array is handed over as a list.
 */
package com.eldelix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldelix.base.MyApplication;
import com.eldelix.net.request.AreaListTask;

public class RequestAreaData {
	private static RequestAreaData instance;
	private MyHandler mHandler;

	private Context mContext;
	private AreaListTask getAreaJson;

	/**
	 * Synchronized, so concurrent callers share a single instance.
	 */
	public static synchronized RequestAreaData getInstance() {
		if (instance == null) {
			instance = new RequestAreaData();
		}
		return instance;
	}

	public void initJsonData(Context context) {
		mContext = context;
		// A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
		// that has one, such as the main thread.
		mHandler = new MyHandler();
		getAreaJson = new AreaListTask(mContext, mHandler);

		Thread thread = new Thread(getAreaJson);
		thread.start();
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100 :
					MyApplication.outObj = getAreaJson.getResponse();
					HandleDistrictInfo_test.initData(JsonUtil.jsonArray2List(MyApplication.outObj.optJSONArray("areaList")));
					break;
				default :
					break;
			}
		}

	}

}
