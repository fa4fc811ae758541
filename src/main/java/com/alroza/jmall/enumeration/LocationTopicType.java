/*
 * Assigns the int codes 1 to 3 to three location types, stored in a private field.
 */
package com.alroza.jmall.enumeration;

/**
 * 首页模块和专场的类型
 */
public enum LocationTopicType {
    HOMEPAGE_TYPE(1),				//首页模块
    HOMEPAGE_TOPIC(2),				//首页专场
    NO_LIMIT(3);				//无限制类型
    private int value;

    private LocationTopicType(int value){
        this.value = value;
    }
}
