/*
 * Base for non-MVVM screens. onCreate sets the subclass's view, binds the ButterKnife fields and
 * then calls init. Helpers expose the application's Dagger component, an HttpHolder builder that
 * reports errors as toasts, and an RxPermissions instance created on first use.
 */
package com.alroza.jmall.fred.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.alroza.jmall.fred.BaseApplication;
import com.alroza.jmall.fred.client.http.HttpHolder;
import com.alroza.jmall.fred.di.AppComponent;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * 页面基类: setContentView(bindView()), 绑定 ButterKnife, 然后 init.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private RxPermissions mRxPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must be set before ButterKnife.bind, because binding looks up the annotated
        // views in it; init runs last so subclasses can use the bound fields.
        setContentView(bindView());
        ButterKnife.bind(this);
        init(savedInstanceState);
    }

    protected abstract View bindView();

    protected View bindView(@LayoutRes int layoutRes) {
        // Inflating with a null parent drops the root's own layout_ parameters, so the window's
        // defaults apply.
        return getLayoutInflater().inflate(layoutRes, null);
    }

    protected abstract void init(@Nullable Bundle savedInstanceState);

    public Context getContext() {
        return this;
    }

    public AppComponent getAppComponent() {
        // Casts the application, so the manifest's application class must be BaseApplication or a
        // subclass; otherwise this throws ClassCastException.
        return ((BaseApplication) getApplication()).getAppComponent();
    }

    /**
     * 无网络时提示. showLoading: 请求是否该显示加载框; HttpHolder 没有加载框的接口, 暂不使用.
     */
    public HttpHolder.Builder getHttpHolderBuilder(boolean showLoading) {
        // Each call makes a new builder around the component's HttpHolder and a toast error holder
        // bound to this activity.
        return new HttpHolder.Builder(getAppComponent().httpHolder(), new HttpHolder.Builder.ToastErrorHolder(this));
    }

    public RxPermissions getRxPermissions() {
        // Created once per activity on first use and reused afterwards.
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        return mRxPermissions;
    }
}
