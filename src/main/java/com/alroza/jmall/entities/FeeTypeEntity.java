/*
 * Serializable pair of a fee type and its payment amount, both held as Strings with plain getters
 * and setters, so callers parse the amount themselves.
 */
package com.alroza.jmall.entities;

import java.io.Serializable;

public class FeeTypeEntity implements Serializable{

    private String feeType;
    private String payAmount;

    public String getFeeType() {
        return feeType;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

}
