/*
 * Mutable event describing the coupon picked for an order: whether a coupon is used, its number,
 * its kind, and the figures needed to price it. Nothing is set at construction; the sender fills
 * each field through its setter before posting.
 */
package com.alroza.jmall.entities.event;

/**
 * 选中的优惠券
 */
public class CouponEvent {

    private boolean useCoupon;
    private String couponNo;
    // "1" 满减, "2" 折扣
    private String type;
    private double discountAmount;
    /**
     * Unlike the two amounts, the rate is a string, so parse it before calculating with it.
     */
    private String discountRate;
    /**
     * Numeric fields default to 0.0 when the sender leaves them unset.
     */
    private double minAmount;

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }
}
