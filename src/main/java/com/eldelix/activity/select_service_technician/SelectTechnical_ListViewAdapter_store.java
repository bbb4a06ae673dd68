/*
 * Binds technician JSON objects for the in-store booking flow to rows showing avatar, name,
 * completed orders, years of experience, distance, a text grade, a gender badge and a tick on the
 * selected row. Tapping an avatar ticks that row, stores its object on the hosting
 * Select_ServiceTechnicianList_Activity_Store and opens a detail dialog. The dialog's select
 * button sends the object as JSON text to S_Apponitment_InStoreActivity's static listener when one
 * is set, closes the dialog and finishes the list screen. The dialog hides distance unless
 * MyApplication.latitude is non-empty, and the passed context must be the store list activity
 * because the avatar click casts it.
 */
package com.eldelix.activity.select_service_technician;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectTechnical_ListViewAdapter_store extends BaseAdapter{

    /**
     * Inflates rows and dialogs, and is cast to Select_ServiceTechnicianList_Activity_Store on an
     * avatar tap, so another context type fails there.
     */
    private Context mContext;
    private ArrayList<JSONObject> arrayList;

    private LayoutInflater inflater;
    /**
     * Ticked row position, or -1 for none; clear and add leave it unchanged, so the index stays
     * ticked across reloads.
     */
    private int clickTemp = -1;

    public SelectTechnical_ListViewAdapter_store(Context mContext) {
        super();
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        arrayList = new ArrayList<JSONObject>();
    }

    /**
     * 设置选择
     * @param position
     */
    public void setSeclection(int position) {

        // Accepts any int and redraws, so the previously ticked row drops back to the empty
        // circle.
        clickTemp = position;
        notifyDataSetChanged();
    }

    //添加单个对象
    public void add(JSONObject o){
        arrayList.add(o);
        notifyDataSetChanged();
    }

    //添加集合
    public void add(ArrayList<JSONObject> listDetails){
        // Appends all elements and notifies once for the batch.
        for (int i=0;i<listDetails.size();i++) {
            JSONObject ad = listDetails.get(i);
            arrayList.add(ad);
        }
        notifyDataSetChanged();
    }

    //移除集合
    public void clear() {
        // Does not notify; the view refreshes only on a later add or setSeclection.
        arrayList.clear();
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they do not follow a technician when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        JSONObject user = arrayList.get(position);

        // Inflate and look up views only for a new row; a recycled row reuses the holder stored as
        // its tag, so each field below is rewritten on every bind.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.activity_appoint_select_technician_list_listview_item_store, null);

            holder = new ViewHolder();
            holder.selectedBadge = (ImageView) convertView.findViewById(R.id.iv_select_xuanzhong);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.fullBookedBadge = (ImageView) convertView.findViewById(R.id.iv_manzhong);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_technicianName);
            holder.orderCountView = (TextView) convertView.findViewById(R.id.tv_orderNumber);
            holder.experienceView = (TextView) convertView.findViewById(R.id.tv_technicianLevel);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.gradeView = (TextView) convertView.findViewById(R.id.iv_dengji);
            holder.genderBadge = (ImageView) convertView.findViewById(R.id.iv_xingbie);
            holder.evaluateView = (TextView) convertView.findViewById(R.id.tv_pingjiatiaoshu);
            holder.visitBadge = (ImageView) convertView.findViewById(R.id.iv_appoint_select_isVisit);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonUtil.log("-----------------------skillWorkerName:" + user.optString("skillWorkerName", ""));

        // The avatar URL comes from skillWorkerIcon here, and a missing key passes an empty string
        // to the loader.
        ImageLoader.getInstance().displayImage(user.optString("skillWorkerIcon", ""), holder.avatarIcon);
        holder.nameView.setText(user.optString("skillWorkerName",""));
        holder.orderCountView.setText("已成交"+user.optString("succeedOrderNum","")+"单");
        // An experience of 5 shows as 5年工作经验; a missing value shows the suffix alone.
        holder.experienceView.setText(user.optString("experience", "")+"年工作经验");
        holder.distanceView.setText(user.optString("distance", "")+"km");
        holder.evaluateView.setText(user.optString("evaluateNum", ""));

        String skillGrade = user.optString("skillGrade", "");
        // The grade is shown as text with 技师 removed, so 高级技师 shows as 高级 and a missing grade
        // shows empty.
        holder.gradeView.setText(skillGrade.replace("技师",""));

        // The same image is set for every row regardless of data.
        holder.fullBookedBadge.setImageResource(R.drawable.icon_jinrikeyue_3x);

        String sex = user.optString("sex", "") ;
        // Without an else branch, any other sex value leaves the badge as it was, on a recycled
        // row the previous item's icon.
        if(null!=sex&&sex.equals("男")){
            holder.genderBadge.setBackgroundResource(R.drawable.icon_man_3x);
        }else if(null!=sex&&sex.equals("女")){
            holder.genderBadge.setBackgroundResource(R.drawable.icon_women_3x);
        }

        if (clickTemp == position) {
            holder.selectedBadge.setBackgroundResource(R.drawable.icon_duigou_3x);
        } else {
            holder.selectedBadge.setBackgroundResource(R.drawable.icon_baiyuan_3x);
        }

        // The listener is rebuilt on each bind so a recycled row uses its current position.
        holder.avatarIcon.setOnClickListener(new TechnicianClickListener(position));
        holder.visitBadge.setBackgroundResource(R.drawable.icon_daodian_tech);

        return convertView;
    }

    /**
     * Caches child views so lookups run only on first inflation; the grade is a TextView here
     * rather than an image.
     */
    static final class ViewHolder {
        TextView nameView ;//姓名
        TextView orderCountView ;//订单数
        TextView experienceView;//入行年限
        TextView gradeView ;//等级
        TextView distanceView ;//距离
        TextView evaluateView ;//评价条数

        ImageView avatarIcon ;//头像

        ImageView genderBadge ; //性别图标
        ImageView fullBookedBadge ; //满

        ImageView selectedBadge;//选择状态
        ImageView visitBadge ; //到店服务
    }

    /**
     * The latest dialog, replaced on each tap; the buttons use the reference given to their own
     * listener.
     */
    private Dialog dia;

    /**
     * Handles both dialog buttons by view id. The one-argument constructor leaves position 0,
     * which only the close path uses and never reads.
     */
    final class DialogClickListener implements View.OnClickListener {
        private Dialog dialog;
        private int position;

        public DialogClickListener( Dialog dialog ) {
            this.dialog = dialog;
        }

        public DialogClickListener( int position , Dialog dialog ) {
            this.position = position;
            this.dialog = dialog;
        }

        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_select_dialog_cancel:
                    dialog.cancel();
                    break;
                case R.id.tv_select_tech:
                    // The object is fetched when the button is pressed, so a list changed while
                    // the dialog was open may yield another technician or an out-of-range index.
                    JSONObject jsonObjectTemp = arrayList.get(position);

                    String seleUser = jsonObjectTemp.toString();
                    // When the static listener is null the choice is dropped, yet the dialog and
                    // screen still close.
                    if (S_Apponitment_InStoreActivity.technicianSelectListener != null) {
                        S_Apponitment_InStoreActivity.technicianSelectListener.recallSelectedTechnican(seleUser);
                    }
                    dialog.cancel();

                    // Finishes the store list screen only if its static reference is set and it is
                    // not already finishing.
                    if (Select_ServiceTechnicianList_Activity_Store.activity != null
                            && !Select_ServiceTechnicianList_Activity_Store.activity.isFinishing()) {
                        Select_ServiceTechnicianList_Activity_Store.activity.finish();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    final class TechnicianClickListener implements View.OnClickListener {
        private int position;

        public TechnicianClickListener( int position ) {
            this.position = position;
        }

        public final void onClick(View v) {
            // Marks the tapped row and the screen's pick before opening the dialog, so both stay
            // even if the dialog is closed without choosing.
            setSeclection(position);

            JSONObject jsonObjectTemp = arrayList.get(position);
            ((Select_ServiceTechnicianList_Activity_Store) mContext).selectedTechnical = jsonObjectTemp;

            // A fresh dialog from the shared layout on every tap, so no values carry over.
            dia = new Dialog(mContext, R.style.my_dialog);
            LayoutInflater inflater2 = LayoutInflater.from(mContext);
            View view = inflater2.inflate(R.layout.activity_start_dialog, null);
            ImageView im_close = (ImageView) view.findViewById(R.id.im_select_dialog_cancel);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_technicianName);
            TextView tv_dingdan = (TextView) view.findViewById(R.id.tv_orderNumber);
            TextView tv_juli = (TextView) view.findViewById(R.id.tv_distance);
            TextView tv_jingyan = (TextView) view.findViewById(R.id.tv_jingyan);
            TextView tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglunshu);

            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView iv_dengji = (ImageView) view.findViewById(R.id.iv_dengji);
            ImageView iv_xingbie = (ImageView) view.findViewById(R.id.iv_xingbie);
            TextView tv_select = (TextView) view.findViewById(R.id.tv_select_tech);

            dia.setContentView(view);//布局
            dia.show();
            // The size is adjusted only after the dialog is shown.
            DialogUtils.adjustDialogSize(mContext,dia);

            String str_juliTemp = "";
            if(null!=jsonObjectTemp){
                ImageLoader.getInstance().displayImage(jsonObjectTemp.optString("skillWorkerIcon", ""), iv_icon);

                tv_name.setText(jsonObjectTemp.optString("skillWorkerName", ""));
                tv_dingdan.setText("已成交"+jsonObjectTemp.optString("succeedOrderNum", "")+"单");

                str_juliTemp = jsonObjectTemp.optString("distance", "");
                tv_juli.setText("距您"+str_juliTemp+"km");
                // The distance line shows only when a latitude is stored; with an empty or null
                // latitude it is removed from the layout.
                if (!TextUtils.isEmpty(MyApplication.latitude)) {
                    tv_juli.setVisibility(View.VISIBLE);
                }else {
                    tv_juli.setVisibility(View.GONE);
                }

                // The dialog's experience line reads the into key, not the experience key used by
                // the row.
                tv_jingyan.setText(jsonObjectTemp.optString("into", ""));//入行简述
                tv_pinglun.setText(jsonObjectTemp.optString("evaluateNum", ""));//评论条数

                String sex = jsonObjectTemp.optString("sex", "") ;
                if(null!=sex&&sex.equals("男")){
                    iv_xingbie.setBackgroundResource(R.drawable.icon_man_3x);
                }else if(null!=sex&&sex.equals("女")){
                    iv_xingbie.setBackgroundResource(R.drawable.icon_women_3x);
                }

                String skillGrade = jsonObjectTemp.optString("skillGrade", "");//技能等级
                // The match is exact, so a value such as 高级技师, shown as 高级 in the row, sets no
                // badge in the dialog.
                if(null!=skillGrade&&skillGrade.equals("特级")){
                    iv_dengji.setBackgroundResource(R.drawable.icon_teji_3x);
                }else if(null!=skillGrade&&skillGrade.equals("高级")){
                    iv_dengji.setBackgroundResource(R.drawable.icon_gaoji_3x);
                }


            }


            // Close gets the listener without a position; select carries the tapped row's
            // position.
            im_close.setOnClickListener(new DialogClickListener(dia));
            tv_select.setOnClickListener(new DialogClickListener(position, dia));
        }
    }

}
