/*
 * Maps the one known layout, the invoice activity layout, between its view tag, its resource id
 * and its binding class, and maps numeric binding ids back to property names. Callers first turn a
 * tag into a layout id with getLayoutId, then pass that id to getDataBinder. An unknown tag gives
 * 0 and an unknown layout gives null.
 */
package android.databinding;

import com.alroza.jmall.R;
import com.alroza.jmall.databinding.ActivityInvoiceBinding;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 15;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        if (layoutId == R.layout.activity_invoice) {
            return ActivityInvoiceBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Returns null for every layout id, so no layout is bound from several root views here.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        // Only this exact tag string matches; any other tag, including null, falls through to 0.
        if ("layout/activity_invoice_0".equals(tag)) {
            return R.layout.activity_invoice;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Ids index straight into sKeys: 0 gives "_all", 11 gives "saveAction", and a negative id
        // or one of 12 and above gives null instead of throwing.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        /**
         * Each name's position in this array is its numeric id, so reordering or inserting a name
         * changes what every later id maps to.
         */
        static String[] sKeys = new String[]{
            "_all", "bankAccount", "distinguishCode", "imgAction", "invoiceCompany", "invoiceTitle",
            "invoiceType", "model", "openedBank", "registerAddress", "registerTel", "saveAction"};
    }
}
