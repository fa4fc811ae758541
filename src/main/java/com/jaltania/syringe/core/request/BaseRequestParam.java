package com.jaltania.syringe.core.request;

import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpResponseFormat;
import com.jaltania.syringe.core.service.BaseServiceManager;

import java.util.Map;

import rx.Observable;

/**
 * <p>Description:   一个请求: 参数、格式化器、订阅者, 及由它生成请求 Observable 的方法<br>
 */
public abstract class BaseRequestParam {
  private final Map<String, Object> param;
  private final CascadeParamInterface mCascadeParamInterface;
  private final HttpRequestFormat mHttpRequestFormat;
  private final HttpResponseFormat mHttpResponseFormat;
  private final BaseHttpSubscriber mHttpSubscriber;

  /**
   * Fields are taken from the builder once; param is the builder's map itself, not a copy, and
   * paths and headers are not taken here.
   */
  public BaseRequestParam(BaseRequestParamBuilder builder) {
    param = builder.param;
    mCascadeParamInterface = builder.mCascadeParamInterface;
    mHttpRequestFormat = builder.mHttpRequestFormat;
    mHttpResponseFormat = builder.mHttpResponseFormat;
    mHttpSubscriber = builder.mHttpSubscriber;
  }

  public Map<String, Object> getParam() {
    return param;
  }

  /**
   * Null unless the builder called cascade(); a serial post needs it on every request but the
   * first.
   */
  public CascadeParamInterface getCascadeParamInterface() {
    return mCascadeParamInterface;
  }

  public HttpRequestFormat getHttpRequestFormat() {
    return mHttpRequestFormat;
  }

  public HttpResponseFormat getHttpResponseFormat() {
    return mHttpResponseFormat;
  }

  public BaseHttpSubscriber getHttpSubscriber() {
    return mHttpSubscriber;
  }

  /**
   * 服务端原始响应的 Observable.
   */
  public abstract Observable getObservable(BaseServiceManager serviceManager);
}
