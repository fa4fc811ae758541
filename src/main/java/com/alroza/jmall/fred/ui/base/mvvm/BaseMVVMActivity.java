/*
 * Base for data-bound screens. onCreate stores the context, inflates the layout through
 * DataBindingUtil into mBinding, and calls init, where subclasses inject mViewModel. mViewModel
 * stays null until that injection runs, so code in init must inject before using it.
 */
package com.alroza.jmall.fred.ui.base.mvvm;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alroza.jmall.fred.BaseApplication;
import com.alroza.jmall.fred.client.http.HttpHolder;
import com.alroza.jmall.fred.di.AppComponent;

import javax.inject.Inject;

/**
 * MVVM 页面基类: 绑定布局(DataBindingUtil), 然后 init (子类在 init 里用 Dagger 注入 mViewModel).
 */
public abstract class BaseMVVMActivity<B extends ViewDataBinding, VM extends BaseViewModel> extends AppCompatActivity {
    protected Context mContext;
    protected B mBinding;
    @Inject
    protected VM mViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // setContentView both inflates and attaches the layout, and mBinding then gives typed
        // access to its views and variables.
        mBinding = DataBindingUtil.setContentView(this, bindLayoutRes());
        init();
    }

    @LayoutRes
    protected abstract int bindLayoutRes();

    protected abstract void init();

    public AppComponent getAppComponent() {
        return ((BaseApplication) getApplication()).getAppComponent();
    }

    public HttpHolder.Builder getHttpHolderBuilder(boolean showLoading) {
        // showLoading is not used; each call returns a new builder with a toast error holder bound
        // to this activity.
        return new HttpHolder.Builder(getAppComponent().httpHolder(), new HttpHolder.Builder.ToastErrorHolder(this));
    }
}
