/*
 * Requests an image upload token by sending one POST. Its JSON body carries the upload-token
 * command, fixed cmcp app fields and the caller's key as bizId. The reply text is handed to the
 * callback.
 */
package com.alroza.jmall.fred.client.api;

import com.alroza.jmall.utils.BaseApiData;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpUtils;
import com.alroza.jmall.utils.JsonUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class BaseApiUtils extends BaseApiData {

    private static final String UPLOAD_TOKEN_URL = "support/file/requestUploadToken";

    /**
     * 上传图片
     *
     * @param key
     * @param callBack
     */
    public static void uploadImg(String key, HttpBackString callBack) {
        RequestParams params = new RequestParams(getURL());
        // Null is passed as the token, so no user token is supplied for this request.
        JSONObject object = new JsonUtils().setCmdAndToken(UPLOAD_TOKEN_URL, null)
                .addParams("appID", "cmcp")
                .addParams("appCode", "cmcp")
                .addParams("appType", "cmcp")
                .addParams("bizId", key).build();
        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }


}
