/*
 * Builds an InvoiceViewModel from a model provider and an activity provider, then runs the members
 * injector on the new instance before returning it. Each get call creates a fresh view model;
 * create is the static entry that wires the three dependencies.
 */
package com.alroza.jmall.fred.ui.product.invoice;

import com.alroza.jmall.fred.ui.base.mvvm.BaseMVVMActivity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class InvoiceViewModel_Factory implements Factory<InvoiceViewModel> {

  private final MembersInjector<InvoiceViewModel> invoiceViewModelMembersInjector;

  private final Provider<InvoiceModel> modelProvider;

  private final Provider<BaseMVVMActivity> activityProvider;

  public InvoiceViewModel_Factory(
      MembersInjector<InvoiceViewModel> invoiceViewModelMembersInjector,
      Provider<InvoiceModel> modelProvider,
      Provider<BaseMVVMActivity> activityProvider) {
    // Asserts run only when Java assertions are enabled, so otherwise a null dependency surfaces
    // later as a NullPointerException in get.
    assert invoiceViewModelMembersInjector != null;
    this.invoiceViewModelMembersInjector = invoiceViewModelMembersInjector;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public InvoiceViewModel get() {
    // Constructor injection happens first, then field injection on the finished object.
    return MembersInjectors.injectMembers(
        invoiceViewModelMembersInjector,
        new InvoiceViewModel(modelProvider.get(), activityProvider.get()));
  }

  public static Factory<InvoiceViewModel> create(
      MembersInjector<InvoiceViewModel> invoiceViewModelMembersInjector,
      Provider<InvoiceModel> modelProvider,
      Provider<BaseMVVMActivity> activityProvider) {
    return new InvoiceViewModel_Factory(
        invoiceViewModelMembersInjector, modelProvider, activityProvider);
  }
}
