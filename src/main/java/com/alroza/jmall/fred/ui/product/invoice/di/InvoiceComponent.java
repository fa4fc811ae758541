/*
 * Declares the activity-scoped component that injects InvoiceActivity, taking bindings from
 * InvoiceModule and declaring AppComponent as a dependency.
 */
package com.alroza.jmall.fred.ui.product.invoice.di;

import com.alroza.jmall.fred.di.ActivityScope;
import com.alroza.jmall.fred.di.AppComponent;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceActivity;

import dagger.Component;

@ActivityScope
@Component(
  modules = {InvoiceModule.class},
  dependencies = AppComponent.class
)
public interface InvoiceComponent {
    void inject(InvoiceActivity o);
}
