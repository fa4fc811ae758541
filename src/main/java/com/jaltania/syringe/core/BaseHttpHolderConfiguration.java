package com.jaltania.syringe.core;

import com.jaltania.syringe.core.request.HttpRequestFormat;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpResponseFormat;

/**
 * <p>Description:   默认的请求格式化、响应格式化和订阅者<br>
 */
public abstract class BaseHttpHolderConfiguration {

  /**
   * Subclasses supply the default request format, response format and subscriber.
   */
  public abstract HttpRequestFormat configDefaultHttpRequest();

  public abstract HttpResponseFormat configDefaultHttpResponse();

  public abstract BaseHttpSubscriber configDefaultSubscriber();
}
