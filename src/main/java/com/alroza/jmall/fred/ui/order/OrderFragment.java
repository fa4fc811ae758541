/*
 * Shows one tab of the order list as a paged RecyclerView with pull-to-refresh, and routes each
 * order's buttons to confirmation dialogs, order HTTP calls or other screens. The fields flag,
 * startPage and startTime form a paging cursor. addOrder sends that cursor with the request.
 * refresh(CommonOrderFragmentModel) appends the returned orders and replaces the cursor and
 * hasNextPage from the response. reset() restores the default cursor and empties the adapter. The
 * no-argument refresh() is called after a successful order operation and on three EventBus events;
 * the fragment registers for those events in initView and unregisters in onDestroyView.
 */
package com.alroza.jmall.fred.ui.order;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.CommentActivity;
import com.alroza.jmall.activities.order.OrderAllInfoActivity;
import com.alroza.jmall.activities.order.OrderPaymentInfoActivity;
import com.alroza.jmall.activities.order.OrderReceiptInfoActivity;
import com.alroza.jmall.activities.order.PayModeOneActivity;
import com.alroza.jmall.activities.order.ProcessActivity;
import com.alroza.jmall.entities.event.OrderAllDelEvent;
import com.alroza.jmall.entities.event.OrderPaymentEvent;
import com.alroza.jmall.entities.event.OrderReceiptEvent;
import com.alroza.jmall.enumeration.OrderStatus;
import com.alroza.jmall.fred.client.api.OrderApiUtils;
import com.alroza.jmall.fred.client.service.RequestParam;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.fred.ui.base.BaseActivity;
import com.alroza.jmall.fred.utils.CallPhoneUtil;
import com.alroza.jmall.fred.utils.DateUtils;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Description : 订单页面
 */
public class OrderFragment extends BaseOrderFragment {
    /**
     * Intent action set on the intent that opens ProcessActivity from toProcessActivity.
     */
    public static final String ACTIONNORMAL = "android.intent.action.ACTIONNORMAL";
    @BindView(R.id.order_rv)
    RecyclerView mOrderRv;
    @BindView(R.id.order_srl)
    SwipeRefreshLayout mOrderSrl;
    /**
     * Default paging flag; reset() puts it back after each response has replaced it.
     */
    private final String DEFAULT_FLAG = "sa";
    private final int DEFAULT_START_PAGE = 1;
    /**
     * Page cursor for the next request. Each response overwrites it, and reset() sets it back to
     * the default of 1.
     */
    private int startPage = DEFAULT_START_PAGE;
    /**
     * Time cursor sent with each page request. reset() stamps it with the current time as
     * "yyyy-MM-dd HH:mm:ss", and each response overwrites it.
     */
    private String startTime;
    private String flag = DEFAULT_FLAG;
    /**
     * Guards the scroll listener against firing a second page request while one is still in
     * flight. It is set in addOrder and cleared when the response arrives.
     */
    private boolean isLoading;

    /**
     * Builds the fragment for one tab. The tab type and whether it is the tab selected on open are
     * handed to setArguments, which is inherited from the base fragment.
     */
    public static OrderFragment getInstance(int type, boolean isCurrentType) {
        OrderFragment orderFragment = new OrderFragment();
        orderFragment.setArguments(type, isCurrentType);
        return orderFragment;
    }

