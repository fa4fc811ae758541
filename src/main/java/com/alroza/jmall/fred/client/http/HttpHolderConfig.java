/*
 * Supplies the default request encoding, response decoding and subscriber used when a request sets
 * none. Requests are sent as the JSON text of their parameter map. Replies are parsed as a JSON
 * object and turned into an HttpBean that is marked as success or failure depending on its error
 * field. The subscriber is not defined here; it is taken from the library's DefaultConfigHolder.
 */
package com.alroza.jmall.fred.client.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.fred.utils.StringUtil;
import com.jaltania.syringe.core.BaseHttpHolderConfiguration;
import com.jaltania.syringe.core.DefaultConfigHolder;
import com.jaltania.syringe.core.request.HttpRequestFormat;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;
import com.jaltania.syringe.core.response.HttpResponseFormat;

import java.util.Map;

/**
 * 配置项: 默认的请求格式化、响应格式化和订阅者
 */
@syringe.HttpHolderConfig

public class HttpHolderConfig extends BaseHttpHolderConfiguration {

    @Override
    public HttpRequestFormat configDefaultHttpRequest() {
        return new HttpRequestFormat() {
            @Override
            public Object formatApiParam(Map param) {
                // The log line lists only the parameter names; the request body is the JSON
                // serialization of the parameter map.
                Log.d("HttpHolderConfig", "params: " + param.keySet());
                return JSON.toJSONString(param);
            }
        };
    }


    @Override
    public HttpResponseFormat configDefaultHttpResponse() {
        return new CgiResponseFormat();
    }

    /**
     * 对api接口返回的json做解析和判断.
     */
    class CgiResponseFormat implements HttpResponseFormat {
        private static final String KEYWORD_RESP = "response";
        private static final String KEYWORD_EXTRA = "extraInfo";
        private static final String KEYWORD_ERROR = "error";
        private static final String KEYWORD_ERROR_INFO = "errorInfo";

        @Override
        public HttpBean formatHttpBean(Object resp) {
            Log.d("CgiResponseFormat", "" + resp);
            JSONObject response = JSON.parseObject(resp.toString());
            HttpBean httpBean = new HttpBean();
            // Example: {"error":{"errorInfo":"x"}} gives success false and message x.
            // {"response":{"a":1},"extraInfo":"e"} gives success true, content {"a":1} as text and
            // extra info e. An error value that isBlankStr treats as blank falls through to the
            // success branch.
            if (response.get(KEYWORD_ERROR) != null && !StringUtil.isBlankStr(response.getString(KEYWORD_ERROR))) {
                httpBean.setSuccess(false);
                // If error is not a JSON object, getJSONObject throws, and the message is set to
                // null instead of the whole parse failing.
                try{
                    httpBean.setMessage(response.getJSONObject(KEYWORD_ERROR).getString(KEYWORD_ERROR_INFO));
                }catch (Exception e)
                {
                    httpBean.setMessage(null);
                }
            } else {
                httpBean.setSuccess(true);
                httpBean.setContent(response.getString(KEYWORD_RESP));
                httpBean.setExtralInfo(response.getString(KEYWORD_EXTRA));
            }
            return httpBean;
        }
    }

    @Override
    public BaseHttpSubscriber configDefaultSubscriber() {
        return DefaultConfigHolder.getInstance().baseHttpSubscriber;
    }
}
