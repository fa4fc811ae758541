/*
 * Checks that logging out from settings closes the screen and clears the token in three places:
 * shared preferences, UserController and the server.
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Test
    public void logsOutHereAndOnTheServer() throws Exception {
        String mobile = "13790000004";
        Context context = RuntimeEnvironment.getApplication();
        AppDriver app = new AppDriver();
        app.logIn(mobile, "pass04");
        SettingActivity settings = (SettingActivity) app.start(SettingActivity.class);
        app.click("btn_logout");
        assertTrue(app.await(settings::isFinishing));
        assertEquals("", SharePrefUtil.getString(context, "token", ""));
        assertTrue(TextUtils.isEmpty(UserController.getInstance().getToken(context)));
        // A null server token for this mobile shows the server also ended the session.
        assertNull(AppDriver.server().token(mobile));
    }
}
