package com.alroza.jmall.activities.product;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;

/** The spec pickers of a ware page (Flash/Crowd/LimitWareFragment), used as a shopper does. */
final class Specs {
    private final AppDriver app;
    private final Fragment ware;

    /**
     * The ware fragment is looked up once on the current activity, so the page must already be
     * showing.
     */
    Specs(AppDriver app, Class<? extends Fragment> wareClass) {
        this.app = app;
        this.ware = first(((FragmentActivity) app.current()).getSupportFragmentManager().getFragments(), wareClass);
    }

    /** The n-th picker of this class on the page. */
    View picker(Class<? extends Fragment> cls, int n) {
        // i counts only fragments of cls, since the && skips the increment for other classes.
        int i = 0;
        for (Fragment f : ware.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && i++ == n) return f.getView();
        }
        // Thrown when the page has fewer than n + 1 pickers of this class.
        throw new IllegalArgumentException("no " + cls.getSimpleName() + " " + n);
    }

    /** Opens an expandable picker (it takes its first option), then turns its pager to page. */
    void choose(View picker, int pagerId, int page) {
        ((ViewGroup) picker.findViewById(R.id.expand_layout)).getChildAt(0).performClick();
        // Settle after each step so the picker is open before its pager is turned.
        app.settle();
        ((ViewPager) picker.findViewById(pagerId)).setCurrentItem(page);
        app.settle();
    }

    /** Taps these options of a pick-several list. */
    void tap(View picker, int... positions) {
        for (int p : positions) {
            ListRows.row((RecyclerView) picker.findViewById(R.id.recycler_option), p).performClick();
            // Settle after each tap so the price updates before the next one.
            app.settle();
        }
    }

    /**
     * Reads a text view of the ware page, such as the price or the rate.
     */
    String text(int id) {
        return ((TextView) ware.getView().findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, plain or the app's custom one (ToastUtils). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // A custom toast carries its own view with id_content; a plain one does not, so its text
        // is read instead.
        TextView custom = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.id_content);
        return custom != null ? custom.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Throws rather than returning null when no fragment of cls is present.
     */
    private static Fragment first(java.util.List<Fragment> all, Class<? extends Fragment> cls) {
        for (Fragment f : all) if (cls.isInstance(f)) return f;
        throw new IllegalArgumentException("no " + cls.getSimpleName());
    }
}
