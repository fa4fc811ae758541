package com.alroza.jmall.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

/**
 * function：爱设定平台接口类（baseapi for homepage）
 */
public class ApiDataHomeBase extends BaseApiData {
    /**
     * Eagerly built singleton; getInstance is synchronized although it only returns this field.
     */
    private static ApiDataHomeBase instance = new ApiDataHomeBase();

    /**
     * These path constants are not final, so code inside this class could reassign them.
     */
    private static String HOME_PAGE_BANNER_URL = "jm_imall_basefront/index/info";    // 首页轮播图接口
    private static String HOME_ACTIVITY_LIST_URL = "jm_imall_basefront/popularize/list";    // 首页活动列表接口
    private static String NO_CUSTOM_CATEGORY_LIST_URL = "jm_imall_prfront/topic/getCategoryList";    // 首页无定制集合类型接口
    private static String LABELLIST_URL = "jm_imall_basefront/label/list";//首页标签列表
    private static String MSGLIST_URL = "jm_imall_basefront/msg/list";//首页消息列表接口
    private static final String FLASHLIST_URL = "jm_imall_prfront/flash/list";//闪购商品列表接口
    private static final String FLASHREMIND_URL = "jm_imall_prfront/flash/remind";//闪购提醒接口
    private static final String FLASHUNREMIND_URL = "jm_imall_prfront/flash/unremind";//闪购取消提醒接口
    private static final String AREALIST_URL = "jm_imall_basefront/area/list";//获取省市区县接口
    private static final String SEARCH_PRODUCT_URL = "jm_imall_prfront/solr/items";//搜索商品
    private static final String SEARCH_DESIGNER_URL = "jm_imall_mbrfront/solr/designer";//搜索设计师
    private static final String PAY_MODE_URL = "pay/pay/getGateways";//获取支付方式的接口
    /**
     * One pay path is shared by the Alipay, Baidu and WeChat pay methods below; only the log text
     * differs between them.
     */
    private static final String ALIPAT_URL = "pay/pay/toPay";//支付接口  支付宝 百度 微信共用
    private static final String GET_COIN_COUNT = "jm_imall_mbrfront/coin/getMemberCoinQty";//获取金币数量的接口
    private static final String GETCOINRULE_URL = "jm_imall_prfront/coinRule/getLatestCoinRule";//获取金币计算规则的接口
    private static final String JPUSH_LIST = "jm_imall_basefront/appPush/list";//极光推送列表
   //下单接口
    private static final String CROWDFUNDING_ORDER = "jm_imall_ordfront/topicOrd/crowdfundingOrderSubmit";//下单接口 众筹
    private static final String FLASH_ORDER = "jm_imall_ordfront/topicOrd/flashOrderSubmit";//下单接口  闪购
    private static final String FIND_ORDER = "jm_imall_ordfront/acutionOrder/toBuy";//下单接口  发现
    private static final String CART_ORDER = "jm_imall_ordfront/commonOrd/submit";//下单接口  购物车
    private static final String GENERATE_ORDER = "jm_imall_ordfront/topicOrd/limitedOrderSubmit";//下单接口  限时售卖


    private ApiDataHomeBase() {
        // Empty constructor, not allow to construct this instance
    }

    public static synchronized ApiDataHomeBase getInstance() {
        return instance;
    }

