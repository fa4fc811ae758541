package com.alroza.jmall.fred.ui.base.mvvm;

/**
 * MVVM 页面的 Dagger module 基类, 持有页面
 */
public class BaseModule {
    protected BaseMVVMActivity mActivity;

    /**
     * Holds the page as given; subclasses reach it through the protected field.
     */
    public BaseModule(BaseMVVMActivity activity) {
        mActivity = activity;
    }
}
