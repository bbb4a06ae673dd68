/*
 * Binds a list of technician JSON objects to rows showing avatar, name, completed orders,
 * experience, distance, review count, grade and gender badges, plus a tick on the selected row.
 * Tapping a row's avatar ticks that row, stores its object on the hosting
 * Select_ServiceTechnicianList_Activity and opens a detail dialog. The dialog's select button
 * sends the object as JSON text to ApponitmentActivity's static callback when one is set, closes
 * the dialog and finishes the list screen. The close icon only cancels the dialog. The context
 * passed in must be that list activity, because the avatar click casts it.
 */
package com.eldelix.activity.select_service_technician;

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
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectTechnical_ListViewAdapter2 extends BaseAdapter{

    /**
     * Used to inflate rows and dialogs, and cast to Select_ServiceTechnicianList_Activity on an
     * avatar tap, so any other context fails there with a ClassCastException.
     */
    private Context mContext;
    /**
     * Backing list owned by the adapter; list positions are indexes into it, both in getView and
     * in the click listeners.
     */
    private ArrayList<JSONObject> arrayList;

    private LayoutInflater inflater;
    /**
     * Position of the ticked row; -1 ticks nothing because no position equals it. Neither clear
     * nor add resets it, so after a reload the same index stays ticked.
     */
    private int clickTemp = -1;

    public SelectTechnical_ListViewAdapter2(Context mContext) {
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

        // Any int is accepted; notifyDataSetChanged redraws the visible rows, so the old tick
        // turns back to an empty circle.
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
        // Appends every element and then notifies once, so the list redraws a single time for the
        // whole batch.
        for (int i=0;i<listDetails.size();i++) {
            JSONObject ad = listDetails.get(i);
            arrayList.add(ad);
        }
        notifyDataSetChanged();
    }

    //移除集合
    public void clear() {
        // Does not notify, so the list view only learns of the empty list on a later add or
        // setSeclection.
        arrayList.clear();
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids, so an id names a different technician once the list is changed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        JSONObject user = arrayList.get(position);

        // A new row is inflated and its views are looked up once, with the holder kept as the tag.
        // A recycled row reuses that holder, so every field below is rewritten on each bind to
        // clear the previous item's values.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.activity_appoint_select_technician_list_listview_item, null);

            holder = new ViewHolder();
            holder.selectedBadge = (ImageView) convertView.findViewById(R.id.iv_select_xuanzhong);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.fullBookedBadge = (ImageView) convertView.findViewById(R.id.iv_manzhong);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_technicianName);
            holder.orderCountView = (TextView) convertView.findViewById(R.id.tv_orderNumber);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_technicianLevel);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.gradeBadge = (ImageView) convertView.findViewById(R.id.iv_dengji);
            holder.genderBadge = (ImageView) convertView.findViewById(R.id.iv_xingbie);
            holder.evaluateView = (TextView) convertView.findViewById(R.id.tv_pingjiatiaoshu);
            holder.visitBadge = (ImageView) convertView.findViewById(R.id.iv_appoint_select_isVisit);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonUtil.log("-----------------------skillWorkerName:"+user.optString("skillWorkerName", ""));

        ImageLoader.getInstance().displayImage(user.optString("headIconUrl", ""), holder.avatarIcon);
        holder.nameView.setText(user.optString("skillWorkerName",""));
        // For example, succeedOrderNum 12 gives 已成交12单, and a missing key gives 已成交单.
        holder.orderCountView.setText("已成交"+user.optString("succeedOrderNum","")+"单");
        holder.levelView.setText(user.optString("workExperience", ""));
        // A distance of 3.5 shows as 3.5km, and a missing value as km alone.
        holder.distanceView.setText(user.optString("distance", "")+"km");
        holder.evaluateView.setText(user.optString("evaluateNum", ""));

        String skillGrade = user.optString("skillGrade", "");
        // Only the two known grades set a badge. Any other value clears the badge.
        if(null!=skillGrade&&skillGrade.equals("特级")){
            holder.gradeBadge.setBackgroundResource(R.drawable.icon_teji_3x);
        }else if(null!=skillGrade&&skillGrade.equals("高级")){
            holder.gradeBadge.setBackgroundResource(R.drawable.icon_gaoji_3x);
        }else{
            holder.gradeBadge.setBackgroundResource(0);
        }

        // Set to the same image for every row, whatever the data holds.
        holder.fullBookedBadge.setImageResource(R.drawable.icon_jinrikeyue_3x);

        String sex = user.optString("sex", "") ;
        // There is no else branch, so for any other sex value the badge keeps what it had, which
        // on a recycled row is the previous item's icon.
        if(null!=sex&&sex.equals("男")){
            holder.genderBadge.setBackgroundResource(R.drawable.icon_man_3x);
        }else if(null!=sex&&sex.equals("女")){
            holder.genderBadge.setBackgroundResource(R.drawable.icon_women_3x);
        }

        // Only the row at clickTemp gets the tick; every other row gets the empty circle.
        if (clickTemp == position) {
            holder.selectedBadge.setBackgroundResource(R.drawable.icon_duigou_3x);
        } else {
            holder.selectedBadge.setBackgroundResource(R.drawable.icon_baiyuan_3x);
        }

        // A fresh listener is made on each bind so that a recycled row acts on its current
        // position rather than the one it was first built for.
        holder.avatarIcon.setOnClickListener(new TechnicianClickListener(position));
        holder.visitBadge.setBackgroundResource(R.drawable.icon_shangmenbiaoqian_tech);

        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    static final class ViewHolder {
        TextView nameView ;//姓名
        TextView orderCountView ;//订单数
        TextView levelView ;//工作经验
        TextView distanceView ;//距离
        TextView evaluateView ;//评价条数

        ImageView avatarIcon ;//头像

        ImageView gradeBadge ; //等级图标
        ImageView genderBadge ; //性别图标
        ImageView fullBookedBadge ; //满

        ImageView selectedBadge;//选择状态
        ImageView visitBadge ; //上门服务
    }

    /**
     * Holds the most recently opened dialog; each avatar tap replaces it, and the buttons act on
     * the dialog handed to their own listener.
     */
    private Dialog dia;

    /**
     * Serves both dialog buttons and chooses the action by the clicked view's id. The one-argument
     * form leaves position at 0, which only the close icon uses and never reads.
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
                    // The object is read at click time, so if the list changed while the dialog
                    // was open, this index may name another technician or be out of range.
                    JSONObject jsonObjectTemp = arrayList.get(position);

                    String seleUser = jsonObjectTemp.toString();
                    // The callback is static on ApponitmentActivity; when it is null the choice is
                    // dropped, but the dialog and the list screen still close.
                    if (ApponitmentActivity.recallSelectTechnican_daili_interface != null) {
                        ApponitmentActivity.recallSelectTechnican_daili_interface.recallSelectedTechnican(seleUser);
                    }
                    dialog.cancel();

                    // Finishes the list screen through its static reference, only when that
                    // reference is set and the screen is not already finishing.
                    if (Select_ServiceTechnicianList_Activity.activity != null
                            && !Select_ServiceTechnicianList_Activity.activity.isFinishing()) {
                        Select_ServiceTechnicianList_Activity.activity.finish();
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
            // Marking the row first means the tick and the screen's pick follow the avatar that was
            // tapped, even if the dialog is then closed without choosing.
            setSeclection(position);

            JSONObject jsonObjectTemp = arrayList.get(position);
            ((Select_ServiceTechnicianList_Activity) mContext).selectedTechnical = jsonObjectTemp;

            // A new dialog is built on every tap from the same layout, so its views start blank
            // and nothing carries over from earlier dialogs.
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
            // The size is adjusted after show has been called.
            DialogUtils.adjustDialogSize(mContext,dia);

            // A null entry leaves the dialog's fields as they were inflated.
            if(null!=jsonObjectTemp){
                ImageLoader.getInstance().displayImage(jsonObjectTemp.optString("headIconUrl", ""), iv_icon);

                tv_name.setText(jsonObjectTemp.optString("skillWorkerName", ""));
                tv_dingdan.setText("已成交"+jsonObjectTemp.optString("succeedOrderNum", "")+"单");
                // Unlike the row, the dialog puts 距您 in front of the value, so 3.5 reads 距您3.5km.
                tv_juli.setText("距您"+jsonObjectTemp.optString("distance", "")+"km");
                tv_jingyan.setText(jsonObjectTemp.optString("workExperience", ""));//入行简述
                tv_pinglun.setText(jsonObjectTemp.optString("evaluateNum", ""));//评论条数

                String sex = jsonObjectTemp.optString("sex", "") ;
                if(null!=sex&&sex.equals("男")){
                    iv_xingbie.setBackgroundResource(R.drawable.icon_man_3x);
                }else if(null!=sex&&sex.equals("女")){
                    iv_xingbie.setBackgroundResource(R.drawable.icon_women_3x);
                }

                String skillGrade = jsonObjectTemp.optString("skillGrade", "");//技能等级
                if(null!=skillGrade&&skillGrade.equals("特级")){
                    iv_dengji.setBackgroundResource(R.drawable.icon_teji_3x);
                }else if(null!=skillGrade&&skillGrade.equals("高级")){
                    iv_dengji.setBackgroundResource(R.drawable.icon_gaoji_3x);
                }
            }

            // The close icon gets the listener without a position; the select button gets the
            // tapped row's position so that it can fetch that technician.
            im_close.setOnClickListener(new DialogClickListener(dia));
            tv_select.setOnClickListener(new DialogClickListener(position,dia));
        }
    }

}
