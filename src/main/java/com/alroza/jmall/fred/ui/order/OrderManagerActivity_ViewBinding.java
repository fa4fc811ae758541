/*
 * Binds the title bar, page indicator and ViewPager of OrderManagerActivity into its fields by id,
 * and nulls them in unbind. The one-argument constructor searches the activity window's decor
 * view; the two-argument one searches a given root.
 */
package com.alroza.jmall.fred.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.TitleBar;
import com.alroza.jmall.views.custom.ViewpagerIndicator;

public class OrderManagerActivity_ViewBinding implements Unbinder {
  private OrderManagerActivity target;

  @UiThread
  public OrderManagerActivity_ViewBinding(OrderManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderManagerActivity_ViewBinding(OrderManagerActivity target, View source) {
    this.target = target;

    // The lookup casts to TitleBar and ViewpagerIndicator, so the layout must use those classes
    // for these ids, or the lookup throws.
    target.mOrderManagerTb = Utils.findRequiredViewAsType(source, R.id.order_manager_tb, "field 'mOrderManagerTb'", TitleBar.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ViewpagerIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderManagerActivity target = this.target;
    // target is cleared first, so a repeated unbind hits this check and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderManagerTb = null;
    target.mIndicator = null;
    target.mViewPager = null;
  }
}
