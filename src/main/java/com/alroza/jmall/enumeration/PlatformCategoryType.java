/*
 * Assigns the int codes 1 and 2 to two platforms in a private field.
 */
package com.alroza.jmall.enumeration;

/**
 * 转到哪个平台上
 */
public enum PlatformCategoryType {
    ALROZA_TYPE(1),
    FINDING_TYPE(2);
    private int value;

    private PlatformCategoryType(int value){
        this.value = value;
    }
}
