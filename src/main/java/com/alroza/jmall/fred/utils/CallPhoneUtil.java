/*
 * Starts phone calls and looks up a configured number. callPhone asks for the CALL_PHONE
 * permission through RxPermissions and launches a direct-dial intent only after the permission is
 * granted. callCustomerService returns a cold Observable: on subscription it posts one config
 * request for code "201" through HttpHolder and maps the reply to the "content" string inside its
 * JSON body.
 */
package com.alroza.jmall.fred.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alroza.jmall.fred.client.api.ConfigUtils;
import com.alroza.jmall.fred.client.http.HttpHolder;
import com.alroza.jmall.fred.client.service.RequestParam;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class CallPhoneUtil {

    /**
     * A null or blank tel does nothing, and a denied permission is ignored, so the caller gets no
     * feedback in either case.
     */
    public static void callPhone(final Activity activity, final String tel) {
        if (!StringUtil.isBlankStr(tel)) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.request("android.permission.CALL_PHONE")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                Intent intent = new Intent();
                                // ACTION_CALL dials at once instead of opening the dialer, which
                                // is why it runs only inside the granted branch.
                                intent.setAction(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + tel);
                                intent.setData(data);
                                activity.startActivity(intent);
                            }
                        }
                    });
        }

    }

    public static Observable<String> callCustomerService(final boolean isCustomerService, final Context context,final HttpHolder holder) {
        // The seed "201" is the config code handed to ConfigUtils.getConfigByCode, and nothing is
        // sent until a subscriber arrives.
        return Observable.just("201")
                .flatMap(new Func1<String, Observable<HttpBean>>() {
                    @Override
                    public Observable<HttpBean> call(final String s) {
                        return Observable.create(new Observable.OnSubscribe<HttpBean>() {
                            @Override
                            public void call(final Subscriber<? super HttpBean> subscriber) {
                                // Each subscription posts a fresh request, and each HttpBean
                                // delivered to the inner onNext is passed straight on to the outer
                                // subscriber.
                                new HttpHolder.Builder(holder, new HttpHolder.Builder.ToastErrorHolder(context))
                                        .addRequest(RequestParam.newBuilder().param(ConfigUtils.getConfigByCode(s))
                                                .subscriber(new BaseHttpSubscriber() {
                                                    @Override
                                                    public void onNext(HttpBean httpBean) {
                                                        subscriber.onNext(httpBean);
                                                    }
                                                }).build())
                                        .post();
                            }
                        });
                    }
                })
                .map(new Func1<HttpBean, String>() {
                    @Override
                    public String call(HttpBean httpBean) {
                        // A successful response emits the "content" field of its JSON body, so
                        // {"content":"abc"} emits "abc". A failed response, or a body that throws
                        // while parsing or reading, yields null rather than an error.
                        if (httpBean.isSuccess()) {
                            try {
                                return JSON.parseObject(httpBean.getContent()).getString("content");
                            } catch (Exception e) {
                                Log.e("CallPhoneUtil", e.getMessage());
                            }
                        }
                        return null;
                    }
                });
    }

}
