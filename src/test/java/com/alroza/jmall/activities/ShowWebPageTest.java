/*
 * Opens WebViewActivity once for each key and reads what the WebView's shadow recorded. The
 * numeric keys must load that key's entry from the server seed's "config" as data and show the
 * paired title. The other keys must load base + "page/" + key, and a "page" extra loads its
 * address as given.
 */
package com.alroza.jmall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Every key its callers pass: html keys load the config text, url keys and "page" load the address. */
@RunWith(RobolectricTestRunner.class)
public class ShowWebPageTest {

    @Test
    public void loadsEachKeyAndPage() throws Exception {
        String base = AppDriver.server().baseUrl();
        AppDriver app = new AppDriver();
        // Each pair is a key and the title the screen must show for it.
        String[][] html = {{"101", "使用说明"}, {"102", "发票须知"}, {"103", "购物须知"}, {"104", "用户协议"}, {"105", "品牌介绍"}};
        for (String[] k : html) {
            ShadowWebView web = open(app, new Intent().putExtra("key", k[0]));
            // The content comes after a server call, so the test polls until data has been loaded.
            assertTrue(app.await(() -> web.getLastLoadDataWithBaseURL() != null));
            assertEquals(AppDriver.server().seed().getJSONObject("config").getString(k[0]), web.getLastLoadDataWithBaseURL().data);
            assertEquals(k[1], app.text("tv_title"));
        }
        for (String k : new String[]{"YSXY", "CSJSRZXY", "SYTK", "CCWSJSSL"}) {
            ShadowWebView web = open(app, new Intent().putExtra("key", k));
            assertTrue(app.await(() -> web.getLastLoadedUrl() != null));
            assertEquals(base + "page/" + k, web.getLastLoadedUrl());
        }
        ShadowWebView web = open(app, new Intent().putExtra("page", base + "page/105"));
        // A "page" address is checked without waiting, because it is already loaded once the
        // screen has started.
        assertEquals(base + "page/105", web.getLastLoadedUrl());
    }

    private static ShadowWebView open(AppDriver app, Intent intent) throws ClassNotFoundException {
        // Sets the screen class on the caller's intent and returns the WebView's shadow, which
        // records loadDataWithBaseURL and loadUrl.
        app.start(intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class));
        return shadowOf((WebView) app.current().findViewById(R.id.id_webview));
    }
}
