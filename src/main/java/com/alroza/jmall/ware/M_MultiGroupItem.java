/*
 * Serializable value holder for one multi-spec group: an int id, a required flag, a quantity, a
 * spec length, and three collections (spec beans and fragments, each keyed by int, plus a
 * value-code list). Getters hand out the live collections and setters replace the references, so
 * callers share state with this object.
 */
package com.alroza.jmall.ware;

import android.util.ArrayMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_MultiGroupItem implements Serializable{

    int infoSpuId;
    boolean require;
    int qty;
    int specLength;

    /**
     * Keyed by a caller-chosen int id, and starts empty so addSpecBean works without a prior
     * setSpecMap.
     */
    ArrayMap<Integer,M_SpecBean> specMap = new ArrayMap<>();
    private ArrayMap<Integer,M_CommonFragment> fragmentMap = new ArrayMap<>();

    List<M_ValueCode> valueList = new ArrayList<>();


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

    public int getSpecLength() {
        return specLength;
    }

    public void setSpecLength(int specLength) {
        this.specLength = specLength;
    }

    public ArrayMap<Integer, M_SpecBean> getSpecMap() {
        return specMap;
    }

    public void setSpecMap(ArrayMap<Integer, M_SpecBean> specMap) {
        this.specMap = specMap;
    }

    /**
     * ArrayMap.put replaces any bean already stored under the same id.
     */
    public void addSpecBean(int id,M_SpecBean specBean){
        this.specMap.put(id,specBean);
    }

    public List<M_ValueCode> getValueList() {
        return valueList;
    }

    public void setValueList(List<M_ValueCode> valueList) {
        this.valueList = valueList;
    }

    public ArrayMap<Integer, M_CommonFragment> getFragmentMap() {
        return fragmentMap;
    }

    public void setFragmentMap(ArrayMap<Integer, M_CommonFragment> fragmentMap) {
        this.fragmentMap = fragmentMap;
    }
}
