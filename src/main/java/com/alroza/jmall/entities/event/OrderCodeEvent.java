/*
 * Immutable event pairing an order number with its order type after a WeChat payment; both values
 * are fixed in the constructor.
 */
package com.alroza.jmall.entities.event;

/**
 * 微信支付的订单号及订单类型
 */
public class OrderCodeEvent {

    private String orderCode;

    private int orderType;

    public OrderCodeEvent(String orderCode, int orderType) {
        this.orderCode = orderCode;
        this.orderType = orderType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderType() {
        return orderType;
    }
}
