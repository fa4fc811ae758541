/*
 * Serializable holder for one product style in a group: its id, whether it is required, its
 * quantity in the cart, its title, its list of M_SkuBean specification entries and an
 * M_CommonFragment reference. It holds no logic; each getter and setter reads or writes a single
 * field.
 */
package com.alroza.jmall.ware;

import java.io.Serializable;
import java.util.List;

public class M_SingleWrapper implements Serializable {

    //商品单款的id
    private int infoSpuId;
    //商品是否是必选
    private boolean require;
    //商品在购物中的数量
    private int qty;
    //商品具体规格集合
    private List<M_SkuBean> list;
    private M_CommonFragment fragment;
    //商品名称
    private String title;

    public int getInfoSpuId() {
        return infoSpuId;
    }

    public void setInfoSpuId(int infoSpuId) {
        this.infoSpuId = infoSpuId;
    }

    public boolean isRequire() {
        return require;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /**
     * Returns the stored list itself, so edits made through it change this wrapper's data.
     */
    public List<M_SkuBean> getList() {
        return list;
    }

    public void setList(List<M_SkuBean> list) {
        this.list = list;
    }

    public M_CommonFragment getFragment() {
        return fragment;
    }

    public void setFragment(M_CommonFragment fragment) {
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
