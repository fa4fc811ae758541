/*
 * Sends limited-time purchase requests: toggling a wished item, adding a chosen spec to the cart
 * and asking the price of a spec. Each method posts to the base URL from BaseApiData, with the
 * command carried in the JSON body. The first two build that body with JsonUtils; the price call
 * uses the CgiApi builder and fastjson. ProductSpecResult supplies the selected SKU, the edited
 * spec values and the size info.
 */
package com.alroza.jmall.fred.client.api;

import com.alibaba.fastjson.JSON;
import com.alroza.jmall.fred.widget.product.ProductSpecResult;
import com.alroza.jmall.utils.BaseApiData;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.HttpUtils;
import com.alroza.jmall.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 限时购
 */

public class LimitApiUtils extends BaseApiData {


    private static final String ATTENTIONCANCELITEM_URL = "jm_imall_mbrfront/myAttention/cancelitem";
    private static final String WISHLISTADD_URL = "jm_imall_mbrfront/wishlist/add";           //添加收藏
    private static final String ADD_CART_URL = "jm_imall_ordfront/cart/addIntoCart";         //加入购物车
    private static final String GET_PRICE_URL = "jm_imall_prfront/topic/getItemPrice";       //获取规格价格

    /**
     * 添加收藏
     *
     * @param wish
     * @param token
     * @param itemCode
     * @param callBack
     */
    public static void changeWished(boolean wish, String token, String itemCode, HttpCallBack callBack) {
        RequestParams params = new RequestParams(getURL());

        // itemType 1 is added before the branch, so both the add body and the cancel body carry
        // it.
        JsonUtils utils = new JsonUtils().addParams("itemType", 1);
        try {
            if (wish) {
                utils.setCmdAndToken(WISHLISTADD_URL, token)
                        .addParams("itemCode", itemCode);
            } else {
                // Cancelling takes a list, so the single item code is wrapped as a one-element
                // array of objects.
                JSONArray ary = new JSONArray();
                ary.put(new JSONObject().put("itemCode", itemCode));
                utils.setCmdAndToken(ATTENTIONCANCELITEM_URL, token)
                        .addParams("removeList", ary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(utils.build().toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 加入购物车
     * @param token
     * @param qty
     * @param topicId
     * @param productSpecResult
     * @param infoSpuId
     * @param httpBackString
     */
    public static void addCart(String token, int qty, String topicId,
                               ProductSpecResult productSpecResult,
                               String infoSpuId, HttpBackString httpBackString) {
        RequestParams params = new RequestParams(getURL());

        // Both the SKU list, derived from infoSpuId, and the size info come from
        // productSpecResult, so it must not be null.
        JSONObject obj = new JsonUtils().setCmdAndToken(ADD_CART_URL, token)
                .addParams("qty", qty)
                .addParams("topicId", topicId)
                .addParams("cartGroupSkuList", productSpecResult.getSkuAry(infoSpuId))
                .addParams("itemSizeCusInfoDto", productSpecResult.getEditObj()).build();
        params.setBodyContent(obj.toString());
        HttpUtils.PostRequestStr(params, httpBackString);
    }


    /**
     * 获取规格的价格
     * @param infoSpuId
     * @param result
     * @param backString
     */
    public static void getPrice(String infoSpuId, ProductSpecResult result, HttpBackString backString) {
        CgiApi.Builder builder = new CgiApi.Builder().cmd(GET_PRICE_URL)
                .param("skuCode", result.getSkuCode())
                .param("infoSpuId", infoSpuId);
        // Each edited spec maps to one of four keys by its group type, and other types add
        // nothing. If two edits share a type, only the later value remains, since the builder
        // keeps one value per key.
        for (ProductSpecResult.EditSpecInfo editSpecInfo : result.getEditSpecInfos()) {
            switch (editSpecInfo.getSpecGroupType()) {
                case C_LENGTH:
                    builder.param("cLength", editSpecInfo.getEditInfo());
                    break;
                case C_WIDTH:
                    builder.param("cWidth", editSpecInfo.getEditInfo());
                    break;
                case LENGTH:
                    builder.param("length", editSpecInfo.getEditInfo());
                    break;
                case WIDTH:
                    builder.param("width", editSpecInfo.getEditInfo());
                    break;
            }
        }

        RequestParams params = new RequestParams(getURL());
        // The map is serialized with fastjson, so the spec values sit in the nested parameters
        // object beside cmd.
        params.setBodyContent(JSON.toJSONString(builder.build()));
        HttpUtils.PostRequestStr(params, backString);
    }
}
