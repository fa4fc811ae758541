/*
 * Serializable data holder for one spec: type, title, specId, qty and the M_GroupBean groups under
 * it, with plain accessors. Its list holds M_GroupBean objects, which are Serializable too, so the
 * whole tree can be written out together.
 */
package com.alroza.jmall.ware;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选组里的一个规格(步骤): 标题、类型及其下的可选分组
 */
public class M_SpecBean implements Serializable {

    private int type;
    private String title;
    private int specId;
    private int qty;
    /**
     * Starts as an empty ArrayList, so getGroupList is non-null unless setGroupList is given null.
     */
    private List<M_GroupBean> groupList = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public List<M_GroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<M_GroupBean> groupList) {
        this.groupList = groupList;
    }
}
