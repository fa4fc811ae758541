/*
 * Plain bean for one product in the mall list: image address, code, commodityFabulous, name and
 * price, all held as strings, plus the int topicId. Each field has a getter and setter and no
 * validation, so a field stays null until it is set.
 */
package com.alroza.jmall.entities.mall;

/**
 * 爱屋商品列表中的一项
 */
public class CommodityItemModel {

    private String imgUrl;
    private String commodityCode;
    private String commodityFabulous;
    private String commodityName;
    /**
     * The price is kept as text exactly as received, so parse it before comparing or adding
     * prices.
     */
    private String commodityPrice;
    /**
     * topicId is the only numeric field and defaults to 0 when unset.
     */
    private int topicId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCommodityCode() {
        return commodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        this.commodityCode = commodityCode;
    }

    public String getCommodityFabulous() {
        return commodityFabulous;
    }

    public void setCommodityFabulous(String commodityFabulous) {
        this.commodityFabulous = commodityFabulous;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityPrice() {
        return commodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        this.commodityPrice = commodityPrice;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
