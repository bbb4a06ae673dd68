/*
 * Shows a screen where a user rates a technician for an order, picks up to six remark tags and
 * writes a comment. The work runs as a chain of background requests, each started from the
 * previous step's handler. onCreate starts the technician-detail request. On success,
 * TechnicianInfoHandler fills the header and starts the remark-tag request. CommentListHandler
 * then fills the tag views. TagClickListener toggles tags and, on submit, starts the evaluation
 * request, whose handler closes the screen on success. The handlers and the listener share this
 * activity's fields, so tag and rating state survive listener replacement.
 */
package com.eldelix.activity.technician.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.net.request.BedCommentRemarkTask;
import com.eldelix.net.request.EvaluateOrderTask;
import com.eldelix.net.request.SkillDetailTask;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 点评页面
 */
public class DianPingActivity extends BaseActivity {
	/**
	 * 返回按钮
	 */
	private LinearLayout backLayout;
	/**
	 * 技师头像、技师等级、技师性别
	 */
	private ImageView iconView, levelView, sexView;
	/**
	 * 技师姓名、技师评分、技师评论数
	 */
	private TextView nameView, scoreView, commentCountView;
	/**
	 * 还可以输入的汉字个数
	 */
	TextView remainingCharsView;

	/**
	 * 标签1、标签2、标签3、标签4、标签5、标签6
	 */
	private TextView tag1View, tag2View, tag3View, tag4View, tag5View, tag6View;
	/**
	 * 所有标签内容<标签ID,标签内容>、所有标签ID集合
	 */
	private HashMap<String, String> tagNameById;
	/**
	 * Holds each remark's ID in arrival order. Index i belongs to tag view i+1, and submit reads
	 * indexes 0 to 5 by position, so this order must match the order the tag views were filled.
	 */
	private ArrayList<String> tagNames;
	/**
	 * 选择分数
	 */
	TextView ratingScoreView;
	/**
	 * 标签集合
	 */
	private ArrayList<HashMap<String, String>> tagList;
	/**
	 * 标签1、标签2、标签3、标签4、标签5、标签6的选中/未选中状态
	 */
	private int tag1Selected = 1, tag2Selected = 1, tag3Selected = 1, tag4Selected = 1, tag5Selected = 1,
			tag6Selected = 1;
	/**
	 * 用户所选中的标签内容
	 */
	private String tag1Text = "", tag2Text = "", tag3Text = "", tag4Text = "", tag5Text = "", tag6Text = "";
	/**
	 * 用户所选中的标签Id
	 */
	private String selectedTagIds = "";
	/**
	 * 评论输入框，提交评论按钮
	 */
	private EditText contentEdit;
	private Button submitButton;

	/**
	 * 还可以输入的汉字个数
	 */
	int remainingChars;

	/**
	 * 上下文变量
	 */
	public Context context;

	/**
	 * 评论内容
	 */
	private String commentContent;
	/**
	 * 点评条
	 */
	private RatingBar ratingBar;
	/**
	 * Rating as a whole-number string; it starts at "5", is kept in step with the rating bar, and
	 * is sent unchanged with the comment.
	 */
	String ratingValue = "5";

	/**
	 * 任务，请求技师详情数据、请求评论标签数据、提交评论内容的线程
	 */
	private SkillDetailTask technicianTask;
	/**
	 * The tasks are kept in fields because the handlers read their results (getRemarks,
	 * getMessage) from them after a message arrives.
	 */
	private BedCommentRemarkTask commentListTask;
	private EvaluateOrderTask commentSubmitTask;
	/**
	 * 处理线程的handler
	 */
	public Handler technicianHandler, commentListHandler, commentSubmitHandler;
	/**
	 * 获取上个页面填写的订单Id
	 */
	private String orderId;
	/**
	 * 获取上个页面的技师Id
	 */
	private String skillWorkerId;
	/**
	 * 用来保存技师信息的JSONObject
	 */
	private JSONObject technicianInfo;
	/**
	 * 技师性别
	 */
	private String technicianSex;
	/**
	 * 技师等级
	 */
	private String skillGrade;
	/**
	 * 技师得分
	 */
	private String score;
	/**
	 * 技师评论总数
	 */
	private String evaluateNum;
	/**
	 * 成功订单总数
	 */
	private String succeedOrderNum;
	/**
	 * 技师姓名
	 */
	private String technicianName;
	/**
	 * 技师头像
	 */
	private String headIconUrl;

