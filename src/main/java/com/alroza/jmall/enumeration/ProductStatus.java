/*
 * Gives three product states the int codes 0 to 2, read through getValue.
 */
package com.alroza.jmall.enumeration;

/**
 * 众筹状态枚举
 */
public enum ProductStatus {
    NOT_START(0),				//未开始(即将上线)
    ONLINE(1),				//进行中
    OFFLINE(2);				//结束等待确认(既付尾款)
    private int mValue;
    private ProductStatus(int mValue) {
        this.mValue = mValue;
    }

    public int getValue() {
        return mValue;
    }
}
