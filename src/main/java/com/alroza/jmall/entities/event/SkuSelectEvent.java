/*
 * Bundles a boolean single flag with optional spu id, skuCode, subCode and select values. Only
 * single is required at construction, and every field can be changed through setters afterwards.
 */
package com.alroza.jmall.entities.event;

/**
 * 通过event来手动跳到选择规格的界面做选择
 */

public class SkuSelectEvent {
    // event跳到选择规格的界面第一作用就是触发动作，不管有没有点选规格
    private boolean single;

    private int infoSpuId;

    // 通过brandproduct界面传递过来的skuCode
    private String skuCode;

    /**
     * With this constructor infoSpuId stays 0 and skuCode stays null, so receivers should not rely
     * on them.
     */
    public SkuSelectEvent(boolean single) {
        this.single = single;
    }

    public SkuSelectEvent(boolean single, int infoSpuId, String skuCode) {
        this.single = single;
        this.infoSpuId = infoSpuId;
        this.skuCode = skuCode;
    }

    public int getInfoSpuId() {
        return infoSpuId;
    }

    public void setInfoSpuId(int infoSpuId) {
        this.infoSpuId = infoSpuId;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    /**
     * Neither constructor sets this, so it is null until setSubCode is called.
     */
    private String subCode;

    //是否选中
    private boolean select;

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
