/*
 * Lists candidate technicians and lets the user pick one through a detail dialog. getView binds
 * each JSONObject row and draws its check mark from the static
 * Select_ServiceTechnicianList_Activity.selectedPosition. Tapping a row's icon runs
 * ShowDialogListener, which moves that selection, stores the row on the host screen as
 * selectedTechnical and opens a dialog filled from the same row. In the dialog,
 * TechnicianDialogListener either cancels or sends the row as a JSON string to
 * ApponitmentActivity.instance and finishes the selection screen. Selection state therefore lives
 * in static fields shared with those two activities, not in the adapter.
 */
package com.eldelix.activity.select_serviceTechnician;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.order.ApponitmentActivity;
import com.eldelix.util.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectTechnical_ListViewAdapter2 extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> arrayList;
    /**
     * The dialog from the latest icon tap; each tap builds a new one and overwrites this
     * reference.
     */
    private Dialog dia;
    
    public SelectTechnical_ListViewAdapter2(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        arrayList = new ArrayList<JSONObject>();
    }
    
    public void add(JSONObject obj){
        arrayList.add(obj);
        this.notifyDataSetChanged();
    }
    
    /**
     * Appends all rows, then notifies once for the batch.
     */
    public void add(ArrayList<JSONObject> list){
        for(int i=0;i<list.size();i++){
            JSONObject obj = list.get(i);
            arrayList.add(obj);
        }
        this.notifyDataSetChanged();
    }
    
    /**
     * Empties the rows without notifying; the list view shows the change only after a later add or
     * notifyDataSetChanged.
     */
    public void clear(){
        arrayList.clear();
    }
    
    @Override
    public int getCount() {
        return arrayList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JSONObject itemObj = (JSONObject) arrayList.get(position);
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse
        // them, so each field below must be set again.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_appoint_select_technician_list_listview_item, null);
            holder = new ViewHolder();
            holder.selectImage = (ImageView) convertView.findViewById(R.id.iv_select_xuanzhong);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.fullImage = (ImageView) convertView.findViewById(R.id.iv_manzhong);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_technicianName);
            holder.orderCountText = (TextView) convertView.findViewById(R.id.tv_orderNumber);
            holder.workExperienceText = (TextView) convertView.findViewById(R.id.tv_technicianLevel);
            holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.levelImage = (ImageView) convertView.findViewById(R.id.iv_dengji);
            holder.sexImage = (ImageView) convertView.findViewById(R.id.iv_xingbie);
            holder.evaluateCountText = (TextView) convertView.findViewById(R.id.tv_pingjiatiaoshu);
			
			convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        String text = "-----------------------skillWorkerName:" + itemObj.optString("skillWorkerName", "");
        ImageLoader.getInstance().displayImage(itemObj.optString("headIconUrl", ""), holder.icon);
        holder.nameText.setText(itemObj.optString("skillWorkerName", ""));
        holder.orderCountText.setText("已成交" + itemObj.optString("succeedOrderNum", "") + "单");
        holder.workExperienceText.setText(itemObj.optString("workExperience", ""));
        holder.distanceText.setText(itemObj.optString("distance", "")+"km");
        holder.evaluateCountText.setText(itemObj.optString("evaluateNum", ""));
        // Only these two grades set a background; any other grade keeps the image from whatever
        // row this view showed before.
        String level = itemObj.optString("skillGrade", "");
        if(level != null && level.equals("特级")){
        	holder.levelImage.setBackgroundResource(R.drawable.icon_teji_3x);
        }else if(level != null && level.equals("高级")){
        	holder.levelImage.setBackgroundResource(R.drawable.icon_gaoji_3x);
        }
        holder.fullImage.setImageResource(R.drawable.icon_jinrikeyue_3x);
        // Same two-value rule as the grade: other values keep the recycled row's background.
        String sex = itemObj.optString("sex", "");
        if(sex != null && sex.equals("男")){
        	holder.sexImage.setBackgroundResource(R.drawable.icon_man_3x);
        }else if(sex != null && sex.equals("女")){
        	holder.sexImage.setBackgroundResource(R.drawable.icon_women_3x);
        }
        // Both branches set an image so a recycled row never keeps a stale check mark; the static
        // selection compared here is changed by ShowDialogListener before it redraws.
        if(Select_ServiceTechnicianList_Activity.selectedPosition == position){
        	holder.selectImage.setBackgroundResource(R.drawable.icon_duigou_3x);
        }else{
        	holder.selectImage.setBackgroundResource(R.drawable.icon_baiyuan_3x);
        }
        // A new listener capturing this row's position is attached on every bind, replacing the
        // one from the view's previous row.
        holder.icon.setOnClickListener(new ShowDialogListener(position));
        
        return convertView;
    }
    
    final class ViewHolder {
        ImageView selectImage;
        ImageView icon;
        ImageView fullImage;
        TextView nameText;
        TextView orderCountText;
        TextView workExperienceText;
        TextView distanceText;
        ImageView levelImage;
        ImageView sexImage;
        TextView evaluateCountText;
    }
    
    /**
     * Handles the dialog's two controls. The one-argument constructor leaves position at 0; only
     * the cancel branch is reached that way, and it never reads position.
     */
    final class TechnicianDialogListener implements View.OnClickListener {
        private int position;
        private Dialog dialog;
        
        public TechnicianDialogListener(Dialog d) {
            dialog = d;
        }
        
        public TechnicianDialogListener(int position, Dialog d) {
            this.position = position;
            dialog = d;
        }
        
        @Override
        public final void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.im_select_dialog_cancel:
                dialog.cancel();
                break;
            case R.id.tv_select_tech:
                // The row is looked up when the button is tapped, so position indexes whatever
                // arrayList holds at that moment.
                JSONObject obj = (JSONObject) arrayList.get(position);
                String jsonString = obj.toString();
                // With no appointment screen registered the choice is not delivered, yet the
                // dialog still closes and the selection screen still finishes.
                if (ApponitmentActivity.instance != null) {
                    ApponitmentActivity.instance.recallSelectedTechnican(jsonString);
                }
                dialog.cancel();
                // finish is called only when the selection screen exists and is not already
                // finishing.
                if (Select_ServiceTechnicianList_Activity.activity != null &&
                        !Select_ServiceTechnicianList_Activity.activity.isFinishing()) {
                    Select_ServiceTechnicianList_Activity.activity.finish();
                }
                break;
            default:
                break;
            }
        }
    }
    
    
    final class ShowDialogListener implements View.OnClickListener {
        private int position;
        
        public ShowDialogListener(int position) {
            this.position = position;
        }
        
        @Override
        public final void onClick(View v) {
        	 // Selection is updated and redrawn before the dialog opens, so the check mark and the
        	 // screen's pick move even if the dialog is cancelled.
        	 Select_ServiceTechnicianList_Activity.selectedPosition = position;
        	 SelectTechnical_ListViewAdapter2.this.notifyDataSetChanged();
			// The row is also stored on the host screen as selectedTechnical by casting mContext,
			// so the adapter must be built with a Select_ServiceTechnicianList_Activity or that
			// cast throws ClassCastException.
			JSONObject obj = (JSONObject) arrayList.get(position);
			((Select_ServiceTechnicianList_Activity) mContext).selectedTechnical = obj;
			
			// A fresh dialog is built on every tap; its views are filled after show, from the same
			// row object.
			dia = new Dialog(mContext,R.style.my_dialog);// 创建自定义样式dialog
			View view = LayoutInflater.from(mContext).inflate(R.layout.activity_start_dialog, null);// 得到加载view
			ImageView cancelImage=(ImageView) view.findViewById(R.id.im_select_dialog_cancel);//取消
			TextView tv_technicianName=(TextView) view.findViewById(R.id.tv_technicianName);//技师名
			TextView tv_orderNumber=(TextView) view.findViewById(R.id.tv_orderNumber);//已成交
			TextView tv_distance=(TextView) view.findViewById(R.id.tv_distance);//距离
			TextView tv_jingyan=(TextView) view.findViewById(R.id.tv_jingyan);//从业年限
			TextView tv_pinglunshu=(TextView) view.findViewById(R.id.tv_pinglunshu);//评论数
			ImageView iv_icon=(ImageView) view.findViewById(R.id.iv_icon);//头像
			ImageView iv_dengji=(ImageView) view.findViewById(R.id.iv_dengji);//等级
			ImageView iv_xingbie=(ImageView) view.findViewById(R.id.iv_xingbie);//性别
			TextView tv_select_tech=(TextView) view.findViewById(R.id.tv_select_tech);//选择该技师
			
			// 设置布局
			dia.setContentView(view);
			dia.show();

			// 调整dialog背景大小
			DialogUtils.adjustDialogSize(mContext, dia);
			
			// The row is null only if a null was added; the dialog then opens with its layout's
			// defaults.
			if(obj != null){
				ImageLoader.getInstance().displayImage(obj.optString("headIconUrl", ""), iv_icon);
		        tv_technicianName.setText(obj.optString("skillWorkerName", ""));
		        tv_orderNumber.setText("已成交" + obj.optString("succeedOrderNum", "") + "单");
		        tv_distance.setText("距您" + obj.optString("distance", "") + "km");
		        tv_jingyan.setText(obj.optString("workExperience", ""));
		        tv_pinglunshu.setText(obj.optString("evaluateNum", ""));
		        
		        String sex = obj.optString("sex", "");
		        if(sex != null && sex.equals("男")){
		        	iv_xingbie.setBackgroundResource(R.drawable.icon_man_3x);
		        }else if(sex != null && sex.equals("女")){
		        	iv_xingbie.setBackgroundResource(R.drawable.icon_women_3x);
		        }
		        
		        String level = obj.optString("skillGrade", "");
		        if(level != null && level.equals("特级")){
		        	iv_dengji.setBackgroundResource(R.drawable.icon_teji_3x);
		        }else if(level != null && level.equals("高级")){
		        	iv_dengji.setBackgroundResource(R.drawable.icon_gaoji_3x);
		        }
			}
			
			// Cancel gets the position-less listener; the select button gets one carrying this
			// row's position, so the choice it delivers matches the row whose icon was tapped.
			cancelImage.setOnClickListener(new TechnicianDialogListener(dia));
			tv_select_tech.setOnClickListener(new TechnicianDialogListener(position, dia));
        }
    }
}
