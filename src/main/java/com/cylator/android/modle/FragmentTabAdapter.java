/*
 * Switches among a fixed list of fragments in one container in response to a CommonTabLayout. The
 * constructor adds only the first fragment; others are added the first time their tab is shown.
 * Tab selections go through showFragment, which pauses the current fragment, then resumes or adds
 * the target, and then calls showTab to show the target and hide the others. currentTab, updated
 * in showTab, is the shared state that getCurrentFragment reads.
 */
package com.cylator.android.modle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.event.ExpandBrandCategoryEvent;
import com.cylator.android.ui.Fragment.BingoTabFragment;
import com.cylator.android.ui.Fragment.BingoTabWebViewFragment;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.List;

public class FragmentTabAdapter implements OnTabSelectListener{
	private List<Fragment> fragments;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
	private boolean isBingoH5;
	private CommonTabLayout tl_2;
	
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, boolean isBingoH5, CommonTabLayout tl_2) {
		super();
		this.fragments = fragments;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.isBingoH5 = isBingoH5;
		this.tl_2 = tl_2;
		
		FragmentTransaction fragmentTransaction = fragmentActivity
				.getSupportFragmentManager().beginTransaction();
		// Only the first fragment is added up front; each other one is added in showFragment the
		// first time its tab is selected.
		fragmentTransaction.add(fragmentContentId,fragments.get(0));
		fragmentTransaction.commitAllowingStateLoss();
		// Running the add at once makes fragment 0 report isAdded before any tab switch.
		fragmentActivity.getSupportFragmentManager()
				.executePendingTransactions();
		
		tl_2.setOnTabSelectListener(this);
	}

	public void showTab(int idx) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			// Each fragment gets its own transaction, committed inside the loop.
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (idx == i) {
				ft.show(fragment);
			}else if (fragment.isAdded()) {
				// hiding a fragment never added would create it without a view
				ft.hide(fragment);
			}
			// 使用 fragmentTransaction.commitAllowingStateLoss(); 可以避免：当所在的activity
			// 调用了onSaveInstanceState方法后，再进行 commit 会带来的 IllegalStaeException错误。
			ft.commitAllowingStateLoss();
		}
		// Updated only after all show and hide transactions are committed, so getCurrentFragment
		// still returns the old tab until then.
		currentTab = idx; // 更新目标tab为当前tab
	}
	
	
	/**
	 * 切换tab
	 * 
	 * @param idx
	 */
	public void changeToTab(int idx) {
		tl_2.setCurrentTab(idx);
		// Moves the tab layout's indicator and switches the fragment directly.
		showFragment(idx);
	}

	/**
	 * 获取新的FragmentTransaction
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		// Each call begins a new transaction on the activity's support FragmentManager.
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		if (index > currentTab) {
		}
		return ft;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
		return onRgsExtraCheckedChangedListener;
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}


	public static class OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
		}
	}

	@Override
	public void onTabSelect(int position) {
		// Tab 1 logs a "click_category" event before switching.
		if(position == 1){
			EventTracker.getInstance().trackEvent(AppUtils.getContext(),"click_category");
		}
		showFragment(position);
		//通知，收起合展开分类菜单
		EventBusHelper.post(new ExpandBrandCategoryEvent());
	}

	@Override
	public void onTabReselect(int position) {
	}
	
	private void showFragment(int position) {

		Fragment fragment = fragments.get(position);
		FragmentTransaction ft = obtainFragmentTransaction(position);

		// 当fragment准备可见的时候调用onResume()
		getCurrentFragment().onPause(); // 隐藏当前Fragment
		if (fragment.isAdded()) {
			fragment.onResume(); // 显示目标tab
			// Tab 2 is cast to one of two fragment types depending on isBingoH5, and any exception
			// from the cast or the call is ignored.
			if (position == 2) { // bingo tab
				try {
					if (isBingoH5) {
						((BingoTabWebViewFragment) fragment).OnJustChangeBingo();
					}else{
						((BingoTabFragment) fragment).OnJustChangeBingo();
					}
				} catch (Exception e) {
				}
			}
		} else {
			ft.add(fragmentContentId, fragment);
		}
		// showTab's transactions are committed before ft, and executePendingTransactions then runs
		// all pending ones in commit order.
		showTab(position);
		ft.commitAllowingStateLoss();
		fragmentActivity.getSupportFragmentManager().executePendingTransactions();
	}
}
