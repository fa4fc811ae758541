package com.alroza.jmall.entities;

/**
 * 定制预览图片
 */
public class ImageEntity {
}
