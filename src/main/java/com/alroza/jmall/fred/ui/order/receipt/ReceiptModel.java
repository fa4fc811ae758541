/*
 * Plain mutable holder for invoice data passed between the receipt fragments. Title and
 * identification code apply to every invoice; the register address, phone, opening bank, account
 * and image URL travel through the arguments only for the special type. invoiceType selects the
 * fragment in BaseReceiptFragment.create.
 */
package com.alroza.jmall.fred.ui.order.receipt;

/**
 * 发票信息，包含普通发票与专用发票
 */
public class ReceiptModel {
    private String invoiceTitle; //发票抬头
    private String distinguishCode; //识别码

    private String registerAddress; //注册地址
    private String registerTel; //注册电话
    private String openedBank; //开户行
    private String bankAccount; //银行账户
    /**
     * Loaded into an ImageView by SpecialReceiptFragment.
     */
    private String imgUrl; //图片链接

    /**
     * Holds one of the constants below; a new model has 0, which equals NONE_RECEIPT_TYPE.
     */
    private int invoiceType;

    /**
     * BaseReceiptFragment.create maps only these three values to a fragment and returns null for
     * any other.
     */
    public static final int NONE_RECEIPT_TYPE = 0;  //没有发票
    public static final int NORMAL_RECEIPT_TYPE = 3; //普通发票类型
    public static final int SPECIAL_RECEIPT_TYPE = 4; //专用发票类型

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getDistinguishCode() {
        return distinguishCode;
    }

    public void setDistinguishCode(String distinguishCode) {
        this.distinguishCode = distinguishCode;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public String getRegisterTel() {
        return registerTel;
    }

    public void setRegisterTel(String registerTel) {
        this.registerTel = registerTel;
    }

    public String getOpenedBank() {
        return openedBank;
    }

    public void setOpenedBank(String openedBank) {
        this.openedBank = openedBank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }
}
