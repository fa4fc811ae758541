package com.jaltania.syringe.core;

import com.jaltania.syringe.core.request.BaseRequestParam;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;
import com.jaltania.syringe.core.service.BaseServiceManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <p>Description:   发送请求: 在 io 线程请求, 在主线程把 HttpBean 交给每个请求自己的订阅者<br>
 */
public class BaseHttpHolder {

  private final BaseServiceManager mServiceManager;

  public BaseHttpHolder(BaseServiceManager serviceManager) {
    mServiceManager = serviceManager;
  }

  /**
   * The request and the formatting run on an io thread; the HttpBean reaches subscribers on the
   * main thread, so they may touch views.
   */
  Observable<HttpBean> observe(final BaseRequestParam requestParam) {
    Observable<Object> response = requestParam.getObservable(mServiceManager);
    return response.map(new Func1<Object, HttpBean>() {
      @Override public HttpBean call(Object o) {
        return requestParam.getHttpResponseFormat().formatHttpBean(o);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * T is the concrete builder type so a subclass's own methods stay in the chain; the casts to T
   * are unchecked.
   */
  public static class BasePostBuilder<T extends BasePostBuilder> {
    private final BaseHttpHolder mHttpHolder;
    private final List<BaseRequestParam> mRequestParams = new ArrayList<>();
    private boolean mSerial;

    public BasePostBuilder(BaseHttpHolder httpHolder) {
      mHttpHolder = httpHolder;
    }

    public T addRequest(BaseRequestParam requestParam) {
      mRequestParams.add(requestParam);
      return (T) this;
    }

    /**
     * 按添加顺序逐个发送, 后一个请求经其级联接口由前一个响应生成.
     */
    public T serial() {
      mSerial = true;
      return (T) this;
    }

    /**
     * 发送已添加的请求(默认并行), 然后清空, builder 可再次使用.
     */
    public void post() {
      // Copied and cleared first, so requests added from a callback go to the next post; mSerial
      // is reset so that post is parallel unless serial() is called again.
      List<BaseRequestParam> requestParams = new ArrayList<>(mRequestParams);
      mRequestParams.clear();
      if (mSerial) {
        mSerial = false;
        postSerial(requestParams, 0, null);
      } else {
        for (BaseRequestParam requestParam : requestParams) {
          // Parallel requests are independent; their replies arrive in any order.
          mHttpHolder.observe(requestParam).subscribe(requestParam.getHttpSubscriber());
        }
      }
    }

    private void postSerial(final List<BaseRequestParam> requestParams, final int index,
        HttpBean preResponse) {
      if (index >= requestParams.size()) {
        return;
      }
      BaseRequestParam current = requestParams.get(index);
      if (index > 0) {
        // From the second request on, a cascade interface is required; it builds the request
        // actually sent from the previous response, which is null if that request completed
        // without onNext.
        current = current.getCascadeParamInterface().getCascadeParam(current, preResponse);
      }
      // Taken from the request the cascade returned, not from the one added.
      final BaseHttpSubscriber subscriber = current.getHttpSubscriber();
      // A fresh Subscriber per request, because the BaseHttpSubscriber may be a shared instance.
      mHttpHolder.observe(current).subscribe(new Subscriber<HttpBean>() {
        private HttpBean mResponse;

        @Override public void onCompleted() {
          subscriber.onCompleted();
          // The next request starts only after this one completes; onError ends the chain and
          // later requests are never sent.
          postSerial(requestParams, index + 1, mResponse);
        }

        @Override public void onError(Throwable e) {
          subscriber.onError(e);
        }

        @Override public void onNext(HttpBean httpBean) {
          mResponse = httpBean;
          subscriber.onNext(httpBean);
        }
      });
    }
  }
}
