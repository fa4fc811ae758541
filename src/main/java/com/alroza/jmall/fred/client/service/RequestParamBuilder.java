/*
 * Collects request settings and builds a RequestParam, filling each unset setting with a default.
 * A typical chain is RequestParam.newBuilder().service(CgiServiceType.CLASS).call(), then other
 * settings and build(). The service and call steps only set the method type, and build picks that
 * same type when it is left unset.
 */
package com.alroza.jmall.fred.client.service;

import com.alroza.jmall.fred.client.http.HttpHolderConfig$$ConfigHolder;
import com.jaltania.syringe.core.request.BaseRequestParam;
import com.jaltania.syringe.core.request.BaseRequestParamBuilder;
import com.jaltania.syringe.core.request.CascadeParamInterface;

import java.util.HashMap;

public class RequestParamBuilder extends BaseRequestParamBuilder<RequestParamBuilder> {
    MethodType mMethodType;

    /**
     * The serviceType argument is not read.
     */
    public CgiServiceComAlrozaJmallFredClientService$$Copy service(CgiServiceType serviceType) {
        return new CgiServiceComAlrozaJmallFredClientService$$Copy(this);
    }

    RequestParamBuilder method(MethodType methodType) {
        this.mMethodType = methodType;
        return this;
    }

    MethodType getMethodType() {
        return mMethodType;
    }

    @Override
    public BaseRequestParam build() {
        // Each null field is filled here: empty maps for params, paths and headers, a default
        // cascade, and the shared ConfigHolder instances for the formats and the subscriber.
        if (param == null) {
            param(new HashMap());
        }
        if (mCascadeParamInterface == null) {
            cascade(new CascadeParamInterface.DefaultCascadeParamImpl());
        }
        if (mHttpRequestFormat == null) {
            requestFormat(HttpHolderConfig$$ConfigHolder.getInstance().baseHttpRequestFormat);
        }
        if (mHttpResponseFormat == null) {
            responseFormat(HttpHolderConfig$$ConfigHolder.getInstance().baseHttpResponseFormat);
        }
        if (mHttpSubscriber == null) {
            subscriber(HttpHolderConfig$$ConfigHolder.getInstance().baseHttpSubscriber);
        }
        if (mMethodType == null) {
            method(MethodType.COM_ALROZA_JMALL_FRED_CLIENT_SERVICE_CGISERVICE_CALL);
        }
        if (paths == null) {
            paths(new HashMap<String, String>());
        }
        if (headers == null) {
            headers(new HashMap<String, String>());
        }
        // RequestParam copies the method type in its constructor, so changing the builder after
        // build does not affect that request.
        return new RequestParam(this);
    }
}
