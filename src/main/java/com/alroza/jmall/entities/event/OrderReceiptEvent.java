/*
 * Event holding one list position for the awaiting-receipt order list.
 */
package com.alroza.jmall.entities.event;

/**
 * 待收货订单列表变更, position 为订单在列表中的位置
 */
public class OrderReceiptEvent {

    private int position;

    public int getPosition() {
        return position;
    }
}
