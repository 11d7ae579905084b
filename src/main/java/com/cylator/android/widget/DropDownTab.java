/*
 * Builds a filter bar with a row of tabs above a content area, where tapping a tab opens that
 * tab's popup over the content behind a dimming mask. setDropDownMenu must run before any tab is
 * tapped, because it creates the tabs, the mask and the popup container that switchTab and
 * closeMenu use. Tab k sits at child 2k of the tab row, so the code stores even child indexes and
 * halves them to reach popup k. An optional horizontal price list sits above the content and stays
 * hidden until price data is supplied.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.FilterHotPriceAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.FilterTypeResult;
import com.cylator.android.utils.AndroidUtils;

import java.util.List;

public class DropDownTab extends LinearLayout {

	private LinearLayout tabMenuView;
	private FrameLayout popupMenuViews;
	private View maskView;
	/**
	 * Child index in tabMenuView of the tab whose popup is open, always even (0, 2, 4, 6…), or -1
	 * when no popup is showing; closeMenu resets it to -1.
	 */
	private int current_tab_position = -1;
	/**
	 * Dimming colour applied to the mask that setDropDownMenu creates behind the open popup.
	 */
	private int maskColor = AppUtils.getColor(R.color.color_333_70);

	// 整个布局
	private FrameLayout containerView;
	private LinearLayout contentAndPriceView;
	private ViewGroup vg_tab_price;
	private HorizontalListView hlv_price;
	private FilterHotPriceAdapter mFilterHotPriceAdapter;
	private boolean selectedCondition = false;
	onFilterShow onFilterShow;

	private OnCloseMenuTabListener closeMenuTabListener;
	private OnTabPriceSelectListener tabPriceSelectListener;

	public DropDownTab(Context context) {
		this(context, null);
	}

	public DropDownTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Fixes the child order: tab row at 0, a 0.5dp divider at 1 and the content frame at 2; the
	 * content frame stacks a vertical column of price row and content.
	 */
	public DropDownTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		tabMenuView = new LinearLayout(getContext());
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dpToPx(48, getContext()));
		tabMenuView.setOrientation(HORIZONTAL);
		tabMenuView.setBackgroundColor(AppUtils.getColor(R.color.white));
		tabMenuView.setLayoutParams(params);
		addView(tabMenuView, 0);

		View dividerView=new View(getContext());
		dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dpToPx(0.5f, getContext())));
		dividerView.setBackgroundColor(AppUtils.getColor(R.color.color_ccc));
		addView(dividerView,1);

		containerView = new FrameLayout(getContext());
		containerView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		contentAndPriceView = new LinearLayout(getContext());
		LayoutParams params1 = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentAndPriceView.setOrientation(VERTICAL);
		contentAndPriceView.setLayoutParams(params1);

		// price 布局
		View priceView = View.inflate(context, R.layout.view_filter_price, null);
		vg_tab_price = (ViewGroup) priceView.findViewById(R.id.vg_tab_price);
		hlv_price = (HorizontalListView) priceView.findViewById(R.id.hlv_price);
		mFilterHotPriceAdapter = new FilterHotPriceAdapter(context);
		hlv_price.setAdapter(mFilterHotPriceAdapter);
		// The listener is told first, then the adapter records the tapped position as selected.
		hlv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(tabPriceSelectListener!=null){
					tabPriceSelectListener.tabPriceSelected(position);
				}
				mFilterHotPriceAdapter.addSelect(position);
			}
		});
		// The price row stays hidden until setPriceAdapterData makes it visible.
		vg_tab_price.setVisibility(GONE);
		contentAndPriceView.addView(priceView, 0);
		containerView.addView(contentAndPriceView);
		addView(containerView, 2);
	}

	public void setDropDownMenu(List<String> tabTexts, List<View> popupViews,
			View contentView) {
		
		// Tabs and popups are paired by index, so nothing is built when the counts differ and the
		// tab row stays empty.
		if (tabTexts.size() == popupViews.size()) {

			for (int i = 0; i < tabTexts.size(); i++) {
				addTab(tabTexts, i);
			}

			// Index 1 puts the content under the price row, which was added at index 0.
			contentAndPriceView.addView(contentView, 1);

			maskView = new View(getContext());
			maskView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			maskView.setBackgroundColor(maskColor);
			maskView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeMenu();
				}
			});
			// Order of addition matters: in the FrameLayout the mask draws over the content and
			// the popup container draws over the mask.
			containerView.addView(maskView);
			maskView.setVisibility(GONE);

			popupMenuViews = new FrameLayout(getContext());
			popupMenuViews.setVisibility(GONE);
			containerView.addView(popupMenuViews);

			for (int i = 0; i < popupViews.size(); i++) {
				popupViews.get(i).setLayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				// Popup k goes in at index k, so switchTab can reach it as child i / 2 for tab
				// child i.
				popupMenuViews.addView(popupViews.get(i), i);
			}
		}
	}

	private void addTab(List<String> tabTexts, final int i) {
		if (tabTexts == null
				|| i >= tabTexts.size()) {
			return;
		}
		TextView tab = new TextView(getContext());
		tab.setText(tabTexts.get(i));
		tab.setEllipsize(TextUtils.TruncateAt.END);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		LayoutParams params = new LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.0f);
		params.gravity = Gravity.CENTER;
		tab.setLayoutParams(params);
		tab.setTextColor(AppUtils.getColor(R.color.color_333));
		tab.setPadding(AndroidUtils.dpToPx(4, getContext()), AndroidUtils.dpToPx(0, getContext()), AndroidUtils.dpToPx(4, getContext()), AndroidUtils.dpToPx(0, getContext()));
		// The first four tabs start with a down arrow; setTabTextView flips it to up while the
		// tab's popup is open.
		if (i == 0||i==1 || i==2 || i==3) {
			tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
					.getDrawable(R.drawable.ic_tab_arrow_down), null);
		}
		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchTab(v);
			}
		});
		// Tabs 0 and 3 get wider side padding, 8dp instead of 4dp.
		if(i==0||i==3)
			tab.setPadding(AndroidUtils.dpToPx(8, getContext()), 0, AndroidUtils.dpToPx(8, getContext()), 0);
		tabMenuView.addView(tab);
		// A transparent 0.5dp spacer follows every tab except the last, so with four tabs the
		// children are tab, spacer, tab, spacer, tab, spacer, tab and tab k is child 2k.
		if(i<tabTexts.size()-1) {
			View view=new View(getContext());
			LayoutParams params2 = new LayoutParams(AndroidUtils.dpToPx(0.5f,getContext()), AndroidUtils.dpToPx(16,getContext()));
			params2.gravity=Gravity.CENTER_VERTICAL;
			view.setLayoutParams(params2);
			view.setBackgroundColor(AppUtils.getColor(R.color.transparent));
			tabMenuView.addView(view);
		}
	}
	public void setOnFilterShow(onFilterShow onFilterShow){
		this.onFilterShow=onFilterShow;
	}

	public void setSelectedCondition(boolean b){
		selectedCondition=b;
	}

	private void switchTab(View v) {
		// Steps by two to visit only tabs and skip spacers; for each one the matching popup is
		// shown or hidden.
		for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
			if (v == tabMenuView.getChildAt(i)) {
				// Tapping the tab that is already open closes the whole menu.
				if (current_tab_position == i) {
					closeMenu();
				} else {
					// Only the first opening shows the container and mask with enter animations;
					// switching from another open tab just reveals the new popup, since the loop
					// hides the others.
					if (current_tab_position == -1) {
						popupMenuViews.setVisibility(View.VISIBLE);
						popupMenuViews.setAnimation(AnimationUtils
								.loadAnimation(getContext(), R.anim.dd_menu_in));
						maskView.setVisibility(View.VISIBLE);
						maskView.setAnimation(AnimationUtils.loadAnimation(
								getContext(), R.anim.dd_mask_in));
						popupMenuViews.getChildAt(i / 2).setVisibility(
								View.VISIBLE);
					} else {
						popupMenuViews.getChildAt(i / 2).setVisibility(
								View.VISIBLE);
					}
					// Child 6 (tab 3) and children 0, 2, 4 are each checked against their default
					// title and given the up arrow.
					if(i/2==3){
						setTabTextView(AppUtils.getString(R.string.filter_title_site),6,true);
					}
					else if(i==0){
						setTabTextView(AppUtils.getString(R.string.filter_title_sort),0,true);
					}
					else if(i==2){
						setTabTextView(AppUtils.getString(R.string.filter_title_brand),2,true);
					}
					else if(i==4){
						setTabTextView(AppUtils.getString(R.string.filter_title_category),4,true);
					}
					current_tab_position = i;
				}
			} else {

				// Every tab other than the tapped one has its popup hidden and its arrow turned
				// back down.
				popupMenuViews.getChildAt(i / 2).setVisibility(View.GONE);
				if(i/2==3){
					setTabTextView(AppUtils.getString(R.string.filter_title_site),6,false);
				}
				else if(i==0){
					setTabTextView(AppUtils.getString(R.string.filter_title_sort),0,false);
				}
				else if(i==2){
					setTabTextView(AppUtils.getString(R.string.filter_title_brand),2,false);
				}
				else if(i==4){
					setTabTextView(AppUtils.getString(R.string.filter_title_category),4,false);
				}
			}
		}

	}
	/**
	 * position is a child index in the tab row, so tab k is position 2k; the drawables get 2px
	 * padding.
	 */
	public void setTabItemDrawable(int position,Drawable drawableLeft,Drawable drawableTop,Drawable drawableRight,Drawable drawableBottom){
		if(tabMenuView!=null&&tabMenuView.getChildCount()>0){
			((TextView)tabMenuView.getChildAt(position)).setCompoundDrawablesWithIntrinsicBounds(drawableLeft,drawableTop,drawableRight,drawableBottom);
			((TextView)tabMenuView.getChildAt(position)).setCompoundDrawablePadding(2);
		}
	}
	public void setTabItemColor(int position,int colorRes){
		if(tabMenuView!=null&&tabMenuView.getChildCount()>0){
			((TextView)tabMenuView.getChildAt(position)).setTextColor(AppUtils.getColor(colorRes));
		}
	}
	/**
	 * 关闭菜单
	 * 
	 */
	public void closeMenu() {
		// With no open tab there is nothing to close, so repeat calls are harmless.
		if (current_tab_position != -1) {
			((TextView) tabMenuView.getChildAt(current_tab_position))
					.setTextColor(AppUtils.getColor(R.color.color_333));
			popupMenuViews.setVisibility(View.GONE);
			popupMenuViews.setAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.dd_menu_out));
			maskView.setVisibility(View.GONE);
			maskView.setAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.dd_mask_out));
			// The listener gets the tab number rather than the child index: child 0→0, 2→1, 4→2,
			// 6→3.
			if(current_tab_position/2==3){
				setTabTextView(AppUtils.getString(R.string.filter_title_site), 6, false);
				if(closeMenuTabListener!=null){
					closeMenuTabListener.closeMenuTab(3);
				}
			}
			else if(current_tab_position==0){
				setTabTextView(AppUtils.getString(R.string.filter_title_sort), 0, false);
				if(closeMenuTabListener!=null){
					closeMenuTabListener.closeMenuTab(0);
				}
			}
			else if(current_tab_position==2){
				setTabTextView(AppUtils.getString(R.string.filter_title_brand), 2, false);
				if(closeMenuTabListener!=null){
					closeMenuTabListener.closeMenuTab(1);
				}
			}
			else if(current_tab_position==4){
				setTabTextView(AppUtils.getString(R.string.filter_title_category), 4,false);
				if(closeMenuTabListener!=null){
					closeMenuTabListener.closeMenuTab(2);
				}
			}
			current_tab_position = -1;
		}
	}
	/**
	 * id is a child index; text is the tab's default title, used to tell whether the tab now shows
	 * a chosen value.
	 */
	private void setTabTextView(String text,int id,boolean isOpen){
		// A tab still showing its default title is drawn grey; once setTabText has replaced the
		// title it is drawn red.
		if(TextUtils.equals(text, ((TextView)tabMenuView.getChildAt(id)).getText().toString())) {
			((TextView) tabMenuView.getChildAt(id)).setTextColor(AppUtils.getColor(R.color.color_333));
		} else {
			((TextView) tabMenuView.getChildAt(id)).setTextColor(AppUtils.getColor(R.color.red_cylator));
		}
		if(isOpen){
			((TextView) tabMenuView.getChildAt(id)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
					.getDrawable(R.drawable.ic_tab_arrow_up), null);
		}else{
			((TextView) tabMenuView.getChildAt(id)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
					.getDrawable(R.drawable.ic_tab_arrow_down), null);
		}

	}

	/**
	 * True while any popup is open.
	 */
	public boolean hasShowTab(){
		return  current_tab_position != -1;
	}

	public interface onFilterShow{
		void clickFilterShow();
	}

	/**
	 * Empty or null text is ignored.
	 */
	public void setTabText(String text,int id){
		if(!TextUtils.isEmpty(text)){
			try{
				// Tab numbers 0–3 become child indexes 0, 2, 4, 6; any other id is used as a child
				// index directly and then checked against the child count.
				if(id==0){
					id=0;
				}else if(id==1){
					id=2;
				}else if(id==2){
					id=4;
				}else if(id==3){
					id=6;
				}
				if(id<0||id>=tabMenuView.getChildCount()){
					return;
				}
				// Shrinks the font for long labels: under 10 chars 13sp, 10–19 chars 10sp, 20 or
				// more 8sp; a 12-character label gets 10sp.
				int textSize=13;
				if(text.length()<10){
					textSize=13;
				}else if(text.length()<20){
					textSize=10;
				}else{
					textSize=8;
				}
				((TextView)tabMenuView.getChildAt(id)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				((TextView)tabMenuView.getChildAt(id)).setText(text);
				// Recolours against the default title, so a label that differs from it turns red,
				// and the arrow is reset to down.
				if(id==0){
					setTabTextView(AppUtils.getString(R.string.filter_title_sort),0,false);
				}else if(id==2){
					setTabTextView(AppUtils.getString(R.string.filter_title_brand),2,false);
				}else if(id==4){
					setTabTextView(AppUtils.getString(R.string.filter_title_category),4,false);
				}else if(id==6){
					setTabTextView(AppUtils.getString(R.string.filter_title_site),6,false);
				}
			}catch (Exception e){
				//数组越界，不做处理
			}
		}
	}

	public void setPriceAdapterData(List<FilterTypeResult> filterList){
		// Supplying data is what reveals the price row.
		vg_tab_price.setVisibility(VISIBLE);
		mFilterHotPriceAdapter.setListData(filterList);
	}

	public void setPriceAdapterSelect(int index){
		mFilterHotPriceAdapter.addSelect(index);
	}

	public void clearPriceAdapterSelect(){
		mFilterHotPriceAdapter.clearSelect();
	}

	public void setOnCloseMenuListener(OnCloseMenuTabListener closeMenuTabListener){
		this.closeMenuTabListener=closeMenuTabListener;
	}
	public void setOnTabPriceSelectListener(OnTabPriceSelectListener tabPriceSelectListener){
		this.tabPriceSelectListener=tabPriceSelectListener;
	}

	public interface OnTabPriceSelectListener{
		void tabPriceSelected(int position);
	}

	public interface OnCloseMenuTabListener{
		void closeMenuTab(int position);
	}
}
