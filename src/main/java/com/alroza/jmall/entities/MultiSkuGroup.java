/*
 * Serializable wrapper holding one list of MultiSkuBean, the group level between a spec and its
 * skus.
 */
package com.alroza.jmall.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 多属性规格下的一组 sku
 */
public class MultiSkuGroup implements Serializable {

    private List<MultiSkuBean> skuBeanList;

    public List<MultiSkuBean> getSkuBeanList() {
        return skuBeanList;
    }

    public void setSkuBeanList(List<MultiSkuBean> skuBeanList) {
        this.skuBeanList = skuBeanList;
    }
}
