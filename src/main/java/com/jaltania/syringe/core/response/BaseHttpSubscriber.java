package com.jaltania.syringe.core.response;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import rx.Observer;

/**
 * <p>Description:   请求结果订阅者<br>
 * 每个请求在主线程收到一次 onNext. 它不是 rx.Subscriber: 同一个实例(如默认订阅者)可被多次 post,
 * 每次 post 时另包一个 Subscriber.
 */
public class BaseHttpSubscriber implements Observer<HttpBean> {

  @Override public void onCompleted() {
  }

  /**
   * 网络或解析错误: 打日志并提示.
   */
  @Override public void onError(Throwable e) {
    Log.e("BaseHttpSubscriber", "request failed", e);
    try {
      // No Context is held, so the application is fetched by reflection; if that fails, only the
      // log entry remains.
      Application app = (Application) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
      Toast.makeText(app, "网络请求失败", Toast.LENGTH_SHORT).show();
    } catch (Exception ignored) {
    }
  }

  @Override public void onNext(HttpBean httpBean) {
  }
}
