/*
 * Runs one network request from a fragment and delivers its outcome on the main thread. netCall
 * shows the progress dialog, builds a DynamicRequestTask with this fragment's handler, sets its
 * params and url, and starts it on a new Thread. The task posts a Message to NetResultHandler,
 * which closes the dialog and calls netCallBack. Because requestTask is replaced on each call, the
 * reply is always read from the most recently started task.
 */
package com.eldelix.fragment;

import android.os.Handler;
import android.os.Message;

import com.eldelix.R;
import com.eldelix.net.request.DynamicRequestTask;

import org.json.JSONObject;

/**
 * Fragment base that runs a DynamicRequestTask on a background thread and receives its reply on
 * the main thread, as BaseNetActivity does for activities.
 */
public class BaseNetFragment extends BaseFragment {
	protected DynamicRequestTask requestTask;
	/**
	 * Created with the fragment on the main thread, so the task's messages are handled there.
	 */
	protected Handler handler = new NetResultHandler();

	/** 服务端返回的数据 */
	protected JSONObject outJson;

	public void netCall(JSONObject json, String url) {
		showCustomCircleProgressDialog(null, getString(R.string.common_toast_net_prompt_submit));
		requestTask = new DynamicRequestTask(getActivity(), handler);
		requestTask.setParams(json);
		requestTask.setUrl(url);
		new Thread(requestTask).start();
	}

	/** Subclasses override this method. outJson is set to null for every code other than 100. */
	public void netCallBack(Message msg) {
		outJson = msg.what == 100 ? requestTask.getResult() : null;
	}

	final class NetResultHandler extends Handler {
		@Override
		public final void handleMessage(final Message msg) {
			// Replies that come after the fragment has left its activity are ignored, since the
			// dialog calls and getString need an activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// On -99999 the dialog is kept open and its text becomes the not-connected string,
			// with cancelable passed as true.
			case -99999:
				setCustomDialog(getString(R.string.common_toast_net_not_connect), true);
				break;
			case 100:
				closeCustomCircleProgressDialog();
				netCallBack(msg);
				break;
			default:
				closeCustomCircleProgressDialog();
				netCallBack(msg);
				break;
			}
		}
	}
}
