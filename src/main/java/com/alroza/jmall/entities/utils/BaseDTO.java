package com.alroza.jmall.entities.utils;

/**
 * 接口数据实体的基类
 */
public class BaseDTO {
}
