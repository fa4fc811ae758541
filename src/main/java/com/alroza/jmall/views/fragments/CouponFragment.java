/*
 * A paged, pull-to-refresh list of coupons for one status, which newInstance stores and onCreate
 * reads. The view is inflated once and cached, and the first page loads in onActivityCreated.
 * getData sends pageIndex with the token from shared preferences, appends the page to listArray
 * (shared with the adapter), and moves pageIndex and hasNextPage forward. It then tells the
 * hosting CouponActivity how many rows are loaded. Reaching the bottom of the list loads the next
 * page, and a swipe refresh empties the list and starts again from page 1.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.personal.CouponActivity;
import com.alroza.jmall.adapters.CouponAdapter;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponFragment extends Fragment {
    private View view;
    private Context context;
    private int status;
    private RecyclerView mRecyclerView;
    private CouponAdapter adapter;
    /**
     * One dialog instance is reused for every getData call, shown at the start and dismissed in
     * onFinished.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();
    private String userToken = "";
    //列表相关参数
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True from the start of a request until onFinished. This stops scroll events from sending a
     * second request for the same page.
     */
    private boolean isLoading = false;
    /**
     * False until a response says otherwise, so no scroll load can start before the first page
     * arrives.
     */
    private boolean hasNextPage = false;
    private SwipeRefreshLayout refreshLayout;
    private JSONArray listArray = new JSONArray();

    public static CouponFragment newInstance(int status) {
        CouponFragment couponFragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        couponFragment.setArguments(bundle);
        return couponFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_coupon, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new CouponAdapter(getActivity(), listArray);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) returning false means the list is at its bottom edge. For
                // example, after a first page of 10 with hasNextPage true, scrolling to the end
                // calls getData with the nextPage value the server returned.
                if (!isLoading && hasNextPage && !recyclerView.canScrollVertically(1)) {
                    getData();
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89,
                R.color.color_80fafe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
    }

    private void getData() {
        // The token is read again on every call and is empty when none is stored.
        userToken = SharePrefUtil.getString(getActivity(), "token", "");
        loadingDialog.show(getFragmentManager(), "couponList");
        isLoading = true;
        ApiDataMemberAndItem.getInstance().couponListByUsedStatusHttp(status, pageIndex, pageSize, userToken,
                new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) {
                        JSONArray array = result.optJSONArray("list");
                        // An empty page leaves pageIndex and hasNextPage unchanged, but the count
                        // is still reported below.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                listArray.put(array.optJSONObject(i));
                            }
                            adapter.notifyDataSetChanged();
                            pageIndex = result.optInt("nextPage");
                            hasNextPage = result.optBoolean("hasNextPage");
                        }
                        // The count is the number of rows loaded so far, not a server total. Pages
                        // of 10 and 4 report 14.
                        setIndicatorTitle(listArray.length());
                    }

                    @Override
                    public void onFail(JSONObject error) {

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        loadingDialog.dismiss();
                        isLoading = false;
                        // Stops the swipe spinner after a refresh; a scroll or first load leaves
                        // it as is.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    private void setIndicatorTitle(int count) {
        // Assumes the host activity is a CouponActivity. When the fragment is detached,
        // getActivity is null and nothing is reported.
        CouponActivity activity = (CouponActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.setUnusedTitle(count, status);
    }

    private void refreshData() {
        pageIndex = 1;
        int size = listArray.length();
        // Removes from the end so the remaining indices do not shift. With 3 rows it removes 2,
        // then 1, then 0. The array object itself is kept because the adapter holds it.
        for (int i = size - 1; i >= 0; i--) {
            listArray.remove(i);
        }
        // Notifies before fetching so the list shows empty while page 1 reloads.
        adapter.notifyDataSetChanged();
        getData();
    }
}
