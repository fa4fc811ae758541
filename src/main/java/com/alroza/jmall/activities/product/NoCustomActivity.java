/*
 * Shows a category header followed by a paged topic list. onCreate builds the RecyclerView, then
 * getHeaderData fetches the categories. Only after they arrive is the adapter created and the
 * first list page requested. Because hasNextPage stays false until that first page returns,
 * scrolling cannot call getListData before mTopicListAdapter exists. Later pages load when the
 * list reaches its bottom, one request at a time.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.NoCustomTopicListAdapter;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class NoCustomActivity extends BaseActivity {

    /**
     * ProductListActivity compares the intent action against this value to choose the
     * category-code request.
     */
    public static final String NoLimit_Limit = "android.intent.action.NoLimit_Limit";

    private RecyclerView recyclerView;
    private NoCustomTopicListAdapter mTopicListAdapter;
    private Context context;

    private JSONArray mHeaderArray = new JSONArray();
    private JSONArray mTopicArray = new JSONArray();

    /**
     * Each response replaces this page cursor with the server's nextPage, so the next
     * scroll-triggered request continues from there.
     */
    private int startPage = 1;
    private int pageSize = 10;
    private boolean hasNextPage = false;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_non_custom);
        initView();
        getHeaderData();
    }

    private void initView() {
        setTitle("独货仓");
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerView);

        LinearLayoutManager linManager = new LinearLayoutManager(this);
        linManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false only at the bottom edge. While isLoading is set,
                // repeated scroll events during a request are ignored.
                if (!isLoading && hasNextPage && !recyclerView.canScrollVertically(1)) {
                    getListData();
                }
            }
        });
    }

    private void getHeaderData() {
        ApiDataTopic.getInstance().getCategoryList(1, 2, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                LogUtil.i("非有限定制 分类 --->> result : " + result.toString());
                JSONArray array = result.optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    // Each category is put at its own index, so a repeated call overwrites earlier
                    // entries instead of appending.
                    mHeaderArray.put(i, array.optJSONObject(i));
                }
                mTopicListAdapter = new NoCustomTopicListAdapter(context, mTopicArray, mHeaderArray);
                recyclerView.setAdapter(mTopicListAdapter);
                getListData();
            }

            @Override
            public void onFail(JSONObject error) {

            }
        });
    }

    private void getListData() {
        // Set before the request and cleared only in onFinished.
        isLoading = true;

        ApiDataHomeBase.getInstance().activityListHttp(startPage, pageSize, "3", new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray array = result.optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    // Rows are appended, so the topic array shown by the adapter grows page by
                    // page.
                    mTopicArray.put(array.optJSONObject(i));
                }
                mTopicListAdapter.notifyDataSetChanged();

                hasNextPage = result.optBoolean("hasNextPage");
                startPage = result.optInt("nextPage");
            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                isLoading = false;
            }
        });
    }
}
