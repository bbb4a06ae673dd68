/*
 * Tab strip for a ViewPager. init inflates one tab view per TabInfo into this horizontal layout,
 * and onDraw paints a filled bar under the tabs that follows the pager. Tab clicks, focus changes
 * and onSwitched all go through setCurrentTab, which restyles the old and new tab and moves the
 * pager to the same index without animation. onScrolled feeds the pager's scroll offset into
 * mCurrentScroll, and onDraw turns it into the bar's horizontal offset. mViewPager is set only by
 * init, and onDraw and onLayout read it once tabs or a selection exist.
 */
package com.eldelix.fragment.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.util.DisplayUtil;

import java.util.List;

public class TitleIndicator extends LinearLayout implements View.OnClickListener,
		View.OnFocusChangeListener {

	private static final String TAG = "TitleFlowIndicator";

	private boolean DEBUG = false;

	/**
	 * The alpha byte is zero, so the bar drawn with the one-argument constructor is fully
	 * transparent.
	 */
	private static final int FOOTER_COLOR = 0x00FF0000;
	private static final float FOOTER_TRIANGLE_HEIGHT = 20.0f; // 三角形高度
	private static final float FOOTER_LINE_HEIGHT = 10.0f; // 指示器高度

	private Paint mPaintFooterLine; // 针对下面的指示器

	private Paint mPaintFooterTriangle; // 针对上面的三角形指示器

	/**
	 * Horizontal scroll in pixels as last passed to onScrolled, or set by onLayout; onDraw
	 * subtracts the selected page's own start from it.
	 */
	private int mCurrentScroll = 0;

	/**
	 * Recomputed on every draw as the view width divided by the tab count.
	 */
	private int mPerItemWidth = 0; // 单个Tab的宽度

	private int mTotal = 0; // tab数量

	private ViewPager mViewPager;

	private Path mPath = new Path();

	/**
	 * setCurrentTab deselects the child at this index before moving it, so it has to stay within
	 * the child range.
	 */
	private int mSelectedTab = 0; // 当前ViewPager所指向index

	/** View唯一标识值 **/
	private final int BASEID = 0x00FFFF00;

	private boolean mChangeOnClick = true;
	/**
	 * Incremented once per added tab and appended to BASEID as the tab view's id; onClick
	 * subtracts BASEID to get an index.
	 */
	private int mCurrID = 0;

	private float textIconPadding;
	private ColorStateList mTextColor;
	private ColorStateList mTextColorSelected;
	private float mTextSizeNormal;
	private float mTextSizeSelected;
	private float mFooterLineHeight;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<TabInfo> mTabList;
	private float mFooterLinePadding;
	/** 是否是粗体 **/
	private boolean textStyleSelected;
	private float mFooterLineMarginBottomHeight;

	/**
	 * Builds the strip without XML attributes: it is not made focusable, text colours stay null so
	 * the layout's colours are kept, and both text sizes stay 0.
	 */
	public TitleIndicator(Context context) {
		super(context);
		mContext = context;
		initDraw(FOOTER_LINE_HEIGHT, FOOTER_COLOR);
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(true);
		setOnFocusChangeListener(this);
		mContext = context;

		// Attributes are read by index, so indices 2 to 11 must match the order of entries in the
		// TitleIndicator styleable; a reordered declaration would silently read the wrong values.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TitleIndicator);

		int footerColor = a.getColor(10, Color.parseColor("#EE0000"));
		textIconPadding = a.getDimension(7, 0);
		mTextColor = a.getColorStateList(2);
		mTextColorSelected = a.getColorStateList(3);
		mTextSizeNormal = a.getDimension(4, 0);
		// The default selected size is 20sp converted to pixels for the display and truncated to
		// int, e.g. 60 px at a scaled density of 3.
		mTextSizeSelected = a.getDimension(5,
				(int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 20, context.getResources()
								.getDisplayMetrics()));
		textStyleSelected = a.getBoolean(6, false);
		mFooterLineHeight = a.getDimension(8, FOOTER_LINE_HEIGHT);
		mFooterLinePadding = a.getDimension(9, 0);
		mFooterLineMarginBottomHeight = a.getDimension(11, 20);
		initDraw(mFooterLineHeight, footerColor);

		a.recycle();
	}

	/**
	 * Creates the fill paint for the bar and the inflater that add() uses; mContext must already
	 * be assigned, which both constructors do first.
	 */
	private void initDraw(float footerLineHeight, int footerColor) {
		mPaintFooterLine = new Paint();
		mPaintFooterLine.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaintFooterLine.setColor(footerColor);

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();
		float mPosX;

		if (mTotal != 0) { // 防止被除数为0的异常
			mPerItemWidth = getWidth() / mTotal;
			// The bar moves at 1/mTotal of the pager's scroll past the selected page's start,
			// using integer division. Example: width 1080, 3 tabs, page margin 0, tab 1 selected,
			// scroll 1620 gives (1620 - 1080) / 3 = 180, so the 360 px slot starts at 360 + 180 =
			// 540 before padding.
			mPosX = (mCurrentScroll - mSelectedTab
					* (width + mViewPager.getPageMargin()))
					/ mTotal;
		} else {
			mPerItemWidth = getWidth();
			mPosX = mCurrentScroll;
		}

		// One Path is reused across draws; rewind clears the previous outline before the new one
		// is traced.
		final Path trianglePath = mPath;
		trianglePath.rewind();
		float mPerItemWidth2 = 0;
		// Left and right edges span the selected tab's slot, shifted by mPosX and inset on each
		// side by the footer padding converted with dip2px.
		float left = mSelectedTab * mPerItemWidth + mPerItemWidth2 + mPosX
				+ DisplayUtil.dip2px(mContext, mFooterLinePadding);
		float right = (mSelectedTab + 1) * mPerItemWidth - mPerItemWidth2 + mPosX
				- DisplayUtil.dip2px(mContext, mFooterLinePadding);
		// The band ends mFooterLineMarginBottomHeight above the view's bottom and is
		// mFooterLineHeight tall, both passed through dip2px.
		float top = getHeight() - DisplayUtil.dip2px(mContext, mFooterLineHeight)
				- DisplayUtil.dip2px(mContext, mFooterLineMarginBottomHeight);
		
		float bottom = getHeight()
				- DisplayUtil.dip2px(mContext, mFooterLineMarginBottomHeight);
		// The four points trace a rectangle, which is filled with the footer paint.
		trianglePath.moveTo(left, top);
		trianglePath.lineTo(right, top);
		trianglePath.lineTo(right, bottom);
		trianglePath.lineTo(left, bottom);
		trianglePath.close();
		canvas.drawPath(trianglePath, mPaintFooterLine);
	}

	/**
	 * Rebuilds all tabs from tabList, which must be non-null because its size is read directly. An
	 * out-of-range currentTab leaves the selection index as it was and does not move the pager.
	 */
	public void init(int type, int currentTab, List<TabInfo> tabList,
			ViewPager pager) {
		// Clears tabs from an earlier init so that child positions restart at 0.
		removeAllViews(); // 移除所有View
		mViewPager = pager;
		mTabList = tabList;
		mTotal = mTabList.size();

		for (int i = 0; i < mTotal; i++) {
			add(type, i, getTitle(i), getIconId(i), getIconIdSelected(i),
					hasTipIcon(i), hasTipText(i));
		}
		setCurrentTab(currentTab);
		invalidate();
	}

	/****************************** ADD VIEW ****************************/

	protected void add(int type, int index, String title, int iconId,
			int iconIdSelected, boolean hasTipIcon, boolean hasTipText) {
		// Only type 0 inflates a view; for any other type initTabIndicatorLayout returns null.
		View tabView = initTabIndicatorLayout(type, index);
		TextView titleView = (TextView) tabView.findViewById(R.id.tab_title);

		if (mTextColor != null) {
			titleView.setTextColor(mTextColor);
		}

		// A size of 0 or less keeps the size set in the tab layout.
		if (mTextSizeNormal > 0) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeNormal);
		}

		titleView.setText(title);

		tabView.setId(BASEID + mCurrID++);

		tabView.setOnClickListener(this);

		// The cast holds because the view was inflated with this LinearLayout as parent and
		// attachToRoot false, which gives it LinearLayout params without adding it yet.
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tabView
				.getLayoutParams();
		lp2.gravity = Gravity.CENTER_VERTICAL;

		addView(tabView);
	}

	private View initTabIndicatorLayout(int type, int index) {
		View view = null;
		switch (type) {
		case 0:
			view = mInflater.inflate(R.layout.title_indicator_tab, this, false);
			break;

		default:
			break;
		}
		return view;
	}

	/**
	 * 设置当前Tab
	 * 
	 * @param index
	 *            下标索引值
	 */
	public synchronized void setCurrentTab(int index) {
		// Indexes outside the current child count are ignored, so neither the views nor the pager
		// change.
		if (index >= 0 && index < getTabCount()) {

			// The previous tab is reset first so that only one child stays selected; if index
			// equals mSelectedTab, the same view is reset and then selected again.
			View previous = getChildAt(mSelectedTab);
			previous.setSelected(false);
			setTabTextColor(previous, false);
			setTabTextSize(previous, false);
			setTabTextStyle(previous, false);
			setTabTextDrawable(previous, mSelectedTab, false);
			
			mSelectedTab = index;
			View current = getChildAt(mSelectedTab);
			current.setSelected(true);
			setTabTextColor(current, true);
			setTabTextSize(current, true);
			setTabTextStyle(current, true);
			setTabTextDrawable(current, mSelectedTab, true);
			// false switches the pager page without a smooth scroll.
			mViewPager.setCurrentItem(mSelectedTab, false);
			invalidate();
		}
	}
	
	/**
	 * 设置Tab文本颜色
	 */
	private void setTabTextColor(View v, boolean selected) {
		// Colours change only when both the normal and the selected list were supplied; otherwise
		// the colour from add or the layout stays.
		if(mTextColor != null && mTextColorSelected != null) {
			TextView titleView = (TextView) v.findViewById(R.id.tab_title);
			if(selected) {
				titleView.setTextColor(mTextColorSelected);
			} else {
				titleView.setTextColor(mTextColor);
			}
		}
	}
	
	/**
	 * 设置Tab文本字体大小
	 */
	private void setTabTextSize(View v, boolean selected) {
		TextView titleView = (TextView) v.findViewById(R.id.tab_title);
		// Sizes are raw pixels, since getDimension has already resolved the units.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				selected ? mTextSizeSelected : mTextSizeNormal);
	}
	
	/**
	 * 设置Tab文本字体样式
	 */
	private void setTabTextStyle(View v, boolean selected) {
		TextView titleView = (TextView) v.findViewById(R.id.tab_title);
		// Fake bold is added only when the selected-bold attribute is set, but it is always
		// cleared on deselection.
		if (selected) {
			if (textStyleSelected) {
				titleView.getPaint().setFakeBoldText(true);
			}
		} else {
			titleView.getPaint().setFakeBoldText(false);
		}
	}
	
	/**
	 * 设置Tab文本左边icon
	 */
	private void setTabTextDrawable(View v, int position, boolean selected) {
		TextView titleView = (TextView) v.findViewById(R.id.tab_title);
		int iconIdSelected = getIconIdSelected(position);
		// A tab without a selected icon id keeps the drawable its layout gave it; with one, the
		// left drawable switches between the normal and selected ids.
		if(iconIdSelected > 0) {
			if (selected) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(iconIdSelected, 0, 0, 0);
			} else {
				titleView.setCompoundDrawablesWithIntrinsicBounds(getIconId(position), 0, 0, 0);
			}
		}
	}

	public void setTipTextNumber(int position, String number) {
	}
	
	public String getTipTextNumber(int position) {
		return "";
	}
	
	public void updateChildTips(int position, boolean hasTips) {
	}
	
	private String getTitle(int pos) {
		// Fallback label when the list is missing or shorter than pos.
		String title = "title " + pos;
		if (mTabList != null && mTabList.size() > pos) {
			TabInfo info = mTabList.get(pos);
			title = info.getName();
		}

		return title;
	}

	private int getIconId(int pos) {
		int iconId = 0;
		if (mTabList != null && mTabList.size() > pos) {
			TabInfo info = mTabList.get(pos);
			iconId = info.getIcon();
		}
		return iconId;
	}
	
	private int getIconIdSelected(int pos) {
		int iconIdSelected = 0;
		if (mTabList != null && mTabList.size() > pos) {
			TabInfo info = mTabList.get(pos);
			iconIdSelected = info.getIconSelected();
		}
		return iconIdSelected;
	}
	
	private boolean hasTipIcon(int pos) {
		boolean hasTipIcon = false;
		if (mTabList != null && mTabList.size() > pos) {
			TabInfo info = mTabList.get(pos);
			hasTipIcon = info.hasTips;
		}
		return hasTipIcon;
	}
	
	private boolean hasTipText(int pos) {
		boolean hasTipText = false;
		if (mTabList != null && mTabList.size() > pos) {
			TabInfo info = mTabList.get(pos);
			hasTipText = info.hasTipText;
		}
		return hasTipText;
	}
	/**
	 * Only the bar is redrawn; tab styling changes through onSwitched or setCurrentTab.
	 */
	public void onScrolled(int h) {

		mCurrentScroll = h;

		invalidate();

	}
	public synchronized void onSwitched(int position) {

        // Skipping the index that is already shown avoids restyling the tabs and setting the pager
        // item again.
        if (mSelectedTab != position){
            setCurrentTab(position);
            invalidate();

        }

    }
	/**
	 * Changes only the index that drawing and layout use; no tab is restyled and the pager is not
	 * moved.
	 */
	public void setDisplayedPage(int now) {
		mSelectedTab = now;
	}

	public void setChangeOnClick(boolean changeOnClick) {
		mChangeOnClick = changeOnClick;
	}

	public boolean getChangeOnClick() {
		return mChangeOnClick;
	}

	/**
	 * tab点击事件
	 */
	@Override
	public void onClick(View v) {
		// An id that maps outside the tab range is ignored by setCurrentTab.
		setCurrentTab(v.getId() - BASEID);
	}

	public int getTabCount() {
		return getChildCount();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Before any scroll is reported, a non-first selection would put the bar under tab 0, so
		// this sets the scroll the pager has on that page. Example: width 1080, margin 0, tab 2
		// gives 2160, which onDraw turns back into an offset of 0 under tab 2.
		if (mCurrentScroll == 0 && mSelectedTab != 0) {
			mCurrentScroll = (getWidth() + mViewPager.getPageMargin())
					* mSelectedTab;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When the strip itself gains focus, focus is passed on to the selected tab.
		if (v == this && hasFocus && getTabCount() > 0) {
			getChildAt(mSelectedTab).requestFocus();
			return;
		}

		// Any other view that gains focus selects the tab at its child index; a view that is not a
		// child is ignored.
		if (hasFocus) {
			int i = 0;
			int numTabs = getTabCount();
			while (i < numTabs) {
				if (getChildAt(i) == v) {
					setCurrentTab(i);
					break;
				}
				i++;
			}
		}
	}


}
