/*
 * Read-only holder for one custom order as shown in the JSON sample below: item, prices, shipping
 * address, company, tracking number, and payment and closing dates. The class has no constructor
 * or setters, so its private fields can only be filled by reflection, such as a JSON mapper, or by
 * Java deserialization, since it is Serializable. Callers then read the values through the
 * getters.
 */
package com.alroza.jmall.entities;

import java.io.Serializable;

public class CustomOrderDetail implements Serializable {
    /**
     * {
     * "itemCode": "订单里item的code",
     * "firstPrice": "首付金额(分)",
     * "finalPrice": "尾款金额(分)",
     * "orderCode": "订单CODE,和返回json一致",
     * "payFirstDate": "支付首款日期",
     * "closeDate": "订单结束日期",
     * "itemPicPath": "图片相对路径,",
     * "country": "国-用逗号分隔",
     * "zipCode": "邮编",
     * "companyId": "公司ID",
     * "packageNo": "快递单号",
     * "address": "详细地址",
     * "createDate": "下订单日期",
     * "orderStatus": "订单状态:     ,',',5; 等待首付",
     * "name": "收货姓名",
     * "city": "城市",
     * "mobile": "手机",
     * "consigneeAddressId": "修改或增加订单地址id",
     * "province": "省",
     * "itemName": "物品名字",
     * "payFinalDate": "支付尾款时间",
     * "street": "街道",
     * "companyName": "公司名字",
     * "remark": "下单是时的留言"
     * }
     */

    private String itemCode;
    /**
     * The two payment amounts are the only numeric fields; every date, id and status is kept as
     * the raw String received, so callers must parse those themselves.
     */
    private int firstPrice;
    private int finalPrice;
    private String orderCode;
    private String payFirstDate;
    private String closeDate;
    private String itemPicPath;
    /**
     * The whole comma-separated value stays in one String; nothing here splits it.
     */
    private String country;
    private String zipCode;
    private String companyId;
    private String packageNo;
    private String address;
    private String createDate;
    /**
     * Kept as raw status text with no enum or validation, so comparisons must match the server's
     * exact strings.
     */
    private String orderStatus;
    private String name;
    private String city;
    private String mobile;
    private String consigneeAddressId;
    private String province;
    private String itemName;
    private String payFinalDate;
    private String street;
    private String companyName;
    private String remark;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getConsigneeAddressId() {
        return consigneeAddressId;
    }

    public String getCountry() {
        return country;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Returns 0 when the field was never set, because an int cannot hold null, so a missing price
     * reads the same as a zero price.
     */
    public int getFinalPrice() {
        return finalPrice;
    }

    public int getFirstPrice() {
        return firstPrice;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPicPath() {
        return itemPicPath;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public String getPayFinalDate() {
        return payFinalDate;
    }

    public String getPayFirstDate() {
        return payFirstDate;
    }

    public String getProvince() {
        return province;
    }

    public String getRemark() {
        return remark;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }
}
