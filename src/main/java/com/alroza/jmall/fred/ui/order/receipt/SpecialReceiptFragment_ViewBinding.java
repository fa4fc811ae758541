/*
 * Fills SpecialReceiptFragment's six label fields and its image view from the inflated layout, and
 * clears all seven on unbind. ButterKnife.bind in BaseReceiptFragment.onCreateView creates this
 * binding, and onDestroyView calls its unbind.
 */
package com.alroza.jmall.fred.ui.order.receipt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.invoice.LabelValueLayout;

public class SpecialReceiptFragment_ViewBinding implements Unbinder {
  private SpecialReceiptFragment target;

  @UiThread
  public SpecialReceiptFragment_ViewBinding(SpecialReceiptFragment target, View source) {
    // Kept so unbind can reach the fragment; nulled there to mark the binding as spent.
    this.target = target;

    // Each lookup requires a view with this id and type in source; the string names the field in
    // the error raised when it is missing.
    target.mSpecialInvoiceTitleLvl = Utils.findRequiredViewAsType(source, R.id.special_invoice_title_lvl, "field 'mSpecialInvoiceTitleLvl'", LabelValueLayout.class);
    target.mSpecialInvoiceDistinguishCodeLvl = Utils.findRequiredViewAsType(source, R.id.special_invoice_distinguish_code_lvl, "field 'mSpecialInvoiceDistinguishCodeLvl'", LabelValueLayout.class);
    target.mSpecialInvoiceRegisterAddressLvl = Utils.findRequiredViewAsType(source, R.id.special_invoice_register_address_lvl, "field 'mSpecialInvoiceRegisterAddressLvl'", LabelValueLayout.class);
    target.mSpecialInvoiceRegisterTelLvl = Utils.findRequiredViewAsType(source, R.id.special_invoice_register_tel_lvl, "field 'mSpecialInvoiceRegisterTelLvl'", LabelValueLayout.class);
    target.mSpecialInvoiceOpenedBankLvl = Utils.findRequiredViewAsType(source, R.id.special_invoice_opened_bank_lvl, "field 'mSpecialInvoiceOpenedBankLvl'", LabelValueLayout.class);
    target.mSpecialInvoiceBankAccountLvl = Utils.findRequiredViewAsType(source, R.id.special_invoice_bank_account_lvl, "field 'mSpecialInvoiceBankAccountLvl'", LabelValueLayout.class);
    // Looked up as an ImageView rather than a LabelValueLayout, matching the field's type.
    target.mSpecialInvoiceImgIv = Utils.findRequiredViewAsType(source, R.id.special_invoice_img_iv, "field 'mSpecialInvoiceImgIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialReceiptFragment target = this.target;
    // Calling unbind twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven fields are nulled so the fragment holds no views from a destroyed layout; the next
    // onCreateView binds fresh ones.
    target.mSpecialInvoiceTitleLvl = null;
    target.mSpecialInvoiceDistinguishCodeLvl = null;
    target.mSpecialInvoiceRegisterAddressLvl = null;
    target.mSpecialInvoiceRegisterTelLvl = null;
    target.mSpecialInvoiceOpenedBankLvl = null;
    target.mSpecialInvoiceBankAccountLvl = null;
    target.mSpecialInvoiceImgIv = null;
  }
}
