/*
 * Turns JSON response strings into order page results (`CommonOrderFragmentModel`) and invoice
 * data (`ReceiptModel`). `getOrderResult` chooses the parser by tab type. Type 0 expects a bare
 * array: it guesses whether there is a next page from the page size and records a start time and
 * flag for the next request. Types 1 to 4 expect an object that carries `hasNextPage`, `nextPage`
 * and a `list`. All of these paths share `formatOrder`, which builds each order with its
 * commodities and spec groups. One shared instance is used, and its only state is the time-format
 * constant.
 */
package com.alroza.jmall.fred.ui.order;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.fred.ui.order.receipt.ReceiptModel;
import com.alroza.jmall.fred.utils.DateUtils;
import com.alroza.jmall.fred.utils.StringUtil;
import com.alroza.jmall.utils.BaseApiData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主要解析得到的订单数据
 */
public class OrderController {
    private static OrderController instance;

    /**
     * Created lazily. The method is synchronized so that concurrent first calls still end up with
     * one instance.
     */
    public synchronized static OrderController getInstance() {
        if(instance == null) {
            instance = new OrderController();
        }
        return instance;
    }

    /**
     * The same pattern is used to parse each order's `createDate` and to format the resulting
     * start time.
     */
    private final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 解析结果
     * @param result 请求的结果
     * @param type 请求的类型(0-all,1-WaitPay,2/3/4-按状态)
     * @return
     */
    public CommonOrderFragmentModel getOrderResult(Context context, String result, int type) {
        CommonOrderFragmentModel model = null;
        // Any type other than 0 to 4 falls through, and the method returns null.
        switch (type) {
            case 0 :
                model = getOrderAll(context, result);
                break;
            case 1 :
                model = getOrderWaitPay(context, result);
                break;
            case 2 :
            case 3 :
            case 4 :
                model = getOrderByStatus(context, result);
                break;
        }
        return model;
    }

    private CommonOrderFragmentModel getOrderAll(Context context, String result) {
        CommonOrderFragmentModel commonOrderFragmentModel = new CommonOrderFragmentModel();
        try{
            // If parsing fails, the error is logged and the empty model created above is returned.
            JSONArray orderAry = JSON.parseArray(result);
            commonOrderFragmentModel = formatList(orderAry);
        } catch (Exception e) {
            Log.d("OrderController", "error -> " + e.getMessage());
        }
        return commonOrderFragmentModel;
    }

    private CommonOrderFragmentModel formatList(JSONArray orderAry) {
        CommonOrderFragmentModel model = new CommonOrderFragmentModel();
        // There may be more pages only when the array holds exactly `PAGE_SIZE` orders. A shorter
        // array, or a null one, means this is the last page.
        model.setHasNextPage(orderAry != null && orderAry.size() == BaseApiData.PAGE_SIZE);
        if(orderAry != null && !orderAry.isEmpty()) {
            // `startTime` starts at the current time and moves down to the earliest `createDate`
            // seen. `createTime` ends up holding the last order's creation time.
            Date startTime = new Date();
            Date createTime = new Date();
            boolean isOrderNONull = true;
            List<OrderModel> orderModels = new ArrayList<>();
            for(Object ordero : orderAry) {//加入list
                JSONObject orderObj = (JSONObject) ordero;

                String orderNo = orderObj.getString("orderNo");
                createTime = DateUtils.parse(orderObj.getString("createDate"), TIME_FORMAT);
                // For example, if the orders were created at 10:00 and 09:00 today, `startTime`
                // ends at 09:00, because both are earlier than now.
                if(startTime.after(createTime)) startTime = createTime;//startTime需要是当前时间与订单创建时间的最小值
                if(StringUtil.isNotBlankStr(orderNo)) isOrderNONull = false;
                orderModels.add(formatOrder(orderObj, false));
            }
            // If any order has a non-blank `orderNo`, the earliest time is dropped and the last
            // order's creation time is used, with flag "sp". Otherwise the earliest time is kept,
            // with flag "sa".
            if(!isOrderNONull) startTime = createTime;//取最后一个订单的创建时间
            model.setFlag(isOrderNONull ? "sa" : "sp");
            model.setStartTime(DateUtils.dateFormat(startTime, TIME_FORMAT));
            model.setOrderModelList(orderModels);
        }
        return model;
    }

