/*
 * Carries one flag telling whether there is data to show, set at construction and changeable
 * through setHasData.
 */
package com.alroza.jmall.entities.event;

/**
 * 通知OrderFragment是否有数据显示
 */
public class OrderDisplayEvent {
    private boolean hasData;

    public OrderDisplayEvent(boolean hasData){
        this.hasData = hasData;
    }

    public void setHasData(boolean isHas){
        hasData = isHas;
    }

    public boolean getHasData(){
        return hasData;
    }

}
