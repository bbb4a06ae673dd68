/*
 * Lists a technician's evaluations, loaded only when the fragment first becomes visible. The view
 * is inflated up front, but the widgets and the request wait for the first visible hint. The
 * request takes the worker ID from the static JskillWorker of FragmentServiceItemMarkFisetVisible.
 * netCallBack replaces the list contents with the reply's evaluateList.
 */
package com.eldelix.activity.technician.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.fragment.BaseNetFragment;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技工详情之评论
 */
public class FragmentComment extends BaseNetFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.activity_service_detail_fragment_comment, container, false);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here, so a visible hint that arrives before this point finds the flag false, its
        // default, and loads nothing.
        this.isFirstVisible = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstVisible) {
            // Cleared before loading so that later visible hints neither rebuild the widgets nor
            // send the request again.
            this.isFirstVisible = !isFirstVisible;

            mContext = getActivity();

            initWidget();

            //首次可见时初始化控件并请求评论数据
            this.netCall(null);
        }
    }

    private boolean isFirstVisible;

    private View rootLayout;
    private Context mContext;
    private ListView listView;
    private FragmentCommentListAdapter fragmentCommentListAdapter;

    private void initWidget() {
        this.listView = (ListView) this.rootLayout.findViewById(R.id.listView);

        // Created once, on first visibility; each reply clears it and refills it.
        fragmentCommentListAdapter = new FragmentCommentListAdapter(mContext);

        this.listView.setAdapter(fragmentCommentListAdapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    // 当前条目索引
    private int currentItemIndex;
    // 当前ListVew条目显示的ID
    private String currentShowId;
    // 当前时间标识
    private String currentTime;
    private boolean isLoading;

    private long currentViewId = -1;

    private int pageNumber = 0;

    private void initListViewAdapter() {
        this.netCall(null);
    }

    public void netCall(JSONObject params) {
        if(params==null){
            params = new JSONObject();
        }

        // A worker object with no skillWorkerID sends "-1" as the ID.
        JSONObject jSkillWorker = FragmentServiceItemMarkFisetVisible.JskillWorker;
        try {
            params.put("skillWorkerID", jSkillWorker.optString("skillWorkerID", "-1"));
            params.put("isGetProject", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.netCall(params,"project_GetEvaluate");
    }

    @Override
    public void netCallBack(Message msg) {
        super.netCallBack(msg);

        // When outJson is non-null, the previous rows are cleared and the evaluateList array,
        // converted to a list of objects, becomes the new contents; otherwise the list is left as
        // it was.
        if(this.outJson!=null) {
            ArrayList<JSONObject> evaluateList = JsonUtil.jsonArray2List(this.outJson.optJSONArray("evaluateList"));

            this.fragmentCommentListAdapter.clear();
            this.fragmentCommentListAdapter.add(evaluateList);
        }
    }
}
