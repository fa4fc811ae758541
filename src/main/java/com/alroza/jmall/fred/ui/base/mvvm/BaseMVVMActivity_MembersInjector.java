/*
 * Fills the mViewModel field of a BaseMVVMActivity from a Provider. create wraps one provider in
 * an injector. injectMembers asks that provider for a view model on every call, so whether
 * activities share an instance depends on the provider. The static injectMViewModel makes the same
 * assignment with a provider passed in per call.
 */
package com.alroza.jmall.fred.ui.base.mvvm;

import android.databinding.ViewDataBinding;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseMVVMActivity_MembersInjector<B extends ViewDataBinding, VM extends BaseViewModel>
    implements MembersInjector<BaseMVVMActivity<B, VM>> {
  private final Provider<VM> mViewModelProvider;

  public BaseMVVMActivity_MembersInjector(Provider<VM> mViewModelProvider) {
    assert mViewModelProvider != null;
    this.mViewModelProvider = mViewModelProvider;
  }

  public static <B extends ViewDataBinding, VM extends BaseViewModel>
      MembersInjector<BaseMVVMActivity<B, VM>> create(Provider<VM> mViewModelProvider) {
    return new BaseMVVMActivity_MembersInjector<B, VM>(mViewModelProvider);
  }

  @Override
  public void injectMembers(BaseMVVMActivity<B, VM> instance) {
    // A null activity fails here with a message, instead of with a bare NullPointerException on
    // the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mViewModel = mViewModelProvider.get();
  }

  public static <B extends ViewDataBinding, VM extends BaseViewModel> void injectMViewModel(
      BaseMVVMActivity<B, VM> instance, Provider<VM> mViewModelProvider) {
    instance.mViewModel = mViewModelProvider.get();
  }
}
