/*
 * Adapts InvoiceModule.provideModel to a Factory, calling it anew on each get and throwing
 * NullPointerException if it returns null; proxyProvideModel calls the method directly without
 * that check.
 */
package com.alroza.jmall.fred.ui.product.invoice.di;

import com.alroza.jmall.fred.ui.product.invoice.InvoiceModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InvoiceModule_ProvideModelFactory implements Factory<InvoiceModel> {
  private final InvoiceModule module;

  public InvoiceModule_ProvideModelFactory(InvoiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public InvoiceModel get() {
    return Preconditions.checkNotNull(
        module.provideModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InvoiceModel> create(InvoiceModule module) {
    return new InvoiceModule_ProvideModelFactory(module);
  }

  public static InvoiceModel proxyProvideModel(InvoiceModule instance) {
    return instance.provideModel();
  }
}
