/*
 * Builds a request JSON object through chained calls: top-level fields go straight into json, and
 * addParams fills a nested parameters object that is created on first use. build returns the live
 * object itself, so later calls on the same builder also change a result that was already built.
 */
package com.alroza.jmall.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼接接口请求体 {cmd, userToken, parameters{..}}, 调用顺序不限
 */
public class JsonUtils {

    private JSONObject json = new JSONObject();
    private JSONObject parameters;

    public JsonUtils setCmdAndToken(String cmd, String token) {
        addField("cmd", cmd);
        return addField("userToken", token);
    }

    // parameters 里的字段, 值为 null 时不写
    public JsonUtils addParams(String key, Object value) {
        if (parameters == null) {
            parameters = new JSONObject();
            // parameters is attached by reference before it is filled, so keys added later still
            // appear under it in json.
            addField("parameters", parameters);
        }
        put(parameters, key, value);
        return this;
    }

    // 与 cmd 同级的字段
    public JsonUtils addField(String key, Object value) {
        put(json, key, value);
        return this;
    }

    public JSONObject build() {
        return json;
    }

    private static void put(JSONObject obj, String key, Object value) {
        try {
            // A value that org.json rejects, such as a NaN number, is logged and left out, and the
            // chain goes on.
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
