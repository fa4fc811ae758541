/*
 * Shows a one-off action sheet menu built from a string array, a cancel title and a click
 * listener, through one shared instance created when the class loads.
 */
package com.alroza.jmall.utils;

import android.content.Context;

import com.alroza.jmall.views.common.ActionSheet;

public class ActionSheetUtils {
    private static ActionSheetUtils instance = new ActionSheetUtils();

    private ActionSheetUtils() {

    }

    public static ActionSheetUtils getInstance() {
        return instance;
    }

    public void showActionSheet(Context context, String[] item, String cancel, ActionSheet.MenuItemClickListener listener) {
        // A fresh sheet is built on every call, so no items or listener carry over between menus,
        // and all setup runs before showMenu.
        ActionSheet actionSheet = new ActionSheet(context);
        actionSheet.setCancelButtonTitle(cancel);
        actionSheet.setItemClickListener(listener);
        actionSheet.addItems(item);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }
}
