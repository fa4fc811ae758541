/*
 * Application subclass that holds the single Dagger AppComponent; it is built on the first
 * getAppComponent call and returned on every later call.
 */
package com.alroza.jmall.fred;

import android.app.Application;

import com.alroza.jmall.fred.di.AppComponent;
import com.alroza.jmall.fred.di.DaggerAppComponent;

public class BaseApplication extends Application {
    private AppComponent mAppComponent;

    /**
     * 首次使用时创建, 所以服务器地址(jmall.server)在第一次请求前设置即可.
     */
    public AppComponent getAppComponent() {
        if (mAppComponent == null) {
            mAppComponent = DaggerAppComponent.builder().build();
        }
        return mAppComponent;
    }
}
