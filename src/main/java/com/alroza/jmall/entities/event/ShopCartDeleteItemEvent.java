/*
 * Holds no state; an instance signals only through its type.
 */
package com.alroza.jmall.entities.event;

public class ShopCartDeleteItemEvent {

    public ShopCartDeleteItemEvent() {

    }
}
