/*
 * Builder step after service(): call() records the CgiService call as the method type and returns
 * the same builder.
 */
package com.alroza.jmall.fred.client.service;

public class CgiServiceComAlrozaJmallFredClientService$$Copy {

    private RequestParamBuilder mBuilder;

    public CgiServiceComAlrozaJmallFredClientService$$Copy(RequestParamBuilder builder) {
        this.mBuilder = builder;
    }

    public RequestParamBuilder call() {
        this.mBuilder.method(MethodType.COM_ALROZA_JMALL_FRED_CLIENT_SERVICE_CGISERVICE_CALL);
        return this.mBuilder;
    }
}
