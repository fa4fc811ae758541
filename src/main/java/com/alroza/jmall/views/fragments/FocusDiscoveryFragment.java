/*
 * Lists the items the user follows, page by page, and sends unfollows in one batch. When the
 * fragment becomes visible, the list, the page index and the adapter's cancel list are reset and
 * the first page is fetched. When it is hidden, stopped or pulled to refresh, cancelFocus sends
 * the adapter's cancel list to the server and removes those items from the list on success.
 * findingsArray is shared with FocusFindingAdapter, so loading and cancelling both change it in
 * place and then notify the adapter. Both requests send the token read through SharePrefUtil.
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
import com.alroza.jmall.adapters.FocusFindingAdapter;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class FocusDiscoveryFragment extends Fragment {
    private View view;
    private Context context;
    private LoadingDialog loadingDialog = new LoadingDialog();
    private RecyclerView recyclerView;
    private FocusFindingAdapter findingsAdapter;
    /**
     * The same list object the adapter displays; it is only cleared or changed, never replaced.
     */
    private ArrayList<JSONObject> findingsArray = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * The next page to request. The server response overwrites it with nextPage. It is reset to
     * the first page when the list is cleared.
     */
    private int pageIndex = 1; //页码
    private int pageSize = 10;
    private boolean isLoading = false; //是否正在加载
    /**
     * Starts false, so scrolling requests no further page until a response sets it.
     */
    private boolean hasNextPage = false; //是否有下一页

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
            view = inflater.inflate(R.layout.fragment_focus_discovery, container, false);
            initView();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) { //切换到当前Fragment
            findingsArray.clear();
            pageIndex = 1;
            if (findingsAdapter != null) {
                // Pending unfollow marks are dropped together with the list, since the items they
                // refer to are reloaded next.
                findingsAdapter.getCancelList().clear();
                findingsAdapter.notifyDataSetChanged();
            }
            getFindingsData();
        } else {    //从当前Fragment切换走
            cancelFocus();
        }

    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(manager);
        findingsAdapter = new FocusFindingAdapter(context, findingsArray);
        recyclerView.setAdapter(findingsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is requested when, while scrolling down, the second-to-last item
                // becomes the last one visible. For example, with 10 items this happens when
                // position 8 is the last visible item.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                // 判断是否滚动到底部
                if (lastVisibleItem == (totalItemCount - 2) && dy > 0 && !isLoading && hasNextPage) {
                    getFindingsData();
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89, R.color.color_80fafe);

        // Pull-to-refresh only sends the pending unfollows and does not reload the list;
        // cancelFocus stops the spinner on both of its paths.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                cancelFocus();
            }
        });
    }

    private void getFindingsData() {
        isLoading = true;
        // The loading dialog is shown for every page, including those loaded by scrolling.
        loadingDialog.show(getFragmentManager(), "attItem");

        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataMemberAndItem.getInstance().myAttentionItemHttp(pageIndex, pageSize,token,
                new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject obj) throws JSONException {
                        JSONArray array = obj.optJSONArray("list");
                        if (array.length() > 0) {
                            for (int i=0; i< array.length(); i++){
                                JSONObject findingObj = array.optJSONObject(i);
                                findingsArray.add(findingObj);
                            }
                            findingsAdapter.notifyDataSetChanged();

                            // The server supplies the next page number and whether more pages
                            // exist; an empty page leaves both unchanged.
                            pageIndex = obj.optInt("nextPage");
                            hasNextPage = obj.optBoolean("hasNextPage");
                        }
                    }

                    @Override
                    public void onFail(JSONObject obj) {

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        loadingDialog.dismiss();
                        isLoading = false;
                    }
                });
    }

    /**
     * 取消关注
     */
    public void cancelFocus(){
        // Sends all marked items in one request with type 2 and, on success, removes those same
        // objects from findingsArray. With an empty cancel list, no request is made and only the
        // refresh spinner is stopped.
        if (findingsAdapter != null) {
            final ArrayList<JSONObject> cancelList = findingsAdapter.getCancelList();
            if (cancelList.size() > 0) {
                JSONArray array = new JSONArray();

                for (JSONObject obj : cancelList) {
                    array.put(obj);
                }

                String token = SharePrefUtil.getString(context, "token", "");
                ApiDataMemberAndItem.getInstance().attentionCancelItemHttp(2, array, token,
                        new HttpCallBack() {
                            @Override
                            public void onOk(JSONObject obj) throws JSONException {
                                LogUtil.i(">>>> 我的关注 取消关注列表 成功");
                                findingsArray.removeAll(cancelList);
                                findingsAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(JSONObject obj) {
                                LogUtil.i(">>>> 我的关注 取消失败: "+ obj.toString());
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                                // Stops the spinner whether the request succeeded or failed.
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

        // Stopping the fragment also sends any pending unfollows marked in the adapter.
        cancelFocus();
    }
}
