package com.alroza.jmall;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** A list's rows as the screen shows them: scrolls the position into view and gives its row. */
public final class ListRows {
    private ListRows() {
    }

    /**
     * scrollToPosition only requests a scroll. The measure and layout at the list's current size
     * bind the row now.
     */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // A position that has no row after layout leaves no holder, and this throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
