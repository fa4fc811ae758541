/*
 * Builds the request map that asks for configuration content by constant code, without a user
 * token.
 */
package com.alroza.jmall.fred.client.api;

import java.util.Map;

public class ConfigUtils {

    private static final String CONFIG_URL = "jm_imall_basefront/config/getConfigContent";


    public static Map<String, Object> getConfigByCode(String code) {
        return new CgiApi.Builder().cmd(CONFIG_URL)
                .param("constantCode", code)
                .build();
    }
}
