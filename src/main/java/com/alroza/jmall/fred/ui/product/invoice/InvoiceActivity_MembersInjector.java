/*
 * Fills an InvoiceActivity's view model field from the given provider by delegating to the base
 * activity's injector, which handles the field declared in BaseMVVMActivity.
 */
package com.alroza.jmall.fred.ui.product.invoice;

import com.alroza.jmall.fred.ui.base.mvvm.BaseMVVMActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InvoiceActivity_MembersInjector
    implements MembersInjector<InvoiceActivity> {
  private final Provider<InvoiceViewModel> mViewModelProvider;

  public InvoiceActivity_MembersInjector(Provider<InvoiceViewModel> mViewModelProvider) {
    assert mViewModelProvider != null;
    this.mViewModelProvider = mViewModelProvider;
  }

  public static MembersInjector<InvoiceActivity> create(
      Provider<InvoiceViewModel> mViewModelProvider) {
    return new InvoiceActivity_MembersInjector(mViewModelProvider);
  }

  @Override
  public void injectMembers(InvoiceActivity instance) {
    // A null instance is rejected with a NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseMVVMActivity_MembersInjector.injectMViewModel(instance, mViewModelProvider);
  }
}
