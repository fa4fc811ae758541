/*
 * Shows a special invoice: title, identification code, register address and phone, opening bank,
 * account, and an image loaded from a URL. getInstance stores all seven strings as arguments,
 * onCreate rebuilds the model reading every field, and initView writes six values into label rows
 * and starts the image load.
 */
package com.alroza.jmall.fred.ui.order.receipt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.invoice.LabelValueLayout;

/**
 * 专用发票
 */
public class SpecialReceiptFragment extends BaseReceiptFragment {

    /**
     * Rebuilt in onCreate before any view exists, so initView can read it.
     */
    private ReceiptModel mReceiptModel;

    @BindView(R.id.special_invoice_title_lvl)
    LabelValueLayout mSpecialInvoiceTitleLvl;
    @BindView(R.id.special_invoice_distinguish_code_lvl)
    LabelValueLayout mSpecialInvoiceDistinguishCodeLvl;
    @BindView(R.id.special_invoice_register_address_lvl)
    LabelValueLayout mSpecialInvoiceRegisterAddressLvl;
    @BindView(R.id.special_invoice_register_tel_lvl)
    LabelValueLayout mSpecialInvoiceRegisterTelLvl;
    @BindView(R.id.special_invoice_opened_bank_lvl)
    LabelValueLayout mSpecialInvoiceOpenedBankLvl;
    @BindView(R.id.special_invoice_bank_account_lvl)
    LabelValueLayout mSpecialInvoiceBankAccountLvl;
    @BindView(R.id.special_invoice_img_iv)
    ImageView mSpecialInvoiceImgIv;

    public static BaseReceiptFragment getInstance(ReceiptModel receiptModel) {
        SpecialReceiptFragment specialReceiptFragment = new SpecialReceiptFragment();
        specialReceiptFragment.setReceiptArg(receiptModel);
        return specialReceiptFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SPECIAL_RECEIPT_TYPE makes getReceiptModel read the five extra fields; they were stored
        // only if getInstance received a model of that type, otherwise they come back null.
        mReceiptModel = getReceiptModel(ReceiptModel.SPECIAL_RECEIPT_TYPE);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.layout_invoice_special, container, false);
    }

    @Override
    protected void initView(View view) {
        mSpecialInvoiceTitleLvl.setValue(mReceiptModel.getInvoiceTitle());
        mSpecialInvoiceDistinguishCodeLvl.setValue(mReceiptModel.getDistinguishCode());
        mSpecialInvoiceRegisterAddressLvl.setValue(mReceiptModel.getRegisterAddress());
        mSpecialInvoiceRegisterTelLvl.setValue(mReceiptModel.getRegisterTel());
        mSpecialInvoiceOpenedBankLvl.setValue(mReceiptModel.getOpenedBank());
        mSpecialInvoiceBankAccountLvl.setValue(mReceiptModel.getBankAccount());
        // Glide.with(this) ties the image request to this fragment's lifecycle.
        Glide.with(this).load(mReceiptModel.getImgUrl()).into(mSpecialInvoiceImgIv);
    }
}
