/*
 * Base class for callbacks that receive a response as a raw string. Subclasses must implement
 * onSuccess, and errors, cancellation and completion are ignored unless overridden. The two
 * helpers read the "error" object of a JSON reply.
 */
package com.alroza.jmall.utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 接口请求回调，接口对应请求返回信息处理接口
 *
 */
public abstract class HttpBackString implements Callback.CommonCallback<String>{

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
	}

	@Override
	public abstract void onSuccess(String result);

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		
	}

	@Override
	public void onFinished() {
		
	}
	
	
	/**
	 * Returns true when the reply has no "error" field or that field is JSON null, meaning no
	 * error. Text that is not JSON prints the exception and returns false.
	 */
	public boolean isErrorNull(String result){
		boolean isNull = false;
		JSONObject json;
		try {
			json = new JSONObject(result);
			isNull = json.isNull(BaseApiData.ERROR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isNull;
	}
	
	/**
	 * Reads error.errorInfo from the reply. If the text is not JSON, or that path is missing, it
	 * prints the exception and returns an empty string.
	 */
	public String getErrorString(String result){
		String errorInfo = "";
		JSONObject json;
		try {
			json = new JSONObject(result);
			errorInfo = json.getJSONObject(BaseApiData.ERROR).getString(BaseApiData.ERRORINFO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorInfo;
	}

}
