/*
 * Shows the invoice-option layout for an order without an invoice; it takes no arguments and binds
 * no fields, so initView does nothing.
 */
package com.alroza.jmall.fred.ui.order.receipt;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.jmall.R;

/**
 * 无发票
 */
public class NoneReceiptFragment extends BaseReceiptFragment {
    /**
     * Returns a new instance on each call.
     */
    public static BaseReceiptFragment getInstance() {
        return new NoneReceiptFragment();
    }

    @Override
    protected View inflateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.layout_invoice_option, container, false);
    }

    @Override
    protected void initView(View view) {

    }

}
