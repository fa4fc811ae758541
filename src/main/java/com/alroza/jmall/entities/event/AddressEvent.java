/*
 * Wraps a single string, fixed at construction and read back through getEvent.
 */
package com.alroza.jmall.entities.event;

/**
 * 地址list的event
 */
public class AddressEvent {
    private String event;

    public AddressEvent(String mName){
        event = mName;
    }

    public String getEvent() {
        return event;
    }





}
