/*
 * Plain holder for one page of an order list and its paging values, with no logic: each getter
 * returns what its setter last stored.
 */
package com.alroza.jmall.fred.ui.order;

import java.util.List;

/**
 * 订单列表一页的数据及翻页信息
 */
public class CommonOrderFragmentModel {

    /**
     * Defaults to false, so an instance that was never filled reports no further page.
     */
    private boolean hasNextPage;
    private String flag;
    private String startTime;
    /**
     * Null until set; the setter stores the caller's list itself, not a copy.
     */
    private List<OrderModel> orderModelList;
    private int startPage;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public List<OrderModel> getOrderModelList() {
        return orderModelList;
    }

    public void setOrderModelList(List<OrderModel> orderModelList) {
        this.orderModelList = orderModelList;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }
}
