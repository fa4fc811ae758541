/*
 * Binds four views of MallActivity into its fields by id and clears them in unbind. The
 * one-argument constructor searches the whole window's decor view; the two-argument one searches
 * any given root.
 */
package com.alroza.jmall.fred.ui.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;

public class MallActivity_ViewBinding implements Unbinder {
  private MallActivity target;

  @UiThread
  public MallActivity_ViewBinding(MallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallActivity_ViewBinding(MallActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted text
    // names the field in that error.
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
    target.mMallTypeRg = Utils.findRequiredViewAsType(source, R.id.mall_type_rg, "field 'mMallTypeRg'", RadioGroup.class);
    target.mMallCommodityRcv = Utils.findRequiredViewAsType(source, R.id.mall_commodity_rcv, "field 'mMallCommodityRcv'", RecyclerView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallActivity target = this.target;
    // A second unbind throws, because target is nulled before the fields; after that, this binding
    // no longer references the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlSearch = null;
    target.mMallTypeRg = null;
    target.mMallCommodityRcv = null;
    target.mIvBack = null;
  }
}