    /**
     * 下单接口  限时购买
     * @param cartMultiSkuList 购物车数据
     * @param coinQty 使用金币数量
     * @param consigneeId 收货人id
     * @param count 购买份数
     * @param couponNo 优惠券编码
     * @param isReceipt 是否开发票
     * @param itemSizeCusInfoDto 定制信息
     * @param receiptId 发票id
     * @param topicId 活动id
     * @param topicType 活动类型
     * @param unitPrice 单价
     * @param useCoin 是否使用金币
     * @param userToken 用户唯一标识
     * @param callBack 回调接口
     */
    public void generateLimitOrder(JSONArray cartMultiSkuList, int coinQty, int consigneeId, int count, String couponNo, int isReceipt, String receiptId, int topicId, int topicType, float unitPrice, boolean useCoin, String userToken,
                                    JSONObject itemSizeCusInfoDto, HttpCallBack callBack){
        // Order methods post to getURL() with no path, so the order path is carried only in the
        // cmd field of the body.
        RequestParams params = new RequestParams(getURL());
        // Field order in the builder does not affect the request, since keys in a JSON object are
        // unordered.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(GENERATE_ORDER, userToken)
                .addParams("cartMultiSkuList", cartMultiSkuList)
                .addParams("coinQty", coinQty)
                .addParams("consigneeId",consigneeId)
                .addParams("count",count)
                .addParams("couponNo",couponNo)
                .addParams("isReceipt",isReceipt)
                .addParams("itemSizeCusInfoDto",itemSizeCusInfoDto)
                .addParams("receiptId",receiptId)
                .addParams("topicId",topicId)
                .addParams("topicType",topicType)
                .addParams("unitPrice",unitPrice)
                .addParams("useCoin",useCoin)
                .build();

        // The whole body, user token included, is written to the log.
        LogUtil.i("去支付  接口  object ： " + bodyContent.toString());
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 下单接口  购物车
     * @param cartLineIds 购买的购物车items
     * @param coinQty 使用金币数量
     * @param consigneeId 收货人id
     * @param couponNo 优惠券编码
     * @param isReceipt 是否开发票
     * @param receiptId 发票id
     * @param useCoin 是否使用金币
     * @param userToken 用户唯一标识
     * @param callBack 回调接口
     */
    public void generateCartOrder(String userToken,JSONArray cartLineIds, int coinQty, int consigneeId, String couponNo, int isReceipt, String receiptId, boolean useCoin, HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        // cartLineIds selects which cart lines are ordered; the JSON array is passed through as it
        // is.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(CART_ORDER, userToken)
                .addParams("cartLineIds", cartLineIds)
                .addParams("coinQty", coinQty)
                .addParams("consigneeId",consigneeId)
                .addParams("couponNo",couponNo)
                .addParams("isReceipt",isReceipt)
                .addParams("receiptId",receiptId)
                .addParams("useCoin",useCoin)
                .build();

        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }



    /**
     * 下单接口  闪购
     * @param answer 答案
     * @param captchaId 答案Id
     * @param cartMultiSkuList 购物车数据
     * @param consigneeId 收货人id
     * @param isReceipt 是否开发票
     * @param receiptTitle 发票抬头
     * @param receiptTitleType 发票抬头类型
     * @param topicId 活动id
     * @param topicType 活动类型
     * @param unitPrice 单价
     * @param token 用户唯一标识
     * @param mHttpCallBackString 回调接口
     */
    public void generateFlashOrder(String answer,int captchaId, JSONArray cartMultiSkuList, int consigneeId, int isReceipt,String receiptTitle,int receiptTitleType,int topicId, int topicType,float unitPrice,String token,HttpCallBack mHttpCallBackString){
        RequestParams params = new RequestParams(getURL());
        // answer and captchaId are sent together; the flash order carries no coin or coupon
        // fields, unlike the cart and limited-time orders.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(FLASH_ORDER, token)
                .addParams("answer", answer)
                .addParams("captchaId", captchaId)
                .addParams("cartMultiSkuList",cartMultiSkuList)
                .addParams("consigneeId",consigneeId)
                .addParams("isReceipt",isReceipt)
                .addParams("receiptTitle",receiptTitle)
                .addParams("receiptTitleType",receiptTitleType)
                .addParams("topicId",topicId)
                .addParams("topicType",topicType)
                .addParams("unitPrice",unitPrice)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, mHttpCallBackString);
    }