    /**
     * 解析json，加入OrderModel中
     * @param orderObj
     * @return
     */
    private OrderModel formatOrder(JSONObject orderObj, boolean isSo) {
        OrderModel orderModel = new OrderModel();
        orderModel.setOrderCode(orderObj.getString("orderCode"));
        orderModel.setOrderNo(orderObj.getString("orderNo"));
        orderModel.setTotalAmount(orderObj.getString("totalAmount"));
        // `isSo` chooses between the keys "soOrderStatus" and "orderStatus". The waiting-payment
        // tab (type 1) reads the first of these.
        orderModel.setOrderStatus(orderObj.getString((isSo ? "soO" : "o") + "rderStatus"));//订单状态
        String certification = StringUtil.getTrueString(orderObj.getString("isCertification"));//所有汇款
        String remitconfirm = StringUtil.getTrueString(orderObj.getString("isRemitConfirm"));//需要确认汇款的订单
        // Each flag is true only when its string, after `getTrueString`, equals "Y".
        orderModel.setCertification("Y".equals(certification));//汇款
        orderModel.setRemitConfirm("Y".equals(remitconfirm));//确认汇款
        orderModel.setOrderType(orderObj.getString("orderType"));//订单类型
        orderModel.setPlatform(orderObj.getString("platform"));//商家名称
        // fastjson's `getIntValue` and `getBooleanValue` return 0 and false when a key is missing,
        // so a missing quantity or return flag does not throw.
        orderModel.setCommodityCount(orderObj.getIntValue("totalQty"));//订单中商品数量
        orderModel.setHasRefund(orderObj.getBooleanValue("isReturn"));//是否可退货

        List<OrderModel.CommodityModel> commodityModels = new ArrayList<>();
        JSONArray commodityAry = orderObj.getJSONArray("itemLine");
        if(commodityAry != null && !commodityAry.isEmpty()) {
            for(Object commodityo : commodityAry) {//加入列表
                JSONObject commodityObj = (JSONObject) commodityo;
                OrderModel.CommodityModel commodityModel = new OrderModel.CommodityModel();
                commodityModel.setCommentRecord(commodityObj.getBooleanValue("commentRecord"));//是否可评价
                commodityModel.setOrderLineNo(commodityObj.getString("orderLineNo"));//订单行号
                // An "itemInfo" object is required. If it is missing, the next line throws, and
                // the caller's catch drops the whole page.
                JSONObject commodityInfoObj = commodityObj.getJSONObject("itemInfo");
                commodityModel.setImgUrl(commodityInfoObj.getString("imgUrl"));
                commodityModel.setItemCode(commodityInfoObj.getString("itemCode"));
                commodityModel.setItemCount(commodityInfoObj.getIntValue("qty"));
                commodityModel.setItemName(commodityInfoObj.getString("itemName"));
                commodityModel.setUnitPrice(commodityInfoObj.getFloatValue("unitPrice"));

                JSONArray selAry = commodityObj.getJSONArray("selectGroupList");//选择颜色和大小
                List<OrderModel.SelectGroup> selGroups = new ArrayList<>();
                if(selAry != null && !selAry.isEmpty()) {
                    for(Object selO : selAry) {
                        JSONObject selObj = (JSONObject) selO;
                        OrderModel.SelectGroup selGroup = new OrderModel.SelectGroup();
                        // A `valueType` of "Y" marks a picture spec, whose value the adapter
                        // splits on ';' into image URLs.
                        selGroup.setPic("Y".equals(selObj.getString("valueType")));
                        selGroup.setName(selObj.getString("selectGroupName"));
                        selGroup.setValue(selObj.getString("selectGroupValues"));
                        selGroups.add(selGroup);
                    }
                }
                commodityModel.setSelectGroups(selGroups);
                commodityModels.add(commodityModel);
            }
        }
        orderModel.setCommodityModels(commodityModels);
        return orderModel;
    }

    private CommonOrderFragmentModel getOrderWaitPay(Context context, String result) {
        return parsePageSizeModel(result, true);
    }

    private CommonOrderFragmentModel parsePageSizeModel(String result, boolean isSo) {
        CommonOrderFragmentModel commonOrderFragmentModel = new CommonOrderFragmentModel();
        try {
            JSONObject obj = JSON.parseObject(result);
            // The server supplies the paging here, and its `nextPage` is stored as the start page
            // for the following request.
            commonOrderFragmentModel.setHasNextPage(obj.getBooleanValue("hasNextPage"));
            commonOrderFragmentModel.setStartPage(obj.getIntValue("nextPage"));
            List<OrderModel> orders = new ArrayList<>();
            // If "list" is missing, the loop throws. The exception is caught, and the model keeps
            // its paging fields but no order list is set.
            for(Object o : obj.getJSONArray("list")) {//加入列表
                JSONObject orderObj = (JSONObject) o;
                orders.add(formatOrder(orderObj, isSo));
            }
            commonOrderFragmentModel.setOrderModelList(orders);
        } catch (Exception e) {

        }
        return commonOrderFragmentModel;
    }


    private CommonOrderFragmentModel getOrderByStatus(Context context, String result) {
        return parsePageSizeModel(result, false);
    }

    /**
     * Each JSON key is copied into its matching invoice field. If "receipt" is missing or the JSON
     * cannot be parsed, the stack trace is printed and an empty `ReceiptModel` is returned.
     */
    public ReceiptModel getOrderDetailReceipt(String result) {
        ReceiptModel receiptModel = new ReceiptModel();
        try{
            JSONObject obj = JSON.parseObject(result);
            JSONObject receiptObj = obj.getJSONObject("receipt");
            receiptModel.setInvoiceType(receiptObj.getIntValue("type"));//发票类型
            receiptModel.setInvoiceTitle(receiptObj.getString("title"));//发票抬头
            receiptModel.setDistinguishCode(receiptObj.getString("taxpayerNumber"));//纳税人识别码
            receiptModel.setBankAccount(receiptObj.getString("account"));//银行账户
            receiptModel.setImgUrl(receiptObj.getString("recPhoto"));//照片url
            receiptModel.setOpenedBank(receiptObj.getString("bank"));//开户行
            receiptModel.setRegisterAddress(receiptObj.getString("regAddress"));//注册地址
            receiptModel.setRegisterTel(receiptObj.getString("regPhone"));//注册电话
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiptModel;
    }

}
