/*
 * Shows one tab of a user's order list in a RecyclerView and picks the data source from the title
 * passed to newInstance: 全部 pages by a createDate cursor, while 待发货 and 退款售后 page by page number.
 * Each load starts either in initData, which resets paging state and empties the shared JSONArray
 * before getData dispatches on the title, or in the scroll listener, which calls getData directly
 * to append the next page. Row actions from the adapter (delete, cancel, confirm) call the order
 * API and then drop one row or reload. EventBus links the fragment to the rest of the screen: it
 * receives OrderAllDelEvent to remove or reload, and posts OrderDisplayEvent to report whether the
 * list has data.
 */
package com.alroza.jmall.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.adapters.OrderPersonAdapter;
import com.alroza.jmall.entities.event.OrderAllDelEvent;
import com.alroza.jmall.entities.event.OrderDisplayEvent;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.BaseApiData;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.SharePrefUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class OrderAllLoadFragment extends BaseLoadFragment {
    /**
     * Bundle key under which newInstance stores the tab title and onCreate reads it back.
     */
    private static final String TAG = "orderTitle";

    //接收activity传过来的参数
    private String mTitle;
    /**
     * Login token read from shared preferences in onCreate and sent with every order request; it
     * is an empty string when none is saved.
     */
    private String mToken;

    /**
     * The same instance is handed to the adapter, so adapter positions index straight into it;
     * loads append to it and initData empties it in place.
     */
    private JSONArray array = new JSONArray();                       //列表数据
    /**
     * Page number for 待发货 and 退款售后; reset to 1 by initData and replaced by the response's nextPage
     * after each page, which is 0 if that field is missing, as optInt defaults.
     */
    private int startPage = 1;
    /**
     * Rows requested per call; for 全部 a shorter page ends paging, e.g. 19 rows back means no next
     * page, while 20 means scrolling may load more.
     */
    private int pageSize = 20;

    /**
     * Cursor for 全部: the literal text "null" for the first page, reset by initData, then a
     * createDate chosen by setStartTime.
     */
    private String startTime = "null";

    /**
     * Gates the scroll listener's next-page load; set from the page length for 全部 and from the
     * response's hasNextPage field for the other tabs.
     */
    private boolean hasNextPage = false;
    /**
     * True from the start of a request until its onFinished, so the scroll listener does not start
     * a second request for the same page.
     */
    private boolean isLoading = false;
    private boolean isAllHasData = false;

    /**
     * Sent with the 全部 request alongside startTime; reset to "sa" by initData and switched between
     * "sa" and "sp" by setStartTime, depending on whether any row has an orderNo.
     */
    private String flag = "sa";

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private OrderPersonAdapter adapter;

    /**
     * Keeps the title in the fragment arguments, which Android restores when it recreates the
     * fragment, so onCreate can always read it from there.
     */
    public static OrderAllLoadFragment newInstance(String string){
        OrderAllLoadFragment fragment = new OrderAllLoadFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG, string);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy, so events reach this instance
        // for its whole lifetime.
        super.onCreate(savedInstanceState);
        // 注册event事件
        EventBus.getDefault().register(this);

        if (getArguments()!=null){
            mTitle = getArguments().getString(TAG);
        }
        mToken = SharePrefUtil.getString(getActivity(),"token","");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.layout_recycler_findings,container, false);
        initView(convertView);

        // created must be set before onVisibleLoad runs; if the fragment is already visible and
        // isFirst holds, the first page loads right after the view is built.
        created = true;
        onVisibleLoad();
        return convertView;
    }

    /**
     * 订单变更事件回调：删除单条或重新加载列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderDel(OrderAllDelEvent event){
        // A position of 0 or more removes that row; -10, -20, -30 and the two BaseApiData action
        // constants all discard the list and reload from page one; any other value is ignored.
        int position = event.getPosition();
        if (position > -1) {
            array.remove(position);
            adapter.notifyDataSetChanged();

            //发送事件取消列表显示
            if (mTitle.equals("全部") && array.length()==0){
                OrderDisplayEvent eventDel = new OrderDisplayEvent(false);
                EventBus.getDefault().post(eventDel);
            }
        } else if (position == -10){
            initData();
        } else if (position == -20){            // 确认收货
            LogUtil.i("确认收货 Fragment的Title "+ mTitle);
            initData();
        } else if (position == -30){
            initData();
        } else if (position == BaseApiData.COMMENT_ACTION){
            initData();
        } else if (position == BaseApiData.REFUND_ACTION){
            initData();
        }
    }

    private void initData(){
        // Clearing isFirst makes the check in onVisibleLoad fail while it stays false, so later
        // loads come from refresh, scrolling, events or row actions.
        isFirst = false;
        // Resetting both cursors makes the next request ask for the first page, whichever tab this
        // is.
        startTime = "null";
        startPage = 1;
        flag = "sa";

        if(array != null || array.length()>0){
            // Rows are removed from the last index down so each remove hits a valid index; the
            // array object itself is kept, so the adapter still points at it.
            int index = array.length() - 1;
            for (int i = index; i >= 0 ; i--) {
                array.remove(i);
            }
        }

        getData();
    }

    private void initView(View view){
        // Pulling down to refresh reloads the whole list from page one through initData.
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipeRefresh);
        mSwipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeLayout.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89, R.color.color_80fafe);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("OrderAllLoadFragment", "refresh " + mTitle);
                initData();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderPersonAdapter(getActivity(),array);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list is at its bottom; together with
                // the two flags this starts at most one next-page request at a time, and scroll
                // callbacks during a load are ignored.
                if (!isLoading && hasNextPage && !recyclerView.canScrollVertically(1)) {
                    Log.d("OrderAllLoadFragment", "scroll  " + mTitle);
                    getData();
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while refreshing consumes touches, so the list cannot be scrolled
                // or tapped while a reload is replacing its rows.
                return mSwipeLayout.isRefreshing();
            }
        });

        adapter.setOnOrderItemListener(new OrderPersonAdapter.OnOrderItemListener() {
            // 点击删除
            @Override
            public void getDeleteItem(int position) {
                LogUtil.i("删除订单 getDeleteItem ----->>> position  :  " + position);

                // Either identifier may be absent; the literal string "null" counts as empty, and
                // the request is sent only if at least one is nonempty, otherwise the tap does
                // nothing.
                String orderCode = array.optJSONObject(position).optString("orderCode");
                String orderNo = array.optJSONObject(position).optString("orderNo");

                if (TextUtils.isEmpty(orderCode) || orderCode.equals("null")) {
                    orderCode = "";
                }
                if (TextUtils.isEmpty(orderNo) || orderNo.equals("null")) {
                    orderNo = "";
                }

                if (!TextUtils.isEmpty(orderCode) || !TextUtils.isEmpty(orderNo)) {
                    // The position captured at tap time is used again in the callback after the
                    // request returns.
                    ApiDataOrder.getInstance().delOrderHttp(orderCode, orderNo, mToken, new HttpBackString() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject resultObj = new JSONObject(result);
                                if (resultObj.isNull("error")) {
                                    Toast.makeText(getActivity(), "亲，删除订单成功", Toast.LENGTH_SHORT).show();

                                    // 移除该条目并刷新列表
                                    array.remove(position);
                                    // notifyItemRemoved is followed by a full rebind so the
                                    // positions of rows below the removed one are refreshed.
                                    adapter.notifyItemRemoved(position);
                                    adapter.notifyDataSetChanged();

                                    //发送事件取消列表显示
                                    if (array.length()==0) {
                                        // This posts whenever the list empties, without the title
                                        // check that onEventOrderDel applies.
                                        OrderDisplayEvent eventDel = new OrderDisplayEvent(false);
                                        EventBus.getDefault().post(eventDel);
                                    }
                                } else {
                                    // On a server error the list stays as it is and only the
                                    // errorInfo text from the error object is shown.
                                    JSONObject errorObj = resultObj.optJSONObject("error");
                                    Toast.makeText(getActivity(), errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // An unparseable response is only printed: no toast and no change
                                // to the list.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            // 点击取消
            @Override
            public void getCancelItem(int position) {
                LogUtil.i("取消订单 getCancelItem ----->>> position  :  " + position);
                // Cancelling sends only orderCode; on success the whole list reloads, since the
                // order's state has changed.
                String orderCode = array.optJSONObject(position).optString("orderCode");
                ApiDataOrder.getInstance().cancelOrderHttp(orderCode, mToken, new HttpBackString() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i("取消订单 getCancelItem ----->>> result  :  " + result);
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            if (resultObj.isNull("error")) {
                                Toast.makeText(getActivity(), "亲，订单已取消", Toast.LENGTH_SHORT).show();
                                initData();
                            } else {
                                JSONObject errorObj = resultObj.optJSONObject("error");
                                Toast.makeText(getActivity(), errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // 点击确认收货
            @Override
            public void getConfirmItem(int position) {
                LogUtil.i("确认订单 getConfirmItem ----->>> position  :  " + position);
                // Confirming receipt sends only orderNo; success reloads the list the same way
                // cancelling does.
                String orderNo = array.optJSONObject(position).optString("orderNo");
                array.optJSONObject(position).optString("orderCode");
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

    private void getData(){
        // A title other than these three starts no request.
        if(mTitle.equals("全部")){
            LogUtil.i("全部  ---- >>  start");
            getAllOrderData();
        } else if (mTitle.equals("待发货")){
            LogUtil.i("待发货  ---- >>  start");
            getOrderData("DELIVERY");                              //待发货
        } else if (mTitle.equals("退款售后")){
            LogUtil.i("退款售后 --- >> start");
            getRefundData();                                       //退款售后
        }
    }

    /**
     *  全部订单
     */
    private void getAllOrderData(){

        // isLoading and the spinner are set before the request and both are cleared in onFinished,
        // whatever the outcome.
        isLoading = true;
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }

        // Created with true, but posted with hasData true only when a page actually has rows.
        final OrderDisplayEvent event = new OrderDisplayEvent(true);

        // This request is keyed by the time cursor and flag rather than a page number.
        ApiDataOrder.getInstance().orderListByTimeHttp(startTime,pageSize,flag,mToken,new HttpBackString(){
            @Override
            public void onSuccess(String result) {
                LogUtil.i("全部订单  result --->> "+ result.toString());
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.isNull("error")){
                        if (!resultObj.isNull("response")){
                            JSONArray arrayList = resultObj.optJSONArray("response");
                            LogUtil.i("全部订单 返回数据arrayList的长度 ： "+ arrayList.length());
                            if(arrayList.length()>0){
                                event.setHasData(true);
                                EventBus.getDefault().post(event);

                                // This must run before setStartTime, which moves the cursor only
                                // while hasNextPage is true.
                                if(arrayList.length()<pageSize){
                                    hasNextPage = false;
                                } else {
                                    hasNextPage = true;
                                }

                                for (int i = 0; i < arrayList.length(); i++) {
                                    JSONObject dateObj = arrayList.optJSONObject(i);
                                    array.put(dateObj);
                                }

                                setStartTime(arrayList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page stops paging; the no-data event is posted only
                                // when nothing was loaded at all, so an empty later page leaves
                                // earlier rows on screen.
                                hasNextPage = false;
                                if (array.length()==0){
                                    getOTOOrderData();
                                }
                                adapter.notifyDataSetChanged();
                            }
                            LogUtil.i("订单管理 列表  startTime ----->>  " + startTime);
                        } else {
                            hasNextPage = false;
                            if (array.length()==0){
                                getOTOOrderData();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A server error takes the same fallback as an empty page but does not
                        // rebind the adapter.
                        hasNextPage = false;
                        if (array.length()==0){
                            getOTOOrderData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Clearing isLoading here, even after a failure, keeps a failed request from
                // blocking later scroll loads.
                isLoading = false;
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

    /*
     *  待发货 --- 待收货
     */
    private void getOrderData(String orderStatus){

        isLoading = true;
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }

        final OrderDisplayEvent event = new OrderDisplayEvent(true);

        // Paging here follows the server: it returns hasNextPage and nextPage, e.g. hasNextPage
        // true with nextPage 3 makes the next scroll request page 3.
        ApiDataOrder.getInstance().orderStatusListHttp(orderStatus,startPage,pageSize,mToken,new HttpBackString(){
            @Override
            public void onSuccess(String result) {

                LogUtil.i("待收货/待发货 result --->> "+ result.toString());
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.isNull("error")){
                        if (!resultObj.isNull("response")){
                            JSONObject responseObj =  resultObj.optJSONObject("response");

                            if (!responseObj.isNull("list")){
                                JSONArray arrayList = responseObj.optJSONArray("list");
                                if(arrayList.length()>0){
                                    event.setHasData(true);
                                    EventBus.getDefault().post(event);
                                }

                                for (int i = 0; i < arrayList.length(); i++) {

                                    array.put(arrayList.optJSONObject(i));
                                }

                                adapter.notifyDataSetChanged();
                                hasNextPage = responseObj.optBoolean("hasNextPage");
                                startPage = responseObj.optInt("nextPage");
                                LogUtil.i("订单管理 列表  startPage ----->>  " + startPage);
                            } else {
                                // The fallback runs only when orderStatus is "ALL" and
                                // hasNextPage, still holding the previous response's value, is
                                // false.
                                if ("ALL".equals(orderStatus)){
                                    if(!hasNextPage){
                                        getOTOOrderData();
                                    }
                                }
                            }
                        } else {
                            if ("ALL".equals(orderStatus)){
                                if(!hasNextPage){
                                    getOTOOrderData();
                                }
                            }

                        }
                    } else {
                        if ("ALL".equals(orderStatus)){
                            if(!hasNextPage){
                                getOTOOrderData();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                // Hides the spinner and clears isLoading once the request ends, on success or
                // failure, so the scroll listener can start the next page.
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
                isLoading = false;
            }
        });
    }

    /**
     * 退款售后
     */
    private void getRefundData(){

        isLoading = true;
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }

        final OrderDisplayEvent event = new OrderDisplayEvent(true);

        // Same shape as getOrderData, but this endpoint takes no order status.
        ApiDataOrder.getInstance().orderRefundListHttp(startPage, pageSize, mToken, new HttpBackString(){
            @Override
            public void onSuccess(String result) {
                LogUtil.i("退款售后 result --->> "+ result.toString());
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.isNull("error")){
                        if (!resultObj.isNull("response")){
                            JSONObject responseObj =  resultObj.optJSONObject("response");

                            if (!responseObj.isNull("list")){
                                JSONArray arrayList = responseObj.optJSONArray("list");
                                if(arrayList.length()>0){
                                    event.setHasData(true);
                                    EventBus.getDefault().post(event);
                                }

                                for (int i = 0; i < arrayList.length(); i++) {
                                    array.put(arrayList.optJSONObject(i));
                                }

                                adapter.notifyDataSetChanged();
                                hasNextPage = responseObj.optBoolean("hasNextPage");
                                startPage = responseObj.optInt("nextPage");
                                LogUtil.i("订单管理 列表  startPage ----->>  " + startPage);
                            } else {
                                // Unlike getOrderData, this fallback does not depend on a status:
                                // with no list and hasNextPage false from the previous response,
                                // the no-data event is posted.
                                if(!hasNextPage){
                                    getOTOOrderData();
                                }
                            }
                        } else {
                            if(!hasNextPage){
                                getOTOOrderData();
                            }
                        }
                    } else {
                        if(!hasNextPage){
                            getOTOOrderData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
                isLoading = false;
            }
        });
    }

    /**
     * Makes no request; it posts an OrderDisplayEvent built with true but hasData false, the same
     * event type the loaders post with hasData true when rows arrive.
     */
    private void getOTOOrderData(){
        OrderDisplayEvent event = new OrderDisplayEvent(true);
        event.setHasData(false);
        EventBus.getDefault().post(event);
    }

    /**
     * The parameter shadows the field and holds only the page just received; nothing changes when
     * hasNextPage is false, so the cursor then keeps its last value.
     */
    private void setStartTime(JSONArray array){
        if (hasNextPage) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            startTime = format.format(new Date());

            //判断orderNo是否为空，如果都为空就让startTime取订单中最早的createDate，若有不为空的就取最后一条的createDate
            boolean isOrderNONull = true;
            // The scan stops at the first row whose orderNo is present, which is enough to choose
            // the "sp" branch.
            for(int i = 0;i<array.length();i++){
                JSONObject object = array.optJSONObject(i);
                if(!object.isNull("orderNo")){
                    try {
                        Log.d("OrderAllLoadFragment", "orderNo" + object.getString("orderNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isOrderNONull = false;
                    break;
                }
            }

            if(isOrderNONull){
                //当订单orderNo都为空的时候
                flag = "sa";
                // startTime begins at the current time and drops to each earlier createDate, e.g.
                // rows at 10:05 then 09:40 move it to 10:05 and then to 09:40; rows whose
                // createDate does not parse as yyyy-MM-dd HH:mm:ss, including a missing one read
                // as "", are skipped by the catch.
                for(int m = 0;m<array.length();m++){
                    String createTime = array.optJSONObject(m).optString("createDate");
                    try {
                        Date startDate = format.parse(startTime);
                        Date createDate = format.parse(createTime);
                        if(createDate.getTime() < startDate.getTime()){
                            startTime =  createTime;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //当有订单orderNo不为空的时候
                flag = "sp";
                // The cursor becomes the final row's createDate as given, with no comparison
                // against the other rows.
                startTime = array.optJSONObject(array.length()-1).optString("createDate");
                LogUtil.i("全部订单 orderNo不为空的时候 array第一个时间 ："+array.optJSONObject(0).optString("createDate"));
                LogUtil.i("全部订单 orderNo不为空的时候 设置startTime ："+ startTime);
            }
            LogUtil.i("全部订单 设置startTime ："+ startTime);
        }
    }

    @Override
    protected void onVisibleLoad() {
        // Loads only when all three flags hold; isVisible and isFirst are inherited from
        // BaseLoadFragment.
        if (isVisible && created && isFirst){
            LogUtil.i("isVisible 加载数据 时间 ： "+ new Date().getTime());
            initData();
        }
    }

    /**
     * Undoes the register in onCreate so EventBus stops delivering OrderAllDelEvent to a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        // 反注册event事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
