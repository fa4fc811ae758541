/*
 * Drives the registration screen end to end against the in-process shop server. The test accepts
 * the privacy dialog and checks that a malformed phone number is refused with a toast. It then
 * requests an SMS code and registers first with a wrong code, which must create no account, and
 * then with the code the server issued.
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registersWithTheServersCodeAndRefusesBadInput() throws Exception {
        ShopServer server = AppDriver.server();
        AppDriver app = new AppDriver();
        RegisterActivity screen = (RegisterActivity) app.start(RegisterActivity.class);
        DialogFragment privacy = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Privacy");
        // Agrees in the privacy dialog, found by its tag once the screen has started, before the
        // form is used.
        privacy.getDialog().findViewById(R.id.tv_privacy_agree).performClick();

        app.type("et_phone", "123");
        app.click("btn_get");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        String phone = "13780000001";
        app.type("et_phone", phone);
        app.click("btn_get");
        assertNotNull(server.smsCode(phone));
        // Picks a code that is sure to differ from the server's: if the server sent 000000, the
        // test types 111111, and otherwise it types 000000.
        app.type("et_verificationCode", "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
        app.type("et_password", "secret1");
        app.click("btn_register");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code must leave no account behind on the server.
        assertNull(server.user(phone));

        app.type("et_verificationCode", server.smsCode(phone));
        app.click("btn_register");
        assertEquals("secret1", server.user(phone).getString("password"));
        // A successful registration finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
