/*
 * Builds a white, horizontal row of order action buttons whose set depends on an order status and
 * three flags. A caller sets the click handler with operAction and then calls orderStatus, which
 * clears the row and adds an optional spacer view followed by the matching OrderOperItemView
 * buttons. The hasStub flag is shared state: addStub sets it, addItem passes it to each new
 * button, and removeAllViews resets it. Visibility follows content, so the row is GONE while empty
 * and VISIBLE once any view is added.
 */
package com.alroza.jmall.fred.ui.order;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alroza.jmall.enumeration.OrderStatus;
import com.alroza.jmall.utils.DensityUtils;

/**
 * 操作按钮布局
 */
public class OrderOperLayout extends LinearLayout {
    private OrderStatus mOrderStatus;
    private OrderOperItemView.OperAction mOperAction;
    /**
     * True once the spacer has been added during the current render; cleared by removeAllViews.
     */
    private boolean hasStub;

    public OrderOperLayout(Context context) {
        this(context, null);
    }

    public OrderOperLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderOperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(0xffffffff);
        setOrientation(LinearLayout.HORIZONTAL);
        // 10dp converted to pixels, used as padding on all four sides.
        int dp_10 = DensityUtils.dip2px(context, 10);
        setPadding(dp_10, dp_10, dp_10, dp_10);

    }

    /**
     * Returns this for chaining. The action is read as each button is created, so it must be set
     * before orderStatus for the buttons to receive it.
     */
    public OrderOperLayout operAction(OrderOperItemView.OperAction operAction) {
        this.mOperAction = operAction;
        return this;
    }

    public void orderStatus(OrderStatus orderStatus, boolean hasComment, boolean hasRefund, boolean canPay) {
        this.mOrderStatus = orderStatus;
        renderOrderStatus(hasComment, hasRefund, canPay);
    }

    private void renderOrderStatus(boolean hasComment, boolean hasRefund, boolean canPay) {
        // Starts from an empty, GONE row with hasStub false; a status not listed below leaves it
        // that way.
        removeAllViews();
        switch (mOrderStatus) {
            case UN_FINISH:
            case CANCEL_ALRIGHT:
            case CLOSE:
                // The stub goes first so hasStub is already true when each following button is
                // built.
                addStub();
                if (hasRefund) {
                    addItem(OrderOperItemView.OperType.APPLY_REFUND);
                }
                addItem(OrderOperItemView.OperType.DELETE_ORDER);
                break;
            case WAITING_PAYMENT:
                //fallthrough
            case WAITING_PAYMENT_PAYMENT:
                addStub();
                if (hasRefund) {
                    addItem(OrderOperItemView.OperType.APPLY_REFUND);
                }
                addItem(OrderOperItemView.OperType.CANCEL_ORDER);
                if (canPay)
                    addItem(OrderOperItemView.OperType.PAY_ORDER);
                break;
            case WAITING_RECEIVED:
                addStub();
                if (hasRefund) {
                    addItem(OrderOperItemView.OperType.APPLY_REFUND);
                }
                addItem(OrderOperItemView.OperType.VIEW_PROCESS).addItem(OrderOperItemView.OperType.CONFIRM_RECEIVED);
                break;
            // The stub is skipped only when hasComment is false and hasRefund is true; then the
            // row holds four buttons (refund, process, delete, comment) and hasStub stays false.
            // With hasComment true and hasRefund false it is stub, process, delete.
            case SUCCESS:
                if (hasComment || !hasRefund)
                    addStub();
                if (hasRefund) {
                    addItem(OrderOperItemView.OperType.APPLY_REFUND);
                }
                addItem(OrderOperItemView.OperType.VIEW_PROCESS).addItem(OrderOperItemView.OperType.DELETE_ORDER);
                if (!hasComment)
                    addItem(OrderOperItemView.OperType.COMMENT_ORDER);
                break;
        }

    }

    /**
     * True when at least one view, stub or button, is in the row.
     */
    public boolean hasChild() {
        return this.getChildCount() != 0;
    }

    private OrderOperLayout addStub() {
        addView(OrderOperItemView.OrderOperStubView.getInstance(getContext()));
        this.hasStub = true;
        return this;
    }

    private OrderOperLayout addItem(OrderOperItemView.OperType operType) {
        addView(OrderOperItemView.getInstance(getContext(), this.hasStub, operType, mOperAction));
        return this;
    }

    @Override
    public void addView(View child) {
        // addStub and addItem both add through this one-argument overload, so adding any view
        // shows the row.
        setVisibility(VISIBLE);
        super.addView(child);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        hasStub = false;
        setVisibility(GONE);
    }
}
