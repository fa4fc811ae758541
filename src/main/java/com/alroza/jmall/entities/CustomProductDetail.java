package com.alroza.jmall.entities;

/**
 * 定制订单中的商品
 */
public class CustomProductDetail {
}
