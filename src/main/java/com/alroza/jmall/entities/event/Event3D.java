package com.alroza.jmall.entities.event;

/**
 * 开始渲染 3D
 */
public class Event3D {
}
