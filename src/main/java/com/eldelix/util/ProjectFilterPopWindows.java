/*
 * Builds and shows a full-screen drop-down list of four sort options whose labels come from string
 * resources, and reports the tapped option to a caller-supplied callback. showPupupWindow is the
 * entry point: it stores the activity, label view and callback in shared fields, reloads the
 * labels, prepares a fade-in, creates the popup if none exists for that activity, then shows it
 * below the anchor and highlights defaultID. The inner adapter and click listener read those same
 * fields, so they see whatever the latest call stored. Tapping an item or the empty area dismisses
 * the popup.
 */
package com.eldelix.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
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
import com.eldelix.activity.adapter.Address_ChildAdapter;
import com.eldelix.activity.adapter.Address_GroupAdapter;
import com.eldelix.bean.HandleSortType_Interface;

/**
 * Process-wide singleton that shows a four-entry sort-type menu as a full-screen popup dropped
 * below an anchor view. Each call to showPupupWindow rebinds the activity, label and callback, but
 * the popup and its adapter are built once per activity and then reused.
 */
public class ProjectFilterPopWindows {

    /**
     * Created lazily by getInstance; the second null check inside the class lock keeps two threads
     * that both saw null from each constructing one.
     */
    private static ProjectFilterPopWindows instance;
    private View showPupWindow = null;
    private LinearLayout pop_area_empty = null;
    private ListView childListView = null;
    private Handler mHandler;
    private Address_GroupAdapter groupAdapter = null;
    private Address_ChildAdapter childAdapter = null;
    private String[] GroupNameArray;
    private String[] childNameArray;
    private String mCurrentAreaCode, mCurrentAreaName;
    private WindowManager windowManager;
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
    private HandleSortType_Interface mhHandleSortType_Interface;

    /**
     * Label resource IDs in display order; a row's position is its index here, and that position
     * is what the callback receives.
     */
    private int[] sortType_arr_ID = {R.string.tuijian, R.string.near_fromMine, R.string.price_low, R.string.order_more};
    /**
     * Filled by addSortType on each show; its length must stay equal to sortType_arr_ID.length,
     * since both are indexed with the same i.
     */
    private String[] sortType_arr = new String[4];

    public static ProjectFilterPopWindows getInstance() {
        if (instance == null) {
            synchronized (ProjectFilterPopWindows.class) {
                if (instance == null) {
                    instance = new ProjectFilterPopWindows();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves each label through the current activity's resources, so it must run after mContext
     * is assigned.
     */
    private void addSortType() {
        for (int i = 0; i < sortType_arr_ID.length; i++) {
            sortType_arr[i] = mContext.getResources().getString(sortType_arr_ID[i]);
        }
    }

    public void showPupupWindow(Activity context, View view, TextView mtextView, HandleSortType_Interface mhHandleSortType_Interface, int defaultID) {
        if (this.mContext != context) {
            // A popup built for another activity is not reused.
            mPopupWindow = null;
        }
        this.mContext = context;
        this.mtextView = mtextView;
        this.mhHandleSortType_Interface = mhHandleSortType_Interface;
        // Order matters here: addSortType and getWindowsPIX dereference mContext and setPop
        // dereferences mtextView, so the fields above are assigned first.
        addSortType();
        initHandle();
        getWindowsPIX();
        setPop();
        CommonUtil.log("pop:============================mPopupWindow:" + mPopupWindow);
        // The popup view and its listeners are created once per activity.
        if (mPopupWindow == null) {
            showPupWindow = LayoutInflater.from(mContext).inflate(R.layout.store_pop, null);
            initPopuWindow(showPupWindow);
            store_service_sortType_lv = (ListView) showPupWindow.findViewById(R.id.store_service_sortType_lv);
            adapter = new MyAdapter();
            store_service_sortType_lv.setAdapter(adapter);
            store_service_sortType_lv.setOnItemClickListener(new MyItemOnClickListener());
            pop_area_empty = (LinearLayout) showPupWindow.findViewById(R.id.pop_area_empty);
            pop_area_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null)
                        mPopupWindow.dismiss();
                }
            });
        }
        // Runs on every show, reused popup included, so the list fades from alpha 0 to 1 over 300
        // ms each time.
        showPupWindow.setAnimation(alphaAnimation);
        showPupWindow.startAnimation(alphaAnimation);
        showPupWindow.setFocusable(true);
        // 设置菜单显示的位置  
        mPopupWindow.showAsDropDown(view, 0, 0);
        // Replaces any listener set by an earlier call; this one does nothing on dismiss.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });
        CommonUtil.log("默认选中的item:" + defaultID);
        // Called last so the highlight reflects defaultID even when the adapter is reused; a value
        // outside 0..3, such as -1, matches no position in getView and leaves every row white.
        adapter.setSelecttion(defaultID);
    }

