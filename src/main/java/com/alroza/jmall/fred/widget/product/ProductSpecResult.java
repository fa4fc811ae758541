/*
 * Holds the SKU chosen in the spec layout: its code, its price, and the values entered in its edit
 * groups. It turns them into JSON pieces, one array for the SKU list and one object for the edit
 * values.
 */
package com.alroza.jmall.fred.widget.product;

import com.alroza.jmall.fred.ui.product.ProductDetailModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择的商品的信息
 */

public class ProductSpecResult {
    /** 选择的sku信息 **/
    private float price;
    /**
     * Filled from the matched SKU by ProductSpecLayout; the price is that SKU's own price, not the
     * computed door price.
     */
    private String skuCode;

    /** 自定义的信息 **/
    private List<EditSpecInfo> mEditSpecInfos;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public List<EditSpecInfo> getEditSpecInfos() {
        return mEditSpecInfos;
    }

    public void setEditSpecInfos(List<EditSpecInfo> editSpecInfos) {
        mEditSpecInfos = editSpecInfos;
    }

    /**
     * Builds [{infoSpuId, skuList:[{skuCode, index:1}]}]. org.json drops a key given a null value,
     * so cusText does not appear in the output.
     */
    public JSONArray getSkuAry(String infoSpuId) {

        JSONArray skuGroupAry = new JSONArray();
        try {
            JSONObject skuObj = new JSONObject();
            skuObj.put("infoSpuId", infoSpuId);
            JSONArray skuAry = new JSONArray();
            JSONObject skuCodeObj = new JSONObject();
            skuCodeObj.put("skuCode", getSkuCode());
            skuCodeObj.put("index", 1);
            skuCodeObj.put("cusText", null);
            skuAry.put(skuCodeObj);
            skuObj.put("skuList", skuAry);
            skuGroupAry.put(skuObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return skuGroupAry;
    }

    /**
     * Returns null when there are no edit infos. Otherwise each known type writes its value under
     * one key and its groupId under the same key plus "SpecId". Types not listed are skipped, a
     * repeated type overwrites the earlier one, and a null value leaves its key out.
     */
    public JSONObject getEditObj() {
        JSONObject obj = null;
        if (getEditSpecInfos() != null && ! getEditSpecInfos().isEmpty()) {
            obj = new JSONObject();
            try {
                for (EditSpecInfo info : getEditSpecInfos()) {
                    switch (info.getSpecGroupType()) {
                        case C_RIM:
                            obj.put("cRim", info.getEditInfo());
                            obj.put("cRimSpecId", info.getGroupId());
                            break;
                        case C_WIDTH:
                            obj.put("cWidth", info.getEditInfo());
                            obj.put("cWidthSpecId", info.getGroupId());
                            break;
                        case WIDTH:
                            obj.put("width", info.getEditInfo());
                            obj.put("widthSpecId", info.getGroupId());
                            break;
                        case C_LENGTH:
                            obj.put("cLength", info.getEditInfo());
                            obj.put("cLengthSpecId", info.getGroupId());
                            break;
                        case LENGTH:
                            obj.put("length", info.getEditInfo());
                            obj.put("lengthSpecId", info.getGroupId());
                            break;
                        case RIM:
                            obj.put("rim", info.getEditInfo());
                            obj.put("rimSpecId", info.getGroupId());
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    // 自定义的材料组群
    public static class EditSpecInfo {
        /**
         * Identifies the spec group. editInfo holds the text entered for it, and specGroupType
         * chooses the JSON keys it is written under.
         */
        private String groupId;
        private String editInfo;
        private ProductDetailModel.SpecGroupType specGroupType;

        public String getEditInfo() {
            return editInfo;
        }

        public void setEditInfo(String editInfo) {
            this.editInfo = editInfo;
        }

        public ProductDetailModel.SpecGroupType getSpecGroupType() {
            return specGroupType;
        }

        public void setSpecGroupType(ProductDetailModel.SpecGroupType specGroupType) {
            this.specGroupType = specGroupType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
