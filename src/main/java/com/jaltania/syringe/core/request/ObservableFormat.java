/*
 * Transforms a request Observable given an int method code, with two no-argument hooks.
 */
package com.jaltania.syringe.core.request;

import rx.Observable;

/**
 * <p>Description:   请求 Observable 格式化<br>
 */
public interface ObservableFormat {
  Observable format(Observable target, int method);
  void beforePost();
  void beforeEnd();
}
