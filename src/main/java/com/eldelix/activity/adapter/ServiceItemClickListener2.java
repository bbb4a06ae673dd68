/*
 * Handles clicks inside a list of service items; one listener class covers two separate uses
 * chosen by constructor. The three-argument constructor serves the collapse button: it hides the
 * child container and unchecks the group's checkbox. The seven-argument constructor serves the
 * appointment button and the item row, which read the item at position from items and start
 * another activity with context. onClick picks the branch from the clicked view's id, so each
 * listener must be attached to a view whose branch only reads the fields its own constructor set.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreActivity;
import com.eldelix.activity.go_to_store.S_ServiceDetail_InStore;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields set by the other constructor stay at their defaults (0 or null), so which view ids this
 * listener can serve depends on how it was built.
 */
final class ServiceItemClickListener2 implements View.OnClickListener {

    private int              childIndex;
    private List<JSONObject> items;
    /**
     * Index into items of the service this listener belongs to; read by both the appointment
     * branch and the detail branch.
     */
    private int              position;
    private LinearLayout     childContainer;
    private CheckBox         checkBox;
    private Context          context;
    private String           skillWorkerId;
    private String           skillWorkerName;
    private String           skillGradeName;
    private String           storeId;

    /**
     * @param childIndex
     *            选择的子项下标
     * @param childContainer
     *            子项容器
     * @param checkBox
     *            当前组的checkbox
     */
    public ServiceItemClickListener2(int childIndex, LinearLayout childContainer, CheckBox checkBox) {
        super();
        this.childIndex = childIndex;
        this.childContainer = childContainer;
        this.checkBox = checkBox;
    }

    /**
     * Used for the appointment button and the item row, which both need context, items, position
     * and the worker and store strings.
     */
    public ServiceItemClickListener2(Context context, int position, List<JSONObject> items, String skillWorkerId, String skillWorkerName, String skillGradeName, String storeId) {
        super();
        this.position = position;
        this.items = items;
        this.context = context;
        this.skillWorkerId = skillWorkerId;
        this.skillWorkerName = skillWorkerName;
        this.skillGradeName = skillGradeName;
        this.storeId = storeId;
    }

    /**
     * Writes the three worker keys into the given object in place, so the JSONObject held inside
     * items is changed too and keeps these keys on later clicks. It returns that same object, or
     * null if put throws JSONException.
     */
    private static JSONObject fillSkillWorker(JSONObject object, String skillWorkerId, String skillWorkerName, String skillGradeName) {
        try {
            object.put("skillWorkerID", skillWorkerId);
            object.put("skillWorkerName", skillWorkerName);
            object.put("skillGradeName", skillGradeName);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_appoint:
                // When not logged in, shows a toast and opens LoginActivity instead of booking.
                if (!MyApplication.getLoginFlag()) {
                    DialogUtils.showToastMsg(context, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // For example, position 2 takes the third item, adds the worker keys and sends
                    // its JSON text under "sendTechnicalObject" with TYPE 1.
                    JSONObject object = items.get(position);
                    object = fillSkillWorker(object, skillWorkerId, skillWorkerName, skillGradeName);
                    Bundle bundle = new Bundle();
                    intent.setClass(context, S_Apponitment_InStoreActivity.class);
                    bundle.putString("sendTechnicalObject", object.toString());
                    bundle.putInt("TYPE", 1);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                break;
            case R.id.im_bottom_up:
                CommonUtil.log("layout_tech_child_container-------------------------------------------");
                // Both checks are needed because a listener built with the seven-argument
                // constructor has these fields null and would otherwise throw in this branch.
                if (childContainer != null) {
                    childContainer.setVisibility(View.GONE);
                }
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
                break;
            case R.id.layout_child_item2:
                JSONObject jb = items.get(position);
                // A missing servID defaults to "", which falls through to the error toast below,
                // as does an empty storeId.
                String servID = jb.optString("servID", "");
                CommonUtil.log("品牌店铺去服务项详情servID：" + servID);
                CommonUtil.log("品牌店铺去服务项详情storeID：" + storeId);
                if (!TextUtils.isEmpty(servID) && !TextUtils.isEmpty(storeId)) {
                    intent.setClass(context, S_ServiceDetail_InStore.class);
                    intent.putExtra("servID", servID);
                    intent.putExtra("storeID", storeId);
                    context.startActivity(intent);
                } else {
                    Toast_Util.showToast(context, "服务信息有误");
                }
                break;
            default:
                break;
        }
    }
}
