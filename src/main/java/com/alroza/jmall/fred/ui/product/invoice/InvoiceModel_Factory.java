/*
 * Supplies InvoiceModel instances. Each get() builds a new model and takes the HttpHolder.Builder
 * from the provider at that moment, so whether the builder is shared depends on that provider.
 */
package com.alroza.jmall.fred.ui.product.invoice;

import com.alroza.jmall.fred.client.http.HttpHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvoiceModel_Factory implements Factory<InvoiceModel> {
  private final Provider<HttpHolder.Builder> holderProvider;

  public InvoiceModel_Factory(Provider<HttpHolder.Builder> holderProvider) {
    assert holderProvider != null;
    this.holderProvider = holderProvider;
  }

  @Override
  public InvoiceModel get() {
    return new InvoiceModel(holderProvider.get());
  }

  public static Factory<InvoiceModel> create(Provider<HttpHolder.Builder> holderProvider) {
    return new InvoiceModel_Factory(holderProvider);
  }
}
