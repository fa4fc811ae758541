package com.jaltania.syringe.core;

import com.jaltania.syringe.core.response.BaseHttpSubscriber;

/**
 * <p>Description:   库自带的默认配置<br>
 */
public class DefaultConfigHolder {

  private static DefaultConfigHolder instance;
  // 不关心结果的请求用它: 只报告错误
  public BaseHttpSubscriber baseHttpSubscriber = new BaseHttpSubscriber();

  /**
   * Created lazily once; synchronized so two threads never build two instances.
   */
  public static synchronized DefaultConfigHolder getInstance() {
    if (instance == null) {
      instance = new DefaultConfigHolder();
    }
    return instance;
  }
}
