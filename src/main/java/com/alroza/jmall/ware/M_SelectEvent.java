/*
 * EventBus payload carrying the sku bean that a select fragment just picked, un-picked or
 * defaulted to.
 */
package com.alroza.jmall.ware;

public class M_SelectEvent {

    private M_SkuBean skuBean;


    public M_SelectEvent(M_SkuBean skuBean) {
        this.skuBean = skuBean;
    }

    public M_SkuBean getSkuBean() {
        return skuBean;
    }

    public void setSkuBean(M_SkuBean skuBean) {
        this.skuBean = skuBean;
    }
}
