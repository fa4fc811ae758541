/*
 * Immutable event whose single flag tells listeners whether the check-in succeeded.
 */
package com.alroza.jmall.entities.event;

/**
 * 签到结果
 */
public class SignSuccessEvent {

    private boolean sign;

    public SignSuccessEvent(boolean sign) {
        this.sign = sign;
    }

    public boolean isSign() {
        return sign;
    }
}
