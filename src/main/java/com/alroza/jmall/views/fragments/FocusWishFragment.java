/*
 * Shows a paged wish list with pull-to-refresh and sends the removals gathered in the adapter to
 * the server in one batch. The first page loads once, when the view is first built. Scrolling down
 * to the second-to-last item loads the next page, guarded by isLoading and hasNextPage. Pulling to
 * refresh does not reload the list. Instead it sends the adapter's cancel list, as onStop also
 * does, and on success drops those items from the shared arrayList.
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
import com.alroza.jmall.adapters.FocusedProductAdapter;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 我的关注- 愿望清单
 */
public class FocusWishFragment extends Fragment {
    private View view;
    /**
     * Saved in onAttach and used for the layout manager, the adapter and the token lookup.
     */
    private Context context;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog = new LoadingDialog();
    private FocusedProductAdapter productAdapter;
    private ArrayList<JSONObject> arrayList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request, replaced by the response's "nextPage" after each load.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean isLoading = false;
    private boolean hasNextPage = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The kept view is detached from its old parent before reuse, since a View has only one
        // parent; initView runs only once.
        if (view != null) {                                           //view优化，views销毁时，保存view
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_focus_wish, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        productAdapter = new FocusedProductAdapter(context, arrayList);
        recyclerView.setAdapter(productAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // Fires when the second-to-last item becomes the last visible one while scrolling
                // down. With 10 items, that is when the last visible position is 8.
                if (lastVisibleItem == totalItemCount - 2 && dy > 0) {
                    if (!isLoading && hasNextPage) {
                        getProductData();
                    }
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_cb0c59,R.color.color_c9bc89,R.color.color_80fafe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh only sends pending removals; the list is not reloaded, and cancelFocus
                // stops the spinner.
                cancelFocus();
            }
        });
        getProductData();
    }

    private void getProductData() {
        isLoading = true;
        loadingDialog.show(getFragmentManager(), "wishList");
        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataMemberAndItem.getInstance().myAttentionWishListHttp(pageIndex, pageSize, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                // isNull is true for a missing or JSON-null "list", so nothing is appended then.
                // The paging fields below are still updated, and a missing "nextPage" gives 0 from
                // optInt.
                if (!result.isNull("list")) {
                    JSONArray array = result.optJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        arrayList.add(array.optJSONObject(i));
                    }
                    productAdapter.notifyDataSetChanged();
                }
                pageIndex = result.optInt("nextPage");
                hasNextPage = result.optBoolean("hasNextPage");
            }

            @Override
            public void onFail(JSONObject error) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
                isLoading = false;
            }
        });
    }

    public void cancelFocus(){
        if (productAdapter != null){
            final ArrayList<JSONObject> cancelList = productAdapter.getCancelList();
            if (cancelList.size() > 0){
                JSONArray cancelArray = new JSONArray();
                for (JSONObject jsonObject:cancelList) {
                    // The full item objects are sent as they are, not reduced to a single key.
                    cancelArray.put(jsonObject);
                }

                String token = SharePrefUtil.getString(context, "token", "");
                ApiDataMemberAndItem.getInstance().attentionCancelItemHttp(1, cancelArray, token, new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) throws JSONException {
                        LogUtil.i(">>>> 我的关注 愿望清单 取消关注 成功");
                        // Identity equality of JSONObject means exactly the instances in the
                        // cancel list are removed.
                        arrayList.removeAll(cancelList);
                        productAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(JSONObject error) {
                        LogUtil.i(">>>> 我的关注 愿望清单 取消关注 失败");
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // The spinner is stopped after the request ends, whatever its outcome.
                        refreshLayout.setRefreshing(false);
                    }
                });
            }else {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending removals are flushed when the fragment stops.
        cancelFocus();
    }
}
