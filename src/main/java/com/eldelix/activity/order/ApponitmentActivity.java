/*
 * Runs the appointment screen for booking a service. It collects the unit count, service time,
 * address, technician, bed option and coupon, keeps a running price total and submits the order.
 * The TYPE extra picks one of two entry paths: 0 supplies service details as JSON and leaves the
 * technician open, while 1 supplies a SendTechnicalObject with the technician fixed. Network tasks
 * run on plain threads and report back through four Handler subclasses, each switching on
 * message.what: -99999 for a connection failure, 100 for success, 101 for a server error. Address,
 * technician and coupon choices come back through onActivityResult, and the chosen time arrives
 * through a ChooseServiceTime_Inteface callback from ActionSheetDialog.
 */
package com.eldelix.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.activity.select_service_technician.Select_ServiceTechnicianList_Activity;
import com.eldelix.activity.service.detail.ServiceDetail2;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Appoint_SelectTechnian_DialogInterface;
import com.eldelix.bean.ChooseServiceTime_Inteface;
import com.eldelix.bean.SelectTTechnicalObject;
import com.eldelix.bean.SendTechnicalObject;
import com.eldelix.dialog.widget.ActionSheetDialog;
import com.eldelix.fragment.OrderDetailActivity;
import com.eldelix.net.request.CouponListTask;
import com.eldelix.net.request.ServiceOrderTask;
import com.eldelix.net.request.ServiceTimeRequest;
import com.eldelix.net.request.UserAddressListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.HandleServiceTimeUtil;
import com.eldelix.util.SaveNumPointCountsUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable row and button bound in onCreate, and onClick
 * dispatches on the view id. Four inner Handler classes receive the results of the background
 * requests it starts.
 */
public class ApponitmentActivity extends BaseActivity implements View.OnClickListener {

    /*** 选择优惠券数据存取 ***/
    private String couponId;
    /**
     * Grade prices arrive as strings from the intent and are shown as they are with a 元 suffix.
     * They are parsed only after setPriceMode copies one into currentPrice and updateServiceFee
     * multiplies it.
     */
    private String servicePriceSpecial = "";// 特级服务价
    private String servicePriceHigh = "";// 高级服务价
    /**
     * Result of updateTotal: baseFee plus slotTrafficFee plus bedFee minus couponPrice, clamped to
     * 0.00 when the coupon exceeds the rest.
     */
    private double totalFee = 0.0;// 总计
    /**
     * Recomputed by updateServiceFee from currentPrice and bookCount. updateTotal shows a zero
     * total whenever this is not positive, so with no technician there is no total.
     */
    private double baseFee = 0.00;// 基础费用：单价*数量
    /**
     * Kept as text and parsed with trim in updateTotal. It is set from a returned coupon, or reset
     * to "0" when the coupon list comes back empty.
     */
    private String couponPrice = "0";// 当前优惠券金额
    private Intent intent = null;
    /**
     * Holds whichever response a handler read last: the time-table response in ServiceTimeHandler
     * or the order response in OrderSubmitHandler.
     */
    private JSONObject jsonObject_order = null;// 请求返回的对象
    /**
     * Sent as isBed on submit. resetBedOption and setBedOption write "0" or "1", and it stays
     * empty only if neither has run.
     */
    private String bedFlag = "";// 是否带床：0否1是

    private ActionSheetDialog dialog_choose_time;

    private String pendingServiceTime = "";

    /**
     * Public and static so another screen can hand back the JSON of a chosen technician. It is
     * rebuilt each time the technician row is tapped and routes that JSON into fillTechnician.
     */
    public static Appoint_SelectTechnian_DialogInterface recallSelectTechnican_daili_interface;

    /**
     * Copied from the TYPE extra in onCreate and read again in onActivityResult, where it decides
     * how an address change affects the technician and bed state.
     */
    private int entryType = -1;

    /**
     * Empty means no technician is chosen. Submit refuses to go on in that case, and
     * requestServiceTimes sends the empty value as skillWorkerID.
     */
    private String skillWorkerId = "";
    private String skillGrade = "";
    private String skillWorkerName = "";
    private String serviceId = "";
    /**
     * Number of booked units, copied from itemCount on each plus or minus tap. It multiplies both
     * the price and the duration and is sent as beltCount.
     */
    private int bookCount = 1;
    /**
     * Sent unchanged as dayCount with every time-table request.
     */
    private String dayCount = "4";

    private String serviceImageUrl = "";
    private String sitType = "";
    private String serviceName = "";
    private String personLimit = "";
    private String serviceTime = "";
    /**
     * Unit price of the grade currently applied, copied by setPriceMode. It is "0" while no
     * technician is selected, which makes baseFee zero.
     */
    private String currentPrice = "0";

    /**
     * Technician sex, set only on entry type 1 from the passed object. fillTechnician uses its own
     * local value instead.
     */
    private String sex;
    /**
     * Derived in showAddress from the address sex: "男" gives "1", "女" gives "2", and any other
     * value keeps the previous one. It is passed to the technician list as sex.
     */
    private String sexCode;
    private String address;
    private String addressId;
    private String userName;
    private String userArea;

    private TextView technicianNameView;

    /**
     * Static, so its value outlives a single screen instance. onCreate zeroes it, and after that
     * it is 0 or 20 depending on the bed checkbox.
     */
    private static int bedFee = 0;
    /**
     * Counter shown in countView, kept between 1 and 4 by the guards in onClick.
     */
    private int itemCount = 1;

    // 是否在拿到时间表后弹出时间选择框
    private boolean pendingFlag = false;

    /**
     * Request codes are checked in onActivityResult together with specific result codes: address
     * 1000 with RESULT_OK, new address 4000 with 4004, technician 2000 with 2002, and coupon 3000
     * with 3003.
     */
    private final int addressRequestCode = 1000;

    private final int newAddressRequestCode = 4000;
    private final int technicianRequestCode = 2000;
    private final int couponRequestCode = 3000;

