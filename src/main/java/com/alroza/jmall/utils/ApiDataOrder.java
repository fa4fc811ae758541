/*
 * Builds and sends the app's order HTTP requests: one-to-one custom orders, regular order lists
 * and details, refunds, comments, post-payment pages and order address and invoice edits. Each
 * request method takes the same path: it creates RequestParams from getURL, builds a JSON body
 * with JsonUtils whose command is the endpoint path and which carries the user token and the
 * method's arguments, usually logs that body, sets its text as the request body and posts it.
 * Methods taking an HttpCallBack post with HttpUtils.PostRequest, and methods taking an
 * HttpBackString use PostRequestStr. No request keeps state between calls, so callers can make any
 * calls in any order through the one shared instance.
 */
package com.alroza.jmall.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

/**
 * 订单接口
 */

public class ApiDataOrder extends BaseApiData {

    /**
     * Created once when the class loads, so getInstance never returns null and needs no lazy
     * setup.
     */
    private static ApiDataOrder mInstance = new ApiDataOrder();

    /**
     * Private, so the field above holds the only instance and callers must go through getInstance.
     */
    private ApiDataOrder() {
    }

    /**
     * The lock covers only reading a field that is already set, so callers on any thread get the
     * same object.
     */
    public synchronized static ApiDataOrder getInstance() {
        return mInstance;
    }

    /**
     * Each endpoint path is used twice, as the getURL argument and as the command in
     * setCmdAndToken, so changing a constant changes both the address and the command.
     */
    private static final String LIST_URL = "jm_imall_ordfront/obo/list";

    /**
     * Requests one page of one-to-one orders; pageSize and startPage are sent as given with no
     * range check, so zero or negative values reach the server unchanged.
     */
    public void getCustomOrderList(String userToken, int pageSize, int startPage, HttpCallBack callback) {
        RequestParams params = new RequestParams(getURL(LIST_URL));
        // The token and command go in first, then each field; the chain ends in build, which
        // yields the JSONObject sent as the body.
        JSONObject object = new JsonUtils().setCmdAndToken(LIST_URL, userToken)
                .addParams("pageSize", pageSize)
                .addParams("startPage", startPage)
                .build();

        // The body is logged before it is sent, so the log shows the same text that setBodyContent
        // receives.
        LogUtil.i("获取一对一订单列表 --->> object : " + object.toString());

        // The parameters travel as raw JSON text in the body rather than as query or form fields.
        params.setBodyContent(object.toString());
        // The method returns nothing, and any response or failure reaches the caller only through
        // callback.
        HttpUtils.PostRequest(params, callback);
    }

    private static final String FILES_URL = "jm_imall_ordfront/obo/files";

