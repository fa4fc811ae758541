/*
 * Holds shared request constants and a builder that assembles a request as a map. The map has a
 * command, an optional user token and a nested parameter map, each stored under the key constants
 * below.
 */
package com.alroza.jmall.fred.client.api;

import java.util.HashMap;
import java.util.Map;

public class CgiApi {

    public static final String DEVICE_TYPE = "android";
    public static final String APP_TYPE = "C";
    public static final String SOURCE_SYSTEM = "jm_imall";

    public final static String KEYWORD_CMD = "cmd";
    public final static String KEYWORD_PARAM = "parameters";
    public final static String KEYWORD_TOKEN = "userToken";

    static class Builder {
        private String cmd;
        private String token;
        private Map<String, Object> parameters;

        public Builder cmd(String s) {
            this.cmd = s;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        /**
         * The nested map is created on first use; repeating a key replaces its earlier value.
         */
        public Builder param(String key, Object value) {
            if (parameters == null) {
                parameters = new HashMap<>();
            }
            parameters.put(key, value);
            return this;
        }

        /**
         * Null fields are left out, so a builder with no param calls yields no parameters key
         * rather than an empty map. The nested map is the builder's own instance, not a copy.
         */
        public Map<String, Object> build() {
            Map<String, Object> upParam = new HashMap<>();
            if (cmd != null) {
                upParam.put(KEYWORD_CMD, cmd);
            }
            if (token != null) {
                upParam.put(KEYWORD_TOKEN, token);
            }
            if (parameters != null) {
                upParam.put(KEYWORD_PARAM, parameters);
            }
            return upParam;
        }
    }
}
