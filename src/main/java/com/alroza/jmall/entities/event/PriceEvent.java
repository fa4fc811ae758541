/*
 * Event carrying a price as a string, set only in the constructor.
 */
package com.alroza.jmall.entities.event;

/**
 * 选规格后得到的价格
 */
public class PriceEvent {

    private String price;

    public PriceEvent(String price) {
        this.price = price;
    }
}
