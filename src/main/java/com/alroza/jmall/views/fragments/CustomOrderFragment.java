/*
 * Shows the user's custom orders as a paged list, with a button flow for each order. The orders
 * are held in one JSONArray that is shared with OTOOrderAdapter. The array is filled by
 * getOrderData when the fragment becomes visible, on pull-to-refresh, and when scrolling nears the
 * end of the list. Row buttons reach this class through OTOItemListener callbacks. Some open
 * preview, progress, payment or reward screens. Others go through a confirm dialog to
 * handleThingVoid and then to the status or delete request, which reloads the list or drops the
 * row. EventBus OrderOtoEvent messages from elsewhere can also remove a row or force a reload.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.CustomPreviewActivity;
import com.alroza.jmall.activities.order.GratuityActivity;
import com.alroza.jmall.activities.order.PayMoneyActivity;
import com.alroza.jmall.activities.order.ProcessActivity;
import com.alroza.jmall.adapters.OTOItemListener;
import com.alroza.jmall.adapters.OTOOrderAdapter;
import com.alroza.jmall.entities.CustomProductDetail;
import com.alroza.jmall.entities.event.OrderOtoEvent;
import com.alroza.jmall.entities.event.OrderDisplayEvent;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * des:OTO定制订单
 */

public class CustomOrderFragment extends BaseLoadFragment {
    private List<CustomProductDetail> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeLayout;
    private Context mContext;
    private String mToken;
    public static final String PAY_TYPE = "payType";
    private OTOOrderAdapter otoAdapter;
    /**
     * Handed to OTOOrderAdapter in initView and emptied element by element in initData instead of
     * being reassigned, so the adapter and this fragment keep working on the same instance.
     */
    private JSONArray arrayData = new JSONArray();
    /**
     * Reset to 1 by initData, then replaced after each successful load by the server's nextPage
     * value.
     */
    private int startPage = 1;                //开始页
    private int pageSize = 20;                //每页大小
    /**
     * Set true when a request starts and false in onFinished; while true, the scroll listener
     * starts no further page load.
     */
    private boolean isLoading = false;        // 当前是否正在加载数据
    /**
     * Taken from the server's hasNextPage; it starts false, so scrolling loads nothing until a
     * first response says more pages exist.
     */
    private boolean hasNextPage = false;      // 是否还有下一页
    /**
     * Action keys carried from setDialogDoWhat to handleThingVoid. They are final with literal
     * values, so they are constants usable as switch case labels.
     */
    private final String DO_CANCEL = "cancel_order";
    private final String DO_DELETE = "delete_order";
    private final String DO_CONFIRM_SCRIPT = "confirm_Script";
    private final String DO_CONFIRM_RECEIVE = "confirm_receive";
    private final String DO_CONFIRM_ROMANCE = "confirm_Romance";

    /**
     * Position value in OrderOtoEvent that means reload, not remove; being negative it cannot
     * match a row index.
     */
    public static final int REFRESH_BACK = -110;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, toasts and starting activities from the adapter callbacks.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // torn down and rebuilt.
        EventBus.getDefault().register(this);
        // Read once; all three order requests send it, and it is empty when no token is stored.
        mToken = SharePrefUtil.getString(getActivity(), "token", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.layout_recycler_findings, container, false);
        initView(convertView);
        // Must be set before onVisibleLoad, which requires it together with isVisible before
        // loading data.
        this.created = true;
        onVisibleLoad();
        return convertView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onVisibleLoad() {
        // Both checks are needed: created means initView has built the swipe layout and adapter,
        // and isVisible means the page is shown.
        if (this.isVisible && this.created) {
            initData();
        }
    }

