package com.alroza.jmall.views.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareProductTest {

    @Test
    public void sharingAProductIsReportedNotDone() throws Exception {
        AppDriver app = new AppDriver();
        AppDriver.server();
        Activity product = app.start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("topicIdKey", "1002"));
        assertTrue(app.await(() -> app.text("product_detail_name_tv").equals("月牙项链")));

        new SharePopBottom(product, "月牙项链", "一弯新月", null, "http://share.example").show();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        panel.findViewById(R.id.weixin).performClick();
        app.settle();
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isShowing());

        // cancel closes the panel without sharing
        ShadowToast.reset();
        new SharePopBottom(product, "月牙项链", "一弯新月", null, "http://share.example").show();
        panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.btn_cancle).performClick();
        assertFalse(panel.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
