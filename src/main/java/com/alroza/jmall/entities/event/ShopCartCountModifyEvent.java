/*
 * A field-less marker object; only its type carries meaning.
 */
package com.alroza.jmall.entities.event;

public class ShopCartCountModifyEvent {

    public ShopCartCountModifyEvent() {

    }
}
