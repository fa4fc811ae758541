/*
 * Base for fragments that show an order's invoice details, chosen by invoice type. create picks
 * the subclass, whose factory stores the model's strings in the argument Bundle through
 * setReceiptArg; the subclass later rebuilds a ReceiptModel from those arguments with
 * getReceiptModel. onCreateView runs a fixed sequence of inflate, bind views, then initView, and
 * onDestroyView releases the bindings. The KEY_ constants are the Bundle keys shared by the writer
 * and the reader.
 */
package com.alroza.jmall.fred.ui.order.receipt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 发票相关
 */
public abstract class BaseReceiptFragment extends Fragment {

    protected static final String KEY_INVOICE_TITLE = "invoiceTitleKey";
    protected static final String KEY_DISTINGUISH_CODE = "distinguishCodeKey";
    protected static final String KEY_REGISTER_ADDRESS = "registerAddressKey";
    protected static final String KEY_REGISTER_TEL = "registerTelKey";
    protected static final String KEY_OPENED_BANK = "openedBankKey";
    protected static final String KEY_BANK_ACCOUNT = "bankAccountKey";
    protected static final String KEY_IMG_URL = "imgUrlKey";

    /**
     * Holds the binding made in onCreateView; null until a view has been created.
     */
    Unbinder unbinder;

    protected abstract View inflateView(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initView(View view);

    /**
     * 根据发票类型创建发票Fragment
     *
     * @param receiptModel 发票信息
     * @return 发票Fragment
     */
    public static BaseReceiptFragment create(ReceiptModel receiptModel) {
        // Stays null, and is returned as null, when the type is none of 0, 3 or 4.
        BaseReceiptFragment receiptFragment = null;
        if (receiptModel.getInvoiceType() == ReceiptModel.NONE_RECEIPT_TYPE) {
            receiptFragment = NoneReceiptFragment.getInstance();
        } else if (receiptModel.getInvoiceType() == ReceiptModel.NORMAL_RECEIPT_TYPE) {
            receiptFragment = NormalReceiptFragment.getInstance(receiptModel);
        } else if (receiptModel.getInvoiceType() == ReceiptModel.SPECIAL_RECEIPT_TYPE) {
            receiptFragment = SpecialReceiptFragment.getInstance(receiptModel);
        }
        return receiptFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateView(inflater, container);
        // Binding uses the runtime class, so a subclass's annotated fields are filled here; it
        // must precede initView, which reads them.
        unbinder = ButterKnife.bind(BaseReceiptFragment.this, view);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips unbinding when no binding was ever made.
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     * Title and identification code are stored for every type; the other five fields only when the
     * model's type is SPECIAL_RECEIPT_TYPE (4), so a normal model yields a two-entry Bundle.
     */
    protected void setReceiptArg(ReceiptModel receiptModel) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INVOICE_TITLE, receiptModel.getInvoiceTitle());
        bundle.putString(KEY_DISTINGUISH_CODE, receiptModel.getDistinguishCode());
        if (receiptModel.getInvoiceType() == ReceiptModel.SPECIAL_RECEIPT_TYPE) {
            bundle.putString(KEY_INVOICE_TITLE, receiptModel.getInvoiceTitle());
            bundle.putString(KEY_DISTINGUISH_CODE, receiptModel.getDistinguishCode());
            bundle.putString(KEY_BANK_ACCOUNT, receiptModel.getBankAccount());
            bundle.putString(KEY_IMG_URL, receiptModel.getImgUrl());
            bundle.putString(KEY_OPENED_BANK, receiptModel.getOpenedBank());
            bundle.putString(KEY_REGISTER_ADDRESS, receiptModel.getRegisterAddress());
            bundle.putString(KEY_REGISTER_TEL, receiptModel.getRegisterTel());
        }
        setArguments(bundle);
    }

    protected ReceiptModel getReceiptModel() {
        // Reads only the title and identification code.
        return getReceiptModel(ReceiptModel.NORMAL_RECEIPT_TYPE);
    }

    /**
     * Builds a new model from the arguments, so setReceiptArg must have run first; receiptType
     * decides how many fields are read. The result's invoiceType stays at its default 0, and
     * fields not read or keys absent come back null.
     */
    protected ReceiptModel getReceiptModel(int receiptType) {
        Bundle bundle = getArguments();
        ReceiptModel model = new ReceiptModel();
        model.setInvoiceTitle(bundle.getString(KEY_INVOICE_TITLE));
        model.setDistinguishCode(bundle.getString(KEY_DISTINGUISH_CODE));

        if (receiptType == ReceiptModel.SPECIAL_RECEIPT_TYPE) {
            model.setBankAccount(bundle.getString(KEY_BANK_ACCOUNT));
            model.setImgUrl(bundle.getString(KEY_IMG_URL));
            model.setOpenedBank(bundle.getString(KEY_OPENED_BANK));
            model.setRegisterAddress(bundle.getString(KEY_REGISTER_ADDRESS));
            model.setRegisterTel(bundle.getString(KEY_REGISTER_TEL));
        }
        return model;
    }
}
