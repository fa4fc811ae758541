/*
 * Opens the about page from the personal tab of the main screen as a guest, then opens the share
 * panel twice. Choosing the weixin target shows a failure toast and closes the panel. Cancel
 * closes it with no toast at all.
 */
package com.alroza.jmall.views.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.MainActivity;
import com.alroza.jmall.activities.personal.AboutDooneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareProductTest {

    @Test
    public void sharingTheAppFromTheAboutPageIsReportedNotDone() throws Exception {
        AppDriver app = new AppDriver();
        // Makes sure the test server exists before the main screen starts loading.
        AppDriver.server();
        app.start(MainActivity.class);
        app.click("main_tab_personal");
        app.click("personal_about_tv");
        assertTrue(app.current() instanceof AboutDooneActivity);

        app.click("tv_share");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        app.click("weixin");
        // The expected text starts with a space and must match the toast exactly.
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isShowing());

        // cancel closes the panel without sharing
        ShadowToast.reset();
        app.click("tv_share");
        panel = ShadowDialog.getLatestDialog();
        app.click("btn_cancle");
        assertFalse(panel.isShowing());
        // Zero toasts since the reset shows that cancel displayed no message.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
