/*
 * Lazily builds one shared set of request format, response format and subscriber from
 * HttpHolderConfig's default methods. RequestParamBuilder.build reads these public fields for any
 * setting a request leaves unset.
 */
package com.alroza.jmall.fred.client.http;

import com.jaltania.syringe.core.request.HttpRequestFormat;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpResponseFormat;

public class HttpHolderConfig$$ConfigHolder extends HttpHolderConfig {


        private static HttpHolderConfig$$ConfigHolder instance;
        public HttpResponseFormat baseHttpResponseFormat;
        public HttpRequestFormat baseHttpRequestFormat;
        public BaseHttpSubscriber baseHttpSubscriber;

        HttpHolderConfig$$ConfigHolder(){
            //创建请求和响应格式化器及订阅者
            baseHttpResponseFormat=configDefaultHttpResponse();
            baseHttpRequestFormat=configDefaultHttpRequest();
            baseHttpSubscriber=configDefaultSubscriber();
        }

        /**
         * Synchronized so that concurrent first calls create only one instance; the three defaults
         * are fixed when that instance is first created.
         */
        public static synchronized HttpHolderConfig$$ConfigHolder getInstance() {
            if (instance == null) {
                instance = new HttpHolderConfig$$ConfigHolder();
            }
            return instance;
        }
}
