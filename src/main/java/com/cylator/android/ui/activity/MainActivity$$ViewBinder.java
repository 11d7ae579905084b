/*
 * Wires MainActivity to its layout: bind looks up eleven views by id, casts each into the matching
 * activity field, and attaches click listeners that forward to five click methods. unbind sets the
 * same eleven fields back to null. The activity cannot read any of these fields until bind has
 * run.
 */
package com.cylator.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cylator.android.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched through the finder from source and cast to the type of the target's
   * field. The descriptive string only labels the field or method in the error raised when the id
   * is absent or the cast fails.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cart_num, "field 'mTvCartNum'");
    target.mTvCartNum = finder.castView(view, R.id.tv_cart_num, "field 'mTvCartNum'");
    view = finder.findRequiredView(source, R.id.tv_service_message_num, "field 'mTvServiceMessagNum'");
    target.mTvServiceMessagNum = finder.castView(view, R.id.tv_service_message_num, "field 'mTvServiceMessagNum'");
    view = finder.findRequiredView(source, R.id.iv_tab_home, "field 'mIvTabHome' and method 'clickTabHome'");
    target.mIvTabHome = finder.castView(view, R.id.iv_tab_home, "field 'mIvTabHome'");
    // A debounced listener forwards the tap to the activity, so rapid repeated taps on the same
    // button are suppressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabHome();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_tab_category, "field 'mIvTabCategory' and method 'clickTabCategory'");
    target.mIvTabCategory = finder.castView(view, R.id.iv_tab_category, "field 'mIvTabCategory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabCategory();
      }
    });
    // The small bingo icon gets no listener; bingo taps come through iv_tab_bingo_big below.
    view = finder.findRequiredView(source, R.id.iv_tab_bingo, "field 'mIvTabBingo'");
    target.mIvTabBingo = finder.castView(view, R.id.iv_tab_bingo, "field 'mIvTabBingo'");
    view = finder.findRequiredView(source, R.id.iv_tab_cart, "field 'mIvTabCart' and method 'clickTabCart'");
    target.mIvTabCart = finder.castView(view, R.id.iv_tab_cart, "field 'mIvTabCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabCart();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_tab_mine, "field 'mIvTabMine' and method 'clickTabMine'");
    target.mIvTabMine = finder.castView(view, R.id.iv_tab_mine, "field 'mIvTabMine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabMine();
      }
    });
    view = finder.findRequiredView(source, R.id.group_tab_bottom, "field 'mTabBottom'");
    target.mTabBottom = finder.castView(view, R.id.group_tab_bottom, "field 'mTabBottom'");
    view = finder.findRequiredView(source, R.id.rela_popup_container, "field 'rela_popup_container'");
    target.rela_popup_container = finder.castView(view, R.id.rela_popup_container, "field 'rela_popup_container'");
    view = finder.findRequiredView(source, R.id.tab_content, "field 'tab_content'");
    target.tab_content = finder.castView(view, R.id.tab_content, "field 'tab_content'");
    // Taps on the big bingo button call clickTestTab, which handles both switching to tab 2 and
    // the bingo popup.
    view = finder.findRequiredView(source, R.id.iv_tab_bingo_big, "field 'iv_tab_bingo_big' and method 'clickTestTab'");
    target.iv_tab_bingo_big = finder.castView(view, R.id.iv_tab_bingo_big, "field 'iv_tab_bingo_big'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTestTab();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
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
