/*
 * Builds a bottom-anchored dialog with two wheel pickers, one for a day and one for a time slot,
 * filled from static arrays and maps held in HandleServiceTimeUtil. builder() must run before
 * show(), setTitle(), setCancelable() or setCanceledOnTouchOutside(), because it creates the
 * dialog and looks up the views those methods use. Turning either wheel writes the current day,
 * slot, availability flag and traffic fee back into HandleServiceTimeUtil and then rebuilds the
 * old-format and new-format time strings. Confirm passes both strings to the callback only when
 * the current slot's flag is "1".
 */
package com.eldelix.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.bean.ChooseServiceTime_Inteface;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.HandleServiceTimeUtil;
import com.eldelix.util.Toast_Util;
import com.eldelix.wheel.adapters.ArrayWheelAdapter;
import com.eldelix.wheel.widgets.OnWheelChangedListener;
import com.eldelix.wheel.widgets.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
 
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView tv_dialog_cancel;
    private TextView tv_dialog_confirm;
    private TextView tv_current_time;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    private boolean showTitle = false;
    private List<SheetItem> sheetItemList;
    private Display display;  
     
    private WheelView day_wheelView;
    private WheelView clock_wheelView;
    /**
     * Set only by the two-argument constructor; the confirm button calls it with the two time
     * strings.
     */
    private ChooseServiceTime_Inteface chooseServiceTime_Inteface;
    
    /**
     * Old-format and new-format text of the selected time, rebuilt by showServiceTime after every
     * wheel change and handed to the callback on confirm.
     */
    private String serviceTime_old = "";
    private String serviceTime_new="";
    /**
     * The default display is kept so builder() can stretch the content view to the screen width.
     */
    public ActionSheetDialog(Context context) { 
        this.context = context; 
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay(); 
    }
    
    public ActionSheetDialog(Context context,ChooseServiceTime_Inteface chooseServiceTime_Inteface) { 
        this.context = context; 
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.chooseServiceTime_Inteface=chooseServiceTime_Inteface;
    }
 
    /**
     * The wheels are filled before the listeners are added, so the setCurrentItem call made during
     * the first slot scan runs with no changing listener registered.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.service_time_sheetdialog, null);
        // Using the display width as the minimum width makes the sheet span the whole screen.
        view.setMinimumWidth(display.getWidth());
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        day_wheelView = (WheelView) view.findViewById(R.id.id_day);
        clock_wheelView = (WheelView) view.findViewById(R.id.id_clock);
        tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
 
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets pins the sheet to the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
        lp.x = 0; 
        lp.y = 0; 
        dialogWindow.setAttributes(lp);
 
        
        setDataToWheelView();
        setListener();
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// current_canService holds the flag of the slot chosen last, either on the clock
				// wheel or by the first-available scan in judgeCanServiceOfClock.
				if("1".equals(HandleServiceTimeUtil.current_canService)){
					chooseServiceTime_Inteface.refreshDataOfAppointView(serviceTime_old,serviceTime_new);
					dialog.dismiss();
				}else{
					// On a slot not flagged "1", the dialog stays open and a toast at the bottom
					// asks for another time.
					Toast_Util.showToastAtBottom(context, "该时间不可约，请选择其他时间");
				}
			}
		});
        // Outside taps do not close the sheet unless setCanceledOnTouchOutside(true) is called
        // after builder().
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }
 
    private void setListener(){
    	day_wheelView.addChangingListener(new MyOnWheelChangedListener());
    	clock_wheelView.addChangingListener(new MyOnWheelChangedListener());
    } 
    /**
     * Shared by both wheels and told apart by reference; a clock change indexes the three per-day
     * arrays of current_old_day by newValue, so newValue 2 takes the third slot's label, flag and
     * fee. When the day has no slot list, the slot values stay as they were, but the header is
     * still refreshed.
     */
    class MyOnWheelChangedListener implements OnWheelChangedListener{

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheel==day_wheelView){
				updateDay();
			}else if(wheel==clock_wheelView && HandleServiceTimeUtil.map_day_Clocks.get(HandleServiceTimeUtil.current_old_day)!=null){
				HandleServiceTimeUtil.current_clock=HandleServiceTimeUtil.map_day_Clocks.get(HandleServiceTimeUtil.current_old_day)[newValue];
				HandleServiceTimeUtil.current_canService=HandleServiceTimeUtil.map_day_canService.get(HandleServiceTimeUtil.current_old_day)[newValue];
				HandleServiceTimeUtil.current_trafficFee=HandleServiceTimeUtil.map_day_trafficFee.get(HandleServiceTimeUtil.current_old_day)[newValue];
			}
			showServiceTime();
		}
    	
    }
    /**
     * Each wheel shows five rows; updateDay then picks a slot for the day wheel's current item
     * before the header is first drawn.
     */
    private void setDataToWheelView(){
    	if(HandleServiceTimeUtil.arr_old_days!=null){
    		day_wheelView.setViewAdapter(new ArrayWheelAdapter<String>(context, HandleServiceTimeUtil.arr_new_days));
    	}
    	day_wheelView.setVisibleItems(5);
    	clock_wheelView.setVisibleItems(5);
    	updateDay();
    	showServiceTime();
    }
    /**
     * The day wheel index is used in both arr_old_days and arr_new_days, so they must be parallel
     * and equally long; the old-format day is the key into the three maps. For example, index 1
     * sets current_old_day to arr_old_days[1] and loads the slots stored under that key.
     */
    private void updateDay(){
    	int current_index=day_wheelView.getCurrentItem();
    	HandleServiceTimeUtil.current_old_day=HandleServiceTimeUtil.arr_old_days[current_index];
    	HandleServiceTimeUtil.current_new_day=HandleServiceTimeUtil.arr_new_days[current_index];
    	if(HandleServiceTimeUtil.current_new_day!=null){
    		String[] arr_clocks=HandleServiceTimeUtil.map_day_Clocks.get(HandleServiceTimeUtil.current_old_day);
    		String[] arr_canService=HandleServiceTimeUtil.map_day_canService.get(HandleServiceTimeUtil.current_old_day);
    		String[] arr_trafficFee=HandleServiceTimeUtil.map_day_trafficFee.get(HandleServiceTimeUtil.current_old_day);
		    CommonUtil.log("arr_clocks:"+arr_clocks);
    		// With no slot list for the day, the clock wheel keeps its previous adapter and the
    		// current slot values are left unchanged.
    		if(arr_clocks==null){
    			arr_clocks=new String[]{""};
    		}else{
    			// 设置对应日期下的可约时间段
				ArrayWheelAdapter<String> adapter_clock = new ArrayWheelAdapter<>(context, arr_clocks);
				clock_wheelView.setViewAdapter(adapter_clock);
				judgeCanServiceOfClock(arr_clocks,arr_canService,arr_trafficFee);
    		}
    		
    	}
    }
    /**
     * Joins day and slot with one space after trimming the slot label and removing its fixed
     * marker text, so a slot " 10:00 " on day D gives "D 10:00"; only the old-format string is
     * shown. HandleServiceTimeUtil.current_clock must be non-null before this runs.
     */
    private void showServiceTime(){
    	String day_temp="";
    	String clock_temp=HandleServiceTimeUtil.current_clock.trim();
    	clock_temp=clock_temp.replace("不可约", "");
    	serviceTime_old=day_temp+HandleServiceTimeUtil.current_old_day+" "+clock_temp;
    	serviceTime_new=day_temp+HandleServiceTimeUtil.current_new_day+" "+clock_temp;
    	tv_current_time.setText(serviceTime_old);
    	
    }
    /**
     * 遍历比较时间段的可约性
     * @param arr_clocks
     * @param arr_canService
     * @param arr_trafficFee
     */
    private void judgeCanServiceOfClock(String[] arr_clocks,String[] arr_canService,String[] arr_trafficFee){
		// Selects the first slot flagged "1" and moves the clock wheel to it. The flag and fee are
		// written at every step, so if no slot is available they end with the last slot's values
		// while current_clock keeps its earlier value. Both extra arrays must be at least as long
		// as arr_clocks.
		for(int i=0;i<arr_clocks.length;i++){
	    	HandleServiceTimeUtil.current_canService=arr_canService[i];
	    	HandleServiceTimeUtil.current_trafficFee=arr_trafficFee[i];
			if("1".equals(HandleServiceTimeUtil.current_canService)){
				clock_wheelView.setCurrentItem(i);
		    	HandleServiceTimeUtil.current_clock=arr_clocks[i];
		    	break;
			}
		}
    }
    /**
     * Needs builder() first, since txt_title is looked up there.
     */
    public ActionSheetDialog setTitle(String title) {
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }
 
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
 
    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }
 
    /**
     * Items keep call order; the list is created on the first call.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
            OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }
  
    public void show() {
        dialog.show();
    }
    
    /**
     * Each constant carries a hex colour string; because enum constants are single shared
     * instances, setName changes the colour for every user of that constant.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");
 
        private String name;
 
        private SheetItemColor(String name) {
            this.name = name;
        }
 
        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }
 
    public class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;
 
        public SheetItem(String name, SheetItemColor color,
                OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }
 
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
