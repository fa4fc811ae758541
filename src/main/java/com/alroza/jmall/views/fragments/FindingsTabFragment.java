/*
 * Shows one category's findings as a scrolling list that grows as the user reaches the bottom,
 * with pull-to-refresh. Items are appended to mFindingArray, which FindingTabAdapter displays. The
 * next page is requested with the auditDate of the last item received, starting from "0". refresh
 * empties the list, resets that cursor and increments loadGeneration before calling getData, so
 * callbacks from requests started earlier are ignored. Data is fetched from onStart, from the
 * swipe gesture and when the list can no longer scroll down.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.jmall.R;
import com.alroza.jmall.adapters.FindingTabAdapter;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindingsTabFragment extends Fragment {
    private View view;
    private Context context;
    private String categoryCode; //发现 类别
    /**
     * The adapter holds this same array, so items are added and removed in place and then the
     * adapter is notified.
     */
    private JSONArray mFindingArray = new JSONArray();
    private FindingTabAdapter adapter;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    /**
     * True while a request is running, so the scroll listener does not start a second one.
     */
    private boolean isLoading = false;
    /**
     * Incremented by every refresh. Each request captures the value it started with, and its
     * callbacks return early if the value has changed. For example, a page requested at generation
     * 1 that arrives after a refresh moved it to 2 is not appended.
     */
    private int loadGeneration = 0;

    /**
     * Cursor sent with each request. "0" asks for the first page; afterwards it holds the
     * auditDate of the last item received.
     */
    private String date="0";
    private int pageSize = 10;

    public static FindingsTabFragment newInstance(String categoryCode) {
        FindingsTabFragment fragment = new FindingsTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", categoryCode);
        fragment.setArguments(bundle);
        return fragment;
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
            categoryCode = getArguments().getString("code");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.layout_recycler_findings, container, false);
            initView();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each time the fragment starts, the list is reloaded from the first page.
        refresh();
    }

    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipeRefresh);
        mSwipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeLayout.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89, R.color.color_80fafe);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        adapter = new FindingTabAdapter(context,mFindingArray);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, which is
                // when the next page is requested.
                if (!isLoading && !recyclerView.canScrollVertically(1)) {
                    getData();
                }
            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //刷新过程中禁止滑动
                return mSwipeLayout.isRefreshing();
            }
        });
    }

    private void getData() {
        isLoading = true;
        // Captures the generation this request belongs to; both callbacks compare against it.
        final int gen = loadGeneration;

        ApiDataMemberAndItem.getInstance().findingItemListHttp(categoryCode, date,pageSize,
                new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject obj) {
                        if (gen != loadGeneration) {
                            return;
                        }
                        JSONArray tempArray = obj.optJSONArray("list");
                        // An empty page changes neither the list nor date.
                        if (tempArray.length() > 0) {
                            for (int i=0; i < tempArray.length(); i++){
                                JSONObject findingObj = tempArray.optJSONObject(i);
                                mFindingArray.put(findingObj);
                                // Only the last item's auditDate becomes the cursor, so the next
                                // request continues after it.
                                if (i == tempArray.length()-1){
                                    date = findingObj.optString("auditDate");
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(JSONObject obj) {

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // A superseded request must not clear isLoading or the spinner, because
                        // the request started by the refresh may still be running.
                        if (gen != loadGeneration) {
                            return;
                        }
                        if (mSwipeLayout.isRefreshing()) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        isLoading = false;
                    }
                });
    }

    private void refresh(){
        if (mFindingArray.length() > 0){
            // Removes from the last index down, so the indices still to be removed do not shift
            // during the loop.
            for (int i = mFindingArray.length()-1; i>=0; i--){
                mFindingArray.remove(i);
            }
            adapter.notifyDataSetChanged();
        }
        // Incremented before getData so the new request captures the new generation and callbacks
        // from older requests return early.
        loadGeneration++;
        date = "0";
        getData();
    }
}