    /*接收EventBus传递信息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshPositon(OrderOtoEvent event) {
        // A position of 0 or more removes that row locally, for example 3 drops the fourth order;
        // REFRESH_BACK reloads from page 1; any other negative value is ignored.
        int position = event.getPosition();
        if (position > -1) {
            arrayData.remove(position);
            otoAdapter.notifyDataSetChanged();
        } else if (position == REFRESH_BACK) {
            LogUtil.i("一对一Fragment  支付返回刷新  时间戳 ： " + new Date().getTime());
            initData();
        }
    }


    private void initData() {
        // A full reload starts again from the first page. The array is emptied from its last index
        // downward, so each removal takes the current last element and the lower indices stay
        // valid.
        startPage = 1;
        if (arrayData != null || arrayData.length() > 0) {
            int index = arrayData.length() - 1;
            for (int i = index; i >= 0; i--) {
                arrayData.remove(i);
            }
        }
        // The emptied array is refilled only when the response arrives, so the list shows the new
        // first page in place of the old data.
        getOrderData();
    }

    private void initView(View convertView) {
        mSwipeLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.id_swipeRefresh);
        mSwipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // The pull-to-refresh gesture calls initData, which resets to page 1 and clears the shown
        // orders before fetching.
        mSwipeLayout.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89, R.color.color_80fafe);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        otoAdapter = new OTOOrderAdapter(getActivity(), arrayData);
        mRecyclerView.setAdapter(otoAdapter);

        //上拉加载
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A load starts when the last visible item sits exactly two places before the end.
                // For example, with 20 rows, a last visible index of 18 gives 18 + 2 = 20, so page
                // 2 is requested. Because the test is equality, a scroll event that jumps past
                // index 18 starts no load.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 2 == otoAdapter.getItemCount() && !isLoading && hasNextPage) {
                    getOrderData();
                }
            }
        });

        // Returning true while a refresh runs consumes touches, so the list cannot be scrolled or
        // tapped while its data is being replaced.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mSwipeLayout.isRefreshing();
            }
        });

        // Each callback gets the adapter position of the tapped row, which indexes straight into
        // arrayData.
        otoAdapter.setOtoItemListener(new OTOItemListener() {
            @Override
            public void cancelItemPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 取消订单");
                setDialogDoWhat("亲,确定要取消订单吗?", position, DO_CANCEL);
            }

            @Override
            public void payEarnestPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 付定金");
                payFeeToActivity(position, "FRONT_MONEY");
            }

            @Override
            public void modifyItemPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 修改");
                setEditDialog(position);
            }

            @Override
            public void checkScriptPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 查看手稿");
                String mOrderNo = getOrderNO(position);
                Intent intent = new Intent();
                intent.putExtra("orderNo", mOrderNo);
                // The preview screen gets the category as the string "1" here and "2" in
                // checkRomancePos; the order number key is the same for both.
                intent.putExtra("fileCategory", Integer.toString(1));
                intent.setClass(mContext, CustomPreviewActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void confirmScriptPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 确认手稿");
                setDialogDoWhat("亲,确定手稿已经满意吗?", position, DO_CONFIRM_SCRIPT);
            }

            @Override
            public void checkRomancePos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 查看渲染图");
                String mOrderNo = getOrderNO(position);
                Intent intent = new Intent();
                intent.putExtra("orderNo", mOrderNo);
                intent.putExtra("fileCategory", Integer.toString(2));
                intent.setClass(mContext, CustomPreviewActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void confirmRomancePos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 确认渲染图");
                setDialogDoWhat("亲,确定渲染图已经满意吗？", position, DO_CONFIRM_ROMANCE);
            }

            @Override
            public void payEndMoneyPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 付尾款");
                payFeeToActivity(position, "FINAL_PAYMENT");
            }

            @Override
            public void seeProcessPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 查看进度");
                String mOrderNo = getOrderNO(position); //订单编号
                // The progress screen gets the order number, picture path and item name read from
                // the tapped row.
                JSONObject object = arrayData.optJSONObject(position);
                String imgUrl_process = object.optString("picFilePath");
                String name_process = object.optString("itemName");
                Intent intent = new Intent(mContext, ProcessActivity.class);
                intent.setAction("android.intent.action.PROCESS");
                intent.putExtra("order_NO_base", mOrderNo);
                intent.putExtra("img_url", imgUrl_process);
                intent.putExtra("product_name", name_process);
                mContext.startActivity(intent);
            }

            @Override
            public void receiveItemPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 确认收货");
                setDialogDoWhat("亲,确定收货吗?", position, DO_CONFIRM_RECEIVE);
            }

            @Override
            public void rewardItemPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 打赏");
                JSONObject object = arrayData.optJSONObject(position);
                // The fee list is scanned for any entry whose feeType is "3". The loop does not
                // stop at the first match, so the result is the same whether one or several fees
                // match.
                JSONArray feeArray = object.optJSONArray("feeList");
                boolean isReward = false;
                for (int i = 0; i < feeArray.length(); i++) {
                    JSONObject feeObject = feeArray.optJSONObject(i);
                    String str = feeObject.optString("feeType");
                    if (str.equals("3")) {
                        isReward = true;
                    }
                }
                // A matching fee shows a one-button notice instead of opening GratuityActivity
                // with the order number and code.
                if (isReward) {
                    new CustomDialog(mContext)
                            .setCustomMessage("亲，您已打赏过了，谢谢您的支持！")
                            .setSingleBtn("确定")
                            .setOnSingleListener(new CustomDialog.OnCustomDialogListener() {
                                @Override
                                public void onCustomClickListener(CustomDialog customDialog) {
                                    customDialog.dismiss();
                                }
                            }).show();
                } else {
                    String orderNO = getOrderNO(position); //订单编号
                    String orderCode = getOrderCode(position);  //订单code
                    Intent intent = new Intent(mContext, GratuityActivity.class);
                    intent.putExtra("order_NO_base", orderNO);
                    intent.putExtra("order_code_base", orderCode);
                    startActivity(intent);
                }
            }

            @Override
            public void deleteItemPos(int position) {
                LogUtil.i("OTOOrderFragment ----------------- >> 删除订单");
                setDialogDoWhat("亲,确定要删除该订单吗?", position, DO_DELETE);
            }
        });
    }

    /*获取订单编号
    * */
    private String getOrderNO(int position) {
        // optString gives an empty string when the row has no orderNo key.
        JSONObject object = arrayData.optJSONObject(position);
        return object.optString("orderNo");
    }

