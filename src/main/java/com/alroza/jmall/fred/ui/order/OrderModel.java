/*
 * Holds one order from an order list, with its lines, as plain getters and setters and no logic.
 * Each order carries a list of CommodityModel lines, and each line carries a list of SelectGroup
 * entries for its chosen specs, so one order is a three-level tree. Nothing here checks values or
 * keeps fields consistent with each other. Unset references stay null, numbers stay 0 and flags
 * stay false.
 */
package com.alroza.jmall.fred.ui.order;

import java.util.List;

/**
 * 订单列表中的一个订单
 */
public class OrderModel {

    private String orderCode;
    private String orderNo;
    /**
     * Kept as text rather than a number, so no rounding or parsing happens here; any sum or
     * formatting is left to the caller.
     */
    private String totalAmount;
    private String orderStatus;
    private boolean certification;
    private boolean remitConfirm;
    private String orderType;
    private String platform;
    /**
     * Stored separately from commodityModels and never derived from it, so it can differ from that
     * list's size when the two are set independently.
     */
    private int commodityCount;
    private boolean hasRefund;
    /**
     * Null until set; the setter keeps the given list itself, so later changes to that list show
     * through getCommodityModels.
     */
    private List<CommodityModel> commodityModels;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean isCertification() {
        return certification;
    }

    public void setCertification(boolean certification) {
        this.certification = certification;
    }

    public boolean isRemitConfirm() {
        return remitConfirm;
    }

    public void setRemitConfirm(boolean remitConfirm) {
        this.remitConfirm = remitConfirm;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getCommodityCount() {
        return commodityCount;
    }

    public void setCommodityCount(int commodityCount) {
        this.commodityCount = commodityCount;
    }

    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public List<CommodityModel> getCommodityModels() {
        return commodityModels;
    }

    public void setCommodityModels(List<CommodityModel> commodityModels) {
        this.commodityModels = commodityModels;
    }

    /**
     * 订单中的商品
     */
    public static class CommodityModel {

        private boolean commentRecord;
        private String orderLineNo;
        private String imgUrl;
        private String itemCode;
        private int itemCount;
        private String itemName;
        /**
         * A float cannot hold most decimal prices exactly: 19.9f is stored as a nearby binary
         * value, so a product such as itemCount times unitPrice can show extra digits unless it is
         * rounded for display.
         */
        private float unitPrice;
        /**
         * Null until set; each entry is one chosen spec, and the list is shared with the caller
         * the same way as commodityModels.
         */
        private List<SelectGroup> selectGroups;

        public boolean isCommentRecord() {
            return commentRecord;
        }

        public void setCommentRecord(boolean commentRecord) {
            this.commentRecord = commentRecord;
        }

        public String getOrderLineNo() {
            return orderLineNo;
        }

        public void setOrderLineNo(String orderLineNo) {
            this.orderLineNo = orderLineNo;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public float getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(float unitPrice) {
            this.unitPrice = unitPrice;
        }

        public List<SelectGroup> getSelectGroups() {
            return selectGroups;
        }

        public void setSelectGroups(List<SelectGroup> selectGroups) {
            this.selectGroups = selectGroups;
        }
    }

    /**
     * 商品所选规格, pic 为 true 时 value 是 ';' 分隔的图片地址
     */
    public static class SelectGroup {

        private boolean pic;
        private String name;
        /**
         * When pic is true, callers split this on ';': two addresses joined by one ';' give two
         * entries, while an empty value gives one empty entry.
         */
        private String value;

        public boolean isPic() {
            return pic;
        }

        public void setPic(boolean pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