	/**
	 * The three requests must run in order: technician detail, then remark tags, then submit; each
	 * is started from the previous step's handler or listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.eldelix.base.MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_dianping);

		context = this;
		// Each handler is created on the main thread, so it binds to the main Looper and its
		// handleMessage runs on the UI thread, where touching views is allowed.
		commentSubmitHandler = new CommentSubmitHandler();
		technicianHandler = new TechnicianInfoHandler();
		commentListHandler = new CommentListHandler();
		orderId = getIntent().getStringExtra("orderID");
		skillWorkerId = getIntent().getStringExtra("skillWorkerID");
		// The technician ID from the intent is the only argument passed to the detail request.
		String cityId = skillWorkerId;
		// The dialog is dismissed by TechnicianInfoHandler on code 100 or 101.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		technicianTask = new SkillDetailTask(context, technicianHandler, cityId);
		new Thread(technicianTask).start();
		// These collections are first used in CommentListHandler. It can only run after this
		// method returns and after the detail request has succeeded, so creating them after the
		// thread starts is early enough.
		tagNameById = new HashMap<String, String>();
		tagNames = new ArrayList<String>();
		tagList = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * 处理提交评论的结果
	 */
	final class CommentSubmitHandler extends Handler {
		String message;

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 100 means the comment was accepted; the screen closes, returning to the
			// previous one.
			case 100:
				dismissProgressDialog();
				Toast_Util.showToast(context, "评论成功");
				finish();
				break;
			case 101:
				dismissProgressDialog();
				// On code 101 the server's own message is read from the task and shown as a toast.
				message = commentSubmitTask.getMessage();
				DialogUtils.showToastMsg(context, message, Toast.LENGTH_SHORT);
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			}
		}
	}

	/**
	 * 处理技师详情数据
	 */
	final class TechnicianInfoHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// Views are looked up and wired only here, so before the detail arrives no tag, back
			// or submit click does anything.
			case 100:
				dismissProgressDialog();
				technicianInfo = technicianTask.getDetail();
				// optString with an empty default means a missing field shows as an empty string
				// rather than throwing.
				technicianSex = technicianInfo.optString("sex", "");
				skillGrade = technicianInfo.optString("skillGrade", "");
				score = technicianInfo.optString("score", "");
				evaluateNum = technicianInfo.optString("evaluateNum", "");
				succeedOrderNum = technicianInfo.optString("succeedOrderNum", "");
				technicianName = technicianInfo.optString("skillWorkerName", "");
				headIconUrl = technicianInfo.optString("headIconUrl", "");

				iconView = (ImageView) findViewById(R.id.iv_icon);
				levelView = (ImageView) findViewById(R.id.iv_dengji);
				sexView = (ImageView) findViewById(R.id.iv_xingbie);
				backLayout = (LinearLayout) findViewById(R.id.ll_back1);
				tag1View = (TextView) findViewById(R.id.tv_tag1);
				tag2View = (TextView) findViewById(R.id.tv_tag2);
				tag3View = (TextView) findViewById(R.id.tv_tag3);
				tag4View = (TextView) findViewById(R.id.tv_tag4);
				tag5View = (TextView) findViewById(R.id.tv_tag5);
				tag6View = (TextView) findViewById(R.id.tv_tag6);
				remainingCharsView = (TextView) findViewById(R.id.tv_zishu);

				nameView = (TextView) findViewById(R.id.tv_technicianName);
				scoreView = (TextView) findViewById(R.id.tv_pingfen);
				commentCountView = (TextView) findViewById(R.id.tv_pinglunshu);

				contentEdit = (EditText) findViewById(R.id.et_content);
				submitButton = (Button) findViewById(R.id.bt_pinglun);

				ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
				ratingScoreView = (TextView) findViewById(R.id.tv_fen);
				ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
				// Sets the bar to the starting value: parseFloat("5") gives 5.0 stars.
				ratingBar.setRating(Float.parseFloat(ratingValue));
				ratingScoreView.setText(ratingValue);
				ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						// The cast drops any fraction, e.g. a rating of 3.5 becomes "3", so only
						// whole numbers are sent.
						ratingValue = String.valueOf((int) rating);
						ratingScoreView.setText(ratingValue);
					}
				});
				contentEdit.addTextChangedListener(new TextWatcher() {
					// Holds the latest text seen by onTextChanged; afterTextChanged uses its
					// length.
					private CharSequence currentText = "";

					@Override
					public final void onTextChanged(CharSequence text, int start, int before, int count) {
						this.currentText = text;
					}

					@Override
					public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public final void afterTextChanged(Editable s) {
						// Counts characters left out of 120; e.g. 30 characters typed gives 90.
						// Past 120 the result is negative and the label keeps its last
						// non-negative value.
						remainingChars = 120 - currentText.length();
						if (remainingChars >= 0) {
							remainingCharsView.setText("还可以输入" + remainingChars + "个汉字" + "");
						}
					}
				});

				nameView.setText(technicianName);
				// E.g. a score of "4.8" is shown as "好评4.8分".
				scoreView.setText("好评" + score + "分");
				commentCountView.setText("（" + evaluateNum + "）");

				ImageLoader.getInstance().displayImage(headIconUrl, iconView);

				// Any sex value other than these two leaves the icon's layout background in place.
				if (technicianSex != null && technicianSex.equals("男")) {
					sexView.setBackgroundResource(R.drawable.icon_man_3x);
				} else if (technicianSex != null && technicianSex.equals("女")) {
					sexView.setBackgroundResource(R.drawable.icon_women_3x);
				}

				// Likewise, grades other than these two leave the level icon unchanged.
				if (skillGrade != null && skillGrade.equals("特级")) {
					levelView.setBackgroundResource(R.drawable.icon_teji_3x);
				} else if (skillGrade != null && skillGrade.equals("高级")) {
					levelView.setBackgroundResource(R.drawable.icon_gaoji_3x);
				}

				// One listener handles the back button, all six tags and submit, telling them
				// apart by view ID.
				TagClickListener listener = new TagClickListener();
				backLayout.setOnClickListener(listener);
				tag1View.setOnClickListener(listener);
				tag2View.setOnClickListener(listener);
				tag3View.setOnClickListener(listener);
				tag4View.setOnClickListener(listener);
				tag5View.setOnClickListener(listener);
				tag6View.setOnClickListener(listener);
				submitButton.setOnClickListener(listener);

				// Starts the remark-tag request only after the header is set, which keeps the two
				// progress dialogs from overlapping.
				showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
				commentListTask = new BedCommentRemarkTask(context, commentListHandler);
				new Thread(commentListTask).start();
				break;
			case 101:
				dismissProgressDialog();
				// On failure the remark request is never started, so the tag views keep their
				// layout text and the listener built above is the active one.
				DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			}
		}
	}

	/**
	 * 处理评论标签数据
	 */
	final class CommentListHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				ArrayList<JSONObject> commentList = commentListTask.getRemarks();
				// A null list skips tag filling, leaving all six tag views visible with their
				// layout text.
				if (!(commentList == null)) {
					String tagNameid;
					String tagName;
					for (int i = 0; i < commentList.size(); i++) {
						// An entry without "ID" is stored under the empty string.
						tagNameid = commentList.get(i).optString("ID", "");
						tagNames.add(tagNameid);
						tagName = commentList.get(i).optString("remarkName", "");
						tagNameById.put(tagNameid, tagName);
						// Every tagList entry is the same map object, tagNameById, so looking up
						// any ID through any entry finds its name.
						tagList.add(tagNameById);
					}
					// Tag views without a matching remark are hidden. Extra remarks are stored but
					// not shown.
					TextView[] tagViews = { tag1View, tag2View, tag3View, tag4View, tag5View, tag6View };
					for (int i = 0; i < tagViews.length; i++) {
						if (i < tagNames.size()) {
							// E.g. with three remarks, views 1 to 3 get names and views 4 to 6 are
							// hidden.
							tagViews[i].setText(tagList.get(i).get(tagNames.get(i)));
						} else {
							tagViews[i].setVisibility(View.GONE);
						}
					}
				}
				// Looks the views up again and reapplies the header, rating and listeners. The
				// technician fields set by the earlier handler are still held, so the header shows
				// the same values.
				iconView = (ImageView) findViewById(R.id.iv_icon);
				levelView = (ImageView) findViewById(R.id.iv_dengji);
				sexView = (ImageView) findViewById(R.id.iv_xingbie);
				backLayout = (LinearLayout) findViewById(R.id.ll_back1);
				tag1View = (TextView) findViewById(R.id.tv_tag1);
				tag2View = (TextView) findViewById(R.id.tv_tag2);
				tag3View = (TextView) findViewById(R.id.tv_tag3);
				tag4View = (TextView) findViewById(R.id.tv_tag4);
				tag5View = (TextView) findViewById(R.id.tv_tag5);
				tag6View = (TextView) findViewById(R.id.tv_tag6);
				remainingCharsView = (TextView) findViewById(R.id.tv_zishu);

				nameView = (TextView) findViewById(R.id.tv_technicianName);
				scoreView = (TextView) findViewById(R.id.tv_pingfen);
				commentCountView = (TextView) findViewById(R.id.tv_pinglunshu);

				contentEdit = (EditText) findViewById(R.id.et_content);
				submitButton = (Button) findViewById(R.id.bt_pinglun);

				ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
				ratingScoreView = (TextView) findViewById(R.id.tv_fen);
				ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
				// ratingValue is read back here, so a rating the user picked before the tags
				// arrived is kept on the bar.
				ratingBar.setRating(Float.parseFloat(ratingValue));
				ratingScoreView.setText(ratingValue);

				ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						ratingValue = String.valueOf((int) rating);
						ratingScoreView.setText(ratingValue);
					}
				});

				// This adds a second watcher to the same edit box. Both compute the same count
				// from the same text, so the label stays correct.
				contentEdit.addTextChangedListener(new TextWatcher() {
					private CharSequence currentText = "";

					@Override
					public final void onTextChanged(CharSequence text, int start, int before, int count) {
						this.currentText = text;
					}

					@Override
					public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public final void afterTextChanged(Editable s) {
						remainingChars = 120 - currentText.length();
						if (remainingChars >= 0) {
							remainingCharsView.setText("还可以输入" + remainingChars + "个汉字" + "");
						}
					}
				});
				nameView.setText(technicianName);
				scoreView.setText("好评" + score + "分");
				commentCountView.setText("（" + evaluateNum + "）");

				ImageLoader.getInstance().displayImage(headIconUrl, iconView);

				if (technicianSex != null && technicianSex.equals("男")) {
					sexView.setBackgroundResource(R.drawable.icon_man_3x);
				} else if (technicianSex != null && technicianSex.equals("女")) {
					sexView.setBackgroundResource(R.drawable.icon_women_3x);
				}
				if (skillGrade != null && skillGrade.equals("特级")) {
					levelView.setBackgroundResource(R.drawable.icon_teji_3x);
				} else if (skillGrade != null && skillGrade.equals("高级")) {
					levelView.setBackgroundResource(R.drawable.icon_gaoji_3x);
				}
				// A fresh listener replaces the one set in the technician handler. Selection state
				// lives in this screen's fields, so it is not lost.
				TagClickListener listener = new TagClickListener();
				backLayout.setOnClickListener(listener);
				tag1View.setOnClickListener(listener);
				tag2View.setOnClickListener(listener);
				tag3View.setOnClickListener(listener);
				tag4View.setOnClickListener(listener);
				tag5View.setOnClickListener(listener);
				tag6View.setOnClickListener(listener);
				submitButton.setOnClickListener(listener);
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

	/**
	 * 返回、标签及提交按钮的点击事件
	 */
	private final class TagClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			// Clicks are routed by view ID; IDs not listed here are ignored.
			switch (v.getId()) {
			case R.id.ll_back1:
				finish();
				break;
			case R.id.tv_tag1:
				// The state is 1 for unselected and -1 for selected; each screen starts unselected.
				if (tag1Selected == 1) {
					tag1View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
					// -1 as an ARGB int is 0xFFFFFFFF, opaque white.
					tag1View.setTextColor(( -1));
					// The stored text is what submit tests. An empty string counts as unselected,
					// so a tag whose name is empty never adds its ID.
					tag1Text = tag1View.getText().toString();
					tag1Selected = -1;
				} else if (tag1Selected == -1) {
					tag1View.setBackgroundResource(R.drawable.icon_pingjia_3x);
					tag1View.setTextColor(Color.parseColor("#7b7f84"));
					tag1Text = "";
					tag1Selected = 1;
				}
				break;
			case R.id.tv_tag2:
				if (tag2Selected == 1) {
					tag2View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
					tag2View.setTextColor(( -1));
					tag2Text = tag2View.getText().toString();
					tag2Selected = -1;
				} else if (tag2Selected == -1) {
					tag2View.setBackgroundResource(R.drawable.icon_pingjia_3x);
					tag2View.setTextColor(Color.parseColor("#7b7f84"));
					tag2Text = "";
					tag2Selected = 1;
				}
				break;
			case R.id.tv_tag3:
				if (tag3Selected == 1) {
					tag3View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
					tag3View.setTextColor(( -1));
					tag3Text = tag3View.getText().toString();
					tag3Selected = -1;
				} else if (tag3Selected == -1) {
					tag3View.setBackgroundResource(R.drawable.icon_pingjia_3x);
					tag3View.setTextColor(Color.parseColor("#7b7f84"));
					tag3Text = "";
					tag3Selected = 1;
				}
				break;
			case R.id.tv_tag4:
				if (tag4Selected == 1) {
					tag4View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
					tag4View.setTextColor(( -1));
					tag4Text = tag4View.getText().toString();
					tag4Selected = -1;
				} else if (tag4Selected == -1) {
					tag4View.setBackgroundResource(R.drawable.icon_pingjia_3x);
					tag4View.setTextColor(Color.parseColor("#7b7f84"));
					tag4Text = "";
					tag4Selected = 1;
				}
				break;
			case R.id.tv_tag5:
				if (tag5Selected == 1) {
					tag5View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
					tag5View.setTextColor(( -1));
					tag5Text = tag5View.getText().toString();
					tag5Selected = -1;
				} else if (tag5Selected == -1) {
					tag5View.setBackgroundResource(R.drawable.icon_pingjia_3x);
					tag5View.setTextColor(Color.parseColor("#7b7f84"));
					tag5Text = "";
					tag5Selected = 1;
				}
				break;
			case R.id.tv_tag6:
				if (tag6Selected == 1) {
					tag6View.setBackgroundResource(R.drawable.icon_pingjiaju_3x);
					tag6View.setTextColor(( -1));
					tag6Text = tag6View.getText().toString();
					tag6Selected = -1;
				} else if (tag6Selected == -1) {
					tag6View.setBackgroundResource(R.drawable.icon_pingjia_3x);
					tag6View.setTextColor(Color.parseColor("#7b7f84"));
					tag6Text = "";
					tag6Selected = 1;
				}
				break;
			case R.id.bt_pinglun:
				// The comment may be empty; it is sent as typed.
				commentContent = contentEdit.getText().toString();
				// Reset on each submit, so tapping again after a failure rebuilds the list from
				// the current selection.
				selectedTagIds = "";
				if (!(tag1Text.equals(""))) {
					// Tag view 1's ID is at index 0 of tagNames, and so on up to tag 6 at index 5,
					// matching the order used to fill the views.
					selectedTagIds = tagNames.get(0) + ",";
				}
				if (!(tag2Text.equals(""))) {
					selectedTagIds = selectedTagIds + tagNames.get(1) + ",";
				}
				if (!(tag3Text.equals(""))) {
					selectedTagIds = selectedTagIds + tagNames.get(2) + ",";
				}
				if (!(tag4Text.equals(""))) {
					selectedTagIds = selectedTagIds + tagNames.get(3) + ",";
				}
				if (!(tag5Text.equals(""))) {
					selectedTagIds = selectedTagIds + tagNames.get(4) + ",";
				}
				if (!(tag6Text.equals(""))) {
					selectedTagIds = selectedTagIds + tagNames.get(5) + ",";
				}
				// Drops the trailing comma, e.g. tags 1 and 3 with IDs 7 and 9 give "7,9," and
				// then "7,9". With no tags selected, an empty string is sent.
				if (!selectedTagIds.equals("")) {
					selectedTagIds = selectedTagIds.substring(0, selectedTagIds.length() - 1);
				}
				showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
				// Sends the order ID from the intent, the whole-number rating, the comment text
				// and the comma-joined tag IDs.
				commentSubmitTask = new EvaluateOrderTask(context, commentSubmitHandler, orderId, ratingValue,
						commentContent, selectedTagIds);
				new Thread(commentSubmitTask).start();
				break;
			}
		}
	}
}
