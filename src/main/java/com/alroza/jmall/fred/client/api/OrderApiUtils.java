/*
 * Builds request maps for the order lists, each carrying the user token. getOrderByType maps a tab
 * index to one of these builders. The all-orders list pages by a time cursor and a direction flag,
 * while the wait-pay, status and refund lists page by page number. The refund builder is not
 * reached through getOrderByType.
 */
package com.alroza.jmall.fred.client.api;

import com.alroza.jmall.fred.utils.DateUtils;
import com.alroza.jmall.fred.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单
 */
public class OrderApiUtils {

    private static final String ORDER_LIST_STATUS_URL = "jm_imall_ordfront/order/findOrderByStatusList";     //根据不同状态查询订单列表
    private static final String ORDER_LIST_REFUND_URL = "jm_imall_ordfront/order/appRefundOrderList";         //查询退款订单列表
    private static final String ORDER_LIST_ALL_URL = "jm_imall_ordfront/order/queryOrderByTime";              //查询所有订单
    private static final String ORDER_LIST_WAIT_PAY_URL = "jm_imall_ordfront/order/obligationOrderList";      //查询待付款的订单列表

    /**
     * 全部订单
     *
     * @param token
     * @param pageSize  页size
     * @param flag      0 向下 1 向上
     * @param startTime 最后一条订单的创建时间
     */
    public static Map<String, Object> getOrderListAll(String token,
                                                      int pageSize, String flag,
                                                      String startTime) {
        // Unlike the other lists, this one pages by the creation time of the last order shown plus
        // a direction flag, with no page number.
        return new CgiApi.Builder().cmd(ORDER_LIST_ALL_URL)
                .token(token)
                .param("pageSize", pageSize)
                .param("flag", flag)
                .param("startTime", startTime)
                .build();
    }

    /**
     * 待付款订单
     *
     * @param token
     * @param pageSize  页size
     * @param startPage 页码
     */
    public static Map<String, Object> getOrderListWaitPay(String token,
                                                          int pageSize, int startPage) {
        return new CgiApi.Builder().cmd(ORDER_LIST_WAIT_PAY_URL)
                .token(token)
                .param("pageSize", pageSize)
                .param("startPage", startPage)
                .build();
    }

    /**
     * 其他不同状态的订单
     *
     * @param token
     * @param pageSize    页size
     * @param startPage   页码
     * @param orderStatus 订单状态
     */
    public static Map<String, Object> getOrderListByStatus(String token,
                                                           int pageSize, int startPage,
                                                           String orderStatus) {
        // orderStatus is passed through unchanged; getOrderByType supplies DELIVERY, RECEIPT or
        // FINISH.
        return new CgiApi.Builder().cmd(ORDER_LIST_STATUS_URL)
                .token(token)
                .param("orderStatus", orderStatus)
                .param("pageSize", pageSize)
                .param("startPage", startPage)
                .build();
    }

    /**
     * 退款订单
     *
     * @param token
     * @param pageSize  页size
     * @param startPage 页码
     */
    public static Map<String, Object> getOrderListRefund(String token,
                                                         int pageSize, int startPage) {
        return new CgiApi.Builder().cmd(ORDER_LIST_REFUND_URL)
                .token(token)
                .param("pageSize", pageSize)
                .param("startPage", startPage)
                .build();
    }

    /**
     * 根据类型获取订单
     *
     * @param token
     * @param pageSize  页size
     * @param type      订单类型
     * @param startPage 页码
     * @param startTime 起始时间,为空时取当前时间
     * @param flag      1向上 0向下
     */
    public static Map<String, Object> getOrderByType(String token, int pageSize,
                                                     int type, int startPage,
                                                     String startTime, String flag) {
        // A blank startTime becomes the current time formatted as yyyy-MM-dd HH:mm:ss, even for
        // types that never send it. Only type 0 uses startTime and flag.
        if (StringUtil.isBlankStr(startTime)) {
            startTime = DateUtils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        }
        Map<String, Object> result;
        // For example, type 2 yields the status list with DELIVERY and type 4 the one with FINISH.
        // Type 1 ignores startTime and flag and pages only by startPage.
        switch (type) {
            case 0://所有
                result = getOrderListAll(token, pageSize, flag, startTime);
                break;
            case 1://待付款
                result = getOrderListWaitPay(token, pageSize, startPage);
                break;
            case 2://待收货
                result = getOrderListByStatus(token, pageSize, startPage, "DELIVERY");
                break;
            case 3://处理中
                result = getOrderListByStatus(token, pageSize, startPage, "RECEIPT");
                break;
            case 4://已完成
                result = getOrderListByStatus(token, pageSize, startPage, "FINISH");
                break;
            // Any other type, such as 5 or -1, returns an empty map with no cmd, token or
            // parameters.
            default:
                result = new HashMap<>();
                break;
        }
        return result;
    }
}
