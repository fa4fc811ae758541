package com.alroza.jmall.activities.product;

import static org.junit.Assert.*;
import android.content.Intent;
import android.view.View;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.views.fragments.LimitWareFragment;
import com.alroza.jmall.views.fragments.SkuSingleFragment;
import com.alroza.jmall.ware.M_MultiSelectFragment;
import com.alroza.jmall.ware.M_SingleSelectFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Scratch3DTest {
    @Test
    public void threeD() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13761000099", "abc12345");
        app.start(new Intent(RuntimeEnvironment.getApplication(), LimitDetailActivity.class).putExtra("topicId", 1006));
        assertTrue(app.await(() -> app.current().findViewById(R.id.ll_group) != null));
        Specs specs = new Specs(app, LimitWareFragment.class);
        assertEquals(View.VISIBLE, app.view("tv_3d").getVisibility());
        specs.choose(specs.picker(M_SingleSelectFragment.class, 0), R.id.item_viewpager, 1);
        specs.choose(specs.picker(SkuSingleFragment.class, 0), R.id.expand_viewpager, 1);
        specs.tap(specs.picker(M_MultiSelectFragment.class, 0), 0, 1);
        assertEquals(View.GONE, app.view("ll_header").getVisibility());
        app.view("tv_3d").performClick();
        app.settle();
        System.out.println("PRICE " + specs.text(R.id.price));
    }
}
