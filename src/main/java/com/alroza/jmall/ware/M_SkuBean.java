/*
 * Serializable data object for one specification entry of a product: codes, spec id, display type,
 * image, 3D key and value, selection and required flags, cart quantity and id, engraving text and
 * two string maps. It has no logic beyond field access; M_Sku_Item_Adapter reads its type, title
 * and image to build pager pages.
 */
package com.alroza.jmall.ware;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 商品各单款对象
 */
public class M_SkuBean implements Serializable {

    //商品ID
    private String skuCode;
    private String subSkuCode;
    //商品规格id
    private int specId;
    //商品类型
    private int type;
    //商品图片
    private String imgUrl;
    //类型名称
    private String typeKey;
    //规格对应的key
    private String key3d;
    //规格对应的3d值
    private String value3d;
    //title
    private String title;
    //商品是否选中
    private boolean select;
    //商品是否是必选
    private boolean require;
    //商品在购物中的数量
    private int qty;
    //商品在购物表中的id
    private int infoSpuId;
    //展示类型  默认 -1
    private int showType = -1;
    /**
     * Null until setSpecDetailIDs is called; the setter keeps the given array itself, so later
     * writes to that array show here.
     */
    private String[] specDetailIDs;
    /**
     * Both maps start empty rather than null, so their getters return a usable map unless a setter
     * was given null.
     */
    private HashMap<String, String> funcMap = new HashMap<>();
    private HashMap<String, String> value3DMap = new HashMap<>();
    //刻字
    private String carveText;

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getSubSkuCode() {
        return subSkuCode;
    }

    public void setSubSkuCode(String subSkuCode) {
        this.subSkuCode = subSkuCode;
    }

    /**
     * M_Sku_Item_Adapter picks a layout from this value: 1 shows the title as text, 2 an image
     * with the title, and any other value, including the default 0, an image only.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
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

    public int getInfoSpuId() {
        return infoSpuId;
    }

    public void setInfoSpuId(int infoSpuId) {
        this.infoSpuId = infoSpuId;
    }

    public String getKey3d() {
        return key3d;
    }

    public void setKey3d(String key3d) {
        this.key3d = key3d;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getValue3d() {
        return value3d;
    }

    public void setValue3d(String value3d) {
        this.value3d = value3d;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    /**
     * Returns -1 until setShowType is called, since this field starts at -1 while the other ints
     * start at 0.
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String[] getSpecDetailIDs() {
        return specDetailIDs;
    }

    public void setSpecDetailIDs(String[] specDetailIDs) {
        this.specDetailIDs = specDetailIDs;
    }

    /**
     * Returns the live map, so a put through the getter changes this bean's own entries.
     */
    public HashMap<String, String> getFuncMap() {
        return funcMap;
    }

    public void setFuncMap(HashMap<String, String> funcMap) {
        this.funcMap = funcMap;
    }

    public HashMap<String, String> getValue3DMap() {
        return value3DMap;
    }

    public void setValue3DMap(HashMap<String, String> value3DMap) {
        this.value3DMap = value3DMap;
    }

    public String getCarveText() {
        return carveText;
    }

    public void setCarveText(String carveText) {
        this.carveText = carveText;
    }
}
