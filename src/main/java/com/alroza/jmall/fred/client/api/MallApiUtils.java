/*
 * Builds request maps for the mall channel screens: the categories of a channel and the paged item
 * list of one category. Neither map includes a user token.
 */
package com.alroza.jmall.fred.client.api;

import java.util.Map;

/**
 * 爱屋
 */
public class MallApiUtils {

    private static final String GET_CATEGORY_BY_CHANNELID_URL = "jm_imall_prfront/channelApp/getCategoryByChannelId";  //爱屋一级分类
    public static final String GET_COMMODITY_LIST_URL = "jm_imall_prfront/topic/getItemList";                       //爱屋一级分类下面的商品列表

    /**
     * 根据channelId查询分类
     */
    public static Map<String, Object> getCategoryByChannelIdUrl(String channelId) {
        return new CgiApi.Builder().cmd(GET_CATEGORY_BY_CHANNELID_URL)
                .param("channelId", channelId)
                .build();
    }

    /**
     * 根据一级分类获取商品列表
     */
    public static Map<String, Object> getCommodityListUrl(int startPage, int pageSize,
                                                          String categoryCode) {
        // type is fixed at 1 here, while startPage and pageSize are passed through unchanged from
        // the caller.
        return new CgiApi.Builder().cmd(GET_COMMODITY_LIST_URL)
                .param("startPage", startPage)
                .param("pageSize", pageSize)
                .param("type", 1)
                .param("categoryCode", categoryCode)
                .build();
    }
}
