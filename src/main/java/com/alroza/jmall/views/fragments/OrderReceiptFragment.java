/*
 * Shows orders waiting to be received or shipped as a pull-to-refresh, paged list, using the order
 * status API with the "RECEIPT" status. Pages are added to one JSONArray shared with
 * OrderReceiptAdapter. initData resets to page 1 with page size 10, empties the array and calls
 * getOrderData, and scrolling near the end loads more pages. A row callback either opens
 * ProcessActivity with a summary of the order, or confirms receipt through the API and reloads the
 * whole list on success. An OrderReceiptEvent with a non-negative position removes that row and
 * then also reloads.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.ProcessActivity;
import com.alroza.jmall.adapters.OrderReceiptAdapter;
import com.alroza.jmall.entities.event.OrderDisplayEvent;
import com.alroza.jmall.entities.event.OrderReceiptEvent;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.SharePrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 待收货 / 待发货
 */
public class OrderReceiptFragment extends BaseLoadFragment {

    //String
    private static final String TAG = "orderTitle";
    /**
     * Public constant set as the intent action when ProcessActivity is opened from this list.
     */
    public static final String ACTION_NORMAL = "android.intent.action.ACTIONNORMAL";
    /**
     * Read once in onCreate from shared preferences, with an empty string when no token is stored.
     * It is sent with both list and confirm requests.
     */
    private String mToken;

    //View private
    private Context mContext;
    private SwipeRefreshLayout mSwipeLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    //Array
    private OrderReceiptAdapter adapter;
    private JSONArray array = new JSONArray();

    //数据初始化

    private int startPage = 1;
    /**
     * The 20 is never sent: getOrderData first runs through initData, which sets pageSize to 10.
     * Scroll paging needs hasNextPage, which only an earlier request can set, so every request
     * uses 10.
     */
    private int pageSize = 20;
    /**
     * False until a response reports more pages, so scrolling does nothing before the first list
     * arrives.
     */
    private boolean hasNextPage = false;
    /**
     * Set before a request and cleared in onFinished, which keeps the scroll listener from
     * starting overlapping page loads.
     */
    private boolean isLoading = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so OrderReceiptEvent reaches this instance for its
        // whole life.
        EventBus.getDefault().register(this);
        mToken = SharePrefUtil.getString(getActivity(), "token", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view is inflated on every call. onVisibleLoad is tried each time, but isFirst,
        // cleared by initData, stops a second first load.
        View convertView = inflater.inflate(R.layout.layout_recycler_findings, container, false);
        initView(convertView);
        created = true;
        onVisibleLoad();
        return convertView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, so the subscription stays in place until the very
        // end of the fragment's life.
        EventBus.getDefault().unregister(this);

    }

