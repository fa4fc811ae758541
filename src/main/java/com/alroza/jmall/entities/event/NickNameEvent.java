/*
 * Immutable event carrying the new nickname string to whoever listens for the change.
 */
package com.alroza.jmall.entities.event;

/**
 * 修改后的昵称
 */
public class NickNameEvent {

    private String name;

    public NickNameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
