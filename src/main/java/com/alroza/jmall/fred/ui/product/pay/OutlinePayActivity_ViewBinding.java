/*
 * Butter Knife binding for OutlinePayActivity. The constructor looks up the title bar and four
 * text views under a root view and fills the three string fields from that root's resources.
 * unbind nulls the view fields once and throws if called again.
 */
package com.alroza.jmall.fred.ui.product.pay;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.TitleBar;

public class OutlinePayActivity_ViewBinding implements Unbinder {
  private OutlinePayActivity target;

  @UiThread
  public OutlinePayActivity_ViewBinding(OutlinePayActivity target) {
    // With no root given, the window's decor view is searched, so any view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OutlinePayActivity_ViewBinding(OutlinePayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // quoted field name is used in that error message.
    target.mOutlinePayTb = Utils.findRequiredViewAsType(source, R.id.outline_pay_tb, "field 'mOutlinePayTb'", TitleBar.class);
    target.mOutlinePayDyOrderTv = Utils.findRequiredViewAsType(source, R.id.outline_pay_dy_order_tv, "field 'mOutlinePayDyOrderTv'", TextView.class);
    target.mOutlineSendDistinguishCodeTv = Utils.findRequiredViewAsType(source, R.id.outline_send_distinguish_code_tv, "field 'mOutlineSendDistinguishCodeTv'", TextView.class);
    target.mOutlineSendDistinguishResultTv = Utils.findRequiredViewAsType(source, R.id.outline_send_distinguish_result_tv, "field 'mOutlineSendDistinguishResultTv'", TextView.class);
    target.mPayOverUploadVoucherTv = Utils.findRequiredViewAsType(source, R.id.pay_over_upload_voucher_tv, "field 'mPayOverUploadVoucherTv'", TextView.class);
    // The strings are resolved once, at bind time, from the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.preDistinguishCodeStr = res.getString(R.string.dy_distinguish_code_prefix);
    target.sendRemittanceCodeStr = res.getString(R.string.send_remittance_code);
    target.sufSendRemittanceCodeStr = res.getString(R.string.send_remittance_code_suffix);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutlinePayActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared. The bound strings stay set on the activity.
    target.mOutlinePayTb = null;
    target.mOutlinePayDyOrderTv = null;
    target.mOutlineSendDistinguishCodeTv = null;
    target.mOutlineSendDistinguishResultTv = null;
    target.mPayOverUploadVoucherTv = null;
  }
}
