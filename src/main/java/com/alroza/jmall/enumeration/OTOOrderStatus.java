/*
 * Pairs each custom-order stage with a string code and a Chinese display label. Codes run from
 * "10" to "130", and several codes share one label.
 */
package com.alroza.jmall.enumeration;

/**
 * PC端定制出来的订单状态
 */

public enum OTOOrderStatus {
    WAITING_FRONT_MONEY("10", "待付定金"),
    DESIGNING_20("20", "设计中"),
    WAITING_CONFIRM_DRAFT("30", "等待确认手稿"),
    /**
     * Shares its designing label with codes 20, 40 and 50, so a label cannot be mapped back to a
     * single constant.
     */
    WAITING_ADMIN_CONFIRM("35", "设计中"),
    DESIGNING_40("40", "设计中"),
    DESIGNING_50("50", "设计中"),
    WAITING_CONFIRM_EFFECT("60", "等待确认效果图"),
    DESIGNED_END_70("70", "设计完成"),
    DESIGNED_END_80("80", "设计完成"),
    IN_PROCESSING_85("85", "加工中"),
    IN_PROCESSING_90("90", "加工中"),
    PROCESSED_END("100", "加工完成"),
    WAITING_RECEIVED("110", "待收货"),
    CUSTOM_SUCCESS("120", "定制完成"),
    CUSTOM_CLOSED("130", "交易关闭")
    ;
    private String value;
    private String status;

    OTOOrderStatus(String value, String status){
        this.value = value;
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    /**
     * These setters change fields on a shared enum constant, so a change is seen everywhere that
     * constant is used.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