    /**
     * Builds a fresh animation on each show, because the one from an earlier call may already have
     * finished.
     */
    private void setPop() {
        int l[] = new int[2];
        mtextView.getLocationOnScreen(l);
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        //设置产处动画 alpha,渐变 Animation.  
        alphaAnimation.setDuration(300);
    }

    /**
     * Records the current activity's display size into screen_width/screen_height and sw/sh; it
     * needs mContext to be set first.
     */
    private void getWindowsPIX() {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screen_width = dm.widthPixels;
        this.screen_height = dm.heightPixels;
        windowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        sw = windowManager.getDefaultDisplay().getWidth();
        sh = windowManager.getDefaultDisplay().getHeight();

    }

    /**
     * A new Handler is made on each show and, through the no-argument constructor, tied to the
     * looper of the calling thread; on message 0 it loads the district names for mCurrentAreaName
     * into childAdapter and refreshes both adapters.
     */
    private void initHandle() {
        // 初始化handler 获取数据成功与否的回调函数
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        childNameArray = HandleDistrictInfo_test.mDistrictNamesMap.get(mCurrentAreaName);
                        childAdapter.setChildData(childNameArray);
                        childAdapter.notifyDataSetChanged();
                        groupAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Wraps the inflated view in a popup sized to fill the parent both ways; it is focusable so it
     * receives key events while shown.
     */
    public void initPopuWindow(View mPopView) {
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
     * 此方法用来设置当前对象以外的其他对象的透明度，  1为完全不透明，0为完全透明  
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0  
        mContext.getWindow().setAttributes(lp);
    }


    //BaseAdapter 适配器
    class MyAdapter extends BaseAdapter {

        /**
         * -1 means no row is highlighted; setSelecttion sets it to defaultID on show or to the
         * tapped position on click.
         */
        private int index = -1;  //标记当前选中的index

        /**
         * notifyDataSetChanged makes the list call getView again, which moves the highlight to the
         * new index.
         */
        private void setSelecttion(int index) {
            this.index = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sortType_arr.length;
        }

        @Override
        public Object getItem(int position) {
            return sortType_arr[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView, so each row's
            // text and background are set fresh from sortType_arr and index.
            View mView = LayoutInflater.from(mContext).inflate(R.layout.sort_type_lv_item, null);
            TextView tv_sortTypeName = (TextView) mView.findViewById(R.id.tv_sortTypeName);
            tv_sortTypeName.setText(sortType_arr[position]);
            if (index == position) {
                tv_sortTypeName.setBackgroundColor(mContext.getResources().getColor(R.color.pop_checked_bg));
            } else {
                tv_sortTypeName.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            return mView;
        }

    }

    //MyAdapterItem点击事件
    class MyItemOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The highlight is updated before the callback and the dismissal; the callback gets
            // the position and its label, so tapping the second row passes 1 and the
            // R.string.near_fromMine text.
            adapter.setSelecttion(position);

            if (mhHandleSortType_Interface != null) {
                mhHandleSortType_Interface.callBack(position, sortType_arr[position]);
            }
            if (mPopupWindow != null) {
                CommonUtil.log("mPopupWindow.dismiss();");
                mPopupWindow.dismiss();
            }
        }
    }
}
