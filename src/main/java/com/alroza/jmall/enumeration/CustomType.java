/*
 * Maps two custom types to the ints 1 and 2, stored in a private field.
 */
package com.alroza.jmall.enumeration;

/**
 * 定制类型 限制和无限制
 */
public enum CustomType {
    LIMIT_TYPE(1),				//限制类型
    NO_LIMIT_TYPE(2);				//无限制类型
    private int value;

    private CustomType(int value){
        this.value = value;
    }
}
