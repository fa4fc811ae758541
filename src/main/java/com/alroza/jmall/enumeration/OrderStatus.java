/*
 * Maps server order-status codes to constants with Chinese labels, which toString returns;
 * parseStatus looks a constant up by its code.
 */
package com.alroza.jmall.enumeration;

/**
 * 订单状态枚举
 */

public enum OrderStatus{

    WAITING_PAYMENT("20","待付款"),				//待付款
    /**
     * Codes "20" and "120" share the same label.
     */
    WAITING_PAYMENT_PAYMENT("120","待付款"),
    WAITING_DELIVERED_AFTER("50","待发货"),	//待发货
    WAITING_RECEIVED("60","待收货"),//待收货
    SUCCESS("70","交易成功"),
    REFUND("71","申请退款"),			//申请退款
    CLOSE("80","交易关闭"),			//交易关闭
    CANCEL_ALRIGHT("0","已取消"),			//订单取消
    CROWDING("45","众筹中"),
    UN_FINISH("81","未达标");
    private String type;
    private String chinese;
    public String getType() {
        return type;
    }

    @Override
    public String toString(){
        return chinese;
    }

    /**
     * Scans every constant and keeps the last whose code equals str. It returns null when none
     * match, and a null str throws NullPointerException. For example, "45" yields CROWDING.
     */
    public static OrderStatus parseStatus(String str){
        OrderStatus status = null;
        for (OrderStatus orderStatus : OrderStatus.values()) {
            if (str.equals(orderStatus.getType()))
            {
                status = orderStatus;
            }
        }

        return status;
    }

    private OrderStatus(String type, String chinese){
        this.type = type;
        this.chinese = chinese;
    }
}
