/*
 * Turns the product-detail JSON response into a ProductDetailModel with fastjson. One shared
 * controller comes from getInstance and keeps no per-call state, so getProductDetail can be called
 * again with other strings. The method fills the top-level fields first. It then walks
 * selectGroupList, each group's spuList, and each spu's skuList and specList, flattening every SKU
 * and every spec group into two lists that are attached to the model only at the end.
 */
package com.alroza.jmall.fred.ui.product;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.fred.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailController {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static ProductDetailController instance;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * controllers.
     */
    public static synchronized ProductDetailController getInstance() {
        if (instance == null) {
            instance = new ProductDetailController();
        }
        return instance;
    }

    /**
     * 解析商品详情的返回结果，解析失败时返回已填充部分的模型
     *
     * @param returnJson
     * @return
     */
    public ProductDetailModel getProductDetail(String returnJson) {
        // Created before the try so that fields set before a parse error are still returned; the
        // method never returns null.
        ProductDetailModel productDetailModel = new ProductDetailModel();
        try {
            // A null string makes parseObject return null and a malformed one makes it throw;
            // either way the exception lands in the catch below and an empty model is returned.
            JSONObject obj = JSON.parseObject(returnJson);
            // imgUrls is required: if it is absent, getJSONArray returns null, the loop throws,
            // and none of the fields below are set.
            JSONArray imgAry = obj.getJSONArray("imgUrls");
            List<String> imgs = new ArrayList<>();
            for (Object imgO : imgAry) {
                imgs.add(imgO.toString());
            }
            productDetailModel.setProductImgs(imgs);
            productDetailModel.setProductName(obj.getString("itemName"));
            productDetailModel.setProductDescription(obj.getString("itemTitle"));
            // The fastjson ...Value getters give 0, 0 or false for a missing key, so these lines
            // do not fail on absent data.
            productDetailModel.setProductUnitPrice(obj.getFloatValue("unitPrice"));
            productDetailModel.setProductLikedCount(obj.getIntValue("praiseCount"));
            productDetailModel.setProductDescriptionWeb(obj.getString("itemDesc"));
            productDetailModel.setProductProvider(obj.getString("designerNickname"));
            productDetailModel.setProductProviderAvatar(obj.getString("designerAvatarPath"));
            productDetailModel.setWished(obj.getBooleanValue("isWish"));
            productDetailModel.setItemCode(obj.getString("itemCode"));
            List<ProductDetailModel.SpecSku> specSkus = new ArrayList<>();
            List<ProductDetailModel.SpecGroup> specGroups = new ArrayList<>();
            // The spec lists are built locally and stored only after every group has parsed. A
            // failure anywhere in this section leaves infoSpuId, specSkus and specGroups null even
            // though the fields above are filled.
            JSONArray selGroupAry = obj.getJSONArray("selectGroupList");
            String infoSpuId = null;
            for (Object selGroupO : selGroupAry) {
                JSONObject selGroupObj = (JSONObject) selGroupO;
                // Only the first group with a non-blank infoSpuId counts; later groups cannot
                // override it.
                if (StringUtil.isBlankStr(infoSpuId)) {
                    infoSpuId = selGroupObj.getString("infoSpuId");
                }
                JSONArray spuAry = selGroupObj.getJSONArray("spuList");
                for (Object spuO : spuAry) {
                    JSONObject spuObj = (JSONObject) spuO;
                    JSONArray skuAry = spuObj.getJSONArray("skuList");
                    JSONArray specAry = spuObj.getJSONArray("specList");
                    for (Object skuO : skuAry) {
                        JSONObject skuObj = (JSONObject) skuO;
                        String specDetail = skuObj.getString("specDetailIdStr");
                        List<String> specDetailIds = new ArrayList<>();
                        // Splits on '#': for example "12#34" gives the allowed ids ["12", "34"]. A
                        // missing specDetailIdStr makes split throw and abandons the rest of the
                        // spec parse.
                        String[] specDetailIdAry = specDetail.split("#");
                        for (String specDetailId : specDetailIdAry) {
                            specDetailIds.add(specDetailId);
                        }
                        ProductDetailModel.SpecSku specSku = new ProductDetailModel.SpecSku();
                        specSku.setAllowSpec(specDetailIds);
                        specSku.setSkuCode(skuObj.getString("skuCode"));
                        specSku.setPrice(skuObj.getFloatValue("price"));
                        specSkus.add(specSku);
                    }
                    for (Object specO : specAry) {
                        JSONObject specObj = (JSONObject) specO;
                        ProductDetailModel.SpecGroup specGroup = new ProductDetailModel.SpecGroup();
                        specGroup.setSpecGroupName(specObj.getString("specName"));
                        specGroup.setSpecGroupType(ProductDetailModel.SpecGroupType.parse(specObj.getString("specType")));
                        specGroup.setSpecImg(specObj.getString("specPic"));
                        specGroup.setSpecGroupId(specObj.getString("specId"));
                        // Only a valueType of 1 keeps each option's valueName. Any other value,
                        // including a missing key read as 0, leaves every option name empty.
                        int valueType = specObj.getIntValue("valueType");
                        List<ProductDetailModel.Spec> specs = new ArrayList<>();
                        JSONArray specGroupAry = specObj.getJSONArray("groupList");
                        // Options from every entry of groupList are merged into one flat list for
                        // this spec group.
                        for (Object specGroupO : specGroupAry) {
                            JSONObject specGroupObj = (JSONObject) specGroupO;
                            JSONArray specDetailAry = specGroupObj.getJSONArray("detailList");
                            for (Object specDetailO : specDetailAry) {
                                JSONObject specDetailObj = (JSONObject) specDetailO;
                                ProductDetailModel.Spec spec = new ProductDetailModel.Spec();
                                spec.setDisplayMode(specDetailObj.getIntValue("displayMode"));
                                spec.setSpecPicPath(specDetailObj.getString("picFilePath"));
                                spec.setSpecId(specDetailObj.getString("specDetailId"));
                                spec.setSpecName(valueType == 1 ? specDetailObj.getString("valueName") : "");
                                spec.setSpecDescription(specDetailObj.getString("specDescribe"));
                                specs.add(spec);
                            }
                        }
                        specGroup.setSpecList(specs);
                        specGroups.add(specGroup);
                    }
                }
            }
            productDetailModel.setInfoSpuId(infoSpuId);
            productDetailModel.setSpecSkus(specSkus);
            productDetailModel.setSpecGroups(specGroups);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productDetailModel;
    }
}
