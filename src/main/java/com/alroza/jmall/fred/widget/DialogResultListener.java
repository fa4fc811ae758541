/*
 * Generic callback that receives a single result value of type T.
 */
package com.alroza.jmall.fred.widget;

public interface DialogResultListener<T> {
    void onResult(T result);
}
