/*
 * Event for the chosen invoice. type and title are fixed at construction, while company stays null
 * unless setCompany is called.
 */
package com.alroza.jmall.entities.event;

/**
 * 发票类型(0 不开, 1 个人, 2 公司)及抬头, 公司发票带公司名称
 */
public class InvoiceEvent {

    private int type;
    private String title;
    private String company;

    public InvoiceEvent(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
