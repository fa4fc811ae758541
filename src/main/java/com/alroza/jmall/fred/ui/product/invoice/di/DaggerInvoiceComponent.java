/*
 * Wires the invoice screen's object graph: the builder collects an InvoiceModule and an
 * AppComponent, initialize chains the module's model and view-model factories, and inject hands
 * the view model to an InvoiceActivity. Both providers are wrapped in DoubleCheck, so one
 * component yields one model and one view model however often they are requested.
 */
package com.alroza.jmall.fred.ui.product.invoice.di;

import com.alroza.jmall.fred.di.AppComponent;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceActivity;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceActivity_MembersInjector;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceModel;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceViewModel;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerInvoiceComponent implements InvoiceComponent {
  private MembersInjector<InvoiceActivity> invoiceActivityMembersInjector;

  private Provider<InvoiceModel> provideModelProvider;

  private Provider<InvoiceViewModel> provideViewModelProvider;

  private DaggerInvoiceComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The model provider is built first because the view-model factory takes it as input;
    // DoubleCheck caches the first result for the life of this component.
    this.provideModelProvider =
        DoubleCheck.provider(InvoiceModule_ProvideModelFactory.create(builder.invoiceModule));

    this.provideViewModelProvider =
        DoubleCheck.provider(
            InvoiceModule_ProvideViewModelFactory.create(
                builder.invoiceModule, provideModelProvider));

    this.invoiceActivityMembersInjector =
        InvoiceActivity_MembersInjector.create(provideViewModelProvider);
  }

  @Override
  public void inject(InvoiceActivity activity) {
    invoiceActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private InvoiceModule invoiceModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both must be set before build, or it throws IllegalStateException naming the missing type;
     * the setters already reject null with NullPointerException.
     */
    public InvoiceComponent build() {
      if (invoiceModule == null) {
        throw new IllegalStateException(InvoiceModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerInvoiceComponent(this);
    }

    public Builder invoiceModule(InvoiceModule invoiceModule) {
      this.invoiceModule = Preconditions.checkNotNull(invoiceModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
