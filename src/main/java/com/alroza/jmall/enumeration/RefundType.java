/*
 * Maps three refund reasons to the string codes "1" to "3", returned by value().
 */
package com.alroza.jmall.enumeration;

public enum RefundType {

    CANCEL("1"),				//订单取消
    REJECTED("2"),				//售后驳回
    FUNDING("3"); //众筹退款
    private String mValue;
    private RefundType(String orderType) {
        this.mValue = orderType;
    }

    public String value()
    {
        return this.mValue;
    }
}
