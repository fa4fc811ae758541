/*
 * Extends BaseDTO with one public field, data, of generic type T.
 */
package com.alroza.jmall.entities.utils;

/**
 * 通过泛型，这个类可以支持任何的实体类
 */

public class BaseObject<T> extends BaseDTO {
    public T data;
}