    private ImageButton backButton;
    /********* 服务信息 *******/
    private ImageView serviceImage;
    private ImageView sitTypeImage;
    private TextView serviceNameView;
    private TextView durationView;
    private TextView specialPriceView;
    private TextView advancedPriceView;
    /***** 地址信息 ************/
    private RelativeLayout addressLayout;// 地址信息框集合
    private RelativeLayout contactNameLayout;// 联系人姓名集合
    private View contactNameDivider;
    private RelativeLayout contactPhoneLayout;// 联系人电话集合
    private TextView addressView;
    private TextView contactNameView;
    private TextView contactPhoneView;
    /****** 服务时间 ******************************/
    private RelativeLayout serviceTimeLayout;
    /**** 技师选择 ******************************/
    private RelativeLayout technicianLayout;

    /**** 床位/交通/价格选择 ******************************/
    private RelativeLayout bedLayout;// 是否带床集合
    private TextView bottomBedFeeView;
    private TextView bedFeeView;
    CheckBox bedCheckBox;
    RelativeLayout trafficFeeLayout;
    TextView trafficFeeView;
    TextView bottomTrafficFeeView;
    View trafficFeeDivider;
    /**
     * Traffic fee captured when a time slot is confirmed. updateTotal adds this value and only
     * logs the shared HandleServiceTimeUtil value. An empty fee is stored as "0" because
     * Double.parseDouble rejects an empty string.
     */
    private String slotTrafficFee = "0";// 已确认时段的交通费
    private View bedDivider;
    private ImageView nextArrow;
    private RelativeLayout couponLayout;
    private TextView couponPriceView;

    /****** 其他支付信息 和最后提交按钮********************/
    private TextView serviceFeeView;
    private TextView countFeeView;
    private TextView clockView;
    private TextView countFeeDisplayView;
    private TextView clockLengthView;

    private EditText remarkEdit;
    private Button commitButton;

    private Button increaseButton;
    private Button decreaseButton;
    private TextView countView;
    private ImageView specialPriceIcon;
    private ImageView advancedPriceIcon;
    TextView serviceTimeView;
    /**
     * Static view reference, reassigned in onCreate, where updateTotal writes the total.
     */
    private static TextView totalFeeView;

    /**
     * Server value of the chosen time slot. The time-picker callback sets it and a count change
     * clears it to null. It gates technician selection and submit, and it is sent as serviceTime
     * and as dateTime.
     */
    String serviceTime_old = "";
    String servTimeText_old = "";

    /**
     * Static reference set in onCreate and used as the Context for tasks, toasts and dialogs.
     */
    public static Activity activity;
    /**
     * Replaced on every time-table request. ServiceTimeHandler reads the response, message and
     * code from whichever instance the field holds when the message arrives.
     */
    private ServiceTimeRequest orderTimeRequest;
    private ServiceOrderTask order;

    private String serviceDetailJson;

    private SelectTTechnicalObject selectTTechnicalObject = null;

    /***************** 接收属性对象的参数 *****************/
    private JSONObject serDetail;
    /********** 发送技师对象 ***********/
    private SendTechnicalObject sendTechnicalObject;

    /********************** 服务地址请求参数 *********************/
    private UserAddressListTask addressRequest;
    private JSONObject addressJsonObject_default = null;
    private String notNullAddressJsonObject = null;
    private String selectedTechnicalJson = null;
    private JSONObject newAddressObject = null;
    private String newAddressString = null;

    /********************** 获取优惠券参数 *********************/
    private CouponListTask couponRequest = null;
    private JSONObject couponJsonObject = null;
    /**
     * Replaced from the coupon task on each successful coupon request.
     */
    public ArrayList<JSONObject> couponList = new ArrayList<JSONObject>();// 服务优惠券列表
    private String currentCunponString = null;

    private Handler handler_serviceTime;
    private Handler handler_address;
    private Handler handler_couponList;

    private Handler handler_order;

    private ArrayList<JSONObject> addressList = new ArrayList<JSONObject>();

    /**
     * bookCount times the service minutes, written by updateDuration.
     */
    private int durationMinutes = 0;

