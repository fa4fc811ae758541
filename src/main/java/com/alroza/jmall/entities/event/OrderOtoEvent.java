/*
 * Carries a single int set at construction; receivers must test for -110 before treating it as an
 * index.
 */
package com.alroza.jmall.entities.event;

/**
 * 定制订单列表: 删除该位置的订单, 或 -110 时刷新列表
 */
public class OrderOtoEvent {

    private int position;

    public OrderOtoEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