    /**
     * 下单接口  众筹
     * @param cartMultiSkuList 购物车数据
     * @param consigneeId 收货人id
     * @param buyQty 购买数量
     * @param isReceipt 是否开发票
     * @param receiptTitle 发票抬头
     * @param receiptTitleType 发票抬头类型
     * @param topicId 活动id
     * @param topicType 活动类型
     * @param unitPrice 单价
     * @param token 用户唯一标识
     * @param mHttpCallBackString 回调接口
     */
    public void generateFundOrder(JSONArray cartMultiSkuList, int consigneeId,int buyQty , int isReceipt,String receiptTitle,int receiptTitleType,int topicId, int topicType,float unitPrice,String token,HttpCallBack mHttpCallBackString){
        RequestParams params = new RequestParams(getURL());
        // buyQty is sent under the key "count", the same key the limited-time order uses for its
        // number of shares.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(CROWDFUNDING_ORDER, token)
                .addParams("cartMultiSkuList",cartMultiSkuList)
                .addParams("consigneeId",consigneeId)
                .addParams("count",buyQty)
                .addParams("isReceipt",isReceipt)
                .addParams("receiptTitle",receiptTitle)
                .addParams("receiptTitleType",receiptTitleType)
                .addParams("topicId",topicId)
                .addParams("topicType",topicType)
                .addParams("unitPrice",unitPrice)
                .build();
        LogUtil.i("去支付  接口  object ： " + bodyContent.toString());

        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, mHttpCallBackString);
    }


    /**
     * 下单接口  发现
     * @param consigneeId 收货人id
     * @param isReceipt 是否开发票
     * @param receiptTitle 发票抬头
     * @param receiptTitleType 发票抬头类型
     * @param topicId 活动id
     * @param unitPrice 单价
     * @param count 购买份数
     * @param skuCode 规格条码
     * @param itemCode 商品编码
     * @param itemName 商品名称
     * @param userToken 用户token
     * @param callBack 回调接口
     */
    public void generateFindOrder(int consigneeId,boolean isReceipt,String receiptTitle,int receiptTitleType,int topicId,String skuCode,float unitPrice,String itemCode,String itemName,int count,String userToken, HttpCallBack callBack){
        // isReceipt is a boolean here, while the other order methods send it as an int.
        RequestParams params = new RequestParams(getURL());
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(FIND_ORDER, userToken)
                .addParams("consigneeId",consigneeId)
                .addParams("isReceipt",isReceipt)
                .addParams("receiptTitle",receiptTitle)
                .addParams("receiptTitleType",receiptTitleType)
                .addParams("topicId",topicId)
                .addParams("unitPrice",unitPrice)
                .addParams("count",count)
                .addParams("itemCode",itemCode)
                .addParams("itemName",itemName)
                .addParams("skuCode",skuCode)
                .build();
        LogUtil.i("发现订单 确认订单  object： " + bodyContent.toString());

        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 获取支付宝支付订单信息
     * @param bizNo 订单号
     * @param bizType 支付类型
     * @param gateway 支付网关
     * @param sourceSystem 来源系统
     * @param totalfee 订单总价
     * @param tradeType 交易类型
     * @param userToken 用户token
     * @param callBack 回调接口
     */
    public void getAliPayOrderInfo(String bizNo,String bizType,String gateway,String sourceSystem,Double totalfee,int tradeType, String userToken ,HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        // totalfee is a boxed Double, so callers may pass null; what addParams does with null is
        // not shown here.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(ALIPAT_URL, userToken)
                .addParams("bizNo",bizNo)
                .addParams("bizType",bizType)
                .addParams("gateway",gateway)
                .addParams("sourceSystem",sourceSystem)
                .addParams("totalfee",totalfee)
                .addParams("tradeType",tradeType)
                .build();

        LogUtil.i("支付宝支付  object : " + bodyContent.toString());
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 获取支付方式的接口
     * @param mHttpCallBackString string 回调接口
     */
    public void getPayMode(String userToken,HttpBackString mHttpCallBackString){
        RequestParams params = new RequestParams(getURL());
        // The type value 2 and the source system "jm_imall" are fixed for every call; only the
        // token varies.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(PAY_MODE_URL, userToken)
                .addParams("type", 2)
                .addParams("sourceSystem","jm_imall")
                .build();
        params.setBodyContent(bodyContent.toString());
        LogUtil.i("PayModeOneActivity" + bodyContent.toString());
        // The reply comes back as a raw string through PostRequestStr, not as a parsed object.
        HttpUtils.PostRequestStr(params, mHttpCallBackString);
    }

    /**
     * 百度支付
     * @param bizNo 订单号
     * @param bizType 支付类型
     * @param gateway 支付网关
     * @param sourceSystem 来源系统
     * @param totalfee 订单总价
     * @param tradeType 交易类型
     * @param userToken 用户token
     * @param callBack 回调接口
     */
    public void getBaiduPayOrderInfo(String bizNo,String bizType,String gateway,String sourceSystem,Double totalfee,int tradeType, String userToken ,HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(ALIPAT_URL, userToken)
                .addParams("bizNo",bizNo)
                .addParams("bizType",bizType)
                .addParams("gateway",gateway)
                .addParams("sourceSystem",sourceSystem)
                .addParams("totalfee",totalfee)
                .addParams("tradeType",tradeType)
                .build();

        LogUtil.i("百度支付  object : " + bodyContent.toString());
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 微信支付
     * @param bizNo 订单号
     * @param bizType 支付类型
     * @param gateway 支付网关
     * @param sourceSystem 来源系统
     * @param totalfee 订单总价
     * @param tradeType 交易类型
     * @param userToken 用户token
     * @param callBack 回调接口
     */
    public void getWxPayOrderInfo(String bizNo,String bizType,String gateway,String sourceSystem,Double totalfee,int tradeType, String userToken ,HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(ALIPAT_URL, userToken)
                .addParams("bizNo",bizNo)
                .addParams("bizType",bizType)
                .addParams("gateway",gateway)
                .addParams("sourceSystem",sourceSystem)
                .addParams("totalfee",totalfee)
                .addParams("tradeType",tradeType)
                .build();

            LogUtil.i("微信支付 object ： " + bodyContent.toString());
            params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }


    /**
     * 获取服务器的当前时间
     * @param mHttpCallBackString  string 回调接口
     */
    public void getServierTime(HttpBackString mHttpCallBackString ){
        // The time request goes to a fixed address with no body, bypassing getURL.
        RequestParams params = new RequestParams("http://api.dev/time");
        HttpUtils.PostRequestStr(params, mHttpCallBackString);
    }

    /**
     * 获取金币的个数
     * @param callBack 回调接口
     */
    public void getCoinCount(String userToken , HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        // The body holds only the cmd and token, with no other parameters.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(GET_COIN_COUNT, userToken)
                .build();

        params.setBodyContent(bodyContent.toString());
        LogUtil.i("getCoinCount params: " + bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 获取省市区县接口
     * @param parentCode   上级区域的code
     * @param mHttpCallBackString string 回调接口
     */
    public void areaListHttp(int parentCode, HttpBackString mHttpCallBackString){
        // Paths that go through getURL with a path, as here, also repeat the same path in cmd.
        RequestParams params = new RequestParams(getURL(AREALIST_URL));
        // Called with a null token, so the area list needs no login.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(AREALIST_URL, null)
                .addParams("parentCode", parentCode)
                .build();
        LogUtil.i("获取省市区县列表接口 object :" + bodyContent.toString());
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequestStr(params, mHttpCallBackString);
    }

    /**
     * 闪购要提醒的接口
     * @param topicId  闪购页面的id  --- 活动ID
     * @param userToken  用户token
     * @param callBack 回调接口
     */
    public void flashRemindHttp(String topicId, String userToken ,HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        // topicId is a String here, while the order methods take it as an int.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(FLASHREMIND_URL, userToken)
                .addParams("topicId", topicId)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 闪购取消提醒接口
     * @param userToken  用户token
     * @param mHttpCallBackString  String 回调接口
     */
    public void flashUnremindHttp(String userToken,int remind ,HttpBackString mHttpCallBackString ){
        RequestParams params = new RequestParams(getURL(FLASHUNREMIND_URL));
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(FLASHUNREMIND_URL, userToken)
                .addParams("id", remind)
                .build();
        LogUtil.i("闪购提醒取消接口 --->> object : " + bodyContent.toString());
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequestStr(params, mHttpCallBackString);
    }
    /**
     * 闪购商品列表接口
     * @param userToken  用户token
     * @param callBack 回调接口
     */
    public void flashListHttp(String userToken  , HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL(FLASHLIST_URL));
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(FLASHLIST_URL, userToken)
                .build();
        LogUtil.i("闪购商品列表接口 --->> object : " + bodyContent.toString());
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 消息列表接口
     * @param userToken   用户token
     * @param callBack  回调接口  请使用 jsonObject
     */
    public void msgListHttp(int pageSize ,  int startPage ,  String userToken,  HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL(MSGLIST_URL));
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(MSGLIST_URL, userToken)
                .addParams("pageSize", pageSize)
                .addParams("startPage", startPage)
                .build();
        LogUtil.i("消息列表接口 --->> object : " + bodyContent.toString());
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }
    /**
     * 标签列表接口
     * @param type   标签类型
     * @param callBack  回调接口  请使用 jsonObject
     */
    public void labelListHttp(String type,  HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL(LABELLIST_URL));
        // A null token is passed, so the label list is not tied to a user.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(LABELLIST_URL, null)
                .addParams("type", type)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 首页活动列表接口
     * @param location 位置
     * @param startPage 起始页
     * @param pageSize 每页数量
     * @param callBack 回调接口
     */
    public void activityListHttp(int startPage, int pageSize,String location, HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL(HOME_ACTIVITY_LIST_URL));
        // The parameter order is startPage first and then pageSize, the reverse of the designer
        // work methods, so check the argument order at each call site.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(HOME_ACTIVITY_LIST_URL, null)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .addParams("location", location)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 首页无定制集合类型接口
     * @param categoryType 集合类型
     * @param orderType 列表显示方式
     * @param callBack 回调接口
     */
    public void noCustomCategoryLisHttp(int categoryType, int orderType, HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        // Sent without a token, so the result is the same for every user.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(NO_CUSTOM_CATEGORY_LIST_URL, null)
                .addParams("categoryType", categoryType)
                .addParams("orderType", orderType)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 首页轮播图接口
     * @param userToken 用户token
     * @param callBack 回调接口
     */
    public void homePageBannerHttp(String userToken, HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        // The token is optional here; callers may pass null when no one is logged in.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(HOME_PAGE_BANNER_URL, userToken)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }







    /**
     * 搜索商品
     * @param sort   排序方式
     * @param startPage   起始页
     * @param pageSize    每页数量
     * @param callBack  回调接口
     */
    public void getSearchListHttp(String sort, int startPage,int pageSize, String searchName, HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        // sort and searchName are sent as given; what an empty search string returns is up to the
        // server.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(SEARCH_PRODUCT_URL, null)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .addParams("search",searchName)
                .addParams("sort",sort)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 搜索设计师
     * @param startPage   起始页
     * @param pageSize    每页数量
     * @param callBack  回调接口
     */
    public void getSearchDesignerHttp(int startPage , int pageSize , String searchName  , HttpCallBack callBack){
        RequestParams params = new RequestParams(getURL());
        // Same as the product search but without a sort field.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(SEARCH_DESIGNER_URL, null)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .addParams("search",searchName)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * 获取金币计算规则
     * @param callBackString 回调接口
     */
    public void getCoinRuleHttp(HttpCallBack callBackString){
        RequestParams params = new RequestParams(getURL());
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(GETCOINRULE_URL, null)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBackString);
    }

    /**
     * 极光推送列表
     * @param time 查询的截至时间
     * @param userToken   用户token
     * @param callBackString 回调
     */
    public void getJpushList(String time, String userToken, HttpCallBack callBackString){
        RequestParams params = new RequestParams(getURL());
        // destinationApp is fixed to "DOONE_C" on every call, and time is passed through as the
        // caller's string without being formatted here.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(JPUSH_LIST, userToken)
                .addParams("destinationApp", "DOONE_C")
                .addParams("time", time)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params, callBackString);
    }
}
