/*
 * Fills NormalReceiptFragment's two label fields from the inflated view and clears them again on
 * unbind. Each lookup requires a view with that id and type inside source.
 */
package com.alroza.jmall.fred.ui.order.receipt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.invoice.LabelValueLayout;

public class NormalReceiptFragment_ViewBinding implements Unbinder {
  private NormalReceiptFragment target;

  @UiThread
  public NormalReceiptFragment_ViewBinding(NormalReceiptFragment target, View source) {
    this.target = target;

    target.mNormalInvoiceTitleLvl = Utils.findRequiredViewAsType(source, R.id.normal_invoice_title_lvl, "field 'mNormalInvoiceTitleLvl'", LabelValueLayout.class);
    target.mNormalInvoiceDistinguishCodeLvl = Utils.findRequiredViewAsType(source, R.id.normal_invoice_distinguish_code_lvl, "field 'mNormalInvoiceDistinguishCodeLvl'", LabelValueLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalReceiptFragment target = this.target;
    // A second unbind call throws here, since the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNormalInvoiceTitleLvl = null;
    // Nulling the fields drops the fragment's references to views of the destroyed layout.
    target.mNormalInvoiceDistinguishCodeLvl = null;
  }
}
