/*
 * Shows a five-tab order screen where each tab's fragment sits in a ViewPager and a TitleIndicator
 * follows it. onCreateView inflates the layout and calls initViews, which fills mTabs through
 * supplyTabs, picks the start tab, and wires the adapter, page listener and indicator. The adapter
 * and this fragment share the same mTabs list, so addTabInfo and addTabInfos only need to notify
 * the adapter. Each resume, and each time the fragment becomes visible to the user, sends an order
 * list request for the current user through the base class netCall.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldelix.R;
import com.eldelix.base.MyApplication;
import com.eldelix.fragment.indicator.TabInfo;
import com.eldelix.fragment.indicator.TitleIndicator;
import com.eldelix.fragment.order.FragmentCompleteComment;
import com.eldelix.fragment.order.FragmentFullMarkFisetVisible;
import com.eldelix.fragment.order.FragmentInProgress;
import com.eldelix.fragment.order.FragmentNotComment;
import com.eldelix.fragment.order.FragmentNotPay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrder extends BaseNetFragment implements ViewPager.OnPageChangeListener {
    public static final String EXTRA_QUIT = "extra.quit";
    public static final String EXTRA_TAB = "tab";
    /**
     * These values equal the ids given to the tabs in supplyTabs, so they can be passed to
     * navigate or getFragmentById.
     */
    public static final int FRAGMENT_FIVE = 4;
    public static final int FRAGMENT_FOUR = 3;
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_THREE = 2;
    public static final int FRAGMENT_TWO = 1;
    private LinearLayout ll_back;
    protected TitleIndicator mIndicator;
    protected ViewPager mPager;
    protected int mCurrentTab = 0;
    /**
     * Stays -1 until initViews runs, then changes only when a scroll comes to rest.
     */
    protected int mLastTab = -1;
    protected ArrayList<TabInfo> mTabs = new ArrayList<>();
    protected MyAdapter myAdapter = null;

    /**
     * Reads tabs from the list it is given, so changes made through addTabInfo show up after
     * notifyDataSetChanged without building a new adapter.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        Context context = null;
        ArrayList<TabInfo> tabs = null;

        public MyAdapter(Context context, FragmentManager fragmentManager, ArrayList<TabInfo> tabs) {
            super(fragmentManager);
            this.tabs = tabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Returns null when there is no list, the position is past its end, or the slot holds
            // no TabInfo.
            if (this.tabs == null || position >= this.tabs.size()) {
                return null;
            }
            TabInfo tabInfo = this.tabs.get(position);
            if (tabInfo != null) {
                fragment = tabInfo.getFragment();
            }
            return fragment;
        }

        // POSITION_NONE: pages are rebuilt whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public int getCount() {
            if (this.tabs == null || this.tabs.size() <= 0) {
                return 0;
            }
            return this.tabs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabInfo tabInfo = this.tabs.get(position);
            // The superclass reuses a fragment the manager already holds for this position,
            // so d always points at the live instance, even after recreation.
            tabInfo.fragment = (Fragment) super.instantiateItem(container, position);
            return tabInfo.fragment;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint and an onResume can arrive close together, and each one sends its own
        // request.
        if (isVisibleToUser) {
            netCall(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        netCall(null);
    }

    public void netCall(JSONObject params) {
        try {
            // A null argument gets a fresh object, so callers may pass null when they have no
            // extra fields.
            if (params == null) {
                params = new JSONObject();
            }
            // JSONObject.put replaces an existing key, so a userID supplied by the caller is
            // always overwritten. If put throws, the trace is printed and no request is sent.
            params.put("userID", MyApplication.getUserID());
            super.netCall(params, "order/getOrderList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netCallBack(Message message) {
        super.netCallBack(message);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_order, null);
        this.mPager = (ViewPager) rootView.findViewById(R.id.pager);
        this.mIndicator = (TitleIndicator) rootView.findViewById(R.id.pagerindicator);
        this.ll_back = (LinearLayout) rootView.findViewById(R.id.ll_back1);
        this.mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
        // This overload takes a resource id, so the colour resource serves as the margin drawable.
        this.mPager.setPageMarginDrawable(R.color.bg_color);
        initViews();
        this.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentOrder.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    private final void initViews() {
        // Order matters here. supplyTabs returns the default tab, and an intent "tab" extra (the
        // same key as EXTRA_TAB) overrides it. The indicator is set up before setCurrentItem, and
        // smoothScroll false jumps straight there. For example, tab=3 opens on the
        // FragmentNotComment page with no animation.
        this.mTabs = new ArrayList<>();
        this.mCurrentTab = supplyTabs(this.mTabs);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            this.mCurrentTab = intent.getIntExtra("tab", this.mCurrentTab);
        }
        this.myAdapter = new MyAdapter(getActivity(), getFragmentManager(), this.mTabs);
        this.mPager.setAdapter(this.myAdapter);
        this.mPager.setOnPageChangeListener(this);
        // Keeps every page alive, five with the default tabs, so switching tabs never tears down a
        // list fragment.
        this.mPager.setOffscreenPageLimit(this.mTabs.size());
        this.mIndicator.init(0, this.mCurrentTab, this.mTabs, this.mPager);
        this.mPager.setCurrentItem(this.mCurrentTab, false);
        this.mLastTab = this.mCurrentTab;
    }

    /**
     * Ids run 0 to 4 and match page positions. The return value 0 makes the first tab the default,
     * and subclasses may override this to supply other tabs.
     */
    protected int supplyTabs(List<TabInfo> list) {
        list.add(new TabInfo(0, getString(R.string.order_viewPager_navigation_full), FragmentFullMarkFisetVisible.class));
        list.add(new TabInfo(1, getString(R.string.order_viewPager_navigation_not_pay), FragmentNotPay.class));
        list.add(new TabInfo(2, getString(R.string.order_viewPager_navigation_in_progress), FragmentInProgress.class));
        list.add(new TabInfo(3, getString(R.string.order_viewPager_navigation_not_comment), FragmentNotComment.class));
        list.add(new TabInfo(4, getString(R.string.order_viewPager_navigation_complete_comment), FragmentCompleteComment.class));
        return 0;
    }

    public TitleIndicator getIndicator() {
        return this.mIndicator;
    }

    /**
     * Depends on initViews having created myAdapter, so calling this before onCreateView throws a
     * NullPointerException.
     */
    public void addTabInfo(TabInfo tabInfo) {
        this.mTabs.add(tabInfo);
        this.myAdapter.notifyDataSetChanged();
    }

    public void addTabInfos(ArrayList<TabInfo> tabInfos) {
        this.mTabs.addAll(tabInfos);
        this.myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Turns the page index into an absolute pixel offset that counts the margin. For example,
        // width 1080, margin 20, position 2 and 300 offset pixels give 2*1100+300 = 2500.
        this.mIndicator.onScrolled((position * (this.mPager.getWidth() + this.mPager.getPageMargin())) + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        this.mIndicator.onSwitched(position);
        this.mCurrentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager's idle state, so mLastTab only catches up once a swipe or
        // programmatic move has settled.
        if (state == 0) {
            this.mLastTab = this.mCurrentTab;
        }
    }

    /**
     * A linear search that returns the first tab with a matching id, or null when none matches.
     */
    protected TabInfo getFragmentById(int id) {
        if (this.mTabs != null) {
            int size = this.mTabs.size();
            for (int index = 0; index < size; index++) {
                TabInfo tabInfo = this.mTabs.get(index);
                if (tabInfo.getId() == id) {
                    return tabInfo;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Scrolls with animation to the page whose tab id matches. An unknown id leaves the pager
     * where it is, and if ids repeat the last match wins.
     */
    public void navigate(int id) {
        int size = this.mTabs.size();
        for (int index = 0; index < size; index++) {
            if (this.mTabs.get(index).getId() == id) {
                this.mPager.setCurrentItem(index);
            }
        }
    }

    // Keeps the saved state bundle non-empty
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(bundle);
    }
}
