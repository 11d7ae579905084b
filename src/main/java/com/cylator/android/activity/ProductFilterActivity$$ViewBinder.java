/*
 * Binds the two views that ProductFilterActivity uses by resource id. bind looks up each required
 * view in the source and casts it into the dropDownTab and drop_filter_menu fields. unbind sets
 * both fields back to null, so the activity stops holding them.
 */
package com.cylator.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cylator.android.R;
import com.cylator.android.widget.DropDownMenu;
import com.cylator.android.widget.DropDownTab;

public class ProductFilterActivity$$ViewBinder<T extends ProductFilterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dd_filter, "field 'dropDownTab'");
    target.dropDownTab = finder.castView(view, R.id.dd_filter, "field 'dropDownTab'");
    view = finder.findRequiredView(source, R.id.drop_filter_menu, "field 'drop_filter_menu'");
    target.drop_filter_menu = finder.castView(view, R.id.drop_filter_menu, "field 'drop_filter_menu'");
  }

  @Override
  public void unbind(T target) {
    target.dropDownTab = null;
    target.drop_filter_menu = null;
  }
}