    @Override
    public void initView(View view) {
        // Must be balanced by the unregister in onDestroyView, so that events stop reaching a
        // fragment whose views are gone.
        EventBus.getDefault().register(this);
        //指定下拉刷新动画背景颜色
        mOrderSrl.setProgressBackgroundColorSchemeResource(R.color.white);
        //指定下拉刷新动画颜色
        mOrderSrl.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89, R.color.color_80fafe);
        //指定下拉刷新动画大小
        mOrderSrl.setSize(SwipeRefreshLayout.DEFAULT);
        //下拉刷新
        mOrderSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        /**
         * 在刷新时,禁止RecyclerView滚动
         */
        mOrderRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the list cannot be dragged while the
                // refresh spinner is showing.
                return mOrderSrl != null && mOrderSrl.isRefreshing();
            }
        });
        mOrderRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data. reset() later supplies a fresh list through setNewData, and each
        // response appends to it through addData.
        mOrderAdapter = new OrderAdapter(null);
        mOrderAdapter.setOnOperListener(new OnOrderOperListener());
        mOrderRv.setAdapter(mOrderAdapter);
        //空布局
        mOrderAdapter.setEmptyView(R.layout.order_empty_view, mOrderRv);
        // onScrolled fires many times during one fling, so isLoading is what keeps a single
        // bottom-of-list scroll from sending several page requests.
        mOrderRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //只有当不是加载状态+有下一页+已滑到底部时  才能加载下一页
                if (!isLoading) {
                    if (hasNextPage) {
                        // canScrollVertically(1) is false once the list cannot move further down,
                        // which means the last row is fully shown.
                        if (!recyclerView.canScrollVertically(1)) {
                            Log.d("OrderFragment", "scroll addOrder");
                            addOrder();
                        }
                    }
                }
            }
        });
    }


    /**
     * Requests the next page of orders for this tab (page size 10), using the user token, the tab
     * type and the current cursor. A successful response is parsed by OrderController and
     * appended. A failed one shows the server message and stops the spinner without changing the
     * cursor, so the next scroll retries the same page.
     */
    @Override
    public void addOrder() {
        // isLoading is reset in refresh(CommonOrderFragmentModel) on a successful response, and
        // in the failure branch or onError below otherwise.
        isLoading = true;
        ((BaseActivity) getActivity()).getHttpHolderBuilder(false).addRequest(RequestParam.newBuilder()
                .param(OrderApiUtils.getOrderByType(UserController.getInstance().getToken(getContext()), 10,
                        type, startPage, startTime, flag))
                .subscriber(new BaseHttpSubscriber() {
                    @Override
                    public void onNext(HttpBean httpBean) {
                        if (httpBean.isSuccess()) {
                            CommonOrderFragmentModel commonOrderFragmentModel =
                                    OrderController.getInstance().getOrderResult(getContext(), httpBean.getContent(), type);
                            refresh(commonOrderFragmentModel);
                        } else {
                            ToastUtils.showToast(getContext(), httpBean.getMessage());
                            mOrderSrl.setRefreshing(false);
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mOrderSrl.setRefreshing(false);
                        isLoading = false;
                    }
                })
                .build()).post();
    }

    /**
     * Appends the orders only when the list is non-empty, but always copies the next cursor and
     * hasNextPage. An empty last page can therefore still set hasNextPage to false and stop scroll
     * loading.
     */
    private void refresh(CommonOrderFragmentModel commonOrderFragmentModel) {
        if (commonOrderFragmentModel.getOrderModelList() != null && !commonOrderFragmentModel.getOrderModelList().isEmpty()) {
            mOrderAdapter.addData(commonOrderFragmentModel.getOrderModelList());
        }
        flag = commonOrderFragmentModel.getFlag();
        startPage = commonOrderFragmentModel.getStartPage();
        startTime = commonOrderFragmentModel.getStartTime();
        hasNextPage = commonOrderFragmentModel.isHasNextPage();
        // Refreshes the whole list after the append, which also redraws rows that were already
        // shown.
        mOrderAdapter.notifyDataSetChanged();
        //设置刷新动画消失
        mOrderSrl.setRefreshing(false);
        isLoading = false;
    }

    /**
     * Shows the spinner, restores the default flag and page, sets startTime to now, and clears the
     * adapter. It sends no request and leaves hasNextPage unchanged.
     */
    @Override
    public void reset() {
        mOrderSrl.setRefreshing(true);
        flag = DEFAULT_FLAG;
        startPage = DEFAULT_START_PAGE;
        startTime = DateUtils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        mOrderAdapter.setNewData(new ArrayList<OrderModel>());
    }

    /**
     * 处理操作事件
     */
    class OnOrderOperListener implements OrderAdapter.OnOperListener {

        @Override
        public void cancelOrder(OrderModel orderModel) {
            // Cancel, confirm receipt and delete each ask for confirmation first. The chosen
            // ConfirmCallBack sends the matching request through httpOper.
            showDialog(orderModel, "亲，您确定要取消该订单吗?", new CancelOrderConfirmCallBack());
        }

        @Override
        public void payOrder(OrderModel orderModel) {
            toPay(orderModel);
        }

        @Override
        public void viewProcess(OrderModel orderModel) {
            toProcessActivity(orderModel);
        }

        @Override
        public void confirmReceived(OrderModel orderModel) {
            //点击确定才能收货    向服务器发送请求
            showDialog(orderModel, "亲，您确定收到货了吗?", new ConfirmReceivedCallBack());
        }

        @Override
        public void deleteOrder(OrderModel orderModel) {
            showDialog(orderModel, "亲，您确定要删除该订单吗?", new DeleteOrderCallBack());
        }

        @Override
        public void commentOrder(OrderModel orderModel) {
            toCommentActivity(orderModel);
        }

        @Override
        public void applyRefund(final OrderModel orderModel) {
            // Looks up the customer-service number first. Only after that number arrives does a
            // dialog show it, with a "呼叫" button that dials it through ApplyRefundCallBack.
            CallPhoneUtil.callCustomerService(true,
                    getContext(),
                    ((BaseActivity) getActivity()).getAppComponent().httpHolder()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    //申请退款需要进行拨打客服电话
                    showDialog(orderModel, "请联系客服退货\n客服电话：" + s, "呼叫", new ApplyRefundCallBack(s));
                }
            });
        }

        @Override
        public void enterDetail(OrderModel orderModel) {
            OrderFragment.this.enterDetail(orderModel);
        }
    }

    /**
     * 到支付的页面
     */
    private void toPay(OrderModel orderModel) {
        // Sends PayModeOneActivity the order code and total amount, plus fixed extras that mark
        // this as a shopping payment started from the order list.
        Intent intent = new Intent(getContext(), PayModeOneActivity.class);
        intent.putExtra("title_payMoney", "PAY_SOPPING");
        intent.putExtra("from_where", "all_order");
        intent.putExtra("code", orderModel.getOrderCode());
        intent.putExtra("amount", orderModel.getTotalAmount());
        startActivity(intent);
    }

    /**
     * 到达流程页面
     */
    private void toProcessActivity(OrderModel orderModel) {
        // Does nothing when the order number is empty or is the literal text "null".
        if (!TextUtils.isEmpty(orderModel.getOrderNo()) && !orderModel.getOrderNo().equals("null")) {
            String imgUrl_process = "";
            // Expects a non-null commodity list. The first commodity supplies the image, and the
            // image stays an empty string when the list is empty.
            if (!orderModel.getCommodityModels().isEmpty()) {
                imgUrl_process = orderModel.getCommodityModels().get(0).getImgUrl();
            }
            String name_process = "";
            // With more than one commodity, the title becomes a count text from the adapter.
            // Otherwise the first commodity's name is used when the list is not empty.
            if (orderModel.getCommodityCount() > 1) {
                name_process = OrderAdapter.commodityCount(orderModel.getCommodityCount());
            } else if (!orderModel.getCommodityModels().isEmpty()) {
                name_process = orderModel.getCommodityModels().get(0).getItemName();
            }


            Intent intent = new Intent(getContext(), ProcessActivity.class);
            intent.setAction(ACTIONNORMAL);
            intent.putExtra("order_NO_base", orderModel.getOrderNo());
            intent.putExtra("img_url", imgUrl_process);
            intent.putExtra("product_name", name_process);
            startActivity(intent);
        }
    }


    /**
     * Builds {"orderNo": ..., "commentList": [...]} with one entry per commodity, each holding the
     * image, item code, order type and line number. It passes the JSON text to CommentActivity as
     * the "response" extra.
     */
    private void toCommentActivity(OrderModel orderModel) {
        JSONArray infoArray = new JSONArray();
        if (!orderModel.getCommodityModels().isEmpty()) {
            for (OrderModel.CommodityModel commodityModel : orderModel.getCommodityModels()) {
                JSONObject infoObj = new JSONObject();
                try {
                    infoObj.put("imgUrl", commodityModel.getImgUrl());
                    infoObj.put("itemCode", commodityModel.getItemCode());
                    infoObj.put("orderType", orderModel.getOrderType());
                    infoObj.put("orderLineNo", commodityModel.getOrderLineNo());
                    // This line sits inside the try, so a commodity whose fields fail to serialize
                    // is left out of the list instead of being added half-filled.
                    infoArray.put(infoObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("orderNo", orderModel.getOrderNo());
            dataObj.put("commentList", infoArray);

            Intent intent = new Intent(getContext(), CommentActivity.class);
            intent.putExtra("response", dataObj.toString());
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退货和申请退款都需要打电话
     */
    class ApplyRefundCallBack implements ConfirmCallBack {
        /**
         * Number obtained from the customer-service lookup; confirm ignores the order and dials
         * this number.
         */
        private String tel;

        public ApplyRefundCallBack(String tel) {
            this.tel = tel;
        }

        @Override
        public void confirm(OrderModel model) {
            CallPhoneUtil.callPhone(getActivity(), tel);
        }
    }


    /**
     * Same dialog, with "确定" as the confirm label.
     */
    private void showDialog(OrderModel orderModel, String msg, ConfirmCallBack confirmCallBack) {
        showDialog(orderModel, msg, "确定", confirmCallBack);
    }

    /**
     * Cancel only closes the dialog. Confirm closes it and then passes the same order to the
     * callback.
     */
    private void showDialog(final OrderModel orderModel, String msg, String key, final ConfirmCallBack confirmCallBack) {
        new CustomDialog(getContext())
                .setCustomMessage(msg)
                .setCancelBtn("取消")
                .setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                })
                .setConfirmBtn(key)
                .setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                        confirmCallBack.confirm(orderModel);
                    }
                }).show();
    }


    /**
     * 取消订单确认
     */
    class CancelOrderConfirmCallBack implements ConfirmCallBack {
        @Override
        public void confirm(OrderModel orderModel) {
            httpOper(orderModel, OrderOperItemView.OperType.CANCEL_ORDER);
        }
    }

    /**
     * 删除订单确认
     */

    class DeleteOrderCallBack implements ConfirmCallBack {
        @Override
        public void confirm(OrderModel orderModel) {
            httpOper(orderModel, OrderOperItemView.OperType.DELETE_ORDER);
        }
    }

    /**
     * 收货确认
     */
    class ConfirmReceivedCallBack implements ConfirmCallBack {
        @Override
        public void confirm(OrderModel orderModel) {
            httpOper(orderModel, OrderOperItemView.OperType.CONFIRM_RECEIVED);
        }
    }


    /**
     * Turns a confirmed operation into a request. Confirm receipt is keyed by the order number,
     * cancel by the order code, and delete by both. Any other OperType matches no case and sends
     * nothing.
     */
    private void httpOper(OrderModel orderModel, OrderOperItemView.OperType type) {
        String orderNo = orderModel.getOrderNo();
        String orderCode = orderModel.getOrderCode();
        String token = UserController.getInstance().getToken(getContext());
        switch (type) {
            case CONFIRM_RECEIVED:
                ApiDataOrder.getInstance().affirmGoodOrderHttp(orderNo, token,
                        new OperBack("亲，订单已确认"));
                break;
            case CANCEL_ORDER:
                ApiDataOrder.getInstance().cancelOrderHttp(orderCode, token,
                        new OperBack("亲，订单已取消"));
                break;
            case DELETE_ORDER:
                ApiDataOrder.getInstance().delOrderHttp(orderCode, orderNo, token,
                        new OperBack("亲，删除订单成功"));
                break;
        }
    }

    /**
     * Reads each operation response as JSON. A non-null "error" object shows its errorInfo.
     * Otherwise the fixed success text is shown and the list reloads through refresh(). Text that
     * is not valid JSON only prints a stack trace, so the user sees nothing.
     */
    class OperBack extends HttpBackString {
        private String successInfo;

        public OperBack(String successInfo) {
            this.successInfo = successInfo;
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject resultObj = new JSONObject(result);
                // isNull is true both when "error" is absent and when it is JSON null, so either
                // case counts as success.
                if (!resultObj.isNull("error")) {
                    JSONObject errorObj = resultObj.optJSONObject("error");
                    Toast.makeText(getActivity(), errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), successInfo, Toast.LENGTH_SHORT).show();
                    refresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    interface ConfirmCallBack {
        void confirm(OrderModel orderModel);
    }


    /**
     * 进入详情
     */
    private void enterDetail(final OrderModel orderModel) {
        // Picks the detail screen from the status. Orders awaiting payment or final payment go to
        // the payment screen with code and number. Orders awaiting receipt or refunded go to the
        // receipt screen with the number. Every other status goes to the general screen with
        // number, code and status.
        String orderStatus = orderModel.getOrderStatus();
        String orderCode = orderModel.getOrderCode();
        String orderNo = orderModel.getOrderNo();

        Intent intent = new Intent();
        if (OrderStatus.WAITING_PAYMENT.getType().equals(orderStatus)
                || OrderStatus.WAITING_PAYMENT_PAYMENT.getType().equals(orderStatus)) {
            // 待付款订单和待付尾款订单
            intent.setClass(getContext(), OrderPaymentInfoActivity.class);
            intent.putExtra("order_code", orderCode);
            intent.putExtra("order_no", orderNo);
            // The source extra is set only for tabs 0 and 1. For example, a payment-pending order
            // opened from tab 3 arrives without "from_fragment".
            if (type == 0) {
                intent.putExtra("from_fragment", "all_order");
            }
            if (type == 1) {
                intent.putExtra("from_fragment", "pay_order");
            }
        } else if (OrderStatus.WAITING_RECEIVED.getType().equals(orderStatus)
                || OrderStatus.REFUND.getType().equals(orderStatus)) {
            // 待收货订单和退款订单
            intent.setClass(getContext(), OrderReceiptInfoActivity.class);
            intent.putExtra("order_no", orderNo);
            // Likewise, "where_from" is set only for tabs 0 and 2, so a refund order opened from
            // tab 3 carries none.
            if (type == 0) {
                intent.putExtra("where_from", "all_array");
            }
            if (type == 2) {
                intent.putExtra("where_from", "receipt_array");
            }
        } else {
            intent.setClass(getContext(), OrderAllInfoActivity.class);
            intent.putExtra("order_no", orderNo);
            intent.putExtra("order_code", orderCode);
            intent.putExtra("order_status", orderStatus);
        }
        startActivity(intent);
    }

    /**
     * All three events are delivered on the main thread and only trigger refresh(); their payloads
     * are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderDel(OrderAllDelEvent ignored) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderCancel(OrderPaymentEvent ignored) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventReceipt(OrderReceiptEvent ignored) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
