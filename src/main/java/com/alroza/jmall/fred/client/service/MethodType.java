/*
 * Names the only dispatchable call, which RequestParam switches on.
 */
package com.alroza.jmall.fred.client.service;

public enum MethodType {
    COM_ALROZA_JMALL_FRED_CLIENT_SERVICE_CGISERVICE_CALL
}
