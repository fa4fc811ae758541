/*
 * Logs in through the login screen against the shared test server, and recovers a password with an
 * SMS code the server issued. It checks that a login stores the token in UserController and shared
 * preferences and that the new password works.
 */
package com.alroza.jmall.fred.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.activities.personal.GetBackPasswordActivity;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void logsInAndKeepsTheUser() throws Exception {
        ShopServer server = AppDriver.server();
        // Each test adds its own user with a fresh mobile, since the server is shared across
        // tests.
        server.addUser("13780000002", "right1");
        AppDriver app = new AppDriver();
        LoginActivity screen = (LoginActivity) app.start(LoginActivity.class);
        // The login button stays disabled until the fields are filled.
        assertFalse(app.view("login_tv").isEnabled());
        app.type("login_tel_et", "13780000002");
        app.type("login_pwd_et", "wrong1");
        app.click("login_tv");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password shows the server's error toast and leaves the screen open.
        assertFalse(screen.isFinishing());

        app.type("login_pwd_et", "right1");
        app.click("login_tv");
        // On success the screen finishes itself, which the test waits for.
        assertTrue(app.await(screen::isFinishing));
        // The server's token for the user must match what UserController and shared preferences
        // hold, and the mobile is saved too.
        String token = server.token("13780000002");
        assertEquals(token, UserController.getInstance().getToken(context));
        assertEquals(token, SharePrefUtil.getString(context, "token", ""));
        assertEquals("13780000002", SharePrefUtil.getString(context, "mobile", ""));
    }

    @Test
    public void recoversThePasswordBySmsCode() throws Exception {
        ShopServer server = AppDriver.server();
        server.addUser("13780000003", "old111");
        AppDriver app = new AppDriver();
        app.start(LoginActivity.class);
        app.click("login_forget_pwd_tv");
        GetBackPasswordActivity reset = (GetBackPasswordActivity) app.current();
        app.type("et_phone", "13780000003");
        app.click("btn_get");
        // The code is read back from the server after btn_get asked it to send one.
        app.type("et_verificationCode", server.smsCode("13780000003"));
        app.type("et_password", "new222");
        app.click("btn_submit");
        assertTrue(app.await(reset::isFinishing));

        // Logging in with the new password proves the reset reached the server.
        app.logIn("13780000003", "new222");
        assertEquals(server.token("13780000003"), SharePrefUtil.getString(context, "token", ""));
    }
}
