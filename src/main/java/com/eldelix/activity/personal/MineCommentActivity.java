/*
 * Shows the signed-in user's evaluations as a list. onCreate wires the list to a
 * MineCommentListAdapter, attaches the back handler and sends a request carrying the user ID
 * through the base class's startRequest. When the reply arrives, handleResponse lets the base
 * class process it first, then replaces the adapter's rows with the "evaluateList" array read from
 * resultJson.
 */
package com.eldelix.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.base.BaseNetActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineCommentActivity extends BaseNetActivity {
	
	private Context context;
	private LinearLayout backLayout;
	private ListView listView;
	private MineCommentListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_comment);
		context = this;
		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MineCommentListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// item clicks are not handled
			}
		});
		// Must run after backLayout is looked up above, since it sets a listener on that view.
		initListeners();
		JSONObject obj = new JSONObject();
		try {
			obj.put("userID", MyApplication.getUserID());
			// If put throws, startRequest is skipped and the list stays empty.
			super.startRequest(obj, "user_EvaluateList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected final void initListeners() {
		View.OnClickListener listener = new BackClickListener();
		backLayout.setOnClickListener(listener);
	}
	
	final class BackClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			int id = v.getId();
			// Only the ll_back1 id finishes the activity; any other id falls to default and does
			// nothing.
			switch (id) {
			case R.id.ll_back1:
				MineCommentActivity.this.finish();
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public final void handleResponse(Message msg) {
		// The base class is called first; resultJson is read only after it returns.
		super.handleResponse(msg);
		if(resultJson != null) {
			// clear() does not redraw by itself; the add(list) below redraws once with only the
			// new rows, so repeated replies do not stack duplicates.
			adapter.clear();
			ArrayList<JSONObject> list = JsonUtil.jsonArray2List(resultJson.optJSONArray("evaluateList"));
			adapter.add(list);
		}
	}
}
