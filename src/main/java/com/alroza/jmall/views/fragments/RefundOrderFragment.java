/*
 * Subclass of OrderAllLoadFragment that copies the arguments OrderAllLoadFragment.newInstance
 * builds for the title 退款售后.
 */
package com.alroza.jmall.views.fragments;

/**
 * 退款售后: 标题为"退款售后"的订单列表, 加载退款订单.
 */
public class RefundOrderFragment extends OrderAllLoadFragment {

    public RefundOrderFragment() {
        setArguments(OrderAllLoadFragment.newInstance("退款售后").getArguments());
    }
}
