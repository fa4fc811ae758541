/*
 * Feeds raw reply strings to the default response format from HttpHolderConfig and checks how each
 * is split into a success flag, content and message.
 */
package com.alroza.jmall.fred.client.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltania.syringe.core.response.HttpBean;
import com.jaltania.syringe.core.response.HttpResponseFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new layer's reply envelope: success, server error, blank error. */
@RunWith(RobolectricTestRunner.class)
public class CgiResponseFormatTest {
    private final HttpResponseFormat format = new HttpHolderConfig().configDefaultHttpResponse();

    @Test
    public void successKeepsTheResponseAsRawJson() {
        // On success the content is the response object as JSON text, which is parsed again here
        // to reach data.token.
        HttpBean bean = format.formatHttpBean("{\"response\":{\"status\":1,\"data\":{\"token\":\"t\"}},\"error\":null}");
        assertTrue(bean.isSuccess());
        assertEquals("t", com.alibaba.fastjson.JSON.parseObject(bean.getContent()).getJSONObject("data").getString("token"));

        // A response of the string "true" with an empty-string error still counts as success.
        assertTrue(format.formatHttpBean("{\"response\":\"true\",\"error\":\"\"}").isSuccess());
    }

    @Test
    public void errorCarriesItsInfo() {
        HttpBean bean = format.formatHttpBean("{\"response\":null,\"error\":{\"errorInfo\":\"wrong password\"}}");
        assertFalse(bean.isSuccess());
        assertEquals("wrong password", bean.getMessage());

        // An error given as a plain string, with no errorInfo field, is a failure whose message is
        // null.
        HttpBean noInfo = format.formatHttpBean("{\"error\":\"boom\"}");
        assertFalse(noInfo.isSuccess());
        assertNull(noInfo.getMessage());
    }
}
