/*
 * Single marker value passed to RequestParamBuilder.service, which ignores it.
 */
package com.alroza.jmall.fred.client.service;

public enum CgiServiceType {
    CLASS
}
