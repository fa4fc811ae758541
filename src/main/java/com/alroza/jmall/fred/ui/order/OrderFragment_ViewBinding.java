/*
 * Binds the order list RecyclerView and its SwipeRefreshLayout into OrderFragment's fields, and
 * clears them in unbind. The root view to search is always passed in, since a fragment has no
 * window of its own to start from.
 */
package com.alroza.jmall.fred.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;

public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  @UiThread
  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    // Throws if either id is missing under source or names a view of another type.
    target.mOrderRv = Utils.findRequiredViewAsType(source, R.id.order_rv, "field 'mOrderRv'", RecyclerView.class);
    target.mOrderSrl = Utils.findRequiredViewAsType(source, R.id.order_srl, "field 'mOrderSrl'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment target = this.target;
    // Unbinding twice throws, because target was already nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderRv = null;
    target.mOrderSrl = null;
  }
}
