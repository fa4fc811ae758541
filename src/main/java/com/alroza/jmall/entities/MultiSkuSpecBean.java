/*
 * Serializable node of a two-level sku tree: a titled spec holds MultiSkuGroup entries, and each
 * group holds MultiSkuBean items.
 */
package com.alroza.jmall.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 多属性商品的一个规格: 标题及其 sku 分组
 */
public class MultiSkuSpecBean implements Serializable {

    private String title;
    /**
     * The list is null until set, and the getter returns the stored list itself, so edits made
     * through it change this bean.
     */
    private List<MultiSkuGroup> multiGroupList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MultiSkuGroup> getMultiGroupList() {
        return multiGroupList;
    }

    public void setMultiGroupList(List<MultiSkuGroup> multiGroupList) {
        this.multiGroupList = multiGroupList;
    }
}
