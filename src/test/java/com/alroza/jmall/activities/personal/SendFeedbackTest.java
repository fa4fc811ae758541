/*
 * Logs a member in and opens feedback from the settings screen. It checks that an empty submission
 * is refused with a toast, then submits text and checks that the server stored exactly that one
 * feedback entry.
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alroza.jmall.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest {

    @Test
    public void sendsWrittenFeedback() throws Exception {
        String mobile = "13790000005";
        AppDriver app = new AppDriver();
        app.logIn(mobile, "pass05");
        app.start(SettingActivity.class);
        app.click("ll_feedback");
        ServiceFeedbackActivity feedback = (ServiceFeedbackActivity) app.current();
        app.click("btn_submit");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        app.type("et_feedback", "希望多出几款银饰");
        app.click("btn_submit");
        // The test polls until the feedback screen finishes before it reads the server, rather
        // than asserting right after the click.
        assertTrue(app.await(feedback::isFinishing));
        JSONArray sent = AppDriver.server().user(mobile).getJSONArray("feedbacks");
        assertEquals(1, sent.size());
        assertEquals("希望多出几款银饰", sent.getJSONObject(0).getString("content"));
    }
}
