/*
 * Shows a normal invoice's title and identification code. getInstance stores them as arguments,
 * onCreate rebuilds mReceiptModel from the arguments, and initView copies the two values into the
 * bound label rows.
 */
package com.alroza.jmall.fred.ui.order.receipt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.invoice.LabelValueLayout;

/**
 * 普通发票
 */
public class NormalReceiptFragment extends BaseReceiptFragment {

    @BindView(R.id.normal_invoice_title_lvl)
    LabelValueLayout mNormalInvoiceTitleLvl;
    @BindView(R.id.normal_invoice_distinguish_code_lvl)
    LabelValueLayout mNormalInvoiceDistinguishCodeLvl;

    /**
     * Set in onCreate, which runs before onCreateView, so it is ready when initView reads it.
     */
    private ReceiptModel mReceiptModel;

    public static BaseReceiptFragment getInstance(ReceiptModel receiptModel) {
        NormalReceiptFragment receiptFragment = new NormalReceiptFragment();
        receiptFragment.setReceiptArg(receiptModel);
        return receiptFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument overload reads only title and code, which is all this fragment shows.
        mReceiptModel = getReceiptModel();
    }

    @Override
    protected View inflateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.layout_invoice_normal, container, false);
    }

    @Override
    protected void initView(View view) {
        mNormalInvoiceTitleLvl.setValue(mReceiptModel.getInvoiceTitle());
        mNormalInvoiceDistinguishCodeLvl.setValue(mReceiptModel.getDistinguishCode());
    }
}
