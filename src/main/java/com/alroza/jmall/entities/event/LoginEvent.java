/*
 * An empty marker object with no state; only its type carries meaning.
 */
package com.alroza.jmall.entities.event;

/**
 * 登录成功后有些页面需要重新刷新，这个类是用来起刷新动作
 */
public class LoginEvent {
    public LoginEvent(){

    }
}
