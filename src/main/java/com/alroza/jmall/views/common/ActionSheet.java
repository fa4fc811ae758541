/*
 * Bottom menu dialog built in code: a vertical panel of 48 dp text rows, with the cancel row
 * always kept last. addItems inserts rows above cancel and numbers them from 0 in insertion order.
 * A tap dismisses the dialog and then reports that number to the listener. showMenu shows the
 * dialog and pins its window to the bottom at full width.
 */
package com.alroza.jmall.views.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;

/**
 * 从底部弹出的选项菜单: 一组选项加一个取消按钮; 点选项先关闭菜单再回调选项的序号.
 */
public class ActionSheet extends Dialog {
    private LinearLayout panel;
    private TextView cancel;
    private MenuItemClickListener itemClickListener;

    public ActionSheet(Context context) {
        super(context, R.style.alert_dialog);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Cancel is added first so that later items can be placed ahead of it; it only dismisses
        // and never calls the listener.
        cancel = item(context.getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancel);
        setContentView(panel);
    }

    private TextView item(String title) {
        TextView view = new TextView(getContext());
        // 48 times the density converts dp to px, truncating: density 2.75 gives 132 px.
        int height = (int) (getContext().getResources().getDisplayMetrics().density * 48);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // A 1 px top margin leaves a thin gap above each row.
        params.topMargin = 1;
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setTextSize(16);
        view.setText(title);
        return view;
    }

    public void setCancelButtonTitle(String title) {
        cancel.setText(title);
    }

    // 选项排在取消按钮之前
    public void addItems(String... titles) {
        for (String title : titles) {
            // Computed before the row is inserted, so it equals the cancel row's index: with only
            // cancel present, the first item gets 0 and the next gets 1, even across separate
            // addItems calls.
            final int position = panel.getChildCount() - 1;
            TextView view = item(title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            panel.addView(view, position);
        }
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void showMenu() {
        show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }
}
