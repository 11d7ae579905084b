/*
 * Connects MainActivity's annotated fields to views taken from the given source. bind looks up
 * each view by resource id, casts it to the field's type and stores it on the target. For the four
 * clickable small tab icons and the large bingo icon, it also attaches a debounced listener that
 * calls the matching target method. The quoted field and method strings are descriptions the
 * finder uses when a lookup fails. unbind releases the views again.
 */
package com.cylator.android.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cylator.android.R;

public class MainActivity$$ViewBinder<T extends com.cylator.android.view.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Views without a click handler are found and cast in one expression. Because findRequiredView
    // is used, a missing id makes binding fail instead of leaving the field null.
    target.mTvCartNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_cart_num, "field 'mTvCartNum'"), R.id.tv_cart_num, "field 'mTvCartNum'");
    target.mTvServiceMessagNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_service_message_num, "field 'mTvServiceMessagNum'"), R.id.tv_service_message_num, "field 'mTvServiceMessagNum'");
    // One local is reused for every view that needs both a field and a listener, so the cast and
    // the listener apply to the same found instance.
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_tab_home, "field 'mIvTabHome' and method 'clickTabHome'");
    target.mIvTabHome = finder.castView(view, R.id.iv_tab_home, "field 'mIvTabHome'");
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a quick double tap triggers the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabHome();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_tab_category, "field 'mIvTabCategory' and method 'clickTabCategory'");
    target.mIvTabCategory = finder.castView(view, R.id.iv_tab_category, "field 'mIvTabCategory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabCategory();
      }
    });
    // The small bingo icon gets only a field; clicks for the bingo tab go through the large icon
    // bound further down.
    target.mIvTabBingo = finder.castView((View) finder.findRequiredView(source, R.id.iv_tab_bingo, "field 'mIvTabBingo'"), R.id.iv_tab_bingo, "field 'mIvTabBingo'");
    view = (View) finder.findRequiredView(source, R.id.iv_tab_cart, "field 'mIvTabCart' and method 'clickTabCart'");
    target.mIvTabCart = finder.castView(view, R.id.iv_tab_cart, "field 'mIvTabCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabCart();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_tab_mine, "field 'mIvTabMine' and method 'clickTabMine'");
    target.mIvTabMine = finder.castView(view, R.id.iv_tab_mine, "field 'mIvTabMine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabMine();
      }
    });
    target.mTabBottom = finder.castView((View) finder.findRequiredView(source, R.id.group_tab_bottom, "field 'mTabBottom'"), R.id.group_tab_bottom, "field 'mTabBottom'");
    target.rela_popup_container = finder.castView((View) finder.findRequiredView(source, R.id.rela_popup_container, "field 'rela_popup_container'"), R.id.rela_popup_container, "field 'rela_popup_container'");
    target.tab_content = finder.castView((View) finder.findRequiredView(source, R.id.tab_content, "field 'tab_content'"), R.id.tab_content, "field 'tab_content'");
    // The large bingo icon is routed to clickTestTab, which either switches to the bingo tab or
    // opens or closes its popup.
    view = (View) finder.findRequiredView(source, R.id.iv_tab_bingo_big, "field 'iv_tab_bingo_big' and method 'clickTestTab'");
    target.iv_tab_bingo_big = finder.castView(view, R.id.iv_tab_bingo_big, "field 'iv_tab_bingo_big'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTestTab();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the eleven fields that bind assigned, so the activity no longer holds these
    // views; the listeners set in bind are not removed.
    target.mTvCartNum = null;
    target.mTvServiceMessagNum = null;
    target.mIvTabHome = null;
    target.mIvTabCategory = null;
    target.mIvTabBingo = null;
    target.mIvTabCart = null;
    target.mIvTabMine = null;
    target.mTabBottom = null;
    target.rela_popup_container = null;
    target.tab_content = null;
    target.iv_tab_bingo_big = null;
  }
}