    /**
     * fileCategory selects which kind of file the server returns for the order, and it is passed
     * as a string without checks.
     */
    public void getFiles(String userToken, String orderNo, String fileCategory, HttpCallBack callback) {
        RequestParams params = new RequestParams(getURL(FILES_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(FILES_URL, userToken)
                .addParams("orderNo", orderNo)
                .addParams("fileCategory", fileCategory)
                .build();

        LogUtil.i("查看手稿或渲染图 接口 object ： " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callback);
    }

    private static final String DELETE_URL = "jm_imall_ordfront/obo/delete";

    /**
     * Deletes a one-to-one order by orderNo and, unlike most methods here, does not log its body.
     */
    public void otoDeleteHttp(String userToken, String orderNo, HttpCallBack callback) {
        RequestParams params = new RequestParams(getURL(DELETE_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(DELETE_URL, userToken)
                .addParams("orderNo", orderNo)
                .build();

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callback);
    }

    private static final String STATUS_URL = "jm_imall_ordfront/obo/status";

    /**
     * option names the status change to apply, and remark goes with it; a null remark is passed
     * straight to addParams.
     */
    public void statusModifyHttp(String userToken, String option, String orderNo, String remark, HttpCallBack callback) {

        RequestParams params = new RequestParams(getURL(STATUS_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(STATUS_URL, userToken)
                .addParams("option", option)
                .addParams("orderNo", orderNo)
                .addParams("remark", remark)
                .build();

        LogUtil.i("一对一 状态变更  确认手稿、渲染图等  object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callback);
    }

    private static final String FEE_URL = "jm_imall_ordfront/obo/fee";

    /**
     * payAmount is a double, so rounding from a caller's floating-point maths is sent as it is;
     * for example 0.1 + 0.2 gives 0.30000000000000004 before it reaches addParams.
     */
    public void payFeeHttp(String userToken, String feeType, String orderNo, double payAmount, HttpCallBack callback) {

        RequestParams params = new RequestParams(getURL(FEE_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(FEE_URL, userToken)
                .addParams("feeType", feeType)
                .addParams("orderNo", orderNo)
                .addParams("payAmount", payAmount)
                .build();

        LogUtil.i("支付定金 object ：" + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callback);
    }

    private static final String PROGRESS_URL = "jm_imall_ordfront/obo/progress";

    /**
     * Gets the progress of a one-to-one order; the only field besides the command and token is
     * orderNo, and the body is not logged.
     */
    public void progress(String userToken, String orderNo, HttpCallBack callback) {
        RequestParams params = new RequestParams(getURL(PROGRESS_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(PROGRESS_URL, userToken)
                .addParams("orderNo", orderNo)
                .build();

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callback);
    }

    // 一对一订单详情
    private static final String DETAIL_URL = "jm_imall_ordfront/obo/detail";


    /**
     * Has the same shape as orderDetailHttp but uses the one-to-one detail path and takes
     * userToken first, so callers must watch the order of these two String arguments.
     */
    public void detailHttp(String userToken, String orderNo, HttpCallBack callback) {

        RequestParams params = new RequestParams(getURL(DETAIL_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(DETAIL_URL, userToken)
                .addParams("orderNo", orderNo)
                .build();

        LogUtil.i("一对一订单详情 接口参数  ------->>>  " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callback);
    }

    /**
     * ORDERSTATUSLIST_URL    <p>
     * 订单列表  全部/待收货/待发货
     */
    private static final String ORDERSTATUSLIST_URL = "jm_imall_ordfront/order/findOrderByStatusList";

    /**
     * Both overloads build the same body for the same path; only the callback type decides whether
     * PostRequest or PostRequestStr handles the response.
     */
    public void orderStatusListHttp(String orderStatus, int startPage, int pageSize, String userToken,
                                    HttpCallBack callBack) {
        RequestParams params = new RequestParams(getURL(ORDERSTATUSLIST_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(ORDERSTATUSLIST_URL, userToken)
                .addParams("orderStatus", orderStatus)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .build();

        LogUtil.i("订单列表-全部/待收货/待发货 --->> object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * Keep this body in step with the overload above whenever its fields change.
     */
    public void orderStatusListHttp(String orderStatus, int startPage, int pageSize, String userToken,
                                    HttpBackString callBack) {
        RequestParams params = new RequestParams(getURL(ORDERSTATUSLIST_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(ORDERSTATUSLIST_URL, userToken)
                .addParams("orderStatus", orderStatus)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .build();

        LogUtil.i("订单列表-全部/待收货/待发货 --->> object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    /**
     * 申请退款订单列表
     */
    private static final String ORDERREFUND_URL = "jm_imall_ordfront/order/appRefundOrderList";

    /**
     * Lists orders with refund requests page by page; unlike the status list, no orderStatus is
     * sent, only startPage and pageSize.
     */
    public void orderRefundListHttp(
            int startPage, int pageSize, String userToken, HttpBackString callBack) {
        RequestParams params = new RequestParams(getURL(ORDERREFUND_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(ORDERREFUND_URL, userToken)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .build();

        LogUtil.i("订单列表-全部/待收货/待发货 --->> object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    private static final String QUERYORDERBYTIME_URL = "jm_imall_ordfront/order/queryOrderByTime";

    /**
     * Pages by time instead of page number: startTime marks where the page begins, and flag goes
     * along with pageSize.
     */
    public void orderListByTimeHttp(String startTime, int pageSize, String flag, String userToken,
                                    HttpBackString callBack) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both become sa; for
        // example a null flag is sent as sa, while a single space is kept because its length is 1.
        flag = !(TextUtils.isEmpty(flag)) ? flag : "sa";
        RequestParams params = new RequestParams(getURL(QUERYORDERBYTIME_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(QUERYORDERBYTIME_URL, userToken)
                .addParams("startTime", startTime)
                .addParams("pageSize", pageSize)
                .addParams("flag", flag)
                .build();

        LogUtil.i("订单列表-全部/待收货/待发货 --->> object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    /**
     * OBLIGATIONORDERLIST_URL    <p>
     * 订单列表  待付款
     */
    private static final String OBLIGATIONORDERLIST_URL = "jm_imall_ordfront/order/obligationOrderList";

    /**
     * Lists orders waiting for payment; it takes startPage before pageSize, like the other list
     * calls here except getCustomOrderList.
     */
    public void obligationOrderListHttp(
            int startPage, int pageSize, String userToken, HttpBackString callBack) {
        RequestParams params = new RequestParams(getURL(OBLIGATIONORDERLIST_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(OBLIGATIONORDERLIST_URL, userToken)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .build();

        LogUtil.i("订单列表-待付款 --->> object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    /**
     * ORDERDETAIL_URL    <p>
     * 订单详情
     */
    private static final String ORDERDETAIL_URL = "jm_imall_ordfront/order/detail";

    /***
     * 订单详情-交易关闭/交易成功/已付款/代发货/已发货/申请退款
     * @param orderNo
     * @param userToken
     * @param callBack
     */
    public void orderDetailHttp(String orderNo, String userToken, HttpCallBack callBack) {
        // Here orderNo comes before userToken, the reverse of detailHttp, so swapped String
        // arguments would compile but send the token as the order number.
        RequestParams params = new RequestParams(getURL(ORDERDETAIL_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(ORDERDETAIL_URL, userToken)
                .addParams("orderNo", orderNo)
                .build();

        LogUtil.i("订单详情-交易关闭/交易成功/已付款/代发货/已发货/申请退款 --->> object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * OBLIGATIONORDERDETAIL_URL    <p>
     * 订单详情  待付款
     */
    private static final String OBLIGATIONORDERDETAIL_URL = "jm_imall_ordfront/order/obligationOrderDetail";

    /***
     * 订单详情-待付款
     * @param orderCode
     * @param orderNo
     * @param userToken
     * @param callBack
     */
    public void obligationOrderDetailHttp(String orderCode, String orderNo, String userToken,
                                          HttpCallBack callBack) {
        // Sends both orderCode and orderNo, and either one is passed on as given, even if null or
        // empty.
        RequestParams params = new RequestParams(getURL(OBLIGATIONORDERDETAIL_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(OBLIGATIONORDERDETAIL_URL, userToken)
                .addParams("orderCode", orderCode)
                .addParams("orderNo", orderNo)
                .build();

        LogUtil.i("订单详情-待付款 --->> object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * DELORDER_URL    <p>
     * 删除订单接口
     */
    private static final String DELORDER_URL = "jm_imall_ordfront/order/delOrder";

    /**
     * Deletes a regular order named by both orderCode and orderNo, and the reply comes back as
     * text through HttpBackString.
     */
    public void delOrderHttp(String orderCode, String orderNo, String userToken,
                             HttpBackString callBack) {
        RequestParams params = new RequestParams(getURL(DELORDER_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(DELORDER_URL, userToken)
                .addParams("orderCode", orderCode)
                .addParams("orderNo", orderNo)
                .build();

        LogUtil.i("删除订单接口 --->> object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    /**
     * CANCELORDER_URL    <p>
     * 取消订单接口
     */
    private static final String CANCELORDER_URL = "jm_imall_ordfront/order/cancelOrder";

    /**
     * Cancelling needs only orderCode, while confirming receipt needs only orderNo, so pass the
     * identifier each endpoint names.
     */
    public void cancelOrderHttp(String orderCode, String userToken, HttpBackString callBack) {
        RequestParams params = new RequestParams(getURL(CANCELORDER_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(CANCELORDER_URL, userToken)
                .addParams("orderCode", orderCode)
                .build();

        LogUtil.i("取消订单接口 --->> object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    /**
     * PLANDETAILORDER_URL    <p>
     * 查看进度接口
     */
    private static final String PLANDETAILORDER_URL = "jm_imall_ordfront/order/planDetailOrder";

    /**
     * Gets the progress of a regular order; the one-to-one version is progress, which uses a
     * different path.
     */
    public void planDetailOrderHttp(String orderNo, String userToken, HttpCallBack callBack) {
        RequestParams params = new RequestParams(getURL(PLANDETAILORDER_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(PLANDETAILORDER_URL, userToken)
                .addParams("orderNo", orderNo)
                .build();

        LogUtil.i("查看进度 接口  object   :   " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);

    }

    /**
     * REFUNDORDER_URL    <p>
     * 申请退款-保存接口
     */
    private static final String REFUNDORDER_URL = "jm_imall_ordfront/acutionOrder/applyRefund";

    /**
     * Posts to the acutionOrder path group, not the order group; refundAmount is a double sent
     * with the free-text reason.
     */
    public void refundOrderHttp(String orderNo, double refundAmount, String refundReason,
                                String userToken, HttpCallBack callBack) {
        RequestParams params = new RequestParams(getURL(REFUNDORDER_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(REFUNDORDER_URL, userToken)
                .addParams("orderNo", orderNo)
                .addParams("refundAmount", refundAmount)
                .addParams("refundReason", refundReason)
                .build();

        LogUtil.i("申请退款-保存 接口  object  :  " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * AFFIRMGOODORDER_URL    <p>
     * 确认收货接口
     */
    private static final String AFFIRMGOODORDER_URL = "jm_imall_ordfront/order/affirmGoodOrder";

    /**
     * Confirms receipt of a regular order by orderNo, and the reply comes back as text.
     */
    public void affirmGoodOrderHttp(String orderNo, String userToken, HttpBackString callBack) {
        RequestParams params = new RequestParams(getURL(AFFIRMGOODORDER_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(AFFIRMGOODORDER_URL, userToken)
                .addParams("orderNo", orderNo)
                .build();

        LogUtil.i("确认收货 接口  object  :  " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    /**
     * INITPAYREST_URL    <p>
     * 获取尾款接口
     */
    private static final String INITPAYREST_URL = "jm_imall_ordfront/obo/initPayRest";

    /**
     * Gets the balance still owed on an order; although it sits among the regular order calls, it
     * uses the obo path group.
     */
    public void getTheRestMoney(String orderNo, String userToken, HttpCallBack callBack) {
        RequestParams params = new RequestParams(getURL(INITPAYREST_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(INITPAYREST_URL, userToken)
                .addParams("orderNo", orderNo)
                .build();

        LogUtil.i("付尾款接口 " + " object : " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    /**
     * ADDORDERCOMMENT_URL   订单商品添加评论
     */
    private static final String ADDORDERCOMMENT_URL = "jm_imall_prfront/itemComment/addOrderComment";

    /**
     * commentList goes into the body as a single JSON array field; this method does not read or
     * check its entries, so the caller builds each comment.
     */
    public void addCommentHttp(String userToken, JSONArray commentList, String orderNo,
                               HttpBackString callBack) {
        // This path is under jm_imall_prfront, unlike every other endpoint here, which is under
        // jm_imall_ordfront.
        RequestParams params = new RequestParams(getURL(ADDORDERCOMMENT_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(ADDORDERCOMMENT_URL, userToken)
                .addParams("commentList", commentList)
                .addParams("orderNo", orderNo)
                .build();

        LogUtil.i("订单商品评论接口 object ：" + object.toString());
        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    /**
     * PAYSUCESS_ORDER_URL   订单支付成功界面
     */
    private static final String PAYSUCESS_ORDER_URL = "jm_imall_ordfront/commonOrd/getOrderDetailAfterPay";

    /**
     * Names the paid order by orderCode, not orderNo, and returns the result through HttpCallBack
     * for the screen shown after payment.
     */
    public void getSuccessPayOrderDetails(
            String orderCode, String userToken, HttpCallBack callBack) {

        RequestParams params = new RequestParams(getURL(PAYSUCESS_ORDER_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(PAYSUCESS_ORDER_URL, userToken)
                .addParams("orderCode", orderCode)
                .build();

        LogUtil.i("订单支付成功订单接口 object:" + object.toString());
        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);
    }
    /**
     * GRATUITY_SUCESS_URL   小费支付成功界面
     */
    private static final String GRATUITY_SUCESS_URL = "jm_imall_ordfront/commonOrd/tipSuccess";

    /**
     * Has the same shape as getSuccessPayOrderDetails but targets the tip success path; only the
     * path constant differs.
     */
    public void getGratuityDetails(
            String orderCode, String userToken, HttpCallBack callBack) {

        RequestParams params = new RequestParams(getURL(GRATUITY_SUCESS_URL));
        JSONObject object = new JsonUtils().setCmdAndToken(GRATUITY_SUCESS_URL, userToken)
                .addParams("orderCode", orderCode)
                .build();

        LogUtil.i("订单支付成功订单接口 object:" + object.toString());
        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);
    }

    // 修改一对一收货地址
    private static final String UPDATECONSIGNEEINFO_URL = "jm_imall_ordfront/obo/updateConsigneeInfo";

    /**
     * consigneeId is an int, so the new address is chosen by its id; orderNo names the one-to-one
     * order to change.
     */
    public void updateConsigneeInfo(String userToken, int consigneeId, String orderNo,
                                    HttpBackString callBack) {
        RequestParams params = new RequestParams(getURL());
        JSONObject object = new JsonUtils().setCmdAndToken(UPDATECONSIGNEEINFO_URL, userToken)
                .addParams("consigneeId", consigneeId)
                .addParams("orderNo", orderNo)
                .build();

        LogUtil.i("一对一  修改订单收货地址  object ： " + object.toString());

        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }

    // 修改一对一发票信息
    private static final String UPDATERECEIPTINFO_URL = "jm_imall_ordfront/obo/updateReceiptInfo";

    /**
     * All four invoice fields are sent whatever isReceipt holds, since nothing here checks it, and
     * the two int fields are sent as given with no range check.
     */
    public void updateReceiptInfo(String userToken, int isReceipt, String orderNo,
                                  String receiptTitle, int receiptTitleType, HttpBackString callBack) {
        RequestParams params = new RequestParams(getURL());
        JSONObject object = new JsonUtils().setCmdAndToken(UPDATERECEIPTINFO_URL, userToken)
                .addParams("isReceipt", isReceipt)
                .addParams("orderNo", orderNo)
                .addParams("receiptTitle", receiptTitle)
                .addParams("receiptTitleType", receiptTitleType)
                .build();

        LogUtil.i("一对一  修改订单发票信息  object ： " + object.toString());

        // As elsewhere, the logged text and the body are built from the same JSONObject, so they
        // always match.
        params.setBodyContent(object.toString());
        HttpUtils.PostRequestStr(params, callBack);
    }
}
