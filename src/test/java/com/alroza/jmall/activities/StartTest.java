/*
 * Launches the app as the launcher does and checks that the splash moves on to MainActivity, whose
 * banner pager ends up with one page for each banner in the server seed.
 */
package com.alroza.jmall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alroza.jmall.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theSplashMovesOnToTheHomeTabWithTheServersBanners() throws Exception {
        // Counted from the seed before the app starts, to compare with the pager's adapter.
        int banners = AppDriver.server().seed().getJSONArray("banners").size();
        Context context = RuntimeEnvironment.getApplication();
        AppDriver app = new AppDriver();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The package's launch intent must point at the splash.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        app.start(launch);
        assertTrue(app.await(() -> app.current() instanceof MainActivity));
        ViewPager banner = (ViewPager) app.view("viewpager");
        assertTrue(app.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == banners));
    }
}
