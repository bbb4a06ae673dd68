/*
 * Lists the service items of one technician and opens ServiceDetail for a tapped item. When the
 * static JskillWorker is set, onActivityCreated starts two requests. One is a SkillWorkerInfoTask
 * run on its own thread and given SkillWorkerHandler, which reads the task's result into fields.
 * The other is the base-class project request, whose reply netCallBack puts into the list. A tap
 * merges the stored worker fields into the chosen item and passes it on as a JSON string.
 */
package com.eldelix.activity.technician.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.activity.service.detail.ServiceDetail;
import com.eldelix.fragment.BaseNetFragment;
import com.eldelix.net.request.SkillWorkerInfoTask;
import com.eldelix.util.JsonUtil;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技工详情之技工所有服务项目
 */
public class FragmentServiceItemMarkFisetVisible extends BaseNetFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.activity_technician_detail_fragment_service, container, false);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Unlike FragmentComment, loading starts here rather than on first visibility;
        // setUserVisibleHint only clears this flag.
        this.isFirstVisible = true;
        // Created on the main thread here, so the messages it receives are handled on the main
        // thread.
        this.mHandler3 = new SkillWorkerHandler();
        mContext = getActivity();

        initWidget();
        pageNumber = 0;
        // The worker's own fields, which a tapped item carries to ServiceDetail.
        if (JskillWorker != null) {
            getSkillWorkerInfo(JskillWorker.optString("skillWorkerID", "-1"));
        }
        // Sends nothing when JskillWorker is null, so the list then stays empty.
        netCall(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && this.isFirstVisible) {
            this.isFirstVisible = !this.isFirstVisible;
        }
    }

    private boolean isFirstVisible;

    private View rootLayout;
    private ListView listView;
    private ServiceItemListAdapter serviceItemListAdapter;
    private SkillWorkerInfoTask getSkillWorkerInfo;
    private Handler mHandler3;
    private Context mContext;
    /**
     * Public static worker object, read here and by FragmentComment; when null, neither request in
     * onActivityCreated is made.
     */
    public static JSONObject JskillWorker;

    private void initWidget() {
        this.listView = (ListView) this.rootLayout.findViewById(R.id.listView);
        serviceItemListAdapter = new ServiceItemListAdapter(getActivity());

        this.listView.setAdapter(serviceItemListAdapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Worker fields the handler has not filled yet are null, and org.json's put
                // removes the key for a null value, so an item tapped before the worker info
                // arrives is passed without them. headIconUrl comes straight from JskillWorker and
                // defaults to an empty string.
                JSONObject jService = (JSONObject) parent.getAdapter().getItem(position);
                //设置显示的技工
                try {
                    jService.put("isSkillWorkPost", true);
                    jService.put("identityCard", identityCard);
                    jService.put("identityCardVerify", identityCardVerify);
                    jService.put("certificate", certificate);
                    jService.put("certificateVerify", certificateVerify);
                    jService.put("distance", distance);
                    jService.put("workExperience", workExperience);
                    jService.put("skillGrade", skillGrade);
                    jService.put("intro", intro);
                    if (JskillWorker != null) {
                        jService.put("headIconUrl", JskillWorker.optString("headIconUrl", ""));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The item, with the merged fields, goes out under serviceDetailJsonObject; after
                // ServiceDetail is started, TechnicianDetail2.instance is finished.
                Intent intent = new Intent();
                intent.setClass(mContext, ServiceDetail.class);
                intent.putExtra("serviceDetailJsonObject", jService.toString());
                startActivity(intent);

                TechnicianDetail2.instance.finish();
            }
        });
    }

    private void getSkillWorkerInfo(String skillWorkerID) {
        // The progress dialog is closed in the handler's 100 and 101 branches.
        showCustomCircleProgressDialog(null, getString(R.string.common_toast_net_prompt_submit));
        getSkillWorkerInfo = new SkillWorkerInfoTask(mContext, mHandler3, skillWorkerID);
        // 设置请求任务
        new Thread(getSkillWorkerInfo).start();
    }

    // 当前条目索引
    private int currentItemIndex;
    // 当前ListVew条目显示的ID
    private String currentShowId;
    // 当前时间标识
    private String currentTime;
    private boolean isLoading;
    private long currentViewId = -1;

    // 处理技工信息请求的结果
    final class SkillWorkerHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            isLoading = false;

            switch (msg.what) {
                case 100:
                    closeCustomCircleProgressDialog();

                    // 返回结果中 skillWorker 字段是技工信息的 JSON 字符串
                    skillWorkerID = JskillWorker.optString("skillWorkerID", "-1");
                    JSONObject JskillWorker = getSkillWorkerInfo.getResult();
                    // distance is read from the outer result, the remaining fields from the nested
                    // skillWorker object.
                    distance = JskillWorker.optString("distance");
                    String sweet = JskillWorker.optString("skillWorker");
                    JSONObject JskillWorker2 = null;
                    try {
                        // If "skillWorker" is not valid JSON, an empty object is used and the
                        // reads after it give empty strings.
                        JskillWorker2 = new JSONObject(sweet);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        JskillWorker2 = new JSONObject();
                    }
                    skillWorkerName = JskillWorker2.optString("skillWorkerName");
                    identityCard = JskillWorker2.optString("identityCard");
                    identityCardVerify = JskillWorker2.optString("identityCardVerify");
                    certificate = JskillWorker2.optString("certificate");
                    certificateVerify = JskillWorker2.optString("certificateVerify");
                    intro = JskillWorker2.optString("intro");
                    workExperience = JskillWorker2.optString("workExperience");
                    skillGrade = JskillWorker2.optString("skillGrade");
                    break;

                case 101:
                    closeCustomCircleProgressDialog();

                    Toast_Util.showToast(mContext, getString(R.string.common_toast_net_down_data_fail));
                    break;

                case -99999:
                    setCustomDialog(getString(R.string.common_toast_net_not_connect), true);
                    break;
            }
        }
    }

    private void initListViewAdapter() {
        this.netCall(null);
    }

    public void netCall(JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }

        // The parameters are added and the request is sent only when the worker object is set.
        JSONObject jSkillWorker = JskillWorker;
        if (jSkillWorker != null) {
            try {
                params.put("skillWorkerID", jSkillWorker.optString("skillWorkerID", "-1"));
                params.put("isGetProject", 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.netCall(params, "skill_GetSkillWorkerInfo");
        }
    }

    @Override
    public void netCallBack(Message msg) {
        super.netCallBack(msg);

        // projectList replaces the previous rows; a null outJson leaves the list unchanged.
        if (this.outJson != null) {
            ArrayList<JSONObject> skillItems = JsonUtil.jsonArray2List(this.outJson.optJSONArray("projectList"));

            this.serviceItemListAdapter.clear();
            this.serviceItemListAdapter.add(skillItems);
        }
    }

    private int pageNumber;
    /**
     * These strings are filled by the handler's 100 branch and are null before it runs; all but
     * skillWorkerID and skillWorkerName are merged into a tapped item.
     */
    private String distance;
    private String identityCard;
    private String identityCardVerify;
    private String certificate;
    private String certificateVerify;
    private String skillGrade;
    private String intro;
    private String workExperience;
    private String skillWorkerID;
    private String skillWorkerName;
}
