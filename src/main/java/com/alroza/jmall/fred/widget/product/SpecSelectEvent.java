/*
 * Event carrying the selected sku code and its price; create is the only way the fields get set,
 * once, on a new instance.
 */
package com.alroza.jmall.fred.widget.product;

/**
 * 规格选择完成: 选中的 sku 及其价格
 */
public class SpecSelectEvent {

    private String mSkuCode;
    private float mPrice;

    public static SpecSelectEvent create(String skuCode, float price) {
        SpecSelectEvent event = new SpecSelectEvent();
        event.mSkuCode = skuCode;
        event.mPrice = price;
        return event;
    }

    public float getPrice() {
        return mPrice;
    }
}
