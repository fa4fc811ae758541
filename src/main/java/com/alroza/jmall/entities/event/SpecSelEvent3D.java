/*
 * Carries one M_SkuBean given at construction, readable through getBean and replaceable through
 * setBean.
 */
package com.alroza.jmall.entities.event;

import com.alroza.jmall.ware.M_SkuBean;

/**
 * 多个产品规格弹出框"选择"之后
 */
public class SpecSelEvent3D {
    private M_SkuBean bean;

    public SpecSelEvent3D(M_SkuBean b){
        bean = b;
    }

    public M_SkuBean getBean() {
        return bean;
    }

    public void setBean(M_SkuBean bean) {
        this.bean = bean;
    }
}
