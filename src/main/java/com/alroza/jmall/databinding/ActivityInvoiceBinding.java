/*
 * Keeps the invoice screen's views and an InvoiceViewModel in step in both directions. The
 * constructor looks up the views and asks for a full binding. executeBindings then copies model
 * text into the edit fields, hands the model's click actions to the save text and the taxpayer
 * image, and shows or hides two layouts by invoice type. Eight text watchers push each edit back
 * through the matching model setter. Model change callbacks reach onChangeModel, which records one
 * bit per property in mDirtyFlags, and the next executeBindings pass reads that snapshot and
 * refreshes only the views whose bits are set.
 */
package com.alroza.jmall.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceViewModel;
import com.alroza.jmall.fred.widget.TitleBar;

import rx.functions.Action1;

public class ActivityInvoiceBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings gets null and resolves every view from this one layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids but no binding expressions are put at fixed slots 13 to 18 of the array that
     * mapBindings fills. Slots 0 to 12 hold the views the layout tags for binding.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.invoice_tb, 13);
        sViewsWithIds.put(R.id.invoice_type_rp, 14);
        sViewsWithIds.put(R.id.invoice_none_rb, 15);
        sViewsWithIds.put(R.id.invoice_normal_rb, 16);
        sViewsWithIds.put(R.id.invoice_special_rb, 17);
        sViewsWithIds.put(R.id.invoice_info_fl, 18);
    }

    /**
     * The private views are reached only by executeBindings and the watchers below. The public
     * fields further down give the activity direct access to the id-bearing views.
     */
    private final LinearLayout rootLayout;
    private final EditText openedBankEdit;
    private final EditText bankAccountEdit;
    private final LinearLayout normalTypeLayout;
    private final EditText invoiceTitleEdit;
    private final EditText distinguishCodeEdit;
    private final LinearLayout specialTypeLayout;
    private final EditText invoiceCompanyEdit;
    private final EditText distinguishCodeSpecialEdit;
    private final EditText registerAddressEdit;
    private final EditText registerTelEdit;
    /**
     * Current model. It may be null, and every read of it below checks for null first.
     */
    private InvoiceViewModel mModel;
    public final FrameLayout invoiceInfoFl;
    public final RadioButton invoiceNoneRb;
    public final RadioButton invoiceNormalRb;
    public final TextView invoiceSaveTv;
    public final RadioButton invoiceSpecialRb;
    public final ImageView invoiceTaxpayerIv;
    public final TitleBar invoiceTb;
    public final RadioGroup invoiceTypeRp;
    /**
     * Runs on each text change in openedBankEdit and copies the new text into the model's
     * openedBank. mModel is read once into a local so that the null check and the setter call use
     * the same instance. With no model set, the typed text is not stored anywhere.
     */
    private InverseBindingListener openedBankWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String text = TextViewBindingAdapter.getTextString(openedBankEdit);
            final InvoiceViewModel modelFredUiProductInvoiceInvoiceViewModel = mModel;

            final boolean modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull = (modelFredUiProductInvoiceInvoiceViewModel) != (null);
            if (modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull) {

                modelFredUiProductInvoiceInvoiceViewModel.setOpenedBank(text);
            }
        }
    };
    private InverseBindingListener bankAccountWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String text = TextViewBindingAdapter.getTextString(bankAccountEdit);
            final InvoiceViewModel modelFredUiProductInvoiceInvoiceViewModel = mModel;

            final boolean modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull = (modelFredUiProductInvoiceInvoiceViewModel) != (null);
            if (modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull) {

                modelFredUiProductInvoiceInvoiceViewModel.setBankAccount(text);
            }
        }
    };
    private InverseBindingListener invoiceTitleWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String text = TextViewBindingAdapter.getTextString(invoiceTitleEdit);
            final InvoiceViewModel modelFredUiProductInvoiceInvoiceViewModel = mModel;

            final boolean modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull = (modelFredUiProductInvoiceInvoiceViewModel) != (null);
            if (modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull) {

                modelFredUiProductInvoiceInvoiceViewModel.setInvoiceTitle(text);
            }
        }
    };
    private InverseBindingListener distinguishCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String text = TextViewBindingAdapter.getTextString(distinguishCodeEdit);
            final InvoiceViewModel modelFredUiProductInvoiceInvoiceViewModel = mModel;

            final boolean modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull = (modelFredUiProductInvoiceInvoiceViewModel) != (null);
            if (modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull) {

                modelFredUiProductInvoiceInvoiceViewModel.setDistinguishCode(text);
            }
        }
    };
    private InverseBindingListener invoiceCompanyWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String text = TextViewBindingAdapter.getTextString(invoiceCompanyEdit);
            final InvoiceViewModel modelFredUiProductInvoiceInvoiceViewModel = mModel;

            final boolean modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull = (modelFredUiProductInvoiceInvoiceViewModel) != (null);
            if (modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull) {

                modelFredUiProductInvoiceInvoiceViewModel.setInvoiceCompany(text);
            }
        }
    };
    /**
     * Writes to setDistinguishCode, the same setter distinguishCodeWatcher uses, so the normal and
     * special distinguish-code fields share one model property. executeBindings likewise writes
     * that one value into both fields.
     */
    private InverseBindingListener distinguishCodeSpecialWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String text = TextViewBindingAdapter.getTextString(distinguishCodeSpecialEdit);
            final InvoiceViewModel modelFredUiProductInvoiceInvoiceViewModel = mModel;

            final boolean modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull = (modelFredUiProductInvoiceInvoiceViewModel) != (null);
            if (modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull) {

                modelFredUiProductInvoiceInvoiceViewModel.setDistinguishCode(text);
            }
        }
    };
    private InverseBindingListener registerAddressWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String text = TextViewBindingAdapter.getTextString(registerAddressEdit);
            final InvoiceViewModel modelFredUiProductInvoiceInvoiceViewModel = mModel;

            final boolean modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull = (modelFredUiProductInvoiceInvoiceViewModel) != (null);
            if (modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull) {

                modelFredUiProductInvoiceInvoiceViewModel.setRegisterAddress(text);
            }
        }
    };
    private InverseBindingListener registerTelWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String text = TextViewBindingAdapter.getTextString(registerTelEdit);
            final InvoiceViewModel modelFredUiProductInvoiceInvoiceViewModel = mModel;

            final boolean modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull = (modelFredUiProductInvoiceInvoiceViewModel) != (null);
            if (modelFredUiProductInvoiceInvoiceViewModelJavaLangObjectNull) {

                modelFredUiProductInvoiceInvoiceViewModel.setRegisterTel(text);
            }
        }
    };
    /**
     * Bits 0x1 to 0x400 stand for the model and its ten properties, and 0x800 stands for a full
     * rebind. The initial -1 is replaced by invalidateAll before the constructor returns.
     */
    private long mDirtyFlags = -1L;

    public ActivityInvoiceBinding(android.databinding.DataBindingComponent bindingComponent,
                                  View root) {
        // The trailing 1 reserves one observed-object slot, and slot 0 is used for the model in
        // setModel.
        super(bindingComponent, root, 1);
        // Walks the root view and fills a 19-entry array: the 13 tagged views at indexes 0 to 12,
        // then the six views from sViewsWithIds at 13 to 18. The casts below rely on that index
        // order.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.invoiceInfoFl = (FrameLayout) bindings[18];
        this.invoiceNoneRb = (RadioButton) bindings[15];
        this.invoiceNormalRb = (RadioButton) bindings[16];
        this.invoiceSaveTv = (TextView) bindings[1];
        // Clears the tag that served only to locate this view during mapBindings.
        this.invoiceSaveTv.setTag(null);
        this.invoiceSpecialRb = (RadioButton) bindings[17];
        this.invoiceTaxpayerIv = (ImageView) bindings[12];
        this.invoiceTaxpayerIv.setTag(null);
        this.invoiceTb = (TitleBar) bindings[13];
        this.invoiceTypeRp = (RadioGroup) bindings[14];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.openedBankEdit = (EditText) bindings[10];
        this.openedBankEdit.setTag(null);
        this.bankAccountEdit = (EditText) bindings[11];
        this.bankAccountEdit.setTag(null);
        this.normalTypeLayout = (LinearLayout) bindings[2];
        this.normalTypeLayout.setTag(null);
        this.invoiceTitleEdit = (EditText) bindings[3];
        this.invoiceTitleEdit.setTag(null);
        this.distinguishCodeEdit = (EditText) bindings[4];
        this.distinguishCodeEdit.setTag(null);
        this.specialTypeLayout = (LinearLayout) bindings[5];
        this.specialTypeLayout.setTag(null);
        this.invoiceCompanyEdit = (EditText) bindings[6];
        this.invoiceCompanyEdit.setTag(null);
        this.distinguishCodeSpecialEdit = (EditText) bindings[7];
        this.distinguishCodeSpecialEdit.setTag(null);
        this.registerAddressEdit = (EditText) bindings[8];
        this.registerAddressEdit.setTag(null);
        this.registerTelEdit = (EditText) bindings[9];
        this.registerTelEdit.setTag(null);
        // Stores this binding on the root view so later lookups through the data binding library
        // find it.
        setRootTag(root);
        // Schedules the first pass, which binds every value and installs the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets exactly 0x800, dropping any other pending bits. Every mask tested in
            // executeBindings contains 0x800 (for example 0x901 and 0x805), so this one bit
            // refreshes every view and installs the watchers.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set. executeBindings resets the flags to 0, so this turns
            // false after each pass until something marks a change again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Id 7 is the model variable, the same id setModel announces. Any other id returns
            // false to tell the caller that this binding does not take that variable.
            case 7 :
                setModel((InvoiceViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(InvoiceViewModel Model) {
        // Moves change listening in slot 0 to the new model, so its property callbacks arrive at
        // onFieldChange with localFieldId 0. A null model is still stored and simply yields no
        // values.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 appears in every value mask in executeBindings, so a new model rereads all
            // ten properties. The watchers are not reinstalled, because they read mModel each time
            // they fire.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the model variable, id 7, changed.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public InvoiceViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the model, is ever registered, so any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((InvoiceViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a model property id to its dirty bit and returns true so the base class schedules a
     * rebind. For example, fieldId 6 (invoiceType) sets 0x4, which matches only the 0x805
     * visibility block. Unknown property ids return false and change nothing.
     */
    private boolean onChangeModel(InvoiceViewModel Model, int fieldId) {
        switch (fieldId) {
            // whole model
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // saveAction
            case 11: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // invoiceType
            case 6: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // invoiceTitle
            case 5: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // distinguishCode
            case 2: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // invoiceCompany
            case 4: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // registerAddress
            case 9: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            // registerTel
            case 10: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            // openedBank
            case 8: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            // bankAccount
            case 1: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            // imgAction
            case 3: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Local snapshot of the pending bits. All decisions in this pass use it rather than the
        // shared field.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the field under the lock means a change that arrives during the rest of
            // this pass sets fresh bits for a later pass instead of being erased.
            mDirtyFlags = 0;
        }
        boolean invoiceTypeInt2Boolean = false;
        boolean invoiceTypeInt1Boolean = false;
        java.lang.String openedBankMModelGetOpenedBank = null;
        int modelInvoiceTypeInt2Boolean2Int0 = 0;
        java.lang.String bankAccountMModelGetBankAccount = null;
        java.lang.String invoiceTitleMModelGetInvoiceTitle = null;
        int modelInvoiceTypeInt1Boolean2Int0 = 0;
        Action1<java.lang.Void> mModelGetSaveAction = null;
        java.lang.String invoiceCompanyMModelGetInvoiceCompany = null;
        java.lang.String distinguishCodeMModelGetDistinguishCode = null;
        Action1<java.lang.Void> mModelGetImgAction = null;
        java.lang.String registerAddressMModelGetRegisterAddress = null;
        int invoiceType = 0;
        java.lang.String registerTelMModelGetRegisterTel = null;
        // The model is read once, so one pass sees one model even if setModel runs meanwhile.
        com.alroza.jmall.fred.ui.product.invoice.InvoiceViewModel model = mModel;

        // 0xfff covers all twelve defined bits, so this block reads values whenever anything is
        // pending.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Example: an openedBank change sets 0x100, and 0x100 & 0x901 is nonzero, so only this
            // read and the openedBankEdit update below run. A new model (0x1) or a full rebind
            // (0x800) also matches.
            if ((dirtyFlags & 0x901L) != 0) {

                    // With a null model the value stays null and is passed to setText as null.
                    if (model != null) {
                        // read model.openedBank
                        openedBankMModelGetOpenedBank = model.getOpenedBank();
                    }
            }

            if ((dirtyFlags & 0x811L) != 0) {

                    if (model != null) {
                        // read model.distinguishCode
                        distinguishCodeMModelGetDistinguishCode = model.getDistinguishCode();
                    }
            }

            if ((dirtyFlags & 0x841L) != 0) {

                    if (model != null) {
                        // read model.registerAddress
                        registerAddressMModelGetRegisterAddress = model.getRegisterAddress();
                    }
            }

            if ((dirtyFlags & 0xc01L) != 0) {

                    if (model != null) {
                        // read model.imgAction
                        mModelGetImgAction = model.getImgAction();
                    }
            }

            if ((dirtyFlags & 0x821L) != 0) {

                    if (model != null) {
                        // read model.invoiceCompany
                        invoiceCompanyMModelGetInvoiceCompany = model.getInvoiceCompany();
                    }
            }

            if ((dirtyFlags & 0x809L) != 0) {

                    if (model != null) {
                        // read model.invoiceTitle
                        invoiceTitleMModelGetInvoiceTitle = model.getInvoiceTitle();
                    }
            }

            if ((dirtyFlags & 0xa01L) != 0) {

                    if (model != null) {
                        // read model.bankAccount
                        bankAccountMModelGetBankAccount = model.getBankAccount();
                    }
            }

            // 0x805 combines the invoiceType bit 0x4, the model bit and the full-rebind bit.
            if ((dirtyFlags & 0x805L) != 0) {

                    if (model != null) {
                        // read model.invoiceType
                        invoiceType = model.getInvoiceType();
                    }


                    // read model.invoiceType == 2
                    invoiceTypeInt2Boolean = (invoiceType) == (2);
                    // read model.invoiceType == 1
                    invoiceTypeInt1Boolean = (invoiceType) == (1);
                if((dirtyFlags & 0x805L) != 0) {
                    if(invoiceTypeInt2Boolean) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x805L) != 0) {
                    if(invoiceTypeInt1Boolean) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                    // 0 = View.VISIBLE, 8 = View.GONE
                    if (invoiceTypeInt2Boolean) {
                        // Invoice type 2 shows specialTypeLayout and hides normalTypeLayout, and
                        // type 1 does the reverse. Any other value, including 0 when the model is
                        // null, hides both, since 8 is View.GONE.
                        modelInvoiceTypeInt2Boolean2Int0 = 0;
                    } else {
                        modelInvoiceTypeInt2Boolean2Int0 = 8;
                    }
                    if (invoiceTypeInt1Boolean) {
                        modelInvoiceTypeInt1Boolean2Int0 = 0;
                    } else {
                        modelInvoiceTypeInt1Boolean2Int0 = 8;
                    }
            }

            // Bit 0x2 is saveAction, so a new save action rebinds only the save text's click.
            if ((dirtyFlags & 0x803L) != 0) {

                    if (model != null) {
                        // read model.saveAction
                        mModelGetSaveAction = model.getSaveAction();
                    }
            }

            // Bit 0x80 is registerTel.
            if ((dirtyFlags & 0x881L) != 0) {

                    if (model != null) {
                        // read model.registerTel
                        registerTelMModelGetRegisterTel = model.getRegisterTel();
                    }
            }
        }
        // Passes the current save action to the project's bindClick adapter, or null when no model
        // is set.
        if ((dirtyFlags & 0x803L) != 0) {

            com.alroza.jmall.fred.ui.base.mvvm.DataBindingAdapter.bindClick(this.invoiceSaveTv, mModelGetSaveAction);
        }
        // 0xc01 matches the imgAction bit 0x400, so the taxpayer image's click follows
        // model.imgAction.
        if ((dirtyFlags & 0xc01L) != 0) {

            com.alroza.jmall.fred.ui.base.mvvm.DataBindingAdapter.bindClick(this.invoiceTaxpayerIv, mModelGetImgAction);
        }
        if ((dirtyFlags & 0x901L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.openedBankEdit, openedBankMModelGetOpenedBank);
        }
        // Only the full-rebind bit gets here, so the watchers are attached when invalidateAll runs
        // and not when only the model or one property changes.
        if ((dirtyFlags & 0x800L) != 0) {

            // The three nulls leave the before, on and after text callbacks unset, so only the
            // inverse listener reports edits back to the model.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.openedBankEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, openedBankWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bankAccountEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bankAccountWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.invoiceTitleEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, invoiceTitleWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.distinguishCodeEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, distinguishCodeWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.invoiceCompanyEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, invoiceCompanyWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.distinguishCodeSpecialEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, distinguishCodeSpecialWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerAddressEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerAddressWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerTelEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerTelWatcher);
        }
        // Bit 0x200 is bankAccount.
        if ((dirtyFlags & 0xa01L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.bankAccountEdit, bankAccountMModelGetBankAccount);
        }
        // Both layouts are set together because both visibilities come from the same invoiceType
        // read.
        if ((dirtyFlags & 0x805L) != 0) {

            this.normalTypeLayout.setVisibility(modelInvoiceTypeInt1Boolean2Int0);
            this.specialTypeLayout.setVisibility(modelInvoiceTypeInt2Boolean2Int0);
        }
        // Bit 0x8 is invoiceTitle.
        if ((dirtyFlags & 0x809L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.invoiceTitleEdit, invoiceTitleMModelGetInvoiceTitle);
        }
        // Bit 0x10 is distinguishCode. The one value is written to both the normal and the special
        // field, so they always show the same text.
        if ((dirtyFlags & 0x811L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.distinguishCodeEdit, distinguishCodeMModelGetDistinguishCode);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.distinguishCodeSpecialEdit, distinguishCodeMModelGetDistinguishCode);
        }
        // Bit 0x20 is invoiceCompany.
        if ((dirtyFlags & 0x821L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.invoiceCompanyEdit, invoiceCompanyMModelGetInvoiceCompany);
        }
        // Bit 0x40 is registerAddress.
        if ((dirtyFlags & 0x841L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.registerAddressEdit, registerAddressMModelGetRegisterAddress);
        }
        if ((dirtyFlags & 0x881L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.registerTelEdit, registerTelMModelGetRegisterTel);
        }
    }
    /**
     * Uses the library's default binding component, then defers to the four-argument overload.
     */
    public static ActivityInvoiceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityInvoiceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.activity_invoice into root and returns it wrapped in
        // this binding type.
        return android.databinding.DataBindingUtil.<ActivityInvoiceBinding>inflate(inflater, R.layout.activity_invoice, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, using the default binding component.
     */
    public static ActivityInvoiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityInvoiceBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind, which checks the root
        // tag.
        return bind(inflater.inflate(R.layout.activity_invoice, null, false), bindingComponent);
    }
    /**
     * Wraps an already-inflated view using the default binding component.
     */
    public static ActivityInvoiceBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityInvoiceBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout marker tag "layout/activity_invoice_0". A view inflated
        // from any other layout, or with no tag, throws a RuntimeException that includes its
        // actual tag.
        if (!"layout/activity_invoice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Building the binding maps the views and schedules the first full pass.
        return new ActivityInvoiceBinding(bindingComponent, view);
    }
}
