/*
 * Shows a paged, pull-to-refresh list of followed people and sends the unfollows gathered in the
 * adapter to the server in one batch. Each time the fragment becomes visible, the list is reset
 * and page 1 is requested. getPersonData appends each page to arrayList, which the adapter shares,
 * and takes the next page number and the more-pages flag from the response. Scrolling to the
 * bottom loads the next page. The adapter's cancel list is sent by cancelFocus when the fragment
 * is hidden or stopped. refreshData sends the same list, then reloads from page 1.
 */
package com.alroza.jmall.views.fragments;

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
import com.alroza.jmall.adapters.FocusedPersonAdapter;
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
 * 我的关注-关注的人
 */
public class FocusPersonFragment extends Fragment {
    /*视图适配器，布局管理器*/
    private View view;
    private FocusedPersonAdapter personAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shown at each page request and dismissed in the request's finish callback.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();  //loading 动画
    /**
     * The adapter holds this same list, so it is cleared and appended in place rather than
     * replaced.
     */
    private ArrayList<JSONObject> arrayList = new ArrayList<>();
    /*RecyclerView 控件*/
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Page number for the next request. It is reset to 1 on show or refresh, then taken from the
     * response's "nextPage".
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True from the start of a page request until its finish callback, so scroll events during a
     * request don't start a second one.
     */
    private boolean isLoading = false;
    /**
     * Starts false, so scroll loading stays off until a response reports more pages.
     */
    private boolean hasNextPage = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across onCreateView calls and detached from its old parent before
        // reuse, because a View can have only one parent. initView therefore runs only once.
        if (view != null) {                                           //view优化，views销毁时，保存view
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_focus_person, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        personAdapter = new FocusedPersonAdapter(getContext(), arrayList);
        mRecyclerView.setAdapter(personAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading && hasNextPage) {
                    // canScrollVertically(1) is false once the list can't move further down, that
                    // is, at the bottom.
                    if(!recyclerView.canScrollVertically(1)){
                        getPersonData();
                    }
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_cb0c59,R.color.color_c9bc89,R.color.color_80fafe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /*监听此fragment是否显示，只有fragment显示才向后台请求数据*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On each show, both the loaded items and any pending unfollows are dropped. The adapter
        // check is needed because this hint can arrive before onCreateView has built the adapter.
        if (getUserVisibleHint()) {
            arrayList.clear();
            if(personAdapter != null){
                personAdapter.getCancelList().clear();
                personAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            getPersonData();
        }else {
            // When the fragment is hidden, the pending unfollows are sent.
            cancelFocus();
        }
    }

    private void getPersonData(){
        isLoading = true;
        loadingDialog.show(getFragmentManager(),"attDesignerList");
        String token = SharePrefUtil.getString(getActivity(), "token", "");
        ApiDataMemberAndItem.getInstance().myAttentionDesignerHttp(pageIndex, pageSize, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray array = result.optJSONArray("list");
                // Paging fields change only when the page has items, so an empty page leaves
                // pageIndex and hasNextPage as they were. For example, nextPage 3 with hasNextPage
                // true makes the next bottom scroll request page 3.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        arrayList.add(array.optJSONObject(i));
                    }
                    personAdapter.notifyDataSetChanged();
                    pageIndex = result.optInt("nextPage");
                    hasNextPage = result.optBoolean("hasNextPage");
                }
            }

            @Override
            public void onFail(JSONObject error) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Resetting the flag, dialog and spinner here clears them after the request ends,
                // not only on success.
                isLoading = false;
                loadingDialog.dismiss();
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 取消关注
     */
    public void cancelFocus(){
        if (personAdapter != null){
            final ArrayList<JSONObject> cancelList = personAdapter.getCancelList();
            if (cancelList.size() > 0){
                // Each pending item is reduced to an object with only "memberCode"; an item
                // without that key yields an empty string from optString.
                JSONArray cancelArray = new JSONArray();
                for (JSONObject jsonObject:cancelList) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("memberCode",jsonObject.optString("memberCode"));
                        cancelArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String token = SharePrefUtil.getString(getActivity(), "token", "");
                ApiDataMemberAndItem.getInstance().cancelDesignerHttp(cancelArray, token, new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) throws JSONException {
                        LogUtil.i(">>>> 我的关注 关注的人 取消关注 成功");
                        // JSONObject uses identity equality, so removeAll drops exactly the
                        // instances held in the cancel list.
                        arrayList.removeAll(cancelList);
                        personAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(JSONObject error) {
                        LogUtil.i(">>>> 我的关注 关注的人 取消关注 失败" + error.toString());
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            }else {
                // With nothing to send, the spinner is simply stopped.
                refreshLayout.setRefreshing(false);
            }
        }
    }

    private void refreshData(){
        // Called only from the refresh listener, which exists only after initView has created the
        // adapter.
        final ArrayList<JSONObject> cancelList = personAdapter.getCancelList();
        if (cancelList.size() > 0){
            JSONArray cancelArray = new JSONArray();
            for (JSONObject jsonObject:cancelList) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("memberCode",jsonObject.optString("memberCode"));
                    cancelArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String token = SharePrefUtil.getString(getActivity(), "token", "");
            ApiDataMemberAndItem.getInstance().cancelDesignerHttp(cancelArray, token, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                }

                @Override
                public void onFail(JSONObject error) {
                }

                // The reload waits for the cancel request to end, whatever its outcome, so the
                // reloaded list reflects the server after the unfollows.
                @Override
                public void onFinished() {
                    super.onFinished();
                    arrayList.clear();
                    personAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    getPersonData();
                }
            });
        }else {
            arrayList.clear();
            personAdapter.notifyDataSetChanged();
            pageIndex = 1;
            getPersonData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending unfollows are also flushed when the fragment stops.
        cancelFocus();
    }
}
