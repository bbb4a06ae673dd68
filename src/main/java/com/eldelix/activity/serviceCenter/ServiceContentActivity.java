/*
 * Shows a question-and-answer list with a back button. onCreate inflates the layout, attaches a
 * ServiceContentListAdapter to the ListView, and fills it with nine JSON objects built in code,
 * each with a question key and an answer key. Item clicks are received but do nothing, and tapping
 * the back layout finishes the activity.
 */
package com.eldelix.activity.serviceCenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务内容（问答列表）Activity
 */
public class ServiceContentActivity extends BaseActivity {
	
	private Context context;
	
	/*定义按钮*/
	private LinearLayout backLayout;//返回按钮
	private ListView listView;
	
	private ServiceContentListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_center_service_content);
		
		context = this;

		/*定义按钮*/
		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		listView = (ListView) findViewById(R.id.listView);
		
		// The adapter is attached before any data is added; its add method calls
		// notifyDataSetChanged, so the rows appear once the list is passed in.
		adapter = new ServiceContentListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				
			}
			
		});
		
		bindListener();
		
		// put throws the checked JSONException, so the whole build sits in one try; on failure the
		// trace is printed and no rows are added, because adapter.add is the last step.
		try {
			ArrayList<JSONObject> outJSONObjectArrayList=new ArrayList<JSONObject>();
			
			JSONObject temp1=new JSONObject();
			temp1.put("question", "问题1111111111111");
			temp1.put("answer", "答案1111111111111");
			outJSONObjectArrayList.add(temp1);
			
			JSONObject temp2=new JSONObject();
			temp2.put("question", "问题222222222222");
			temp2.put("answer", "答案22222222222222");
			outJSONObjectArrayList.add(temp2);
			
			JSONObject temp3=new JSONObject();
			temp3.put("question", "问题33333333333");
			temp3.put("answer", "答案33333333333");
			outJSONObjectArrayList.add(temp3);
			
			// temp4 and temp5 repeat the text of temp2, and the adapter keeps duplicates, so the
			// same pair shows as three separate rows.
			JSONObject temp4=new JSONObject();
			temp4.put("question", "问题222222222222");
			temp4.put("answer", "答案22222222222222");
			outJSONObjectArrayList.add(temp4);
			
			JSONObject temp5=new JSONObject();
			temp5.put("question", "问题222222222222");
			temp5.put("answer", "答案22222222222222");
			outJSONObjectArrayList.add(temp5);
			
			JSONObject temp6=new JSONObject();
			temp6.put("question", "问题444444444444");
			temp6.put("answer", "答案4444444444444444");
			outJSONObjectArrayList.add(temp6);
			
			JSONObject temp7=new JSONObject();
			temp7.put("question", "问题55555555555555");
			temp7.put("answer", "答案55555555555555555555");
			outJSONObjectArrayList.add(temp7);
			
			JSONObject temp8=new JSONObject();
			temp8.put("question", "问题6666666666666666");
			temp8.put("answer", "答案66666666666");
			outJSONObjectArrayList.add(temp8);
			
			JSONObject temp9=new JSONObject();
			temp9.put("question", "问题77777777777");
			temp9.put("answer", "答案777777777");
			outJSONObjectArrayList.add(temp9);
			
			// The list goes in with one call, so the adapter notifies once for all nine rows.
			adapter.add(outJSONObjectArrayList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected final void bindListener() {
		ServiceContentBackListener aboutBackListener = new ServiceContentBackListener();
		backLayout.setOnClickListener(aboutBackListener);
	}
	
	final class ServiceContentBackListener implements View.OnClickListener {
		
		@Override
		public final void onClick(View view) {
			// Only ll_back1 finishes; other ids are ignored.
			switch (view.getId()) {
			
			case R.id.ll_back1:
				finish();
				break;

			default:
				break;
			}
		}
	}
}
