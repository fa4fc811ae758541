/*
 * Carries one M_SkuBean as an event payload; setBean can swap the bean after construction.
 */
package com.alroza.jmall.ware;

/**
 * 推送3d 参数事件
 */

public class M_3DEvent {
    private M_SkuBean bean;

    public M_3DEvent(M_SkuBean bean) {
        this.bean = bean;
    }

    public M_SkuBean getBean() {
        return bean;
    }

    public void setBean(M_SkuBean bean) {
        this.bean = bean;
    }
}
