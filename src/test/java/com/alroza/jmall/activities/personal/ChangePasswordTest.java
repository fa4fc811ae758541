/*
 * Checks the password change from settings. A mismatched confirmation and a wrong old password are
 * each refused with their own toast, and the server keeps the old password. A correct change
 * closes settings, clears the saved token and leaves the login screen, where the new password logs
 * in and saves the server's token.
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void changesThePasswordThenLogsInWithIt() throws Exception {
        String mobile = "13790000003";
        Context context = RuntimeEnvironment.getApplication();
        ShopServer server = AppDriver.server();
        AppDriver app = new AppDriver();
        app.logIn(mobile, "old111");
        SettingActivity settings = (SettingActivity) app.start(SettingActivity.class);
        app.click("ll_modify_pwd");
        app.type("et_old_pwd", "old111");
        app.type("et_new_pwd", "new222");
        // The confirmation differs from the new password, so the first refusal is for the
        // mismatch.
        app.type("et_confirm_pwd", "new333");
        app.click("btn_modify_pwd");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // The old password is now wrong but the confirmation matches, so this refusal is for the
        // old password alone.
        app.type("et_old_pwd", "bad111");
        app.type("et_confirm_pwd", "new222");
        app.click("btn_modify_pwd");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("old111", server.user(mobile).getString("password"));

        // Only the old password field changes here. The other fields still hold "new222", so this
        // third try is correct.
        app.type("et_old_pwd", "old111");
        app.click("btn_modify_pwd");
        assertTrue(app.await(settings::isFinishing));
        assertEquals("", SharePrefUtil.getString(context, "token", ""));
        LoginActivity login = (LoginActivity) app.current();
        app.type("login_tel_et", mobile);
        app.type("login_pwd_et", "new222");
        app.click("login_tv");
        assertTrue(app.await(login::isFinishing));
        // The token saved after logging in again is the one the server now holds for this mobile.
        assertEquals(server.token(mobile), SharePrefUtil.getString(context, "token", ""));
    }
}
