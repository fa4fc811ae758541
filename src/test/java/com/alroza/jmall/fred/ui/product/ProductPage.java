package com.alroza.jmall.fred.ui.product;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.product.ProductSpecView;

import org.robolectric.RuntimeEnvironment;

/** What a user does on the product page: open it, pick a spec value or type a size, tap and wait for the next screen. */
final class ProductPage {
    private ProductPage() {
    }

    /** Opens the product with the extra start() puts and waits for its name. */
    static ProductDetailActivity open(AppDriver d, String topicId) throws ClassNotFoundException {
        // Touches the shared server before the page starts. The returned value is not needed here.
        AppDriver.server();
        d.start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("topicIdKey", topicId));
        // The wait's result is ignored. For an unknown product it runs out, and the activity is
        // still returned, with an empty name.
        d.await(() -> !d.text("product_detail_name_tv").isEmpty());
        return (ProductDetailActivity) d.current();
    }

    /** The spec group row at this position, expanded as a tap on its header does. */
    static ProductSpecView group(AppDriver d, int index) {
        ProductSpecView v = (ProductSpecView) ((ViewGroup) d.view("product_spec_ll")).getChildAt(index);
        View detail = v.findViewById(R.id.product_spec_vp_ll), edit = v.findViewById(R.id.product_spec_ed_rl);
        // Taps the header only when both panels are hidden, so repeated calls never tap an open
        // group again.
        if (detail.getVisibility() != View.VISIBLE && edit.getVisibility() != View.VISIBLE) {
            v.findViewById(R.id.product_spec_header_rl).performClick();
            d.settle();
        }
        return v;
    }

    /** Swipes the group's pager to the value with this name. */
    static void choose(AppDriver d, int index, String value) {
        ViewPager vp = group(d, index).findViewById(R.id.product_spec_vp);
        ProductSpecAdapter a = (ProductSpecAdapter) vp.getAdapter();
        // A name that isn't found leaves the pager where it was, without failing. With duplicate
        // names the last match wins.
        for (int i = 0; i < a.getCount(); i++) {
            if (value.equals(a.getList().get(i).getSpecName())) vp.setCurrentItem(i);
        }
        d.settle();
    }

    /** Types a size into a size group. */
    static void size(AppDriver d, int index, String mm) {
        ((TextView) group(d, index).findViewById(R.id.product_spec_et)).setText(mm);
        d.settle();
    }

    /** Taps the view and returns the activity intent the screen then sends (not started), or null. */
    static Intent tapForIntent(AppDriver d, String id) throws InterruptedException {
        d.view(id).performClick();
        // Polls up to 80 × 25 ms, about 2 s, idling the main looper between peeks. Peeking doesn't
        // consume the intent.
        for (int i = 0; i < 80 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // get consumes the intent so later checks don't see it again. It returns null when nothing
        // was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
