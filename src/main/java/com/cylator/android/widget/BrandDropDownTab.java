/*
 * Builds a drop-down filter bar: a 48dp row of equal-width text tabs, a thin divider, and a frame
 * holding the page content with a dimming mask and a popup frame stacked over it. setDropDownMenu
 * must run before any tab click or closeMenu call, since it creates the tabs, the mask and the
 * popup frame. Tabs 0 and 2 open their popup views. Tab 1 opens nothing and toggles a price sort
 * between 1 and 5. current_show_position decides whether a click opens, switches, toggles or
 * closes, and OnMenuTabChangeListener hears of closes and sort changes.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.utils.AndroidUtils;

import java.util.List;

public class BrandDropDownTab extends LinearLayout {

	private android.widget.FrameLayout popupMenuViews;
	private android.widget.FrameLayout containerView;
	private android.widget.LinearLayout tabMenuView;
	private View maskView;

	/**
	 * Index of the active tab, or -1 when none. closeMenu resets it to -1 except when it is 1, so
	 * the price tab stays current.
	 */
	private int current_show_position = -1;

	private int maskColor = AppUtils.getColor(R.color.black50);

	private OnMenuTabChangeListener menuTabChangeListener;

	public BrandDropDownTab(Context context) {
		this(context, null);
	}

	public BrandDropDownTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BrandDropDownTab(Context context, AttributeSet attrs, int defStyle) {
		// Children go in at fixed indices: 0 is the tab row, 1 the divider and 2 the content
		// container. The container is a FrameLayout, so later children draw over the content.
		super(context, attrs, defStyle);

		//初始化标签栏父布局
		this.setOrientation(VERTICAL);

		//初始化标签栏
		tabMenuView = new LinearLayout(getContext());
		LayoutParams params =
				new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtils.dpToPx(48, getContext()));
		tabMenuView.setOrientation(HORIZONTAL);
		tabMenuView.setBackgroundColor(AppUtils.getColor(R.color.white));
		tabMenuView.setLayoutParams(params);
		this.addView(tabMenuView, 0);

		View line = new View(getContext());
		line.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				AndroidUtils.dpToPx(0.5f, getContext())));
		line.setBackgroundColor(AppUtils.getColor(R.color.color_ccc));
		this.addView(line, 1);

		//初始化内容容器
		containerView = new FrameLayout(getContext());
		containerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(containerView, 2);
	}

	/**
	 * Kept so setTabView1 can restore tab 0's original label after setTabView0 has replaced it.
	 */
	private List<String> tabTexts;

	/**
	 * 初始化DropDownMenu
	 * @param tabTexts      顶部菜单名称集合
	 * @param popupViews    弹出菜单的父View集合
	 * @param contentView   内容View
	 */
	public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
		//判断数据是否合法
		this.tabTexts = tabTexts;
		// Each popup is looked up by its tab's index, so the counts must match. On a mismatch
		// nothing is built and the mask and popup frame stay null, while tabTexts is still stored.
		if (tabTexts.size() != popupViews.size()) {
			return;
		}
		for (int i = 0; i < tabTexts.size(); i++) {
			addTab(tabTexts, i);
		}
		// In this order the content sits at the bottom, the mask above it and the popup frame on
		// top, so the mask dims the content but not the open popup.
		containerView.addView(contentView);

		//初始化遮罩层
		maskView = new View(getContext());
		maskView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		maskView.setBackgroundColor(maskColor);
		maskView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				closeMenu();
			}
		});
		containerView.addView(maskView);
		maskView.setVisibility(GONE);

		//初始化下拉弹出菜单父布局
		popupMenuViews = new FrameLayout(getContext());
		popupMenuViews.setVisibility(GONE);
		containerView.addView(popupMenuViews);

		for (int i = 0; i < popupViews.size(); i++) {
			popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			popupMenuViews.addView(popupViews.get(i), i);
		}
	}

	private void addTab(List<String> tabTexts, final int i) {
		if (tabTexts == null || i >= tabTexts.size()) {
			return;
		}
		TextView tab = new TextView(getContext());
		tab.setText(tabTexts.get(i));
		tab.setEllipsize(TextUtils.TruncateAt.END);
		tab.setGravity(Gravity.CENTER);
		tab.setMaxLines(1);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		params.gravity = Gravity.CENTER;
		tab.setLayoutParams(params);
		tab.setTextColor(AppUtils.getColor(R.color.color_333));
		tab.setPadding(AndroidUtils.dpToPx(6, getContext()), AndroidUtils.dpToPx(0, getContext()), AndroidUtils.dpToPx(6, getContext()), AndroidUtils.dpToPx(0, getContext()));
		// Tab 1 is the price sort tab and starts with the price arrow. The other tabs start with a
		// plain down arrow.
		if (i == 1) {
			tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tab_arrow_price_down), null);
		} else {
			tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tab_arrow_down), null);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				switchTab(v);
			}
		});
		tabMenuView.addView(tab);
	}

	private onFilterShow onFilterShow;

	public void setOnFilterShow(onFilterShow onFilterShow) {
		this.onFilterShow = onFilterShow;
	}

	/**
	 * Price sort id. It is 0 until set, then setTabView1 toggles it between 1 and 5 and
	 * setTabView0 sets it directly.
	 */
	private int mSortId = 0;

	/**
	 * Every tab is visited. The clicked one is opened, toggled or closed. Every other tab has its
	 * popup hidden, and tabs 0 and 2 also get their arrow reset to down.
	 */
	private void switchTab(View view) {
		for (int i = 0; i < tabMenuView.getChildCount(); i++) {
			if (view == tabMenuView.getChildAt(i)) {
				// A repeat click on tab 0 or 2 closes it. On tab 1 it flips the sort and hides the
				// popup and mask without animation.
				if (current_show_position == i) {//再次点击当前tab
					if (i == 1) {
						setTabView1((TextView) view);
						popupMenuViews.setVisibility(GONE);
						maskView.setVisibility(GONE);
					} else {
						closeMenu();
					}
				} else {
					if (i != 1) {
						// The popup frame and mask are hidden when nothing is open or only the
						// price tab is current, so here they animate in. Going straight from tab 0
						// to tab 2 keeps them shown and only swaps the child.
						if (current_show_position == -1 || current_show_position == 1) {
							popupMenuViews.setVisibility(VISIBLE);

							Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in);
							popupMenuViews.setAnimation(animation);

							maskView.setVisibility(VISIBLE);

							animation = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in);
							maskView.setAnimation(animation);

							popupMenuViews.getChildAt(i).setVisibility(VISIBLE);
						} else {
							popupMenuViews.getChildAt(i).setVisibility(VISIBLE);
						}
					} else {
						// Clicking the price tab while a popup is open closes that popup first.
						// closeMenu reports the old tab and resets the position before it is set
						// to 1 below.
						closeMenu();
					}

					current_show_position = i;
					if (i == 0) {
						setTabTextArrow(i, true);
					} else if (i == 1) {
						setTabView1((TextView) view);
					} else if (i == 2) {
						setTabTextArrow(i, true);
					}
				}
			} else {
				popupMenuViews.getChildAt(i).setVisibility(GONE);
				if (i == 0) {
					setTabTextArrow(i, false);
				} else if (i == 2) {
					setTabTextArrow(i, false);
				}
			}
		}
	}

	private void setTabView1(TextView view) {
		// Worked cases: 1 becomes 5, 5 becomes 1, and any other value, such as the initial 0,
		// becomes 1.
		if (mSortId == 1 || mSortId == 5) {
			if (mSortId == 1) {
				mSortId = 5;
			} else if (mSortId == 5) {
				mSortId = 1;
			} else {
				mSortId = 1;
			}
		} else {
			mSortId = 1;
		}
		if (menuTabChangeListener != null) {
			menuTabChangeListener.priceTabSelect(mSortId);
		}
		view.setTextColor(AppUtils.getColor(R.color.red_cylator));
		// Sort 1 shows the up price arrow and sort 5 the down one.
		if (mSortId == 1) {
			view.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tab_arrow_price_up), null);
		} else {
			view.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tab_arrow_price_down), null);
		}
		// Choosing a price sort returns tab 0 to its default colour, its 13sp size and its
		// original label, which undoes setTabView0.
		TextView tab = (TextView) tabMenuView.getChildAt(0);
		tab.setTextColor(AppUtils.getColor(R.color.color_333));
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tab.setText(tabTexts.get(0));
	}

	public void setTabView2() {
		TextView view = (TextView) tabMenuView.getChildAt(2);
		view.setTextColor(AppUtils.getColor(R.color.red_cylator));
	}

	private void setTabTextArrow(int position, boolean up) {
		if (up) {
			((TextView) tabMenuView.getChildAt(position)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tab_arrow_up), null);
		} else {
			((TextView) tabMenuView.getChildAt(position)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tab_arrow_down), null);
		}
	}

	/**
	 * 设置TabItem字体的left，top，right，bottom位置的Drawable
	 */
	public void setTabItemDrawable(int position, Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// This guard only checks that some tab exists; position must still be a valid index.
		if (tabMenuView == null || tabMenuView.getChildCount() <= 0) {
			return;
		}
		((TextView) tabMenuView.getChildAt(position)).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		((TextView) tabMenuView.getChildAt(position)).setCompoundDrawablePadding(2);
	}

	/**
	 * 设置TabItem字体的颜色
	 */
	public void setTabItemColor(int position, int resId) {
		if (tabMenuView == null || tabMenuView.getChildCount() <= 0) {
			return;
		}
		((TextView) tabMenuView.getChildAt(position)).setTextColor(AppUtils.getColor(resId));
	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu() {
		// Exceptions are swallowed, for example before setDropDownMenu has created the views, so
		// the tab state below is still reset.
		try {
			popupMenuViews.setVisibility(GONE);
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out);
			popupMenuViews.setAnimation(animation);
			maskView.setVisibility(GONE);
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out);
			maskView.setAnimation(animation);
		} catch (Exception e) {

		}

		if (current_show_position != -1) {
			if (current_show_position == 0) {
				setTabTextArrow(0, false);
				if (menuTabChangeListener != null) {
					menuTabChangeListener.closeMenuTab(0);
				}
			} else if (current_show_position == 1) {
				if (menuTabChangeListener != null) {
					menuTabChangeListener.closeMenuTab(1);
				}
			} else if (current_show_position == 2) {
				setTabTextArrow(2, false);
				if (menuTabChangeListener != null) {
					menuTabChangeListener.closeMenuTab(2);
				}
			}
		}
		// Position 1 is kept, so a later click on the price tab counts as a repeat click and flips
		// the sort.
		if (current_show_position != 1) {
			current_show_position = -1;
		}
	}

	/**
	 * 是否有Tab被显示
	 */
	public boolean hasShowTab() {
		// Also true while the price tab is current, because closeMenu keeps position 1.
		return (current_show_position != -1);
	}

	/**
	 * 设置标签布局
	 */
	public void setTabView0(String startSelectName, int priceSort) {
		// The sort id is updated even when the name is empty and the tabs are left untouched.
		mSortId = priceSort;
		if (!TextUtils.isEmpty(startSelectName)) {
			try {
				int size = 13;
				// Longer labels get smaller text. Under 10 characters stays at 13sp, 10 to 19
				// characters gives 10sp (a 15-character name shows at 10sp), and 20 or more gives
				// 8sp.
				if (startSelectName.length() < 10) {
				} else if (startSelectName.length() < 20) {
					size = 10;
				} else {
					size = 8;
				}
				TextView view = (TextView) tabMenuView.getChildAt(0);
				view.setTextColor(AppUtils.getColor(R.color.red_cylator));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				view.setText(startSelectName);

				// A name chosen in tab 0 replaces the price highlight, so tab 1 returns to its
				// plain colour and down price arrow.
				view = (TextView) tabMenuView.getChildAt(1);
				view.setTextColor(AppUtils.getColor(R.color.color_333));
				view.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tab_arrow_price_down), null);
			} catch (Exception e) {
			}
		}
	}

	public void setCurrenTabPosition(int position) {
		// Only the recorded position changes; no view is shown or hidden. switchTab then treats
		// this tab as already open.
		current_show_position = position;
	}

	public int getCurrenTabPosition() {
		return current_show_position;
	}

	/**
	 * 设置选择tab后回调
	 * @param onMenuTabChangeListener
	 */
	public void setOnMenuTabChangeListener(OnMenuTabChangeListener onMenuTabChangeListener) {
		this.menuTabChangeListener = onMenuTabChangeListener;
	}

	/**
	 * closeMenuTab receives the tab that was current when closeMenu ran (0, 1 or 2).
	 * priceTabSelect receives the new sort id, 1 or 5.
	 */
	public interface OnMenuTabChangeListener {
		void closeMenuTab(int tabNumber);

		void priceTabSelect(int priceSort);
	}

	public interface onFilterShow {
		void clickFilterShow();
	}
}
