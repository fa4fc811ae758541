package com.alroza.jmall.fred.ui.base.mvvm;

/**
 * MVVM 的数据层(网络请求)标记接口
 */
public interface BaseModel {
}
