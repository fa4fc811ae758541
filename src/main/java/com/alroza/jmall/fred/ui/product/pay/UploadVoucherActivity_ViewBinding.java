/*
 * Butter Knife binding for UploadVoucherActivity. The constructor finds the title bar, amount
 * text, voucher layout and submit button under a root view and assigns them to the activity's
 * fields. unbind nulls the same four fields and may run only once.
 */
package com.alroza.jmall.fred.ui.product.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.TitleBar;
import com.alroza.jmall.fred.widget.uploadvoucher.UploadVoucherLayout;

public class UploadVoucherActivity_ViewBinding implements Unbinder {
  private UploadVoucherActivity target;

  @UiThread
  public UploadVoucherActivity_ViewBinding(UploadVoucherActivity target) {
    // With no root given, the window's decor view is used, so the whole layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadVoucherActivity_ViewBinding(UploadVoucherActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class. The quoted
    // field name appears in that error.
    target.mUploadVoucherTb = Utils.findRequiredViewAsType(source, R.id.upload_voucher_tb, "field 'mUploadVoucherTb'", TitleBar.class);
    target.mUploadVoucherAmountTv = Utils.findRequiredViewAsType(source, R.id.upload_voucher_amount_tv, "field 'mUploadVoucherAmountTv'", TextView.class);
    target.mUploadVoucherImgLl = Utils.findRequiredViewAsType(source, R.id.upload_voucher_img_ll, "field 'mUploadVoucherImgLl'", UploadVoucherLayout.class);
    target.mUploadVoucherSubmitTv = Utils.findRequiredViewAsType(source, R.id.upload_voucher_submit_tv, "field 'mUploadVoucherSubmitTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVoucherActivity target = this.target;
    // Calling unbind again after clearing throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity keeps no view references after this, so the views must not be used after
    // unbind.
    target.mUploadVoucherTb = null;
    target.mUploadVoucherAmountTv = null;
    target.mUploadVoucherImgLl = null;
    target.mUploadVoucherSubmitTv = null;
  }
}
