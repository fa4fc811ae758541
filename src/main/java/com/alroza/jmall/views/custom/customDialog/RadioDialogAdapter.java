/*
 * List adapter that draws each string as a RadioButton and tracks a single checked row in index. A
 * click stores the new index, refreshes all rows, then reports the position to
 * OnItemCheckListener.
 */
package com.alroza.jmall.views.custom.customDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.alroza.jmall.R;

/**
 * CustomDialog 单选列表的适配器: index 行为选中项; 点一行即选中它并回调它的序号.
 */
public class RadioDialogAdapter extends BaseAdapter {
    private Context context;
    private String[] items;
    /**
     * Position of the checked row. Any value outside 0..length-1 leaves no row checked.
     */
    private int index;
    private OnItemCheckListener onItemCheckListener;

    public RadioDialogAdapter(Context context, String[] items, int index) {
        this.context = context;
        this.items = items;
        this.index = index;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so the text, checked state and listener are all reset for the
        // new position.
        RadioButton view = (RadioButton) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_radio_dialog, parent, false));
        view.setText(items[position]);
        view.setChecked(position == index);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing index and refreshing redraws every visible row, so only the clicked one
                // stays checked before the listener hears the choice.
                index = position;
                notifyDataSetChanged();
                if (onItemCheckListener != null) {
                    onItemCheckListener.onItemCheckListener(position);
                }
            }
        });
        return view;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        onItemCheckListener = listener;
    }

    public interface OnItemCheckListener {
        void onItemCheckListener(int index);
    }
}
