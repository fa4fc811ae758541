/*
 * Serializable data holder for one group: a title, an image URL, a showType number and a list of
 * M_SkuBean entries, with plain getters and setters.
 */
package com.alroza.jmall.ware;

import java.io.Serializable;
import java.util.List;

/**
 * 规格下的一个分组及其可选项
 */
public class M_GroupBean implements Serializable {

    private String title;
    private String imgUrl;
    private int showType;
    /**
     * Starts null, so callers must set it or check it before iterating.
     */
    private List<M_SkuBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<M_SkuBean> getList() {
        return list;
    }

    public void setList(List<M_SkuBean> list) {
        this.list = list;
    }
}
