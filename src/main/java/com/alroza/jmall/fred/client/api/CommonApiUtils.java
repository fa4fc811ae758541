/*
 * Returns the map form of the upload-token request, with the same cmcp fields and bizId key as the
 * direct upload call, leaving sending to the caller.
 */
package com.alroza.jmall.fred.client.api;

import java.util.Map;

public class CommonApiUtils {
    private static final String UPLOAD_TOKEN_URL = "support/file/requestUploadToken";

    /**
     * 上传图片
     *
     * @param key
     */
    public static Map<String, Object> uploadToken(String key) {
        return new CgiApi.Builder().cmd(UPLOAD_TOKEN_URL)
                .param("appID", "cmcp")
                .param("appCode", "cmcp")
                .param("appType", "cmcp")
                .param("bizId", key).build();
    }
}
