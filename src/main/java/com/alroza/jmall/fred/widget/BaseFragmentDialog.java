/*
 * Base DialogFragment that removes the title area and hands view creation to the subclass's
 * setView, whose returned view becomes the dialog content.
 */
package com.alroza.jmall.fred.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对话框基类: 子类用 Builder 创建, 在 setView 中给出内容.
 */
public abstract class BaseFragmentDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the chosen style; the style has to be set before the
        // dialog is created, which is why this runs in onCreate.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return setView(inflater, container, savedInstanceState);
    }

    public abstract View setView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Builder 的设置放进 arguments; 基类 Builder 还没有设置项.
     */
    protected static Bundle getArgumentBundle(Builder builder) {
        // The builder argument is not read yet, so every call returns a new empty Bundle.
        return new Bundle();
    }

    public abstract static class Builder<B extends Builder, D extends BaseFragmentDialog> {
        public abstract D build();
    }
}
