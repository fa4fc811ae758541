/*
 * Checks how CgiApi.Builder assembles its request map from a command, an optional token and
 * optional parameters.
 */
package com.alroza.jmall.fred.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

/** The new layer's request map: {cmd, userToken, parameters}, with only the keys that were set. */
public class CgiApiTest {

    @Test
    public void buildsTheRequestMap() {
        Map<String, Object> m = new CgiApi.Builder().cmd("jm_imall_mbrfront/member/login")
                .param("memberName", "13800000000").param("password", "a").param("password", "b").build();
        assertEquals("jm_imall_mbrfront/member/login", m.get(CgiApi.KEYWORD_CMD));
        // No token was set, so the key is absent rather than present with a null value.
        assertFalse(m.containsKey(CgiApi.KEYWORD_TOKEN));
        Map<?, ?> p = (Map<?, ?>) m.get(CgiApi.KEYWORD_PARAM);
        assertEquals("13800000000", p.get("memberName"));
        assertEquals("b", p.get("password"));

        Map<String, Object> bare = new CgiApi.Builder().cmd("c").token("t").build();
        assertEquals("t", bare.get(CgiApi.KEYWORD_TOKEN));
        // With no param call, the parameters key is left out entirely.
        assertFalse(bare.containsKey(CgiApi.KEYWORD_PARAM));
    }
}
