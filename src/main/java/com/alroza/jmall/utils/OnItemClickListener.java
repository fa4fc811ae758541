/*
 * Callback for a click on an item view, giving the clicked view and its position.
 */
package com.alroza.jmall.utils;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View v, int pos);
}