    /**
     * Rebuilt after each successful time-table response and passed to ActionSheetDialog, which
     * calls it back with the chosen slot.
     */
    private ChooseServiceTime_Inteface recallSelectedServiceTIme_interface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity with MyApplication before the layout is inflated and the views
        // are bound.
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_appointment);
        // Assigned before any request starts, because the address task below and later tasks
        // receive this static reference as their Context.
        activity = this;
        // Each booking starts with no bed fee.
        bedFee = 0;
        // Views are bound before the listeners and before the entry-type switch, because that
        // switch writes into them.
        backButton = (ImageButton) findViewById(R.id.ibt_yuyue_back);
        serviceImage = (ImageView) findViewById(R.id.iv_yuyue_icon);
        sitTypeImage = (ImageView) findViewById(R.id.iv_appoint_sitType);
        serviceNameView = (TextView) findViewById(R.id.tv_serverName);
        durationView = (TextView) findViewById(R.id.tv_shijian);
        specialPriceView = (TextView) findViewById(R.id.tv_tejijiage);
        advancedPriceView = (TextView) findViewById(R.id.tv_gaojijiage);
        advancedPriceIcon = (ImageView) findViewById(R.id.iv_gaoji);
        specialPriceIcon = (ImageView) findViewById(R.id.iv_teji);
        increaseButton = (Button) findViewById(R.id.btn_jiahao);
        decreaseButton = (Button) findViewById(R.id.btn_jianhao);
        countView = (TextView) findViewById(R.id.tv_zhongshu);
        addressLayout = (RelativeLayout) findViewById(R.id.layout_serviceAddress);
        contactNameLayout = (RelativeLayout) findViewById(R.id.layout_contact_name);
        contactNameDivider = findViewById(R.id.view_contact_name);
        contactPhoneLayout = (RelativeLayout) findViewById(R.id.layout_contact_phone);
        addressView = (TextView) findViewById(R.id.tv_serviceAddress);
        contactNameView = (TextView) findViewById(R.id.tv_serviceAddress_contactName);
        contactPhoneView = (TextView) findViewById(R.id.tv_serviceAddress_contactPhone);
        serviceTimeView = (TextView) findViewById(R.id.tv_serviceTime);
        serviceTimeLayout = (RelativeLayout) findViewById(R.id.layout_serviceTime);
        technicianLayout = (RelativeLayout) findViewById(R.id.layout_selectJishi);
        technicianNameView = (TextView) findViewById(R.id.tv_xuanzejishi);
        bedLayout = (RelativeLayout) findViewById(R.id.layout_isbed);
        trafficFeeLayout = (RelativeLayout) findViewById(R.id.layout_trafficFee);
        bedFeeView = (TextView) findViewById(R.id.tv_bedFee);
        trafficFeeView = (TextView) findViewById(R.id.tv_trafficFee);
        this.bedCheckBox = (CheckBox) findViewById(R.id.iv_selectBed);
        nextArrow = (ImageView) findViewById(R.id.im_xuanzejishi_next);
        serviceFeeView = (TextView) findViewById(R.id.tv_serviceFee);
        clockView = (TextView) findViewById(R.id.tv_clock);
        countFeeView = (TextView) findViewById(R.id.tv_countFee);
        bottomBedFeeView = (TextView) findViewById(R.id.tv_bottom_bedFee);
        bottomTrafficFeeView = (TextView) findViewById(R.id.tv_bootom_trafficFee);
        clockLengthView = (TextView) findViewById(R.id.tv_clockLength);
        totalFeeView = (TextView) findViewById(R.id.tv_total);
        countFeeDisplayView = (TextView) findViewById(R.id.tv_countFee);
        bedDivider = findViewById(R.id.view_isbed);
        trafficFeeDivider = findViewById(R.id.view_trafficFee);
        couponLayout = (RelativeLayout) findViewById(R.id.layout_selectDaijinquan);
        couponPriceView = (TextView) findViewById(R.id.tv_quanPrice);
        remarkEdit = (EditText) findViewById(R.id.et_appoint_remark);
        commitButton = (Button) findViewById(R.id.bt_appoint_commit);
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        serviceTimeLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        technicianLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Toggling the box updates the icon, bedFee and bedFlag through setBedOption, then
        // refreshes the total. setChecked calls from resetBedOption also reach this listener when
        // they change the state.
        this.bedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    bedCheckBox.setBackgroundResource(R.drawable.icon_baiyuan_3x);
                    setBedOption(false);
                } else {
                    bedCheckBox.setBackgroundResource(R.drawable.icon_duigou_3x);
                    setBedOption(true);
                }
                updateTotal();
            }
        });
        // Handlers made with the no-argument constructor on the main thread post to the main
        // Looper. Their handleMessage code therefore runs on the UI thread, even though each task
        // runs on its own Thread.
        handler_serviceTime = new ServiceTimeHandler();
        handler_address = new AddressHandler();
        handler_couponList = new CouponHandler();
        handler_order = new OrderSubmitHandler();
        // getExtras must be non-null here. Any TYPE other than 0 or 1 skips both cases and leaves
        // every service field at its empty default.
        int intExtra = getIntent().getExtras().getInt("TYPE");// 获取是哪跳转过来的
        entryType = intExtra;
        switch (intExtra) {
            case 0: {
                // 服务信息，技师待选
                setTechnicianEnabled(true);
                // A missing or unparsable JSON string leaves serDetail null, so the service fields
                // show empty. currentPrice stays "0" until a technician is picked.
                serviceDetailJson = getIntent().getExtras().getString("jsonObject_serDetail");
                if (serviceDetailJson != null) {
                    try {
                        this.serDetail = new JSONObject(serviceDetailJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (serDetail != null) {
                    this.serviceImageUrl = serDetail.optString("servImg", "");
                    serviceId = serDetail.optString("servID", "");

                    this.sitType = serDetail.optString("sitType", "");
                    this.serviceName = serDetail.optString("servName", "");

                    this.personLimit = serDetail.optString("limitNu", "");
                    this.serviceTime = serDetail.optString("servTime", "");

                    this.servicePriceSpecial = serDetail.optString("servPriceSepcial", "");
                    this.servicePriceHigh = serDetail.optString("servPriceHigh", "");
                }
                break;
            }
            case 1: {
                // 已选定技师
                setTechnicianEnabled(false);
                // The technician row was made unclickable just before this because the technician
                // is already fixed. Every field, including both grade prices, is copied from the
                // passed object.
                this.sendTechnicalObject = (SendTechnicalObject) getIntent().getExtras()
                        .getSerializable("sendTechnicalObject");
                if (sendTechnicalObject != null) {

                    this.serviceImageUrl = sendTechnicalObject.servImg;
                    serviceId = sendTechnicalObject.servID;

                    this.sitType = sendTechnicalObject.sitType;
                    this.serviceName = sendTechnicalObject.servName;

                    this.serviceTime = sendTechnicalObject.servTime;
                    this.personLimit = sendTechnicalObject.limitNu;

                    this.sex = sendTechnicalObject.sex;

                    this.skillWorkerId = sendTechnicalObject.skillWorkerID;
                    this.skillGrade = sendTechnicalObject.skillGrade;
                    this.skillWorkerName = sendTechnicalObject.skillWorkerName;

                    this.servicePriceSpecial = sendTechnicalObject.servPriceSepcial;
                    this.servicePriceHigh = sendTechnicalObject.servPriceHigh;

                    // 设置床位选项
                    if (sitType != null && sitType.equals("卧")) {
                        // The bed row applies only to the "卧" service type. A "男" technician shows
                        // it and a "女" technician hides it, and both reset the bed choice to
                        // unchecked with no fee. Any other sex leaves the row as it was.
                        if (sex != null && sex.equals("男")) {
                            bedLayout.setVisibility(View.VISIBLE);
                            bedDivider.setVisibility(View.VISIBLE);
                            resetBedOption();
                        } else if (sex != null && sex.equals("女")) {
                            bedLayout.setVisibility(View.GONE);
                            bedDivider.setVisibility(View.GONE);
                            resetBedOption();
                        }
                    }
                    // 设置特级或者高级
                    String skillGrade = sendTechnicalObject.skillGrade;
                    // The local skillGrade shadows the field of the same name and holds the same
                    // value. "特级" applies mode 1 and "高级" applies mode 2; any other grade leaves
                    // currentPrice at "0".
                    if (skillGrade != null && skillGrade.equals("特级")) {
                        servicePriceSpecial = sendTechnicalObject.servPriceSepcial;
                        setPriceMode(1);
                    } else if (skillGrade != null && skillGrade.equals("高级")) {
                        servicePriceHigh = sendTechnicalObject.servPriceHigh;
                        setPriceMode(2);
                    }
                    // 显示技师名称
                    technicianNameView.setText(skillWorkerName + " " + skillGrade + "技师");
                }
                break;
            }
        }
        // Display code shared by both entry types runs after the switch, using whatever the chosen
        // case filled in.
        CommonUtil.log("-----------------sitType:" + sitType);
        ImageLoader.getInstance().displayImage(serviceImageUrl, serviceImage);
        // Only "坐" and "卧" select a posture image; other values leave the image view unchanged.
        if ("坐".equals(sitType)) {
            sitTypeImage.setImageResource(R.drawable.img_service_item_sit);
        } else if ("卧".equals(sitType)) {
            sitTypeImage.setImageResource(R.drawable.img_service_item_lay);
        }
        serviceNameView.setText(serviceName);

        // Example: serviceTime "60" and personLimit "2" display as 60分钟(2人起订).
        durationView.setText(serviceTime + "分钟" + "(" + personLimit + "人起订)");

        // 设置服务价格显示
        specialPriceView.setText(servicePriceSpecial + "元");
        // Both grade prices are filled in even when setPriceMode later hides one of them.
        advancedPriceView.setText(servicePriceHigh + "元");

        // Shows the duration for the starting count of 1; for example, serviceTime "60" shows 60
        // minutes.
        updateDuration();
        /******* 请求默认服务地址 *******************************/
        HashMap<String, String> params_address = new HashMap<String, String>();
        // Asks only for the default address (isDefault "1"). The progress dialog opened here is
        // dismissed by AddressHandler on success or on a server error.
        params_address.put("userID", MyApplication.getUserID());
        params_address.put("isDefault", "1");
        showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
        addressRequest = new UserAddressListTask(activity, handler_address, params_address);
        new Thread(addressRequest).start();

    }

    /**
     * 从别的页面返回到预约页面时将数据存起来
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on resultCode first, then on the matching requestCode. Each branch parses a
        // JSON string from data; a JSONException is only printed and leaves the screen unchanged.
        switch (resultCode) {
            case RESULT_OK:// 选择地址返回
                if (requestCode == addressRequestCode) {
                    switch (entryType) {
                        // With no fixed technician, a new address clears the chosen technician,
                        // hides the bed row and returns to mode 3. currentPrice becomes "0", so
                        // the total shows 0.0 until a technician is picked again.
                        case 0:
                            this.skillWorkerId = "";// 没选择技师
                            bedLayout.setVisibility(View.GONE);
                            bedDivider.setVisibility(View.GONE);
                            technicianNameView.setText("请选择服务技师");
                            setPriceMode(3);
                            setBedOption(false);
                            break;
                        // With a fixed technician, only the bed choice is reset and the total
                        // recomputed; price and technician stay as they were.
                        case 1:
                            resetBedOption();
                            updateTotal();
                            break;
                    }
                    // The address JSON is read only after the technician state has been adjusted,
                    // and data must be non-null for this branch.
                    notNullAddressJsonObject = data.getStringExtra("addressJsonObject");
                    try {
                        showAddress(new JSONObject(notNullAddressJsonObject));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A newly created address returns with 4004 and its JSON under NEWADDRESSJSONOBJECT.
            // Unlike the RESULT_OK branch, the technician and bed state are left as they were.
            case 4004:
                if (requestCode == newAddressRequestCode) {
                    newAddressString = data.getStringExtra("NEWADDRESSJSONOBJECT");
                    try {
                        showAddress(new JSONObject(newAddressString));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A technician picked from the list returns with 2002, and fillTechnician applies the
            // bed visibility, price mode and name.
            case 2002:
                if (requestCode == technicianRequestCode) {
                    selectedTechnicalJson = data.getStringExtra("selectedTechnicalObject");
                    try {
                        fillTechnician(new JSONObject(selectedTechnicalJson));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The coupon price replaces couponPrice and is subtracted in updateTotal. For example,
            // couponPrice "15" shows -15元 and lowers a 200.00 total to 185.00.
            case 3003:// 当前界面处理优惠券
                if (requestCode == couponRequestCode) {
                    currentCunponString = data.getStringExtra("cunponJsonObject");
                    try {
                        // A coupon without couponPrice sets couponPrice to "0".
                        JSONObject couponJsonObject = new JSONObject(currentCunponString);
                        couponId = couponJsonObject.optString("couponID", "");
                        couponPrice = couponJsonObject.optString("couponPrice", "0");
                        CommonUtil.log("处理服务券couponID:" + couponId);
                        CommonUtil.log("处理服务券couponPrice:" + couponPrice);
                        Toast_Util.showToast(activity, "总价减免" + couponPrice + "元");
                        couponPriceView.setText("-" + couponPrice + "元");

                        updateTotal();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Controls whether the technician row accepts taps and shows its arrow. It is disabled for
     * entry type 1, where the technician comes with the intent.
     */
    private void setTechnicianEnabled(boolean flag) {
        if (flag) {
            technicianLayout.setClickable(true);
            nextArrow.setVisibility(View.VISIBLE);
        } else {
            technicianLayout.setClickable(false);
            nextArrow.setVisibility(View.INVISIBLE);
        }
    }

    /****** 获取服务时间表 ******/
    private void requestServiceTimes() {
        // Builds the time-table parameters from the current technician, service and count;
        // skillWorkerID may be empty when no technician is chosen yet. Each call starts a new task
        // on a new thread and overwrites orderTimeRequest.
        HashMap<String, String> params_serviceTime = new HashMap<String, String>();
        params_serviceTime.put("skillWorkerID", skillWorkerId);
        params_serviceTime.put("servID", serviceId);
        params_serviceTime.put("beltCount", bookCount + "");
        params_serviceTime.put("dayCount", dayCount);
        showProgressDialog(getString(R.string.common_toast_net_prompt_submit));

        CommonUtil.log("请求服务时间列表参数------------handler_serviceTime：" + handler_serviceTime);

        orderTimeRequest = new ServiceTimeRequest(activity, handler_serviceTime, params_serviceTime);
        new Thread(orderTimeRequest).start();

    }

    private void showAddress(JSONObject addressObject2) {
        /******************** 地址信息 *********************************/
        this.userArea = addressObject2.optString("userArea", "");
        // Copies the address fields that submit and technician selection use later (addressId,
        // address, userName, sexCode) and shows the area and address on one line.
        this.address = addressObject2.optString("address", "");
        this.addressId = addressObject2.optString("addressID", "");
        String addressSex = addressObject2.optString("sex", "");
        if (addressSex != null && addressSex.equals("男")) {
            sexCode = "1";
        } else if (addressSex != null && addressSex.equals("女")) {
            sexCode = "2";
        }
        this.userName = addressObject2.optString("userName", "");
        this.contactNameView.setText(userName);
        this.contactPhoneView.setText(addressObject2.optString("mobile", ""));
        this.addressView.setText(userArea + address);
        // The contact name and phone rows appear only for a non-empty address; an empty address
        // hides both rows and their divider.
        if (!"".equals(address) && address != null) {
            this.contactNameLayout.setVisibility(View.VISIBLE);
            this.contactNameDivider.setVisibility(View.VISIBLE);
            this.contactPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            this.contactNameLayout.setVisibility(View.GONE);
            this.contactNameDivider.setVisibility(View.GONE);
            this.contactPhoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies technician JSON from the list result or from the static callback. It sets
     * skillWorkerId but leaves the skillWorkerName and sex fields untouched.
     */
    private void fillTechnician(JSONObject selectedTechnical) {
        String sex_tech = selectedTechnical.optString("sex", "");
        this.skillWorkerId = selectedTechnical.optString("skillWorkerID", "");

        // 设置床位选项
        if (sitType != null && sitType.equals("卧")) {
            // Same bed rule as entry type 1: for "卧" services a "男" technician shows the bed row
            // and a "女" one hides it, each resetting the bed choice. Other service types are
            // unaffected.
            if (sex_tech != null && sex_tech.equals("男")) {
                bedLayout.setVisibility(View.VISIBLE);
                bedDivider.setVisibility(View.VISIBLE);
                resetBedOption();
            } else if (sex_tech != null && sex_tech.equals("女")) {
                bedLayout.setVisibility(View.GONE);
                bedDivider.setVisibility(View.GONE);
                resetBedOption();
            }
        }

        // The grade picks the price mode. Any grade other than "特级" or "高级" keeps the previous
        // mode and currentPrice, though the name row is still updated.
        String skillGrade = selectedTechnical.optString("skillGrade", "");
        if (skillGrade != null && skillGrade.equals("特级")) {
            setPriceMode(1);
        } else if (skillGrade != null && skillGrade.equals("高级")) {
            setPriceMode(2);
        }
        technicianNameView
                .setText(selectedTechnical.optString("skillWorkerName", "") + " " + skillGrade + "技师");
    }

    /********************************* 服务价格处理：1特级 2高级 3未选技师 ************************************/
    private void setPriceMode(int flag) {
        // Mode 1 shows only the special price, mode 2 only the high price, and mode 3 both with a
        // zero service fee. Each mode sets currentPrice and recomputes baseFee before the total,
        // because updateTotal reads baseFee.
        switch (flag) {
            case 1:
                specialPriceIcon.setVisibility(View.VISIBLE);
                specialPriceView.setVisibility(View.VISIBLE);
                advancedPriceIcon.setVisibility(View.INVISIBLE);
                advancedPriceView.setVisibility(View.INVISIBLE);
                serviceFeeView.setText(servicePriceSpecial + "元");
                this.currentPrice = servicePriceSpecial;
                updateServiceFee();
                updateTotal();
                break;
            case 2:
                specialPriceIcon.setVisibility(View.INVISIBLE);
                specialPriceView.setVisibility(View.INVISIBLE);
                advancedPriceIcon.setVisibility(View.VISIBLE);
                advancedPriceView.setVisibility(View.VISIBLE);
                serviceFeeView.setText(servicePriceHigh + "元");
                this.currentPrice = servicePriceHigh;
                updateServiceFee();
                updateTotal();
                break;
            case 3:
                specialPriceIcon.setVisibility(View.VISIBLE);
                specialPriceView.setVisibility(View.VISIBLE);

                advancedPriceIcon.setVisibility(View.VISIBLE);
                advancedPriceView.setVisibility(View.VISIBLE);
                this.currentPrice = "0";// 服务费用清空
                serviceFeeView.setText("0" + "元");
                updateServiceFee();
                updateTotal();
                break;
        }
    }

    /***** 床位选项 ***********/
    private void resetBedOption() {
        // setChecked(false) fires the checkbox listener only if the box was checked, which also
        // runs setBedOption(false) and updateTotal. The lines below apply the unchecked state
        // either way.
        bedCheckBox.setChecked(false);
        bedCheckBox.setBackgroundResource(R.drawable.icon_baiyuan_3x);
        bottomBedFeeView.setText("");
        bedFee = 0;
        bedFlag = "0";
    }

    /**
     * Checked means a 20 yuan bed fee and isBed "1"; unchecked means 0 and "0". The caller must
     * refresh the total afterwards.
     */
    private void setBedOption(boolean flag) {
        if (flag) {
            bedCheckBox.setBackgroundResource(R.drawable.icon_duigou_3x);
            bottomBedFeeView.setText("带床上门20元");
            bedFee = 20;
            bedFlag = "1";
        } else {
            bedCheckBox.setBackgroundResource(R.drawable.icon_baiyuan_3x);
            bottomBedFeeView.setText("");
            bedFee = 0;
            bedFlag = "0";
        }
    }

    /************* 增减数量，更新服务费用 *************/
    private void updateServiceFee() {

        // An empty price, judged by isEmptyString returning null, gives a baseFee of 0. Example:
        // currentPrice "198" with bookCount 2 gives 396.0, which is shown through
        // saveTwoPointOfDouble.
        if (CommonUtil.isEmptyString(currentPrice) != null) {
            baseFee = Double.parseDouble(currentPrice) * bookCount;
        } else {
            baseFee = 0.0;
        }
        countFeeDisplayView.setText("=" + SaveNumPointCountsUtil.saveTwoPointOfDouble(baseFee) + "元 ");
    }

    /**
     * 刷新时间
     */
    private void updateDuration() {
        // Example: serviceTime "60" with bookCount 3 gives 180 minutes. An empty serviceTime
        // leaves the label untouched.
        if (CommonUtil.isEmptyString(serviceTime) != null) {
            durationMinutes = bookCount * Integer.parseInt(serviceTime);
            clockLengthView.setText("时长:" + durationMinutes + "分钟");
        }
    }

    /************ 刷新总计价格 *********************/
    final void updateTotal() {
        // These two values are only logged; the calculation itself uses slotTrafficFee, bedFee and
        // couponPrice.
        CommonUtil.log("current_trafficFee:" + HandleServiceTimeUtil.current_trafficFee);
        CommonUtil.log("couponPrice:" + couponPrice);
        // Example: baseFee 396, slotTrafficFee "30", bedFee 20 and couponPrice "50" give 396 + 30
        // + 20 - 50 = 396.00. A coupon of 500 on the same order gives -54, which is clamped to
        // 0.00. With baseFee 0 the total reads 0.0 whatever the other fees are.
        if (baseFee > 0) {
            totalFee = baseFee + Double.parseDouble(slotTrafficFee) + bedFee
                    - Double.parseDouble(couponPrice.trim());
            if (totalFee < 0.0) {
                totalFee = 0.00;
            }
            totalFeeView.setText("总计:" + SaveNumPointCountsUtil.saveTwoPointOfDouble(totalFee) + "元");
        } else {
            totalFeeView.setText("总计:" + "0.0" + "元");
        }
    }

    /********* 判断服务时间是否为空 *****************/
    private boolean isServiceTimeEmpty() {
        // Returns true, after a toast asking for a time, when no slot has been chosen; callers
        // negate the result.
        CommonUtil.log("判断服务时间是否为空 ActionSheetDialog.serviceTime_old:" + serviceTime_old);
        boolean flag;
        if (CommonUtil.isEmptyString(serviceTime_old) == null) {
            Toast_Util.showToast(activity, "请选择服务时间");
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns true, after a toast asking for an address, when addressId is empty or null. isTrue
     * holds the opposite value and is negated on return.
     */
    private boolean isAddressEmpty() {
        boolean isTrue = true;
        if ("".equals(addressId) || addressId == null) {
            Toast_Util.showToast(activity, "请选择服务地址");
            isTrue = false;
        } else {
            isTrue = true;
        }
        return !isTrue;
    }

    /**
     * Sets the enabled state and icon of the plus button; onClick turns it off once the count
     * reaches 4.
     */
    private void setIncreaseEnabled(boolean isEnabled) {
        if (isEnabled) {
            increaseButton.setClickable(true);
            increaseButton.setBackgroundResource(R.drawable.icon_jiaju_3x);
        } else {
            increaseButton.setClickable(false);
            increaseButton.setBackgroundResource(R.drawable.icon_jiahui_3x);
        }
    }

    /**
     * Counterpart for the minus button, which onClick turns off at a count of 1.
     */
    private void setDecreaseEnabled(boolean isEnabled) {
        if (isEnabled) {
            decreaseButton.setClickable(true);
            decreaseButton.setBackgroundResource(R.drawable.icon_jianju_3x);
        } else {
            decreaseButton.setClickable(false);
            decreaseButton.setBackgroundResource(R.drawable.icon_jianhui_3x);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibt_yuyue_back:
                onBackPressed();
                break;
            case R.id.btn_jianhao:
                // Decreases only above 1. Example: from 2 the count becomes 1, minus is disabled
                // and plus is re-enabled, and the duration, fee and total are recomputed for the
                // new count.
                if (itemCount > 1) {
                    itemCount--;
                    countView.setText(itemCount + "");
                    bookCount = itemCount;
                    clockView.setText("x" + bookCount);
                    if (itemCount == 1) {
                        setDecreaseEnabled(false);
                    } else {
                        setDecreaseEnabled(true);
                    }
                    if (itemCount < 4 && itemCount > 0) {
                        setIncreaseEnabled(true);
                    }
                    updateDuration();
                    updateServiceFee();
                    updateTotal();
                    // 数量变化后需重新选择服务时间
                    serviceTime_old = null;
                    servTimeText_old = null;
                    serviceTimeView.setText("请选择服务时间");
                    serviceTimeView.setTextColor(Color.parseColor("#7b7f84"));
                    // The new time table is requested with the new beltCount. pendingFlag is not
                    // set here, so the picker opens only if an earlier tap on the time row left it
                    // pending.
                    requestServiceTimes();
                }
                break;
            case R.id.btn_jiahao:
                // Increases only below 4. This mirrors the minus branch: plus is disabled once the
                // count reaches 4 and minus is enabled above 1, then the slot is cleared and the
                // times are fetched again.
                if (itemCount < 4) {
                    itemCount++;
                    countView.setText(itemCount + "");
                    bookCount = itemCount;
                    clockView.setText("x" + bookCount);
                    updateDuration();
                    updateServiceFee();
                    updateTotal();
                    if (itemCount == 4) {
                        setIncreaseEnabled(false);
                    } else {
                        setIncreaseEnabled(true);
                    }
                    if (itemCount > 1) {
                        setDecreaseEnabled(true);
                    }
                    serviceTime_old = null;
                    servTimeText_old = null;
                    serviceTimeView.setText("请选择服务时间");
                    serviceTimeView.setTextColor(Color.parseColor("#7b7f84"));
                    requestServiceTimes();
                }
                break;
            case R.id.layout_serviceTime:
                // Marks the picker as pending so that ServiceTimeHandler opens it once the fresh
                // time table arrives.
                pendingFlag = true;
                requestServiceTimes();
                break;
            case R.id.layout_serviceAddress: {
                if (intent == null) {
                    intent = new Intent();
                }
                // Static field on the address list screen, set before that screen is launched. The
                // chosen address returns with RESULT_OK under request code 1000.
                AddressListActivity.sourceCode = 1001;
                intent.setClass(this, AddressListActivity.class);
                startActivityForResult(intent, addressRequestCode);
                break;
            }
            case R.id.layout_selectJishi:
                // Choosing a technician needs a time and an address first. The && short-circuits,
                // so only the time toast shows when both are missing.
                if (!isServiceTimeEmpty() && !isAddressEmpty()) {
                    // Installs the static callback that another screen may call with technician
                    // JSON. Empty JSON is ignored and parse errors are only printed.
                    recallSelectTechnican_daili_interface = new Appoint_SelectTechnian_DialogInterface() {
                        @Override
                        public void recallSelectedTechnican(String technicianJson) {
                            if (CommonUtil.isEmptyString(technicianJson) != null) {
                                try {
                                    fillTechnician(new JSONObject(technicianJson));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    if (intent == null) {
                        intent = new Intent();
                    }
                    // The list request carries the service, city, address, sex code, chosen slot,
                    // count and address id. The result comes back as 2002 on request code 2000.
                    selectTTechnicalObject = new SelectTTechnicalObject();
                    selectTTechnicalObject.servID = serviceId;
                    selectTTechnicalObject.city = MyApplication.cityCode;
                    selectTTechnicalObject.address = address;
                    selectTTechnicalObject.sex = sexCode;
                    selectTTechnicalObject.dateTime = serviceTime_old;
                    selectTTechnicalObject.beltCount = bookCount + "";
                    selectTTechnicalObject.addressID = addressId;
                    intent.setClass(this, Select_ServiceTechnicianList_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SelectTTechnicalObject", selectTTechnicalObject);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, technicianRequestCode);
                }
                break;
            case R.id.layout_selectDaijinquan: {
                // Fetches the user's coupons with status "0". CouponHandler opens the coupon
                // picker only if some come back.
                HashMap<String, String> params_coupon = new HashMap<String, String>();
                params_coupon.put("userID", MyApplication.getUserID());
                params_coupon.put("status", "0");
                showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
                couponRequest = new CouponListTask(activity, handler_couponList, params_coupon);
                new Thread(couponRequest).start();
                break;
            }
            case R.id.bt_appoint_commit:
                // Without a login, the user is sent to LoginActivity and nothing else is checked
                // or submitted.
                if (!MyApplication.getLoginFlag()) {
                    DialogUtils.showToastMsg(activity, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                // Submit checks the time, the address and the technician in that order, stopping
                // at the first one missing with its own toast.
                if (!isServiceTimeEmpty() && !isAddressEmpty()) {
                    boolean technicianEmpty;
                    if (CommonUtil.isEmptyString(skillWorkerId) == null) {
                        Toast_Util.showToast(activity, "请选择服务技师");
                        technicianEmpty = true;
                    } else {
                        technicianEmpty = false;
                    }
                    if (!technicianEmpty) {
                        // The order parameters combine the chosen slot, address, count, bed flag,
                        // coupon id, app-wide location and remark text. Progress is shown until
                        // OrderSubmitHandler answers.
                        HashMap<String, String> params_order = new HashMap<String, String>();
                        params_order.put("skillWorkerID", skillWorkerId);
                        params_order.put("servID", serviceId);
                        params_order.put("beltCount", bookCount + "");
                        params_order.put("serviceTime", serviceTime_old);
                        params_order.put("addressID", addressId);
                        params_order.put("userID", MyApplication.getUserID());
                        params_order.put("isBed", bedFlag);
                        params_order.put("couponID", couponId);
                        params_order.put("longitude", MyApplication.longitude + "");
                        params_order.put("latitude", MyApplication.latitude + "");
                        params_order.put("name", userName);
                        params_order.put("remark", remarkEdit.getText().toString());
                        showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
                        order = new ServiceOrderTask(activity, handler_order, params_order);
                        new Thread(order).start();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**************************** 发送请求订单的Handler *********************************/
    final class OrderSubmitHandler extends Handler {
        /**
         * Handles the order task's result; on success it opens the order detail and closes this
         * screen.
         */
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {

                case -99999:// 网络不稳定,链接失败
                    showMessageDialog(getString(R.string.common_toast_net_not_connect));
                    break;
                case 100:// 请求成功
                    // Writes ISSTORE as false to shared preferences before leaving.
                    CommonUtil.saveBooleanOfSharedPreferences(activity, "ISSTORE", false);
                    dismissProgressDialog();
                    jsonObject_order = order.getResponse();
                    Toast_Util.showToast(activity, "提交订单成功");
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    // The new order's orderID is read from the task response, or is empty if
                    // absent.
                    intent.putExtra("orderID", jsonObject_order.optString("orderID", ""));
                    startActivity(intent);
                    // Finishes ServiceDetail2.activity and TechnicianDetail2.instance when they
                    // are non-null, then finishes this activity.
                    if (ServiceDetail2.activity != null) {
                        ServiceDetail2.activity.finish();
                    }
                    if (TechnicianDetail2.instance != null) {
                        TechnicianDetail2.instance.finish();
                    }
                    finish();
                    break;
                case 101:// 服务端请求失败的具体错误信息
                    dismissProgressDialog();
                    String msg = order.getMessage();

                    int resultCode = order.getCode();
                    CommonUtil.log("提交订单后返回的错误code：" + resultCode);
                    // Codes from 600 to 1000 inclusive show the generic failure text instead of
                    // the server's message. For example, 700 shows the generic text and 500 shows
                    // the server's own message.
                    if (!(resultCode >= 600 && resultCode <= 1000)) {
                        Toast_Util.showToast(activity, msg);
                    } else {
                        DialogUtils.showToastMsg(activity,
                                getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }

    /**************************** 发送请求获取优惠券列表的Handler *********************************/
    final class CouponHandler extends Handler {
        /**
         * Handles the coupon list result; on success it either resets the coupon state or opens
         * the picker.
         */
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {

                case -99999:// 网络不稳定,链接失败
                    showMessageDialog(getString(R.string.common_toast_net_not_connect));
                    break;
                case 100:// 请求成功
                    dismissProgressDialog();
                    couponList = couponRequest.getCoupons();
                    couponJsonObject = couponRequest.getCouponData();// 存放多个优惠券对象的数据
                    CommonUtil.log("可用优惠券：CouponList" + couponList);

                    // A null from emptyListToString2 is treated as no coupons: the coupon amount
                    // and id are cleared and the display shows 0元.
                    List<?> emptyListToString = (List<?>) CommonUtil.emptyListToString2(couponList);
                    if (emptyListToString == null) {
                        couponPrice = "0";
                        couponId = "";
                        couponPriceView.setText("0" + "元");
                        Toast_Util.showToast(activity, "您没有任何可使用的优惠券");
                        break;
                    }

                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.setClass(ApponitmentActivity.this, Appoint_selectCunpon_Activity.class);
                    // The picker receives the whole coupon data object as a JSON string and
                    // returns the chosen coupon with 3003 on request code 3000.
                    intent.putExtra("cunponList", couponJsonObject.toString());
                    startActivityForResult(intent, couponRequestCode);

                    break;
                case 101:// 服务端请求失败的具体错误信息
                    dismissProgressDialog();
                    String msg = couponRequest.getMessage();
                    int resultCode = couponRequest.getResultCode();
                    CommonUtil.log("获取可用优惠券返回的错误code：" + resultCode);
                    // The coupon task reports its code through getResultCode, and the same 600 to
                    // 1000 rule applies.
                    if (!(resultCode >= 600 && resultCode <= 1000)) {
                        Toast_Util.showToast(activity, msg);
                    } else {
                        DialogUtils.showToastMsg(activity,
                                getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }

    /**************************** 服务地址handler *********************************/
    final class AddressHandler extends Handler {
        /**
         * Handles the default-address request made in onCreate.
         */
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {

                case -99999:// 网络不稳定,链接失败
                    showMessageDialog(getString(R.string.common_toast_net_not_connect));
                    break;
                case 100:// 请求成功
                    dismissProgressDialog();
                    addressList = addressRequest.getAddressList();
                    CommonUtil.log("-----从获取地址列表中获取默认地址address_list:" + addressList);
                    // Only the first returned address is shown. An empty list leaves addressId
                    // null, so later checks ask for an address.
                    if (addressList.size() > 0) {
                        addressJsonObject_default = addressList.get(0);
                        showAddress(addressJsonObject_default);
                    }
                    break;
                case 101:// 服务端请求失败
                    dismissProgressDialog();
                    // Server errors here always show the generic failure text, with no check on
                    // the code.
                    DialogUtils.showToastMsg(activity,
                            getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
                    break;
            }

        }
    }

    /**** 服务时间handler ***/
    final class ServiceTimeHandler extends Handler {
        /**
         * Handles the time-table request. On success it builds the slot callback and, when a tap
         * is pending, opens the picker.
         */
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case -99999:// 网络不稳定,链接失败
                    showMessageDialog(getString(R.string.common_toast_net_not_connect));
                    break;
                case 100:// 请求成功
                    dismissProgressDialog();
                    jsonObject_order = orderTimeRequest.getResponse();
                    // The response is passed to HandleServiceTimeUtil.getDayArray before the
                    // picker is built.
                    HandleServiceTimeUtil.getDayArray(jsonObject_order);

                    // 初始化选择服务时间接口对象
                    recallSelectedServiceTIme_interface = new ChooseServiceTime_Inteface() {

                        @Override
                        public void refreshDataOfAppointView(String servTime, String servTimeText) {
                            // Stores the server value and label of the chosen slot. The gold text
                            // colour marks a chosen time, while the grey set in onClick marks
                            // none.
                            serviceTime_old = servTime;
                            servTimeText_old = servTimeText;
                            serviceTimeView.setText(servTimeText_old);
                            serviceTimeView.setTextColor(Color.parseColor("#c59358"));
                            // -------显示交通费
                            String trafficFee = HandleServiceTimeUtil.current_trafficFee;
                            // The traffic fee is read from
                            // HandleServiceTimeUtil.current_trafficFee at the moment of choice and
                            // kept in slotTrafficFee, with empty becoming "0". The traffic rows
                            // show only for a fee other than "0" or empty.
                            slotTrafficFee = CommonUtil.isEmptyString(trafficFee) == null ? "0" : trafficFee;
                            CommonUtil.log("-----------------预约界面：服务交通费用：" + trafficFee);
                            if (!"0".equals(trafficFee) && !"".equals(trafficFee)) {
                                trafficFeeLayout.setVisibility(View.VISIBLE);
                                trafficFeeDivider.setVisibility(View.VISIBLE);
                                trafficFeeView.setText(trafficFee + "元");
                                bottomTrafficFeeView.setText(" 交通费" + trafficFee + "元");
                            } else {
                                trafficFeeLayout.setVisibility(View.GONE);
                                trafficFeeDivider.setVisibility(View.GONE);
                                bottomTrafficFeeView.setText("");
                            }
                            updateTotal();
                        }
                    };
                    if (pendingFlag) {
                        // 页面未关闭时弹出时间选择框
                        if (!isFinishing()) {
                            // isFinishing is checked so no dialog is attached to a closing
                            // activity. pendingFlag is cleared only once the dialog is shown, so a
                            // response that arrives while finishing leaves it set.
                            dialog_choose_time = new ActionSheetDialog(ApponitmentActivity.this,
                                    recallSelectedServiceTIme_interface).builder();
                            dialog_choose_time.show();
                            pendingFlag = false;
                        }
                    }
                    break;
                case 101:// 服务端请求失败的具体错误信息
                    dismissProgressDialog();
                    String msg = orderTimeRequest.getMessage();
                    int resultCode = orderTimeRequest.getCode();
                    CommonUtil.log("获取时间表返回的错误code：" + resultCode);
                    // Same code rule as the order handler: codes from 600 to 1000 inclusive give
                    // the generic text, and other codes show the server's message.
                    if (!(resultCode >= 600 && resultCode <= 1000)) {
                        Toast_Util.showToast(activity, msg);
                    } else {
                        DialogUtils.showToastMsg(activity,
                                getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }
}