    //接收进度 btn 返回 position , 根据 position 进行删除 list 数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventReceipt(OrderReceiptEvent object) {
        // Negative positions are ignored. After the row is removed, initData empties the list and
        // reloads page 1, so the removal shows only until the new data arrives.
        if (object.getPosition() >= 0) {
            LogUtil.i("待发货Fragment  list  请求前 ------------- ");
            int index = object.getPosition();
            array.remove(index);
            adapter.notifyDataSetChanged();
            initData();
        }

    }


    //初始化数据
    private void initData() {
        isFirst = false;
        startPage = 1;
        // Each reset sets the page size to 10 for this load and for all scroll pages after it.
        pageSize = 10;
        if (array != null || array.length() > 0) {
            // Removing from the end down to 0 keeps indices valid while the array shrinks.
            for (int i = array.length() - 1; i >= 0; i--) {
                array.remove(i);
            }
        }
        getOrderData();
    }


    private void initView(View view) {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipeRefresh);
        mSwipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeLayout.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89, R.color.color_80fafe);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh throws away every loaded page and starts again at page 1.
                initData();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderReceiptAdapter(getActivity(), array);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Example with 10 loaded rows: when row 8 is the last visible one, 8 + 2 == 10 and
                // the next page is requested.
                if ((lastVisibleItemPosition + 2) == adapter.getItemCount()) {
                    if (!isLoading && hasNextPage) {
                        getOrderData();
                    }
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes touches while the spinner is showing, so rows cannot be tapped while
                // the array is being rebuilt.
                return mSwipeLayout.isRefreshing();
            }
        });

        adapter.setOnOrderItemListener(new OrderReceiptAdapter.OnOrderItemListener() {

            @Override
            public void getProcessItem(int position) {
                LogUtil.i("确认订单 process 查看进度 ----->>> position  :  " + position);
                // The whole row object is passed on, and toProcessActivity picks the order number,
                // image and name out of it.
                JSONObject processObj = array.optJSONObject(position);
                toProcessActivity(processObj);
            }

            @Override
            public void getConfirmItem(int position) {
                LogUtil.i("确认订单 getConfirmItem ----->>> position  :  " + position);

                // The row's orderNo names the order to confirm. On success the whole list is
                // reloaded instead of removing one row.
                String orderNo = array.optJSONObject(position).optString("orderNo");
                ApiDataOrder.getInstance().affirmGoodOrderHttp(orderNo, mToken, new HttpBackString() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i("取消订单 getConfirmItem ----->>> result  :  " + result);
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            if (resultObj.isNull("error")) {
                                Toast.makeText(getActivity(), "亲，订单已确认", Toast.LENGTH_SHORT).show();
                                initData();
                            } else {
                                JSONObject errorObj = resultObj.optJSONObject("error");
                                // On failure the server's errorInfo is shown and the list is left
                                // as it is.
                                Toast.makeText(getActivity(), errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

            }
        });
    }

    /**
     * 跳转到进度界面
     *
     * @param object 当前的 item 数据
     */
    private void toProcessActivity(JSONObject object) {
        // For orderType "14", items are under acutionItemLine, with coverImage and itemName on
        // each item. For other types, itemLine entries hold an itemInfo object with imgUrl and
        // itemName.
        String orderType = object.optString("orderType");
        String orderNo = object.optString("orderNo");

        String name_process;
        String imgUrl_process;
        if (orderType.equals("14")) {
            JSONArray findArray = object.optJSONArray("acutionItemLine");
            JSONObject firstObj = findArray.optJSONObject(0);
            imgUrl_process = firstObj.optString("coverImage");
            // The image always comes from the first item. With more than one item the name becomes
            // a count built from the array length, so 3 items give a label with 3. With one item
            // it is that item's name.
            if (findArray.length() > 1) {
                name_process = "共" + findArray.length() + "件商品";
            } else {
                name_process = firstObj.optString("itemName");
            }
        } else {
            JSONArray normalArr = object.optJSONArray("itemLine");
            JSONObject infoObj = normalArr.optJSONObject(0).optJSONObject("itemInfo");
            imgUrl_process = infoObj.optString("imgUrl");
            if (normalArr.length() > 1) {
                name_process = "共" + normalArr.length() + "件商品";
            } else {
                name_process = infoObj.optString("itemName");
            }
        }
        //跳转进度界面
        Intent intent = new Intent(mContext, ProcessActivity.class);
        intent.setAction(ACTION_NORMAL);
        intent.putExtra("order_NO_base", orderNo);
        intent.putExtra("img_url", imgUrl_process);
        intent.putExtra("product_name", name_process);
        mContext.startActivity(intent);
    }

    /**
     * 获取订单信息
     */
    private void getOrderData() {
        isLoading = true;
        if (mSwipeLayout != null) {
            // The spinner shows for every page load, and the touch listener blocks the list while
            // it is on.
            mSwipeLayout.setRefreshing(true);
        }
        // The "RECEIPT" status picks this tab's orders, and the page cursor and token come from
        // the fields.
        ApiDataOrder.getInstance().orderStatusListHttp("RECEIPT", startPage, pageSize, mToken, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("待收货/待发货 result --->> " + result.toString());
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.isNull("error")) {
                        //获取数据处理
                        if (!resultObj.isNull("response")) {
                            //判断 list 返回 是否有数据
                            JSONObject responseObj = resultObj.optJSONObject("response");
                            if (!responseObj.isNull("list")) {
                                JSONArray arrayList = responseObj.optJSONArray("list");
                                if (arrayList.length()>0){
                                    // Sent only when the page has rows, so an empty page sends no
                                    // OrderDisplayEvent.
                                    EventBus.getDefault().post(new OrderDisplayEvent(true));
                                }
                                for (int i = 0; i < arrayList.length(); i++) {
                                    // Rows are appended, so a fresh load depends on initData
                                    // having emptied array first.
                                    array.put(arrayList.optJSONObject(i));
                                }
                                //更新
                                adapter.notifyDataSetChanged();
                                // Read only when a list is present, so a response without one
                                // leaves the cursor unchanged. A missing hasNextPage reads as
                                // false and a missing nextPage as 0.
                                hasNextPage = responseObj.optBoolean("hasNextPage");
                                startPage = responseObj.optInt("nextPage");
                                LogUtil.i("订单管理 待收货列表  startPage ----->>  " + startPage);

                            }
                        }
                    } else {
                        // Errors from the list request are only logged, with no message shown.
                        JSONObject errorObj = resultObj.optJSONObject("error");
                        LogUtil.i("订单管理 待收货列表  errorInfo : " + errorObj.optString("errorInfo"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Cleared in onFinished, so paging is freed and the spinner stops even when the
                // body failed to parse.
                isLoading = false;
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onVisibleLoad() {
        // Starts the first load only when the inherited flags say the fragment is visible, its
        // view is created and nothing has been loaded yet.
        if (isVisible && created && isFirst) {
            initData();
        }
    }


}
