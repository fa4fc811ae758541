package com.jaltania.syringe.core.request;

import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpResponseFormat;

import java.util.Map;

/**
 * <p>Description:   请求参数构造器, 未设置的项由子类 build() 补默认值<br>
 */
public abstract class BaseRequestParamBuilder<T extends BaseRequestParamBuilder> {
  /**
   * Every field stays null unless its setter is called; the subclass build() decides the defaults.
   */
  protected Map<String, Object> param;
  protected CascadeParamInterface mCascadeParamInterface;
  protected HttpRequestFormat mHttpRequestFormat;
  protected HttpResponseFormat mHttpResponseFormat;
  protected BaseHttpSubscriber mHttpSubscriber;
  /**
   * Not read by the BaseRequestParam constructor; only a subclass build() can pass them on.
   */
  protected Map<String, String> paths;
  protected Map<String, String> headers;

  /**
   * Returns this cast to T so calls chain on the subclass type.
   */
  public T param(Map<String, Object> param) {
    this.param = param;
    return (T) this;
  }

  public T cascade(CascadeParamInterface cascadeParamInterface) {
    mCascadeParamInterface = cascadeParamInterface;
    return (T) this;
  }

  public T requestFormat(HttpRequestFormat httpRequestFormat) {
    mHttpRequestFormat = httpRequestFormat;
    return (T) this;
  }

  public T responseFormat(HttpResponseFormat httpResponseFormat) {
    mHttpResponseFormat = httpResponseFormat;
    return (T) this;
  }

  public T subscriber(BaseHttpSubscriber httpSubscriber) {
    mHttpSubscriber = httpSubscriber;
    return (T) this;
  }

  public T paths(Map<String, String> paths) {
    this.paths = paths;
    return (T) this;
  }

  public T headers(Map<String, String> headers) {
    this.headers = headers;
    return (T) this;
  }

  public abstract BaseRequestParam build();
}
