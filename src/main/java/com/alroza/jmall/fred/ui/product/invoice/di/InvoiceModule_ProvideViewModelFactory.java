/*
 * Adapts InvoiceModule.provideViewModel to a Factory: each get pulls an InvoiceModel from the
 * supplied provider, passes it to the module and rejects a null result with NullPointerException.
 * proxyProvideViewModel skips both the provider and the null check and takes the model as an
 * argument.
 */
package com.alroza.jmall.fred.ui.product.invoice.di;

import com.alroza.jmall.fred.ui.product.invoice.InvoiceModel;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InvoiceModule_ProvideViewModelFactory implements Factory<InvoiceViewModel> {
  private final InvoiceModule module;

  private final Provider<InvoiceModel> invoiceModelProvider;

  public InvoiceModule_ProvideViewModelFactory(
      InvoiceModule module, Provider<InvoiceModel> invoiceModelProvider) {
    assert module != null;
    this.module = module;
    assert invoiceModelProvider != null;
    this.invoiceModelProvider = invoiceModelProvider;
  }

  @Override
  public InvoiceViewModel get() {
    // The model is fetched on every call; whether it is shared depends on the provider passed in,
    // which DaggerInvoiceComponent wraps in DoubleCheck.
    return Preconditions.checkNotNull(
        module.provideViewModel(invoiceModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InvoiceViewModel> create(
      InvoiceModule module, Provider<InvoiceModel> invoiceModelProvider) {
    return new InvoiceModule_ProvideViewModelFactory(module, invoiceModelProvider);
  }

  public static InvoiceViewModel proxyProvideViewModel(
      InvoiceModule instance, InvoiceModel invoiceModel) {
    return instance.provideViewModel(invoiceModel);
  }
}
