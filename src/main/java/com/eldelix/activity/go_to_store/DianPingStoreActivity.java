/*
 * Lets a user rate a store, and a technician when one is named, for an order, pick remark tags,
 * write a comment and submit it. onCreate starts a store-detail request on a background thread.
 * StoreInfoHandler binds the views, shows the store summary and starts the remark-tag request.
 * TechListHandler then labels up to six tag views, and the submit button starts a comment request
 * whose outcome CommentHandler shows. The handlers read results back from the task objects kept in
 * fields, so each task field is set before its thread starts. Tag view N and tagIdList index N-1
 * refer to the same remark.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.BedCommentRemarkTask;
import com.eldelix.net.request.CommentTask;
import com.eldelix.net.request.StoreDetailTask;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Screen state sits in fields shared by the three handlers, the rating and text listeners and the
 * click listener, all of which run on the main thread.
 */
public class DianPingStoreActivity extends BaseActivity
{
	// 标签选择状态 -1：选中 ，1:未选中
	private int tag1State = 1;
	private int tag2State = 1;
	private int tag3State = 1;
	private int tag4State = 1;
	private int tag5State = 1;
	private int tag6State = 1;

	// 标签文字
	private String tag1Text = "";
	private String tag2Text = "";
	private String tag3Text = "";
	private String tag4Text = "";
	private String tag5Text = "";
	private String tag6Text = "";

	// 返回的信息
	private JSONObject storeInfo;

	/**
	 * Read from the intent and passed to StoreDetailTask.
	 */
	private String storeId;
	private String skillGrade;
	/**
	 * Filled from the store-detail response with "" for missing keys, and shown by both handlers.
	 */
	private String storeScore;
	private String evalNum;
	private String orderNum;
	private String storeName;
	private String storeLogoImg;

	/**
	 * Sent with the comment so the server can tie it to the order.
	 */
	private String orderId;
	/**
	 * Null or empty hides the technician rating section.
	 */
	private String skillWorkerName;

	/**
	 * Kept as fields because the handlers call getRemarks, getResult and getMessage on these same
	 * objects.
	 */
	private BedCommentRemarkTask techListTask;
	private StoreDetailTask storeInfoTask;
	private CommentTask commentTask;
	/**
	 * Remark IDs in server order; index i backs tag view i+1 and is read by position at submit.
	 */
	private ArrayList<String> tagIdList;
	private ArrayList<HashMap<String, String>> tagMapList;
	private HashMap<String, String> tagNameMap;

	/**
	 * Held as whole-number strings: findView parses them for the initial stars, the rating
	 * listeners overwrite them, and CommentTask receives them.
	 */
	String technicianScore = "5";
	String storeScoreValue = "5";
	private String commentContent;
	/**
	 * Comma-joined IDs of the selected tags, rebuilt on every submit.
	 */
	private String selectedTagIds = "";

	public Handler techListHandler;
	public Handler commentHandler;
	public Handler storeInfoHandler;
	public Context context;

	// 控件
	private LinearLayout backLayout;// 返回
	private ImageView iconView;
	private ImageView gradeIconView;
	private ImageView genderIconView;
	private TextView storeNameView;
	private TextView scoreView;
	private TextView commentCountView;
	private TextView orderCountView;
	TextView wordCountView;
	private TextView tag1View;
	private TextView tag2View;
	private TextView tag3View;
	private TextView tag4View;
	private TextView tag5View;
	private TextView tag6View;
	TextView technicianScoreView;
	TextView storeScoreView;
	private EditText commentEdit;
	private RelativeLayout techAppraiseLayout;
	private Button submitButton;
	private RatingBar technicianRatingBar;
	private RatingBar storeRatingBar;
	/**
	 * 120 minus the current text length; may go negative.
	 */
	int remainingChars;


