/*
 * An empty marker object with no fields; only its type carries meaning.
 */
package com.alroza.jmall.entities.event;

public class PraiseEvent {
    public PraiseEvent(){

    }
}
