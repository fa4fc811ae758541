/*
 * Event wrapping a list of Hyphenate chat messages that arrived together, handed on as the same
 * list object.
 */
package com.alroza.jmall.entities.event;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 收到的环信消息
 */
public class MessageEvent {

    private List<EMMessage> messages;

    public MessageEvent(List<EMMessage> messages) {
        this.messages = messages;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }
}
