/*
 * Opens a limited-sale item and works through its spec pickers: a single choice, an expanded base
 * choice, a multi choice and a carved text. After each choice, it checks that the shown price
 * matches the one computed from the chosen options. Finally, it checks that the choices reach the
 * 3D view as logged Unity messages.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.views.fragments.LimitWareFragment;
import com.alroza.jmall.views.fragments.SkuCarveTextFragment;
import com.alroza.jmall.views.fragments.SkuSingleFragment;
import com.alroza.jmall.ware.M_MultiSelectFragment;
import com.alroza.jmall.ware.M_SingleSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LimitedSpecPriceTest {

    @Test
    public void choosesSingleMultiAndCarvedSpecsAndShowsTheServerPrice() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13761000004", "abc12345");
        app.start(new Intent(RuntimeEnvironment.getApplication(), LimitDetailActivity.class).putExtra("topicId", 1006));
        // The spec group exists only once the item detail has loaded, so the pickers are looked up
        // after this point.
        assertTrue(app.await(() -> app.current().findViewById(R.id.ll_group) != null));
        Specs specs = new Specs(app, LimitWareFragment.class);
        assertEquals("竹编台灯", specs.text(R.id.title));
        assertEquals("459.00", specs.text(R.id.price));

        specs.choose(specs.picker(M_SingleSelectFragment.class, 0), R.id.item_viewpager, 0);   // 圆罩 359
        assertEquals("359.00", specs.text(R.id.price));
        View base = specs.picker(SkuSingleFragment.class, 0);
        specs.choose(base, R.id.expand_viewpager, 0);                       // 竹座 0
        assertEquals("竹座", ((TextView) base.findViewById(R.id.tv_expand_select)).getText().toString());
        specs.tap(specs.picker(M_MultiSelectFragment.class, 0), 1, 2);      // 回字纹 15, 菱形纹 20
        // 359 + 0 + 15 + 20 = 394.00.
        assertEquals("394.00", specs.text(R.id.price));
        View carve = specs.picker(SkuCarveTextFragment.class, 0);
        assertEquals("最多可以刻6个字母", ((EditText) carve.findViewById(R.id.et_carve)).getHint().toString());
        ((EditText) carve.findViewById(R.id.et_carve)).setText("MOON");     // 20
        app.settle();
        // Carving adds 20, so 394 + 20 = 414.00; settling lets the text change reach the price.
        assertEquals("414.00", specs.text(R.id.price));
        specs.choose(base, R.id.expand_viewpager, 1);                       // 胡桃木座 60
        // Switching the base from 竹座 (0) to 胡桃木座 (60) gives 414 + 60 = 474.00.
        assertEquals("474.00", specs.text(R.id.price));
        // with a 3D model in use, the chosen specs reach the 3D view (the Unity stand-in logs its messages)
        java.util.List<String> unity = new java.util.ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Unity")) unity.add(l.msg);
        // The messages are collected into a list so that a failure prints every one logged under
        // the Unity tag.
        assertTrue(unity.toString(), unity.contains("Manager.fun_model(base_walnut)") && unity.contains("Manager.fun_carve(lamp_base;ETCH_WORD;MOON)"));
    }
}
