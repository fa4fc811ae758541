/*
 * Provides a styled text button for one order action, plus an empty spacer view used to lay out a
 * row of such buttons. getInstance sets the layout, then the type (text and color), then wires
 * clicks. Clicks are debounced, mapped to the button's OperType and passed to the given
 * OperAction. OperType pairs each action with the string resource shown on its button.
 */
package com.alroza.jmall.fred.ui.order;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.utils.OperationUtils;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.views.custom.PingFangTextView;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Description : 订单操作
 */
public class OrderOperItemView extends PingFangTextView {
    private OperType mOperType;


    public static OrderOperItemView getInstance(Context context, boolean hasStub, OperType operType, OperAction operAction) {
        return new OrderOperItemView(context, hasStub)
                .operType(operType)
                .onOperAction(operAction);
    }

    public OrderOperItemView(Context context, boolean hasStub) {
        super(context);
        initView(hasStub);
    }

    /**
     * Padding is 5dp on each side and the end margin is 10dp, both converted to pixels. When a
     * stub is present the button gets weight 0 and the stub takes the spare width. Without one,
     * the buttons share the row at weight 1 each.
     */
    private void initView(boolean hasStub) {
        int dp_5 = DensityUtils.dip2px(getContext(), 5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                hasStub ? 0 : 1);
        lp.setMarginEnd(dp_5 * 2);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setPaddingRelative(dp_5, 0, dp_5, 0);
        setTextSize(14);
        // Every button starts in the normal style; operType may switch it to red afterwards.
        normal();
    }


    private OrderOperItemView red() {
        setBackgroundResource(R.drawable.order_btn_red);
        setTextColor(Color.WHITE);
        return this;
    }

    private OrderOperItemView normal() {
        setBackgroundResource(R.drawable.order_btn_common);
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_f3b337));
        return this;
    }

    /**
     * With a null action no click handling is attached, so taps do nothing.
     */
    public OrderOperItemView onOperAction(OperAction onOperAction) {
        if (onOperAction != null) {
            RxView.clicks(this)
                    .compose(OperationUtils.debounceClick())
                    .map(new Func1<Void, OperType>() {
                        @Override
                        public OperType call(Void aVoid) {
                            // Reads the type at click time, so each emitted click carries whatever
                            // type was last set on the button.
                            return mOperType;
                        }
                    })
                    .subscribe(onOperAction);
        }
        return this;
    }


    private OrderOperItemView operType(OperType operType) {
        mOperType = operType;
        this.setText(operType.operTextRes);
        // Only CONFIRM_RECEIVED and PAY_ORDER use the red style. Every other action keeps the
        // normal style.
        switch (operType) {
            case CANCEL_ORDER:
            case APPLY_REFUND:
            case DELETE_ORDER:
            case COMMENT_ORDER:
            case VIEW_PROCESS:
                normal();
                break;
            case CONFIRM_RECEIVED:
            case PAY_ORDER:
                red();
                break;
        }
        return this;
    }



    /**
     * Blank view with weight 1 and full height that pushes the buttons in the same row aside.
     */
    public static class OrderOperStubView extends View {
        public OrderOperStubView(Context context) {
            super(context);
            setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        public static OrderOperStubView getInstance(Context context) {
            return new OrderOperStubView(context);
        }
    }

    /**
     * Receives the OperType of each debounced click.
     */
    public interface OperAction extends Action1<OperType> {
    }

    /**
     * Each action's string resource becomes its button text through operType.
     */
    public enum OperType {
        CANCEL_ORDER(R.string.cancel_order),
        PAY_ORDER(R.string.pay_order),
        VIEW_PROCESS(R.string.see_process),
        CONFIRM_RECEIVED(R.string.receiver_order),
        DELETE_ORDER(R.string.delete_order),
        COMMENT_ORDER(R.string.comment),
        APPLY_REFUND(R.string.apply_refund);
        @StringRes
        private int operTextRes;

        OperType(int operTextRes) {
            this.operTextRes = operTextRes;
        }

        public int getOperTextRes() {
            return operTextRes;
        }
    }
}
