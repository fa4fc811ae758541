/*
 * Supplies the bindClick layout attribute, which routes clicks on a view through
 * OperationUtils.debounceClick into an RxJava action.
 */
package com.alroza.jmall.fred.ui.base.mvvm;

import android.databinding.BindingAdapter;
import android.view.View;

import com.alroza.jmall.fred.utils.OperationUtils;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

/**
 * 布局里用到的绑定方法
 */
public class DataBindingAdapter {

    /**
     * 点击事件(防连点), action 为空时不处理
     */
    @BindingAdapter("bindClick")
    public static void bindClick(View view, Action1<Void> action) {
        // With a null action, no click stream is subscribed at all.
        if (action != null) {
            RxView.clicks(view).compose(OperationUtils.<Void>debounceClick()).subscribe(action);
        }
    }
}
