/*
 * Extends BaseDTO with a public list field, data, holding elements of type T.
 */
package com.alroza.jmall.entities.utils;

import java.util.List;

/**
 * 带data的{@link BaseDTO}
 * type为这个json数据里面的data的类型
 */
public class BaseArrayObject<T> extends BaseDTO{

    public List<T> data;
}