	// 创建
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_dianping_store);
		context = this;
		// Created on the main thread, so their handleMessage runs there and may touch views.
		commentHandler = new CommentHandler();
		storeInfoHandler = new StoreInfoHandler();
		techListHandler = new TechListHandler();
		orderId = getIntent().getStringExtra("orderID");
		storeId = getIntent().getStringExtra("storeID");
		skillWorkerName = getIntent().getStringExtra("skillWorkerName");
		String storeId = this.storeId;
		// Stays up until StoreInfoHandler receives a result.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		// Stored before the thread starts because StoreInfoHandler reads
		// storeInfoTask.getResult().
		storeInfoTask = new StoreDetailTask(context, storeInfoHandler, storeId);
		new Thread(storeInfoTask).start();
		// Created after the thread starts but still safe: handler messages are processed on the
		// main thread only once onCreate has returned.
		tagNameMap = new HashMap<String, String>();
		tagIdList = new ArrayList<String>();
		tagMapList=new ArrayList<HashMap<String,String>>();
	}

	// 请求店铺信息消息
	final class StoreInfoHandler extends Handler
	{
		@Override
		public final void handleMessage(Message msg)
		{
			// 100 is the success path, 101 shows a download-failure toast, and -99999 shows the
			// not-connected dialog.
			switch (msg.what)
			{
				case 100:
					// 停止加载样式
					dismissProgressDialog();
					// The store fields use optString with "" defaults, so a missing key shows as
					// blank text rather than throwing.
					storeInfo = storeInfoTask.getResult();
					skillGrade = storeInfo.optString("skillGrade", "");
					storeScore = storeInfo.optString("storeScore", "");
					evalNum = storeInfo.optString("evalNum", "");
					orderNum = storeInfo.optString("orderNum", "");
					storeName = storeInfo.optString("storeName", "");
					storeLogoImg = storeInfo.optString("storeLogoImg", "");
					// Views are looked up only here, so they stay null until the store details
					// arrive; listeners need them, hence this order.
					findView();
					registerListener();
					// For example orderNum "30", storeScore "4.8" and evalNum "12" display as
					// "30单", "好评4.8分" and "（12）".
					orderCountView.setText(orderNum+"单");
					storeNameView.setText(storeName);
					scoreView.setText("好评"+storeScore+"分");
					commentCountView.setText("（"+evalNum+"）");
					ImageLoader.getInstance().displayImage(storeLogoImg, iconView);
					// TextUtils.isEmpty treats null like "", so an intent without the extra also
					// hides the section.
					if (TextUtils.isEmpty(skillWorkerName))
					{
						techAppraiseLayout.setVisibility(View.GONE);
					}
					else
					{
						techAppraiseLayout.setVisibility(View.VISIBLE);
					}
					// A second dialog covers the remark request; TechListHandler dismisses it.
					showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
					// Started only after the store details succeed, so a failed first request
					// never loads tags.
					techListTask = new BedCommentRemarkTask(context, techListHandler);
					new Thread(techListTask).start();
					break;
				case 101:
					dismissProgressDialog();
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
					break;
				case -99999:
					showMessageDialog(getString(R.string.common_toast_net_not_connect));
					break;
			}
		}
	}
	// 评价标签信息
	final class TechListHandler extends Handler
	{
		@Override
		public final void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 100:
					dismissProgressDialog();
					// A null list skips tag labelling, but the views are still rebound below.
					ArrayList<JSONObject> remarks = techListTask.getRemarks();
					if (remarks != null)
					{
						for (int i = 0; i < remarks.size(); i++)
						{

							// A remark without "ID" contributes ""; a repeated ID adds two
							// tagIdList entries but one tagNameMap key. For remarks ID "3" "A" and
							// ID "5" "B", tagIdList is ["3","5"], tag1View shows "A", tag2View
							// "B", and tags 3 to 6 keep their layout text.
							String tagId = remarks.get(i).optString("ID", "");
							tagIdList.add(tagId);
							String tagName = remarks.get(i).optString("remarkName", "");
							tagNameMap.put(tagId, tagName);
							tagMapList.add(tagNameMap);

						}
						// Each of the six tag views reads a fixed index, and only the views with a
						// matching remark are filled. Every tagMapList entry is the same tagNameMap,
						// so the lookup by tagIdList.get(i) is what picks each name.
						TextView[] tagViews = { tag1View, tag2View, tag3View, tag4View, tag5View, tag6View };
						for (int i = 0; i < tagViews.length && i < tagIdList.size(); i++)
						{
							tagViews[i].setText(tagMapList.get(i).get(tagIdList.get(i)));
						}
					}
					// Looks the same views up again and resets the star bars from technicianScore
					// and storeScoreValue, which still hold any rating the user already chose.
					findView();
					registerListener();
					orderCountView.setText(orderNum+"单");
					storeNameView.setText(storeName);
					scoreView.setText("好评"+storeScore+"分");
					commentCountView.setText("（"+evalNum+"）");
					ImageLoader.getInstance().displayImage(storeLogoImg, iconView);
					if (TextUtils.isEmpty(skillWorkerName))
					{
						techAppraiseLayout.setVisibility(View.GONE);
					}
					else
					{
						techAppraiseLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 101:
					dismissProgressDialog();
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
					break;
				case -99999:
					showMessageDialog(getString(R.string.common_toast_net_not_connect));
					break;
			}
		}
	}
	// 评论消息
	final class CommentHandler extends Handler
	{
		/**
		 * Holds the server's message from the last failed submit.
		 */
		String errorMessage;

		@Override
		public final void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// On success the screen closes, so the user returns to the previous activity.
				case 100:
					dismissProgressDialog();
					Toast_Util.showToast(context, "评论成功");
					finish();
					break;
				case 101:
					dismissProgressDialog();
					// The failure text comes from the task itself, not from a string resource.
					errorMessage = commentTask.getMessage();
					DialogUtils.showToastMsg(context, errorMessage, Toast.LENGTH_SHORT);
					break;
				case -99999:
					showMessageDialog(getString(R.string.common_toast_net_not_connect));
					break;
			}
		}
	}
	// 初始化控件
	private void findView()
	{
		// Binds every widget, sets the initial scores and attaches the rating and text listeners;
		// called from both success handlers.
		iconView = (ImageView) this.findViewById(R.id.iv_icon);
		gradeIconView = (ImageView) this.findViewById(R.id.iv_dengji);
		genderIconView = (ImageView) this.findViewById(R.id.iv_xingbie);
		// 返回按钮
		backLayout = (LinearLayout) this.findViewById(R.id.ll_back1);
		// 标签
		tag1View = (TextView) this.findViewById(R.id.tv_tag1);
		tag2View = (TextView) this.findViewById(R.id.tv_tag2);
		tag3View = (TextView) this.findViewById(R.id.tv_tag3);
		tag4View = (TextView) this.findViewById(R.id.tv_tag4);
		tag5View = (TextView) this.findViewById(R.id.tv_tag5);
		tag6View = (TextView) this.findViewById(R.id.tv_tag6);
		// 订单数
		orderCountView = (TextView) this.findViewById(R.id.tv_danshu);
		// 字数
		wordCountView = (TextView) this.findViewById(R.id.tv_zishu);
		// 店铺名称
		storeNameView = (TextView) this.findViewById(R.id.tv_storeName);
		// 评分
		scoreView = (TextView) this.findViewById(R.id.tv_pingfen);
		// 评论数
		commentCountView = (TextView) this.findViewById(R.id.tv_pinglunshu);
		// 评论输入框
		commentEdit = (EditText) this.findViewById(R.id.et_content);
		// 评论按钮
		submitButton = (Button) this.findViewById(R.id.bt_pinglun);
		// 技师评分
		technicianRatingBar = (RatingBar) this.findViewById(R.id.ratingBar1);
		// 技师评分数
		technicianScoreView = (TextView) this.findViewById(R.id.tv_jishifen);
		// 店铺评分数
		storeScoreView = (TextView) this.findViewById(R.id.tv_mendianfen);
		// 技师评分
		technicianRatingBar = (RatingBar) this.findViewById(R.id.ratingBar1);
		// 店铺评分
		storeRatingBar = (RatingBar) this.findViewById(R.id.ratingBar2);
		// 技师评价区域
		techAppraiseLayout = (RelativeLayout) this.findViewById(R.id.layout_tech_appraise);
		// 设置初始星星数
		technicianRatingBar.setRating(Integer.parseInt(technicianScore));
		// 设置初始星星数
		storeRatingBar.setRating(Integer.parseInt(storeScoreValue));
		// 设置初始文本
		technicianScoreView.setText(technicianScore);
		// Both labels start at "5", matching the five stars set just above.
		storeScoreView.setText(storeScoreValue);
		// 技师评分监听
		technicianRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				// The cast truncates, so a rating of 3.5 is stored and sent as "3", and 0 stars as
				// "0".
				technicianScore = (int) rating + "";
				technicianScoreView.setText(technicianScore);
			}
		});
		// 店铺评分监听
		storeRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				storeScoreValue = (int) rating + "";
				storeScoreView.setText(storeScoreValue);
			}
		});

		commentEdit.addTextChangedListener(new TextWatcher()
		{
			// The text given to onTextChanged, read afterwards by afterTextChanged for its length.
			private CharSequence lastText = "";

			public final void afterTextChanged(Editable e)
			{

				// For 100 characters this gives 20; for 130 it gives -10 and the label keeps its
				// last non-negative count.
				remainingChars = 120 - lastText.length();
				if (remainingChars >= 0)
				{
					wordCountView.setText("还可以输入" + remainingChars + "个汉字");
				}

			}

			public final void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public final void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Runs before afterTextChanged for each edit, so lastText is current when the
				// count is computed.
				lastText = s;

			}
		});
	}
	// 注册监听器
	private void registerListener()
	{
		// One listener serves the back button, six tags and the submit button, dispatching on view
		// id.
		TagClickListener listener = new TagClickListener();
		backLayout.setOnClickListener(listener);
		tag1View.setOnClickListener(listener);
		tag2View.setOnClickListener(listener);
		tag3View.setOnClickListener(listener);
		tag4View.setOnClickListener(listener);
		tag5View.setOnClickListener(listener);
		tag6View.setOnClickListener(listener);
		submitButton.setOnClickListener(listener);

	}

	// 标签选中监听
	private final class TagClickListener implements View.OnClickListener
	{
		@Override
		public final void onClick(View v)
		{
			// Each tag case toggles between unselected (state 1) and selected (state -1), swapping
			// background and text colour.
			switch (v.getId())
			{
			// 返回按钮
				case R.id.ll_back1:
					// Leaves without submitting; the tag selections end with this screen.
					finish();

					break;
				// 标签1
				case R.id.tv_tag1:
					// tag1Text holds the label while selected and "" otherwise; submit treats any
					// non-empty text as selected.
					if (tag1State == 1)
					{
						tag1View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
						tag1View.setTextColor(Color.WHITE);
						tag1Text = tag1View.getText().toString();
						tag1State = -1;
						break;
					}
					else if (tag1State == -1)
					{
						tag1View.setBackgroundResource(R.drawable.icon_pingjia_3x);
						// Restores the grey text colour of an unselected tag.
						tag1View.setTextColor(Color.parseColor("#7b7f84"));
						tag1Text = "";
						tag1State = 1;
						break;
					}
					break;

				// Tags 2 to 6 repeat the tag 1 toggle with their own state, text and view.
				case R.id.tv_tag2:
					if (tag2State == 1)
					{
						tag2View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
						tag2View.setTextColor(Color.WHITE);
						tag2Text = tag2View.getText().toString();
						tag2State = -1;
						break;
					}
					else if (tag2State == -1)
					{
						tag2View.setBackgroundResource(R.drawable.icon_pingjia_3x);
						tag2View.setTextColor(Color.parseColor("#7b7f84"));
						tag2Text = "";
						tag2State = 1;
						break;
					}
					break;

				case R.id.tv_tag3:
					if (tag3State == 1)
					{
						tag3View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
						tag3View.setTextColor(Color.WHITE);
						tag3Text = tag3View.getText().toString();
						tag3State = -1;
						break;
					}
					else if (tag3State == -1)
					{
						tag3View.setBackgroundResource(R.drawable.icon_pingjia_3x);
						tag3View.setTextColor(Color.parseColor("#7b7f84"));
						tag3Text = "";
						tag3State = 1;
						break;
					}
					break;

				case R.id.tv_tag4:
					if (tag4State == 1)
					{
						tag4View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
						tag4View.setTextColor(Color.WHITE);
						tag4Text = tag4View.getText().toString();
						tag4State = -1;
						break;
					}
					else if (tag4State == -1)
					{
						tag4View.setBackgroundResource(R.drawable.icon_pingjia_3x);
						tag4View.setTextColor(Color.parseColor("#7b7f84"));
						tag4Text = "";
						tag4State = 1;
						break;
					}
					break;

				case R.id.tv_tag5:
					if (tag5State == 1)
					{
						tag5View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
						tag5View.setTextColor(Color.WHITE);
						tag5Text = tag5View.getText().toString();
						tag5State = -1;
						break;
					}
					else if (tag5State == -1)
					{
						tag5View.setBackgroundResource(R.drawable.icon_pingjia_3x);
						tag5View.setTextColor(Color.parseColor("#7b7f84"));
						tag5Text = "";
						tag5State = 1;
						break;
					}
					break;

				case R.id.tv_tag6:
					if (tag6State == 1)
					{
						tag6View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
						tag6View.setTextColor(Color.WHITE);
						tag6Text = tag6View.getText().toString();
						tag6State = -1;
						break;
					}
					else if (tag6State == -1)
					{
						tag6View.setBackgroundResource(R.drawable.icon_pingjia_3x);
						tag6View.setTextColor(Color.parseColor("#7b7f84"));
						tag6Text = "";
						tag6State = 1;
						break;
					}
					break;

				case R.id.bt_pinglun:


					// Sent as typed; the length counter does not block submission.
					commentContent = commentEdit.getText().toString();

					// 每次提交重新拼接选中的标签
					selectedTagIds = "";
					if (!tag1Text.equals(""))
					{
						// Assigning rather than appending is equivalent because selectedTagIds was
						// just reset.
						selectedTagIds = tagIdList.get(0) + ",";
					}
					if (!tag2Text.equals(""))
					{
						selectedTagIds = selectedTagIds +tagIdList.get(1) + ",";
					}
					if (!tag3Text.equals(""))
					{
						selectedTagIds = selectedTagIds +tagIdList.get(2) + ",";
					}
					if (!tag4Text.equals(""))
					{
						selectedTagIds = selectedTagIds +tagIdList.get(3) + ",";
					}
					if (!tag5Text.equals(""))
					{
						selectedTagIds = selectedTagIds +tagIdList.get(4) + ",";
					}
					if (!tag6Text.equals(""))
					{
						selectedTagIds = selectedTagIds +tagIdList.get(5) + ",";
					}
					if (!selectedTagIds.equals(""))
					{
						// Drops the trailing comma: with tags 1 and 3 selected and IDs "3" and
						// "9", "3,9," becomes "3,9"; with none selected it stays "".
						selectedTagIds = selectedTagIds.substring(0, selectedTagIds.length() - 1);
					}
					showProgressDialog(getString(R.string.common_toast_net_prompt_submit)); 
					// Arguments go order ID, technician score, an empty string, store score,
					// comment text and tag IDs.
					commentTask = new CommentTask(context, commentHandler, orderId, technicianScore, "", storeScoreValue, commentContent, selectedTagIds);
					// CommentHandler receives the outcome and reads commentTask, which is assigned
					// before this thread starts.
					new Thread(commentTask).start();
					break;
			}
		}
	}
}
