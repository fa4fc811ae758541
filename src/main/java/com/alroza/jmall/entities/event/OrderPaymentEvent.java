/*
 * Immutable event holding one list position, fixed at construction, for receivers of the
 * pending-payment list.
 */
package com.alroza.jmall.entities.event;

/**
 * 待付款订单列表变更, position 为订单在列表中的位置
 */
public class OrderPaymentEvent {

    private int position;

    public OrderPaymentEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
