/*
 * Numbers four order-management categories 0 to 3, readable through getType.
 */
package com.alroza.jmall.enumeration;

/**
 * 订单管理界面的分类
 */
public enum OrderManageType {
    ALL(0),
    WAITING_PAYMENT(1),
    WAITING_DELIVERY(2),
    ONE_TO_ONE(3)
    ;
    private int type;

    private OrderManageType(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
