/*
 * Drives MainActivity twice. Logged out, tapping iv_sign only starts LoginActivity. Logged in, the
 * "sign" card under the "home" fragment is tapped once, and the server's record confirms that the
 * coins changed once and stayed put when the card reopened.
 */
package com.alroza.jmall.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.MainActivity;
import com.alroza.jmall.fred.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's sign-in icon: login first, then a sign-in card that signs once a day. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void asksForLoginThenSignsOnceADay() throws Exception {
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.view("iv_sign").performClick();
        // Robolectric records the started intent rather than showing the login screen, so the test
        // compares the class name of the next started activity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        app.logIn("13790000071", "pass71");
        app.start(MainActivity.class);
        app.click("iv_sign");
        assertTrue(app.await(() -> card(app) != null));
        assertEquals("连续签到0天", text(app, R.id.tv_title));
        assertEquals("签到+5兽币", text(app, R.id.tv_sign));
        card(app).getView().findViewById(R.id.tv_sign).performClick();
        assertTrue(app.await(() -> AppDriver.server().user("13790000071").getIntValue("unicornCoinQty") == 105));

        // signed today: the card shows it and offers no second sign-in
        app.click("iv_sign");
        assertTrue(app.await(() -> card(app) != null && "已签到".equals(text(app, R.id.tv_sign))));
        assertEquals("连续签到1天", text(app, R.id.tv_title));
        // This is read without waiting: opening the card a second time must leave the stored count
        // where the single sign-in put it.
        assertEquals(105, AppDriver.server().user("13790000071").getIntValue("unicornCoinQty"));
    }

    private static Fragment card(AppDriver app) {
        Fragment home = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("home");
        Fragment card = home.getChildFragmentManager().findFragmentByTag("sign");
        // This returns null until the card is attached and has its view, which lets await poll it.
        // A missing "home" fragment throws instead.
        return card != null && card.getView() != null ? card : null;
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) card(app).getView().findViewById(id)).getText().toString();
    }
}