    /*获取订单Code
    * */
    private String getOrderCode(int position) {
        JSONObject object = arrayData.optJSONObject(position);
        return object.optString("orderCode");
    }

    /*修改提交需求的dialog*/
    private void setEditDialog(final int position) {
        // Text typed into the dialog is sent as the remark of a MODIFY status request for that
        // row.
        final CustomDialog editDialog = new CustomDialog(mContext);
        editDialog.setCustomTitle("请描述您的修改需求");
        editDialog.setCustomEditText(true);
        editDialog.setCancelBtn("取消");
        editDialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        });
        editDialog.setConfirmBtn("确定");
        // Submitting dismisses the dialog first, then starts the request, whose loading dialog
        // takes over the screen.
        editDialog.setOnSubmitListener(new CustomDialog.OnSubmitListener() {
            @Override
            public void onSubmitListener(CustomDialog customDialog, String string) {
                customDialog.dismiss();
                // 调用修改接口
                statusModifyHttp(position, "MODIFY", string);
            }
        });
        editDialog.show();
    }

    /*跳转到支付页面
    * 参数:payTpe:支付类型(进入支付页面后,页面显示不同)
    * */
    private void payFeeToActivity(int position, String payType) {
        // The payment screen receives a JSON string with only the picture path, item name and fee
        // list of the row. payType is "FRONT_MONEY" from payEarnestPos and "FINAL_PAYMENT" from
        // payEndMoneyPos.
        JSONObject selectObj = arrayData.optJSONObject(position);
        String orderNO = getOrderNO(position);
        String orderCode = getOrderCode(position);
        //创建对象
        JSONObject object = new JSONObject();
        try {
            object.put("picFilePath", selectObj.optString("picFilePath"));
            object.put("itemName", selectObj.optString("itemName"));
            object.put("feeList", selectObj.optJSONArray("feeList"));
        } catch (JSONException e) {
            // If a put fails, the object is still sent with the fields added before the failure.
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, PayMoneyActivity.class);
        //从OTO一对一Fragment传递 订单编号
        intent.putExtra("PAY_TITLE", payType);
        intent.putExtra("order_code_base", orderCode);
        intent.putExtra("order_NO", orderNO);
        intent.putExtra("order_object", object.toString());
        mContext.startActivity(intent);
    }


    /*显示dialog提示*/
    private void setDialogDoWhat(String msgStr, final int position, final String doWhat) {
        // Only the confirm button acts; it calls handleThingVoid with the row position and action
        // key, and cancel just dismisses.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCustomMessage(msgStr);
        dialog.setCancelBtn("取消");
        dialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        });
        dialog.setConfirmBtn("确定");
        dialog.setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
                //根据状态,请求网络
                handleThingVoid(position, doWhat);
            }
        });
        dialog.show();
    }

    /*根据状态 处理不同事件
    * */
    private void handleThingVoid(int position, String doWhat) {
        // Maps each action key to a server option: cancel to CANCEL, script to CONFIRM_SG, romance
        // to CONFIRM_XRT and receive to CONFIRM_SH. Delete goes to its own request, and an empty
        // or unknown key does nothing.
        if (!TextUtils.isEmpty(doWhat)) {
            switch (doWhat) {
                case DO_CANCEL:
                    statusModifyHttp(position, "CANCEL", "");
                    break;
                case DO_DELETE:
                    deleteItemHttp(position);
                    break;
                case DO_CONFIRM_SCRIPT:
                    statusModifyHttp(position, "CONFIRM_SG", "");
                    break;
                case DO_CONFIRM_RECEIVE:
                    statusModifyHttp(position, "CONFIRM_SH", "");
                    break;
                case DO_CONFIRM_ROMANCE:
                    statusModifyHttp(position, "CONFIRM_XRT", "");
                    break;
                default:
                    break;
            }

        }
    }

    /*订单状态修改
    * option:"CANCEL":取消订单
    *        "CONFIRM_SG":确认手稿
    *        "CONFIRM_XRT":确认效果图
    *        "MODIFY":修改需求
    *        "CONFIRM_SH":确认收货
    * */
    private void statusModifyHttp(int itemPosition, final String option, final String remark) {
        // The order number is read from the row before the request, because the row may change by
        // the time the callback runs.
        String orderNO = getOrderNO(itemPosition);
        final LoadingDialog modifyLoading = new LoadingDialog();
        // A loading dialog covers the screen until either callback dismisses it.
        modifyLoading.show(getFragmentManager(), "modify_loading");
        ApiDataOrder.getInstance().statusModifyHttp(mToken, option, orderNO, remark, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                // On success, a toast matches the option, for example CONFIRM_SG gives the
                // manuscript-confirmed message.
                switch (option) {
                    case "CANCEL":
                        showToast("亲,订单取消成功.");
                        break;
                    case "CONFIRM_SG":
                        showToast("亲,手稿确认成功.");
                        break;
                    case "CONFIRM_XRT":
                        showToast("亲,渲染图确认成功.");
                        break;
                    case "MODIFY":
                        showToast("亲,修改成功.");
                        break;
                    case "CONFIRM_SH":
                        showToast("亲,确认收货成功.");
                        break;
                    default:
                        break;
                }
                modifyLoading.dismiss();
                // The whole list is reloaded from page 1 so the row shows the order's new state
                // from the server.
                initData();
            }

            @Override
            public void onFail(JSONObject error) {
                // On failure, the loading dialog closes and a toast matching the option is shown;
                // the list is left as it was.
                modifyLoading.dismiss();
                switch (option) {
                    case "CANCEL":
                        showToast("亲,订单取消失败.");
                        break;
                    case "CONFIRM_SG":
                        showToast("亲,手稿确认失败.");
                        break;
                    case "CONFIRM_XRT":
                        showToast("亲,渲染图确认失败.");
                        break;
                    case "MODIFY":
                        showToast("亲,修改失败.");
                        break;
                    case "CONFIRM_SH":
                        showToast("亲,确认收货失败.");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /*删除订单*/
    private void deleteItemHttp(final int itemPosition) {
        // The order is deleted on the server by its number; on success the row is dropped locally,
        // with no reload.
        String orderNO = getOrderNO(itemPosition);
        final LoadingDialog deleteLoading = new LoadingDialog();
        deleteLoading.show(getFragmentManager(), "delete_loading");
        ApiDataOrder.getInstance().otoDeleteHttp(mToken, orderNO, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                showToast("删除订单成功.");
                deleteLoading.dismiss();
                // The position captured when the dialog was confirmed is removed, and the rows
                // after it shift up one place.
                arrayData.remove(itemPosition);
                otoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(JSONObject error) {
                showToast("删除订单失败.");
                deleteLoading.dismiss();
            }
        });
    }

    private void getOrderData() {
        // Marks a load in progress and shows the refresh spinner. The spinner may be missing when
        // a load starts before the view exists.
        isLoading = true;
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }
        // Requests page startPage with pageSize rows; results are appended, so a fresh load
        // depends on initData having emptied the array first.
        ApiDataOrder.getInstance().getCustomOrderList(mToken, pageSize, startPage, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                // isNull is true for a missing or JSON-null list; the page fields below are still
                // read in that case.
                if (!result.isNull("list")) {
                    JSONArray jsonArray = result.optJSONArray("list");
                    // A non-empty page posts OrderDisplayEvent(true) to other EventBus
                    // subscribers.
                    if (jsonArray.length() > 0) EventBus.getDefault().post(new OrderDisplayEvent(true));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrayData.put(jsonArray.optJSONObject(i));
                    }
                    if (otoAdapter != null) {
                        otoAdapter.notifyDataSetChanged();
                    }
                }
                // optInt gives 0 and optBoolean gives false when a key is absent, and a false
                // hasNextPage stops scroll loading. For example, nextPage 2 with hasNextPage true
                // makes the next scroll request ask for page 2.
                startPage = result.optInt("nextPage");
                hasNextPage = result.optBoolean("hasNextPage");
            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Clearing the flag and the spinner here lets later scroll or refresh loads start
                // again.
                isLoading = false;
                if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }


    private void showToast(String msg) {
        // Uses the context saved in onAttach, so messages from request callbacks show with the
        // same context as the dialogs.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
