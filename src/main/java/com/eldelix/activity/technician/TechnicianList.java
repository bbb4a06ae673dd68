/*
 * Shows a technician list with three sort tabs (order, distance, level), each backed by its own
 * fragment in R.id.content, plus a dropdown ListView of choices for the current tab. Tab clicks go
 * through setTabSelection, which swaps fragments in one transaction, recolors the tabs and refills
 * the dropdown through initPopListAdapter. Choosing a dropdown row stores its position in a public
 * static field and calls onRefresh on that tab's fragment. The fragments share state through
 * static fields such as currentSelectSort, levelItems and FragmentLevel.level, so onCreate resets
 * them before the first tab is selected.
 */
package com.eldelix.activity.technician;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

public class TechnicianList extends FragmentActivity{
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_technician_list);

        // Must be set before initWidget, which passes it to the dropdown adapter; initWidget must
        // also run before bindListener, whose listeners attach to the views it finds.
        mContext = this;

        initWidget();
        bindListener();

        // -1 means no tab is selected yet: setTabSelection then keeps the dropdown hidden and
        // treats any tab as a change.
        TechnicianList.currentSelectSort = -1;
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores fragments added earlier,
        // so they are looked up by the same tags setTabSelection adds them with and are shown
        // again rather than added twice; on a first launch all three are null.
        fragmentOrder = (FragmentOrder) fragmentManager.findFragmentByTag("fragmentOrder");
        fragmentDistance = (FragmentDistance) fragmentManager.findFragmentByTag("fragmentDistance");
        fragmentLevel = (FragmentLevel) fragmentManager.findFragmentByTag("fragmentLevel");

        // The level dropdown shows whatever levelItems holds, so it starts empty unless the array
        // is replaced before the level tab is picked.
        levelItems = new String[0];
        // Each opening starts with no level chosen (the fragments share the static level).
        FragmentLevel.level = null;

        // A missing extra becomes an empty string, so each fragment's arguments carry a non-null
        // city.
        cityName = this.getIntent().getStringExtra("cityName");
        if(cityName==null){
            cityName = "";
        }

        // First selection: with currentSelectSort at -1 the dropdown is not made visible, the
        // order fragment is added, currentSelectSort becomes 0 and the order items fill the
        // dropdown.
        setTabSelection(0);
    }

    /**
     * Finds the back button and each tab's container, label and arrow, and gives the dropdown an
     * adapter over an empty list that initPopListAdapter fills later.
     */
    private void initWidget(){
        ll_back = (LinearLayout)findViewById(R.id.ll_back1);

        ll_order = (LinearLayout)findViewById(R.id.ll_order);
        tv_order = (TextView)findViewById(R.id.tv_order);
        iv_order = (ImageView)findViewById(R.id.iv_order);

        ll_distance = (LinearLayout)findViewById(R.id.ll_distance);
        tv_distance = (TextView)findViewById(R.id.tv_distance);
        iv_distance = (ImageView)findViewById(R.id.iv_distance);

        ll_level = (LinearLayout)findViewById(R.id.ll_level);
        tv_level = (TextView)findViewById(R.id.tv_level);
        iv_level = (ImageView)findViewById(R.id.iv_level);

        //selectSortListView
        selectSortListView = (ListView)findViewById(R.id.selectSortListView);
        selectedSortListAdapter = new SelectedSortListAdapter(mContext,new ArrayList<String>());
        selectSortListView.setAdapter(selectedSortListAdapter);
    }

    protected void bindListener(){
        // The fragment is non-null here because currentSelectSort only takes a tab's value after
        // setTabSelection has added or shown that tab's fragment; while it is still -1, a click
        // only hides the dropdown.
        selectSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (TechnicianList.currentSelectSort){
                    case 0:
                        selectOrderItem = position;
                        fragmentOrder.onRefresh(selectOrderItem);
                        break;
                    case 1:
                        selectDistanceItem = position;
                        fragmentDistance.onRefresh(selectDistanceItem);
                        break;
                    case 2:
                        selectLevelItem = position;
                        fragmentLevel.onRefresh(selectLevelItem);
                        break;
                }
                if(selectSortListView.isShown()){
                    selectSortListView.setVisibility(View.GONE);
                }
            }
        });

        final TabClickListener tabClickListener = new TabClickListener();
        ll_back.setOnClickListener(tabClickListener);
        ll_order.setOnClickListener(tabClickListener);
        ll_distance.setOnClickListener(tabClickListener);
        ll_level.setOnClickListener(tabClickListener);
    }

    private LinearLayout ll_back;
    private ImageButton img_btn_back;
    private LinearLayout ll_order;
    private LinearLayout ll_distance;
    private LinearLayout ll_level;
    private TextView tv_order;
    private TextView tv_distance;
    private TextView tv_level;
    private ImageView iv_order;
    private ImageView iv_distance;
    private ImageView iv_level;

    private FragmentManager fragmentManager;
    private FragmentOrder fragmentOrder;
    private FragmentDistance fragmentDistance;
    private FragmentLevel fragmentLevel;
    public static String projectCategoryID = null;

    private String cityName;
    public static int currentSelectSort;

    /**
     * Clicking the current tab again only toggles the dropdown and refills it. After the first
     * selection, clicking another tab always leaves the dropdown visible: if it was shown, the
     * first step hides it and the change branch shows it again. Example: order selected, dropdown
     * hidden, distance clicked: dropdown shown, tabs reset, order hidden, distance added or shown,
     * currentSelectSort becomes 1 and the distance items are loaded.
     */
    private void setTabSelection(int type){
        if(selectSortListView.isShown()){
            selectSortListView.setVisibility(View.GONE);
        }else{
            if(TechnicianList.currentSelectSort != -1){
                selectSortListView.setVisibility(View.VISIBLE);
            }
        }
        if(TechnicianList.currentSelectSort != type){
            clearSelection();
            // 开启一个Fragment事务
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
            hideFragments(fragmentTransaction);
            if(TechnicianList.currentSelectSort != -1){
                selectSortListView.setVisibility(View.VISIBLE);
            }

            switch (type) {
                case 0:
                    // 当点击了排序 tab 时，改变控件的图片和文字颜色
                    tv_order.setTextColor(getResources().getColorStateList(R.color.select_sort_text_s_color));
                    iv_order.setImageResource(R.drawable.img_arrow_solid_up);
                    // Each fragment is created on first use with the city as its argument and
                    // tagged so onCreate can find it after recreation; later selections only show
                    // it.
                    if (fragmentOrder == null) {
                        // 如果fragmentOrder为空，则创建一个并添加到界面上
                        fragmentOrder = new FragmentOrder();
                        Bundle bundle = new Bundle();
                        bundle.putString("cityName",cityName);
                        fragmentOrder.setArguments(bundle);
                        fragmentTransaction.add(R.id.content, fragmentOrder,"fragmentOrder");
                    } else {
                        // 如果fragmentOrder不为空，则直接将它显示出来
                        fragmentTransaction.show(fragmentOrder);
                    }
                    break;
                case 1:
                    // 当点击了距离 tab 时，改变控件的图片和文字颜色
                    tv_distance.setTextColor(getResources().getColorStateList(R.color.select_sort_text_s_color));
                    iv_distance.setImageResource(R.drawable.img_arrow_solid_up);
                    if (fragmentDistance == null) {
                        fragmentDistance = new FragmentDistance();
                        Bundle bundle = new Bundle();
                        bundle.putString("cityName",cityName);
                        fragmentDistance.setArguments(bundle);
                        fragmentTransaction.add(R.id.content, fragmentDistance,"fragmentDistance");
                    } else {
                        fragmentTransaction.show(fragmentDistance);
                    }
                    break;
                case 2:
                    // 当点击了等级 tab 时，改变控件的图片和文字颜色
                    tv_level.setTextColor(getResources().getColorStateList(R.color.select_sort_text_s_color));
                    iv_level.setImageResource(R.drawable.img_arrow_solid_up);
                    if (fragmentLevel == null) {
                        fragmentLevel = new FragmentLevel();
                        Bundle bundle = new Bundle();
                        bundle.putString("cityName",cityName);
                        fragmentLevel.setArguments(bundle);
                        fragmentTransaction.add(R.id.content, fragmentLevel,"fragmentLevel");
                    } else {
                        fragmentTransaction.show(fragmentLevel);
                    }
                    break;
            }
            // Does not throw if the activity state was already saved; the change can then be lost
            // when the state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Set after the transaction so the checks above compare against the previous tab.
        TechnicianList.currentSelectSort = type;
        initPopListAdapter(type);
    }

    public String getSelectCiytName(){
        return this.cityName;
    }

    /**
     * Returns all three tabs to the unselected color and down arrow; setTabSelection then marks
     * only the chosen tab with the selected color and an up arrow.
     */
    private void clearSelection() {
        tv_order.setTextColor(Color.parseColor("#ab9283"));
        iv_order.setImageResource(R.drawable.img_arrow_solid_down);
        tv_distance.setTextColor(Color.parseColor("#ab9283"));
        iv_distance.setImageResource(R.drawable.img_arrow_solid_down);
        tv_level.setTextColor(Color.parseColor("#ab9283"));
        iv_level.setImageResource(R.drawable.img_arrow_solid_down);
    }

    @Override
    public void onBackPressed() {
        if(selectSortListView.isShown()){
            selectSortListView.setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    /**
     * Order and distance rows come from string-array resources, level rows from the static
     * levelItems. For a type outside 0 to 2, selectItems stays null, reading its length throws
     * inside the try, and the dropdown is left empty after the clear.
     */
    private void initPopListAdapter(int type){
        selectedSortListAdapter.clear();
        String [] selectItems = null;
        switch (type){
            case 0:
                selectItems = getResources().getStringArray(R.array.select_order_items);
                break;
            case 1:
                selectItems = getResources().getStringArray(R.array.select_distance_items);
                break;
            case 2:
                selectItems = TechnicianList.levelItems;
                break;
        }
        try{
            for(int i=0;i<selectItems.length;i++){
                selectedSortListAdapter.add(selectItems[i]);
            }
            selectedSortListAdapter.notifyDataSetChanged();
        }catch (Exception e){}
    }

    /**
     * Only fragments created so far are hidden, so the one shown afterwards in the same
     * transaction is the only one visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragmentOrder != null) {
            transaction.hide(fragmentOrder);
        }
        if (fragmentDistance != null) {
            transaction.hide(fragmentDistance);
        }
        if (fragmentLevel != null) {
            transaction.hide(fragmentLevel);
        }
    }

    /**
     * tab 点击事件
     */
    final class TabClickListener implements View.OnClickListener{

        @Override
        public final void onClick(View v) {
            // ll_back1 closes the activity; each tab passes its index, 0, 1 or 2, to
            // setTabSelection.
            switch(v.getId()){
                case R.id.ll_back1:
                    finish();
                    break;
                case R.id.ll_order:
                    setTabSelection(0);
                    break;
                case R.id.ll_distance:
                    setTabSelection(1);
                    break;
                case R.id.ll_level:
                    setTabSelection(2);
                    break;
            }
        }

    }

    /**
     * Row index last chosen in the order dropdown, set by the dropdown click listener;
     * selectDistanceItem and selectLevelItem below do the same for the other tabs.
     */
    public static int selectOrderItem;
    private SelectedSortListAdapter selectedSortListAdapter;
    private ListView selectSortListView;

    public static String[] levelItems;
    public static int selectDistanceItem;
    public static int selectLevelItem;
}
