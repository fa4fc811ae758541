/*
 * Builds request maps for member login, push-message binding and fetching the chat account. Login
 * is the only one without a user token, and the other two tag the request with the app's source
 * system.
 */
package com.alroza.jmall.fred.client.api;

import java.util.Map;

/**
 * 用户相关请求
 */
public class UserApiUtils {
    private static final String LOGIN_URL = "jm_imall_mbrfront/member/login";  //登录接口
    private static final String JPUSH_BIND_URL = "memberCenter/Jpush/bingJpushMsg";  //推送接口
    private static final String HX_ACCOUNT_URL = "memberCenter/hx/account";  //环信接口

    public static Map<String, Object> getLoginParam(String userName, String pwd) {
        return new CgiApi.Builder()
                .cmd(LOGIN_URL)
                .param("memberName", userName)
                .param("password", pwd)
                .build();
    }

    public static Map<String, Object> getJPushBindParam(String userToken, String memberCode) {
        // The user token is sent twice, as the request token and as jpushToken. Fixed values come
        // from CgiApi: app type C and device type android.
        return new CgiApi.Builder()
                .cmd(JPUSH_BIND_URL)
                .token(userToken)
                .param("appType", CgiApi.APP_TYPE)
                .param("deviceType", CgiApi.DEVICE_TYPE)
                .param("jpushToken", userToken)
                .param("memberCode", memberCode)
                .param("sourceSystem", CgiApi.SOURCE_SYSTEM)
                .build();
    }

    public static Map<String, Object> getHXAccount(String userToken) {
        return new CgiApi.Builder()
                .cmd(HX_ACCOUNT_URL)
                .token(userToken)
                .param("sourceSystem", CgiApi.SOURCE_SYSTEM)
                .build();
    }
}
