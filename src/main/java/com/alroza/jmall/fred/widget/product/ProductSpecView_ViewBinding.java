/*
 * Holds the ButterKnife view binding for ProductSpecView. The constructor finds each of the eleven
 * annotated views by id in the source tree and writes it into the target's fields, and unbind sets
 * them all back to null. ProductSpecView binds against its inflated child and keeps this object so
 * it can undo the binding on detach.
 */
package com.alroza.jmall.fred.widget.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;
import com.alroza.jmall.views.common.Bezier;

public class ProductSpecView_ViewBinding implements Unbinder {
  private ProductSpecView target;

  @UiThread
  public ProductSpecView_ViewBinding(ProductSpecView target) {
    // Uses the target view itself as the tree to search.
    this(target, target);
  }

  @UiThread
  public ProductSpecView_ViewBinding(ProductSpecView target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field when its id is absent from the
    // source tree.
    target.mSpecNameTv = Utils.findRequiredViewAsType(source, R.id.spec_name_tv, "field 'mSpecNameTv'", TextView.class);
    target.mSpecTowardsIv = Utils.findRequiredViewAsType(source, R.id.spec_towards_iv, "field 'mSpecTowardsIv'", ImageView.class);
    target.mSpecSelTv = Utils.findRequiredViewAsType(source, R.id.spec_sel_tv, "field 'mSpecSelTv'", TextView.class);
    target.mProductSpecDividerBz = Utils.findRequiredViewAsType(source, R.id.product_spec_divider_bz, "field 'mProductSpecDividerBz'", Bezier.class);
    target.mProductSpecVp = Utils.findRequiredViewAsType(source, R.id.product_spec_vp, "field 'mProductSpecVp'", ViewPager.class);
    target.mProductSpecEndDividerBz = Utils.findRequiredViewAsType(source, R.id.product_spec_end_divider_bz, "field 'mProductSpecEndDividerBz'", Bezier.class);
    target.mProductSpecHeaderRl = Utils.findRequiredViewAsType(source, R.id.product_spec_header_rl, "field 'mProductSpecHeaderRl'", RelativeLayout.class);
    target.mProductSpecDetailLl = Utils.findRequiredViewAsType(source, R.id.product_spec_vp_ll, "field 'mProductSpecDetailLl'", RelativeLayout.class);
    target.mProductSpecEt = Utils.findRequiredViewAsType(source, R.id.product_spec_et, "field 'mProductSpecEt'", EditText.class);
    target.mProductSpecEdRl = Utils.findRequiredViewAsType(source, R.id.product_spec_ed_rl, "field 'mProductSpecEdRl'", RelativeLayout.class);
    target.mSpecViewImgTv = Utils.findRequiredViewAsType(source, R.id.spec_view_img_tv, "field 'mSpecViewImgTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductSpecView target = this.target;
    // Clearing target makes the binding single-use, so a second unbind throws; this is why
    // ProductSpecView swaps in Unbinder.EMPTY after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpecNameTv = null;
    target.mSpecTowardsIv = null;
    target.mSpecSelTv = null;
    target.mProductSpecDividerBz = null;
    target.mProductSpecVp = null;
    target.mProductSpecEndDividerBz = null;
    target.mProductSpecHeaderRl = null;
    target.mProductSpecDetailLl = null;
    target.mProductSpecEt = null;
    target.mProductSpecEdRl = null;
    target.mSpecViewImgTv = null;
  }
}
