/*
 * Wraps the invoice screen's three server calls, which load an invoice, create one and upload an
 * image, as RxJava Observables. Each method builds its request parameters immediately, because
 * Observable.just takes a value that has already been computed. It then flatMaps into an
 * Observable.create whose work runs on every subscription, so subscribing twice sends two
 * requests. Results are passed on only through onNext, since the shown code never calls
 * onCompleted or onError downstream. The load and create calls queue their requests on the single
 * injected HttpHolder.Builder and post them.
 */
package com.alroza.jmall.fred.ui.product.invoice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.fred.client.api.BaseApiUtils;
import com.alroza.jmall.fred.client.api.CommonApiUtils;
import com.alroza.jmall.fred.client.api.ProductApiUtils;
import com.alroza.jmall.fred.client.http.HttpHolder;
import com.alroza.jmall.fred.client.service.RequestParam;
import com.alroza.jmall.fred.ui.base.mvvm.BaseModel;
import com.alroza.jmall.utils.HttpBackString;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class InvoiceModel implements BaseModel {

    /**
     * A single request builder, supplied through the constructor and shared by the load and create
     * calls; each call adds its request to it and then posts.
     */
    private HttpHolder.Builder holder;

    @Inject
    public InvoiceModel(HttpHolder.Builder holder) {
        this.holder = holder;
    }

    /**
     * The parameters here are ordered token first, while viewInvoiceDetail receives invoiceId
     * first.
     */
    public Observable<HttpBean> getInvoiceById(final String token, final String invoiceId) {
        //创建一个Observable,并包装ProductApiUtils.viewInvoiceDetail()方法获取要发起网络请求的基本数据的Map
        return Observable.just(ProductApiUtils.viewInvoiceDetail(invoiceId, token))
                .flatMap(new Func1<Map<String, Object>, Observable<HttpBean>>() {
                    @Override
                    public Observable<HttpBean> call(final Map<String, Object> param) {
                        return Observable.create(new Observable.OnSubscribe<HttpBean>() {
                            @Override
                            public void call(final Subscriber<? super HttpBean> subscriber) {
                                // 执行网络请求
                                ((HttpHolder.Builder) holder
                                        .addRequest(RequestParam.newBuilder().param(param).subscriber(new BaseHttpSubscriber() {
                                            @Override
                                            public void onNext(HttpBean httpBean) {
                                                // Only the HttpBean delivered through onNext is
                                                // forwarded; anything else is left to the base
                                                // subscriber.
                                                subscriber.onNext(httpBean);
                                            }
                                        }).build())).post();
                            }
                        });
                    }
                });
    }

    /**
     * Builds the add-invoice parameters from the given fields and then posts them in the same way
     * as getInvoiceById.
     */
    public Observable<HttpBean> createInvoice(final String token, final String invoiceName, final String taxpayerNum, final String recAcct,
                                             final String recBank, final String photoUrl, final String regAddr, final String regPhone, final int invoiceType) {
        return Observable.just(ProductApiUtils.addInvoice(token, invoiceName, taxpayerNum, recAcct, recBank, photoUrl, regAddr, regPhone, invoiceType))
                .flatMap(new Func1<Map<String, Object>, Observable<HttpBean>>() {
                    @Override
                    public Observable<HttpBean> call(final Map<String, Object> param) {
                        return Observable.create(new Observable.OnSubscribe<HttpBean>() {
                            @Override
                            public void call(final Subscriber<? super HttpBean> subscriber) {
                                // 执行网络请求
                                ((HttpHolder.Builder) holder
                                        .addRequest(RequestParam.newBuilder().param(param).subscriber(new BaseHttpSubscriber() {
                                            @Override
                                            public void onNext(HttpBean httpBean) {
                                                subscriber.onNext(httpBean);
                                            }
                                        }).build())).post();
                            }
                        });
                    }
                });
    }

    /**
     * Uploads the file named by key and turns the JSON reply into a successful HttpBean whose
     * content is the reply's response field. For example, a reply {"response":"abc"} gives content
     * abc.
     */
    public Observable<HttpBean> uploadImg(final String key) {
        return Observable.just(CommonApiUtils.uploadToken(key))
                .flatMap(new Func1<Map<String, Object>, Observable<HttpBean>>() {
                    @Override
                    public Observable<HttpBean> call(final Map<String, Object> param) {
                        return Observable.create(new Observable.OnSubscribe<HttpBean>() {
                            @Override
                            public void call(final Subscriber<? super HttpBean> subscriber) {
                                // The upload goes through BaseApiUtils, using key directly, rather
                                // than through the shared holder.
                                BaseApiUtils.uploadImg(key, new HttpBackString() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // If the reply cannot be parsed, the error is only logged
                                        // and the subscriber receives nothing for that upload.
                                        try {
                                            JSONObject jsonObject = JSON.parseObject(s);
                                            HttpBean result = new HttpBean();
                                            result.setSuccess(true);
                                            result.setContent(jsonObject.getString("response"));
                                            subscriber.onNext(result);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
