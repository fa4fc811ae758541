/*
 * Read-only Serializable view of one order line: status, icon, product name, material, size,
 * price, count, total, provider and order id. It has no setters or constructor, so its fields can
 * only be filled by reflection or deserialization.
 */
package com.alroza.jmall.entities;

import java.io.Serializable;

public class OrderDetail implements Serializable {
    private String orderStatus;
    private String iconUrl;
    private String productName;
    private String material;
    private String size;
    private String price;
    private String count;
    //订单 id
    private Integer orderId;
    //总价
    private String totalPrice;
    //厂家
    private String provider;

    public String getProvider() {
        return provider;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getMaterial() {
        return material;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }

    public String getCount() {
        return count;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    /**
     * Returns an Integer that is null when no id was set; unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getOrderId() {
        return orderId;
    }
}
