package com.alroza.jmall.ware;

import java.io.Serializable;

/**
 * 规格明细 id 组合串 (specDetailIdStr) 对应的 skuCode
 */
public class M_ValueCode implements Serializable {

    /**
     * Key compared with a specDetailIdStr; skuCode is the code for that combination.
     */
    private String assembleStr;
    private String skuCode;

    public String getAssembleStr() {
        return assembleStr;
    }

    public void setAssembleStr(String assembleStr) {
        this.assembleStr = assembleStr;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }
}
