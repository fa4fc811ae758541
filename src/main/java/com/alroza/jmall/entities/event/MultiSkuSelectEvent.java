/*
 * Carries one MultiSkuBean given at construction, which setBean can later replace.
 */
package com.alroza.jmall.entities.event;

import com.alroza.jmall.entities.MultiSkuBean;

/**
 * 如果有多个规格则通过此事件来选择SKU
 */
public class MultiSkuSelectEvent {

    /**
     * Stored as given; getBean returns this same reference.
     */
    private MultiSkuBean bean;

    public MultiSkuSelectEvent(MultiSkuBean bean) {
        this.bean = bean;
    }

    public MultiSkuBean getBean() {
        return bean;
    }

    public void setBean(MultiSkuBean bean) {
        this.bean = bean;
    }
}
