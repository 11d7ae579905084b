/*
 * Links three views of a MobileVipActivity to its click methods. bind looks up the back button,
 * the cart group and the instruction text by id, and gives each a DebouncingOnClickListener that
 * calls clickBack, clickCar or clickInstruction on the target. The quoted description names the
 * method in the error raised if a view is missing.
 */
package com.cylator.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cylator.android.R;

public class MobileVipActivity$$ViewBinder<T extends com.cylator.android.ui.activity.MobileVipActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup, because each listener captures only the final target
    // and never the view.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.vg_car, "method 'clickCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCar();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_activity_instruction, "method 'clickInstruction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInstruction();
      }
    });
  }

  /**
   * Nothing to release here, since bind stores no view references on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
