/*
 * Tests the request and reply helpers without any screen. JsonUtils must put cmd and userToken at
 * the top level, parameters in a nested object whatever the call order, and extra fields beside
 * cmd. The callbacks must route a reply to onOk with its response object, or to onFail with its
 * error object. A transport error must reach onFail with an empty object.
 */
package com.alroza.jmall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old layer's request body (JsonUtils) and reply envelope (HttpCallBack, HttpBackString). */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

    @Test
    public void bodyCarriesCmdTokenAndParametersInAnyOrder() throws Exception {
        // addParams is called before setCmdAndToken and still lands in parameters, so setting cmd
        // does not clear earlier parameters.
        JSONObject body = new JsonUtils().addParams("itemType", 1)
                .setCmdAndToken("jm_imall_mbrfront/wishlist/add", "t1")
                .addParams("itemCode", "A1").build();
        assertEquals("jm_imall_mbrfront/wishlist/add", body.getString("cmd"));
        assertEquals("t1", body.getString("userToken"));
        assertEquals(1, body.getJSONObject("parameters").getInt("itemType"));
        assertEquals("A1", body.getJSONObject("parameters").getString("itemCode"));
    }

    @Test
    public void fieldsStandBesideCmdAndAnExplicitNullParametersStays() throws Exception {
        JSONObject body = new JsonUtils().setCmdAndToken("c", "t").addParams("cartLineId", 3)
                .addField("debug", true).build();
        assertTrue(body.getBoolean("debug"));
        assertEquals(3, body.getJSONObject("parameters").getInt("cartLineId"));

        // An explicit JSONObject.NULL for parameters stays a JSON null in the body; it is not
        // replaced by an empty object.
        JSONObject noParams = new JsonUtils().setCmdAndToken("c", "t").addField("parameters", JSONObject.NULL).build();
        assertTrue(noParams.has("parameters"));
        assertTrue(noParams.isNull("parameters"));
    }

    @Test
    public void callBackSplitsTheEnvelope() {
        // Slot 0 holds what onOk received and slot 1 what onFail received; an array lets the
        // anonymous class write results out.
        final JSONObject[] got = new JSONObject[2];
        HttpCallBack cb = new HttpCallBack() {
            @Override
            public void onOk(JSONObject json) {
                got[0] = json;
            }

            @Override
            public void onFail(JSONObject json) {
                got[1] = json;
            }
        };
        // A null error means success: onOk receives the inner response object, and onFail is not
        // called.
        cb.onSuccess("{\"response\":{\"verify\":\"true\"},\"error\":null}");
        assertEquals("true", got[0].optString("verify"));
        assertNull(got[1]);

        // A non-null error goes to onFail, which receives the error object itself.
        cb.onSuccess("{\"response\":null,\"error\":{\"errorInfo\":\"bad token\"}}");
        assertEquals("bad token", got[1].optString("errorInfo"));

        got[1] = null;
        // A transport failure still reaches onFail, with an object that has zero keys.
        cb.onError(new RuntimeException("no route"), false);
        assertEquals(0, got[1].length());
    }

    @Test
    public void backStringReadsTheError() {
        HttpBackString cb = new HttpBackString() {
            @Override
            public void onSuccess(String result) {
            }
        };
        // A missing error key counts the same as an explicit null error.
        assertTrue(cb.isErrorNull("{\"response\":1}"));
        assertTrue(cb.isErrorNull("{\"response\":1,\"error\":null}"));
        assertFalse(cb.isErrorNull("{\"error\":{\"errorInfo\":\"x\"}}"));
        // Text that is not JSON counts as having an error instead of throwing.
        assertFalse(cb.isErrorNull("not json"));
        assertEquals("x", cb.getErrorString("{\"error\":{\"errorInfo\":\"x\"}}"));
        // A null error reads as an empty string.
        assertEquals("", cb.getErrorString("{\"error\":null}"));
    }
}
