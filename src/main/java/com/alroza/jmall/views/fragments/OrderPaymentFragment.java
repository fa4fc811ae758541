/*
 * Shows a pull-to-refresh, paged list of orders awaiting payment. Each page comes from the order
 * API and is added to one JSONArray that the adapter was built with. Every load goes through
 * initData, which resets the page cursor, empties the array and calls getPaymentData. initData
 * runs on the first visible load from onCreateView and on swipe-refresh. Scrolling near the end
 * asks for the next page while isLoading is false and hasNextPage is true. Rows leave the array
 * when the cancel request succeeds, or when an OrderPaymentEvent with a non-negative position
 * arrives over EventBus.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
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
import com.alroza.jmall.adapters.OrderPaymentAdapter;
import com.alroza.jmall.entities.event.OrderDisplayEvent;
import com.alroza.jmall.entities.event.OrderPaymentEvent;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 待付款
 */
public class OrderPaymentFragment extends BaseLoadFragment {

    //private
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Session token read once in onCreate, with an empty string when none is stored. It is passed
     * to the adapter and to every request, so a change of login is not seen until the fragment is
     * created again.
     */
    private String mToken;
    private Context context;

    //Array
    private JSONArray array = new JSONArray();
    /**
     * Built over array, and the code here changes array directly and then calls
     * notifyDataSetChanged rather than going through adapter methods.
     */
    private OrderPaymentAdapter adapter;
    //数据初始化
    private int startPage = 1;
    /**
     * Page cursor: startPage begins at 1, is replaced by the server's nextPage after each
     * successful load, and is reset to 1 by initData. Every request here asks for 20 rows.
     */
    private int pageSize = 20;
    /**
     * Stays false until a response says otherwise, so scroll paging cannot start before the first
     * page has arrived.
     */
    private boolean hasNextPage = false;
    /**
     * Set before a request and cleared in onFinished, so the scroll listener does not start a
     * second page request while one is running.
     */
    private boolean isLoading = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so OrderPaymentEvent is delivered for the whole life
        // of the fragment instance.
        EventBus.getDefault().register(this);
        mToken = SharePrefUtil.getString(getActivity(), "token", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached in a field and reused when the view is created again. It is
        // first taken off its old parent, because a view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // Runs only on the first inflation: it builds the list, marks the fragment created and
            // tries the first load, which onVisibleLoad allows only if the inherited flags permit
            // it.
            view = inflater.inflate(R.layout.layout_recycler_findings, container, false);
            initView();
            created = true;
            onVisibleLoad();
        }
        return view;
    }

    //接收进度 btn 返回 position , 根据 position 进行删除 list 数据
    //如果 position == -30 则重新加载 list
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderCancel(OrderPaymentEvent object) {
        // Example: position 3 removes the fourth row and redraws. Position -30 reloads from page
        // 1. Any other negative value does nothing.
        int itemPosition = object.getPosition();
        LogUtil.i("Order Payment itemPosition : " + itemPosition);
        if (itemPosition >= 0) {
            array.remove(itemPosition);
            adapter.notifyDataSetChanged();
        } else if (itemPosition == -30) {
            //重写 初始化页面 list
            initData();
        }
    }

    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipeRefresh);
        mSwipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeLayout.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89, R.color.color_80fafe);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.i("待付款 刷新方法 时间 ----------->> " + new Date().getTime());
                // A refresh drops all loaded pages and reloads page 1.
                initData();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderPaymentAdapter(getActivity(), array, mToken);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is requested when the last visible row is the second to last item.
                // With 20 items, row 18 plus 2 equals 20, which triggers it.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if ((lastVisibleItemPosition + 2) == adapter.getItemCount()) {
                    if (!isLoading && hasNextPage) {
                        getPaymentData();
                    }
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while refreshing consumes the touch, so the list cannot be
                // scrolled or tapped until the load finishes.
                return mSwipeLayout.isRefreshing();
            }
        });
        adapter.setOnPaymentListener(new OrderPaymentAdapter.OnPaymentItemListener() {

            /**
             * 取消 itemPosition -> 回调的该方法
             *
             * @param itemPosition 取消的 item 的 position
             */
            @Override
            public void getCancelPosition(final int itemPosition) {
                // The dialog covers the cancel request and is dismissed both in onSuccess and in
                // onFinished.
                final LoadingDialog loadingDialog = new LoadingDialog();
                loadingDialog.show(getFragmentManager(), "PaymentCancel");
                LogUtil.i("OrderPaymentFragment  itemPosition : " + itemPosition);

                // The row's orderCode names the order to cancel. The same itemPosition is used
                // again on success to remove that row.
                String orderCode = array.optJSONObject(itemPosition).optString("orderCode");
                ApiDataOrder.getInstance().cancelOrderHttp(orderCode, mToken, new HttpBackString() {
                    @Override
                    public void onSuccess(String result) {
                        loadingDialog.dismiss();
                        LogUtil.i("取消订单 getCancelItem ----->>> result  :  " + result);
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            // A missing or null error field means success. Otherwise the server's
                            // errorInfo is shown and the row stays.
                            if (resultObj.isNull("error")) {
                                Toast.makeText(getActivity(), "亲，订单已取消", Toast.LENGTH_SHORT).show();
                                array.remove(itemPosition);
                                adapter.notifyDataSetChanged();
                            } else {
                                JSONObject errorObj = resultObj.optJSONObject("error");
                                Toast.makeText(getActivity(), errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Dismissing here as well closes the dialog on any completion that does
                        // not reach the dismiss in onSuccess.
                        loadingDialog.dismiss();
                    }

                });
            }
        });
    }

    private void getPaymentData() {
        isLoading = true;
        if (mSwipeLayout != null) {
            // The spinner also shows during scroll paging, and the touch listener blocks the list
            // while it is on.
            mSwipeLayout.setRefreshing(true);
        }
        ApiDataOrder.getInstance().obligationOrderListHttp(startPage, pageSize, mToken, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("待付款 result --->> " + result.toString());
                try {
                    JSONObject resultObj = new JSONObject(result);
                    //error null
                    if (resultObj.isNull("error")) {
                        if (!resultObj.isNull("response")) {
                            //recycler 设置可见
                            recyclerView.setVisibility(View.VISIBLE);
                            JSONObject responseObj = resultObj.optJSONObject("response");
                            if (!responseObj.isNull("list")) {
                                JSONArray arrayList = responseObj.optJSONArray("list");
                                if (arrayList.length()>0){
                                    // Posted only when this page has rows, so an empty page sends
                                    // no OrderDisplayEvent.
                                    EventBus.getDefault().post(new OrderDisplayEvent(true));
                                }
                                // Rows are appended and never replaced, which is why initData must
                                // empty array before asking for page 1 again.
                                for (int i = 0; i < arrayList.length(); i++) {
                                    array.put(arrayList.optJSONObject(i));
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // Reached only when response is present, so an error response leaves
                            // the cursor unchanged. A missing hasNextPage reads as false and stops
                            // paging, and a missing nextPage reads as 0.
                            hasNextPage = responseObj.optBoolean("hasNextPage");
                            startPage = responseObj.optInt("nextPage");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Cleared in onFinished rather than onSuccess, so a response that fails to parse
                // still frees paging and stops the spinner.
                isLoading = false;
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onVisibleLoad() {
        // Loads only when the inherited flags show the fragment is visible, its view exists and no
        // load has happened yet.
        if (isVisible && created && isFirst) {
            initData();
        }
    }

    //初始化数据
    private void initData() {
        // Clearing isFirst stops onVisibleLoad from starting another first load.
        isFirst = false;
        startPage = 1;
        if (array != null || array.length() > 0) {
            // Removes from the last index down to 0, so shifting indices never skip an element.
            // The adapter is not notified here; it is redrawn when the reloaded page calls
            // notifyDataSetChanged.
            for (int i = array.length() - 1; i >= 0; i--) {
                array.remove(i);
            }
        }
        getPaymentData();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no events arrive once the fragment is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
