/*
 * Turns server JSON text into lists of mall models. An array of categories becomes CategoryModel
 * entries, and an object holding a "list" array becomes CommodityItemModel entries. Both parsers
 * share one lazily created instance and keep no state between calls. A parse failure is logged,
 * not thrown, and the caller gets whatever was built up to that point.
 */
package com.alroza.jmall.fred.controller;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.entities.mall.CommodityItemModel;
import com.alroza.jmall.fred.ui.index.entity.MallTab;
import com.alroza.jmall.fred.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MallController {
    private static MallController instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns the cached one.
     */
    public static synchronized MallController getInstance() {
        if (instance == null) {
            instance = new MallController();
        }
        return instance;
    }

    public List<MallTab.CategoryModel> gainCategoryModels(String jsonStr) {
        List<MallTab.CategoryModel> categoryModels = new ArrayList<>();
        // A blank input skips parsing entirely and yields an empty list rather than an error.
        if (!StringUtil.isBlankStr(jsonStr)) {
            try {
                JSONArray categoryAry = JSON.parseArray(jsonStr);
                for (int i = 0; i < categoryAry.size(); i++) {
                    final JSONObject categoryObj = categoryAry.getJSONObject(i);
                    // Each array element becomes one CategoryModel built from its name and code;
                    // an element missing either key passes null for that value.
                    MallTab.CategoryModel categoryModel = new MallTab.CategoryModel(categoryObj.getString("categoryName"),
                            categoryObj.getString("categoryCode"));
                    categoryModels.add(categoryModel);
                }
            } catch (Exception e) {
                Log.e("MallController", e.getMessage());
            }
        }
        return categoryModels;
    }

    public List<CommodityItemModel> gainCommodityItemModels(String jsonStr) {
        List<CommodityItemModel> commodityItemModels = new ArrayList<>();
        // There is no blank check here, so malformed input or an object without a "list" array
        // raises inside the try and leaves the list empty.
        try {
            JSONObject obj = JSON.parseObject(jsonStr);
            JSONArray commodityAry = obj.getJSONArray("list");
            for (int i = 0; i < commodityAry.size(); i++) {
                JSONObject commodityObj = commodityAry.getJSONObject(i);
                CommodityItemModel commodityModel = new CommodityItemModel();
                commodityModel.setImgUrl(commodityObj.getString("picFilePath"));
                commodityModel.setCommodityCode(commodityObj.getString("itemCode"));
                commodityModel.setCommodityFabulous(commodityObj.getString("praiseCount"));
                commodityModel.setCommodityName(commodityObj.getString("itemName"));
                commodityModel.setCommodityPrice(commodityObj.getString("price"));
                // getIntValue gives 0 when topicId is absent, unlike the string fields above,
                // which stay null.
                commodityModel.setTopicId(commodityObj.getIntValue("topicId"));
                commodityItemModels.add(commodityModel);
            }
        } catch (Exception e) {
            Log.e("MallController", e.getMessage());
        }
        return commodityItemModels;
    }
}
