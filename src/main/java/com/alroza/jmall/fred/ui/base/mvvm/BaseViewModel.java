/*
 * Observable base for view models: the constructor stores the model and activity it is given, and
 * subclasses reach both through protected fields.
 */
package com.alroza.jmall.fred.ui.base.mvvm;

import android.databinding.BaseObservable;

/**
 * MVVM 的 ViewModel 基类, 持有数据层和页面
 */
public class BaseViewModel<M extends BaseModel> extends BaseObservable {
    protected M mModel;
    protected BaseMVVMActivity mActivity;

    public BaseViewModel(M model, BaseMVVMActivity activity) {
        mModel = model;
        mActivity = activity;
    }
}
