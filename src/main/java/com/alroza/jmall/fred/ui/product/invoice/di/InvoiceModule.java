/*
 * Supplies the invoice screen's model and view model from the activity held by BaseModule, each
 * scoped to the activity component.
 */
package com.alroza.jmall.fred.ui.product.invoice.di;

import com.alroza.jmall.fred.di.ActivityScope;
import com.alroza.jmall.fred.ui.base.mvvm.BaseMVVMActivity;
import com.alroza.jmall.fred.ui.base.mvvm.BaseModule;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceModel;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceViewModel;

import dagger.Provides;

@dagger.Module
public class InvoiceModule extends BaseModule {
    public InvoiceModule(BaseMVVMActivity activity) {
        super(activity);
    }

    @ActivityScope
    @Provides
    InvoiceModel provideModel() {
        return new InvoiceModel(mActivity.getHttpHolderBuilder(false));
    }

    @ActivityScope
    @Provides
    InvoiceViewModel provideViewModel(InvoiceModel model) {
        // The view model is built here, and the component calls this binding through its factory,
        // so it receives the same scoped model as any other user of the component.
        return new InvoiceViewModel(model, mActivity);
    }
}
