/*
 * Checks the personal tab for a guest and for a member. A guest asks for coupons and is refused
 * with a login toast. A guest can still call customer service: the number comes from the dialog
 * and the call goes through the dialer intent. About shows the version. After logging in, the tab
 * shows the member's name, sends the wait-receive entry to OrderManagerActivity and opens coupons.
 * A second test stores an unknown token and expects the profile to close at once with a
 * lapsed-login toast.
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.MainActivity;
import com.alroza.jmall.fred.ui.order.OrderManagerActivity;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.fragments.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest {
    /**
     * The application context, used to store the token directly in shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePersonalTabAsksForALoginThenOpensEachEntry() throws Exception {
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.click("main_tab_personal");
        app.click("personal_coupon_tv");
        assertEquals("亲，请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof MainActivity);
        // customer service is open to everyone: its number comes from the server, the call goes to the dialer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click("personal_call_us_tv");
        assertEquals("客服电话：400-820-1234", PersonalSteps.text(PersonalSteps.dialog().getWindow().getDecorView(), R.id.message_dialog));
        PersonalSteps.dialog().findViewById(R.id.confirm_btn_dialog).performClick();
        // The dialer is not a screen the driver runs, so the started intent is read from the
        // shadow application.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-1234", call.getDataString());
        app.click("personal_about_tv");
        assertEquals("版本 1.0", app.text("tv_version"));
        // Ends the guest session before logging in, so the member part starts from a fresh
        // MainActivity.
        app.quit();

        app.logIn("13790000008", "pass08");
        app.start(MainActivity.class);
        app.click("main_tab_personal");
        assertTrue(app.await(() -> "用户0008".equals(app.text("personal_user_tv"))));
        app.view("personal_order_wait_receive_tv").performClick();
        // Only the started intent is checked: its target class and the ORDER_WAIT_RECEIVE order
        // type.
        Intent orders = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderManagerActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(PersonalFragment.ORDER_WAIT_RECEIVE, orders.getIntExtra(OrderManagerActivity.KEY_ORDER_TYPE, -1));
        app.click("personal_coupon_tv");
        assertTrue(app.current() instanceof CouponActivity);
    }

    @Test
    public void aLapsedLoginClosesTheProfile() throws Exception {
        // The server is obtained before the token is stored, and its returned value is not kept.
        AppDriver.server();
        // "lapsed" is not a token the server issued, so the profile's request is refused.
        SharePrefUtil.saveString(context, "token", "lapsed");
        AppDriver app = new AppDriver();
        app.start(ProfileActivity.class);
        // The profile has closed itself, so the driver has no current activity.
        assertNull(app.current());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
