/*
 * Sends two catalog requests: a channel's category list, whose reply comes back as a raw string,
 * and a paged commodity list. Both use the gateway address from BaseApiData.getURL and the same
 * JSON body format, where the command is the cmd field. The single instance is created on the
 * first getInstance call.
 */
package com.alroza.jmall.utils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ApiMall {
    private static ApiMall instance;
    /*-------------- 接口地址 --------------------*/
    //获取渠道分类列表接口(不分页)
    public final static String GET_CATEGORY_BY_CHANNELID_URL = "jm_imall_prfront/channelApp/getCategoryByChannelId";
    //(公共模块)商品列表
    public final static String GET_COMMODITY_LIST_URL = "jm_imall_prfront/topic/getItemList";

    /**
     * synchronized so that two threads calling at the same time cannot each create an instance.
     * After the first call, the same object is always returned.
     */
    public static synchronized ApiMall getInstance() {
        if (instance == null) {
            instance = new ApiMall();
        }
        return instance;
    }

    //获取渠道分类列表接口(不分页)
    public void getCrowdFundingList(String channelId,String token, HttpBackString callBack) {
        // The cmd sent is the channel category command, with channelId and token in the body.
        // callBack receives the reply as a raw string.
        RequestParams params = new RequestParams(BaseApiData.getURL());
        JSONObject parmaObject = new JsonUtils()
                .setCmdAndToken(GET_CATEGORY_BY_CHANNELID_URL, token)
                .addParams("channelId", channelId)
                .build();
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    //(公共模块)商品列表
    public void getCommodityList(int startPage, int pageSize, int type, String categoryCode, HttpCallBack httpCallBack){
        // No token is sent. type and categoryCode are sent alongside the page chosen by startPage
        // and pageSize.
        RequestParams params = new RequestParams(BaseApiData.getURL());
        JSONObject parmaObject = new JsonUtils()
                .setCmdAndToken(GET_COMMODITY_LIST_URL, null)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .addParams("type", type)
                .addParams("categoryCode", categoryCode)
                .build();
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequest(params, httpCallBack);
    }
}
