/*
 * Immutable event holding a single image path, set once in the constructor.
 */
package com.alroza.jmall.entities.event;

/**
 * 查看大图时删除的图片路径
 */
public class DeleteEvent {

    private String path;

    public DeleteEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
