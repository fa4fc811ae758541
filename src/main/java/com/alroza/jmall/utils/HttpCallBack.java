/*
 * Turns an xUtils string reply into JSON and routes it by its "error" key. If that key is missing
 * or null, the "response" object goes to onOk; otherwise the "error" object goes to onFail.
 * Transport errors and unparsable text reach onFail with an empty JSONObject, while cancel and
 * finish events do nothing. Subclasses supply only onOk and onFail.
 */
package com.alroza.jmall.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public abstract class HttpCallBack implements Callback.CommonCallback<String> {

    private Context context;

    public HttpCallBack() {
        super();
    }

    public HttpCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject all = null;
        try {
            all = new JSONObject(result);
            LogUtil.i("HttpCallBack  result---->>> " + result);
            if (all.isNull("error")) {
                // optJSONObject returns null when "response" is missing or is not an object, so
                // onOk can receive null.
                onOk(all.optJSONObject("response"));
            } else {
                onFail(all.optJSONObject("error"));
            }
        } catch (Exception e) {
            LogUtil.i("HttpCallBack Exception : " + e.getMessage());
            // Only a reply that is not JSON goes to onFail; an exception thrown by onOk or onFail
            // is just logged.
            if (all == null) {
                onFail(new JSONObject());
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Every transport or server failure becomes an empty object, so onFail cannot tell one
        // cause from another.
        onFail(new JSONObject());
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    public abstract void onOk(JSONObject json) throws JSONException;

    public abstract void onFail(JSONObject json);

}
