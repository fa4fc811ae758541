/*
 * Maps service interfaces to the one CgiService instance given at construction. getService returns
 * that instance for CgiService.class and null for any other class.
 */
package com.alroza.jmall.fred.client.service;

import com.jaltania.syringe.core.service.BaseServiceManager;

public class ServiceManager extends BaseServiceManager {

    private final CgiService com_alroza_jmall_fred_client_service_CgiService;

    public ServiceManager(CgiService com_alroza_jmall_fred_client_service_cgiservice) {
        this.com_alroza_jmall_fred_client_service_CgiService = com_alroza_jmall_fred_client_service_cgiservice;
    }

    @Override
    public <T> T getService(Class<T> clz) {
        // Compared by class identity, so any other class, even a subtype of CgiService, gets null.
        if (CgiService.class == clz) {
            return (T) com_alroza_jmall_fred_client_service_CgiService;
        }
        return null;
    }
}
