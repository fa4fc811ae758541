/*
 * Lets the user reorder the selected specs by dragging in any of four directions, swapping entries
 * in the adapter's sku list as the dragged item passes them. onMove records the dragged bean in
 * moved, and clearView, which runs when the gesture ends, posts one M_SelectEvent for it and
 * clears the field. Listeners therefore get a single event per drag rather than one per swap. The
 * RecyclerView's adapter must be an M_MultiSelectAdapter.
 */
package com.alroza.jmall.decoration;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.alroza.jmall.ware.M_MultiSelectAdapter;
import com.alroza.jmall.ware.M_SelectEvent;
import com.alroza.jmall.ware.M_SkuBean;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 已选规格的拖动排序: 拖动时交换列表中的顺序, 松手后发送选择事件(重新取价、重绘已选图标)
 */
public class DragCallback extends ItemTouchHelper.Callback {
    /**
     * The bean being dragged; it is non-null only between a move and the end of that drag.
     */
    private M_SkuBean moved;

    /**
     * The context is not kept.
     */
    public DragCallback(Context context) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe flags are 0, so swiping is off and onSwiped is never reached.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        M_MultiSelectAdapter adapter = (M_MultiSelectAdapter) recyclerView.getAdapter();
        List<M_SkuBean> list = adapter.getSkuList();
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        moved = list.get(from);
        // The data list is swapped before notifyItemMoved so that the adapter's order matches what
        // the animation shows.
        Collections.swap(list, from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A press and release with no move leaves moved null, so no event is posted.
        if (moved != null) {
            EventBus.getDefault().post(new M_SelectEvent(moved));
            moved = null;
        }
    }
}
