/*
 * Shows a full-screen drop-down list built from a caller-supplied list of JSON objects, labelling
 * each row with its positionName value and reporting the tapped row's positionID and positionName
 * to a callback. showPupupWindow stores the activity, list, label view and callback in shared
 * fields that the inner adapter and click listener read later, creates the popup if none exists
 * for that activity, then shows it below the anchor and highlights defaultID. Tapping a row or the
 * empty area dismisses the popup. All callers share one instance obtained through getInstance.
 */
package com.eldelix.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.bean.HandlePosition_Interface;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProjectPopWindows {

    /**
     * Created lazily by getInstance, with a second null check inside the class lock so that two
     * racing threads do not both construct one.
     */
    private static ProjectPopWindows instance;
    private View showPupWindow = null;
    private LinearLayout pop_area_empty = null;
    private int screen_width = 0;
    private int screen_height = 0;
    private Activity mContext;
    AlphaAnimation alphaAnimation;
    public PopupWindow mPopupWindow = null;
    private TextView mtextView;

    private int sw;
    private int sh;

    private ListView store_service_sortType_lv;
    private MyAdapter adapter;
    private HandlePosition_Interface mhandlePosition_Interface;
    private WindowManager windowManager;

    /**
     * Replaced by reference on each show; the adapter and click listener index into whatever list
     * is stored here when they run.
     */
    private ArrayList<JSONObject> projectlist = new ArrayList<JSONObject>();

    public static ProjectPopWindows getInstance() {
        if (instance == null) {
            synchronized (ProjectPopWindows.class) {
                if (instance == null) {
                    instance = new ProjectPopWindows();
                }
            }
        }
        return instance;
    }

    public void showPupupWindow(Activity context,
                                ArrayList<JSONObject> projectlist, View view, TextView mtextView,
                                HandlePosition_Interface mhandlePosition_Interface, int defaultID) {
        if (this.mContext != context) {
            // A popup built for another activity is not reused.
            mPopupWindow = null;
        }
        this.mContext = context;
        this.mtextView = mtextView;
        // Stored by reference, not copied, so the caller's later edits to the list reach the
        // adapter on its next refresh.
        this.projectlist = projectlist;
        this.mhandlePosition_Interface = mhandlePosition_Interface;
        // getWindowsPIX dereferences mContext and setPop dereferences mtextView, so both run after
        // those fields are assigned.
        getWindowsPIX();
        setPop();
        CommonUtil.log("pop:============================mPopupWindow:"
                + mPopupWindow);
        // View and adapter are built once per activity and reused; the adapter always reads the
        // current projectlist field, so a new list shows up through the later setSelecttion call.
        if (mPopupWindow == null) {
            showPupWindow = LayoutInflater.from(mContext).inflate(
                    R.layout.store_pop, null);
            initPopuWindow(showPupWindow);
            store_service_sortType_lv = (ListView) showPupWindow
                    .findViewById(R.id.store_service_sortType_lv);
            adapter = new MyAdapter();
            store_service_sortType_lv.setAdapter(adapter);
            store_service_sortType_lv
                    .setOnItemClickListener(new MyItemOnClickListener());
            pop_area_empty = (LinearLayout) showPupWindow
                    .findViewById(R.id.pop_area_empty);
            pop_area_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null)
                        mPopupWindow.dismiss();
                }
            });
        }
        // The fade-in runs on every show, a reused popup included.
        showPupWindow.setAnimation(alphaAnimation);
        showPupWindow.startAnimation(alphaAnimation);
        showPupWindow.setFocusable(true);
        // 设置菜单显示的位置
        mPopupWindow.showAsDropDown(view, 0, 0);
        // Replaces the listener from any earlier call; this one does nothing on dismiss.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });
        CommonUtil.log("默认选中的item:" + defaultID);
        // For example, defaultID 2 highlights the third JSON entry, while -1 or a value past the
        // last index highlights no row.
        adapter.setSelecttion(defaultID);
    }

    private void setPop() {
        int l[] = new int[2];
        mtextView.getLocationOnScreen(l);
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // 设置产处动画 alpha,渐变 Animation.
        alphaAnimation.setDuration(300);
    }

    /**
     * Records the current activity's display size into screen_width/screen_height and sw/sh; it
     * requires mContext to be set.
     */
    private void getWindowsPIX() {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screen_width = dm.widthPixels;
        this.screen_height = dm.heightPixels;
        windowManager = (WindowManager) mContext
                .getSystemService(mContext.WINDOW_SERVICE);
        sw = windowManager.getDefaultDisplay().getWidth();
        sh = windowManager.getDefaultDisplay().getHeight();

    }

    /**
     * Wraps the inflated view in a popup filling the parent both ways and makes it focusable so it
     * receives key events while shown.
     */
    public void initPopuWindow(View mPopView) {
        mPopupWindow = new PopupWindow(mPopView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置背景图片
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.update();
        // 设置可触摸
        mPopupWindow.setTouchable(true);
        // 设置是否可以获取焦点
        mPopupWindow.setFocusable(true);
        // 设置可以获取集点
        mPopView.setFocusableInTouchMode(true);
    }

    /**
     * 此方法用来设置当前对象以外的其他对象的透明度， 1为完全不透明，0为完全透明
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    // BaseAdapter 适配器
    class MyAdapter extends BaseAdapter {

        /**
         * -1 means no row is highlighted; it holds defaultID after a show and the tapped position
         * after a click.
         */
        private int index = -1; // 标记当前选中的index

        private void setSelecttion(int index) {
            this.index = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows the current list size, so the same popup can show lists of
            // different lengths across calls.
            return projectlist.size();
        }

        @Override
        public Object getItem(int position) {
            return projectlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView = LayoutInflater.from(mContext).inflate(
                    R.layout.sort_type_lv_item, null);
            TextView tv_sortTypeName = (TextView) mView
                    .findViewById(R.id.tv_sortTypeName);
            // optString with an empty default yields a blank row instead of an exception when an
            // entry lacks positionName.
            tv_sortTypeName.setText(projectlist.get(position).optString(
                    "positionName", ""));
            if (index == position) {
                tv_sortTypeName.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.pop_checked_bg));
            } else {
                tv_sortTypeName.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.white));
            }

            return mView;
        }

    }

    // MyAdapterItem点击事件
    class MyItemOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            adapter.setSelecttion(position);

            if (mhandlePosition_Interface != null) {
                // Both values go out as strings, each empty when its key is absent; an entry
                // {"positionID":7,"positionName":"A"} yields "7" and "A", because optString
                // converts the number to text.
                mhandlePosition_Interface.callBack(projectlist.get(position)
                        .optString("positionID", ""), projectlist.get(position)
                        .optString("positionName", ""));
            }
            if (mPopupWindow != null) {
                CommonUtil.log("mPopupWindow.dismiss();");
                mPopupWindow.dismiss();
            }
        }
    }
}
