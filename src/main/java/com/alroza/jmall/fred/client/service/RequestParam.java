/*
 * Turns a built request into an Observable by calling the matching service method. The method type
 * is copied from the builder at construction. getObservable uses it to call CgiService.call with
 * the parameter map encoded by the request format.
 */
package com.alroza.jmall.fred.client.service;

import com.jaltania.syringe.core.request.BaseRequestParam;
import com.jaltania.syringe.core.service.BaseServiceManager;

import rx.Observable;

public class
RequestParam extends BaseRequestParam {

    private final MethodType mMethodType;


    public RequestParam(RequestParamBuilder builder) {
        super(builder);
        mMethodType = builder.getMethodType();
    }


    private Observable getComAlrozaJmallFredClientServiceCgiServiceCall(BaseServiceManager serviceManager) {
        // The cast expects the request format to return a String, as the default JSON format does.
        return serviceManager.getService(CgiService.class).call((String) getHttpRequestFormat().formatApiParam(this.getParam()));
    }


    public static RequestParamBuilder newBuilder() {
        return new RequestParamBuilder();
    }

    @Override
    public Observable getObservable(BaseServiceManager serviceManager) {
        Observable observable;
        try {
            switch (mMethodType) {
                default:
                case COM_ALROZA_JMALL_FRED_CLIENT_SERVICE_CGISERVICE_CALL:
                    observable = getComAlrozaJmallFredClientServiceCgiServiceCall(serviceManager);
                    break;
            }

        } catch (Exception e) {
            // Any exception while building the call, such as a failed cast or a null service,
            // yields an empty Observable.
            observable = Observable.empty();
        }
        return observable;
    }


}
